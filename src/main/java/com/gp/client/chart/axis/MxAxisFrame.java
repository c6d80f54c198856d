/*
 * Holds the geometry shared by axis chart frames: the 3D depth, the x-axis tilt and the shadow
 * offsets, all turned from style percentages into pixels, plus the insets that reserve room for
 * them. setBounds must run before anything else. It stores the bounds, derives the geometry
 * through setup, picks a frame decoration from the style's frame type and builds the x axis from
 * the column labels. layout then runs the subclass layoutChart through _layout. On each failure it
 * shrinks the tilt, and then the depths, by a tenth, until the chart fits or both depths reach
 * zero. assign and mouseDragged change depth and tilt interactively, and they write the new values
 * back to the style only after a relayout succeeds.
 */
package com.gp.client.chart.axis;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.MxChartImplementorInterface;
import com.gp.client.chart.MxLegendElementProducer;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.chart.axis.frame.MxEmptyFrameDecoration;
import com.gp.client.chart.axis.frame.MxFrameDecoration;
import com.gp.client.chart.axis.frame.MxPlainFrameDecoration;
import com.gp.client.chart.axis.frame.MxThickFrameDecoration;
import com.gp.client.chart.axis.frame.MxTrayFrameDecoration;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Point;

public abstract class MxAxisFrame implements MxChartImplementorInterface {
    
    /**
     * Chosen in setBounds; the views and subclasses ask it for dash sizes and y-axis placement,
     * and it paints the frame, grids and axes.
     */
    protected MxFrameDecoration frameDecoration;
    
    public MxFrameChartStyle style;
    
    protected MxChartModel model;
    
    private final MxRectangle bounds = new MxRectangle();
    
    /**
     * Filled by layoutChart with the room taken by depth and tilt; MxAxisView reads its top value
     * and MxDoubleViewAxisFrame reuses it while laying out its axes.
     */
    final MxInsets insets = new MxInsets();
    
    /**
     * Depth in pixels; dx is negative when the style's xDepth is negative, and dy is never
     * negative.
     */
    protected int dx, dy;
    
    protected int xAxisTilt = 0;
    
    protected MxChartAxis xAxis;
    protected MxChartAxis xAxis2;
    
    protected int shadeX, shadeY;
    
    
    /**
     * The graphics passed to the last _layout; assign uses it to relayout, and does nothing more
     * while it is still null.
     */
    private MxGraphics mxg;
    
    /**
     * When set, the views keep their second y axis and paint no series.
     */
    protected boolean frameOnly;
    
    public MxAxisFrame(MxFrameChartStyle style, MxChartModel model) { 
        this.style = style;
        this.model = model;
        
    }
    
    
    
    /**
     * Stores width and height one pixel smaller than the rectangle, so a 200x100 rectangle gives
     * 199x99.
     */
    public void setBounds(MxRectangle rect) {
        this.bounds.x = rect.x;
        this.bounds.y = rect.y;
        this.bounds.width = rect.width-1;
        this.bounds.height = rect.height-1;
        setup(style.frame.xDepth, style.frame.yDepth, style.frame.xTilt);
        // Frame types 0 to 3 each pick a decoration; any other value falls back to the plain one.
        switch (style.frame.type.value()){
        case 0:
            frameDecoration = new MxEmptyFrameDecoration(this);
            break;
        case 1:
            frameDecoration = new MxPlainFrameDecoration(this);
            break;
        case 2:
            frameDecoration = new MxTrayFrameDecoration(this);
            break;
        case 3:
            frameDecoration = new MxThickFrameDecoration(this);
            break;
        default:
            frameDecoration = new MxPlainFrameDecoration(this);
        }
        // Index 3 is passed both as the axis placement and to getDashSize, so the dash pattern
        // matches that placement.
        xAxis = new MxChartAxis(style.xAxis, style.frame.outline, 3, style.xAxis.isReversed, frameDecoration.getDashSize(3));
        xAxis.initialize(model.getColLabels());
        
        
        
    }
    
    
    /**
     * Example with is3D set, xDepth 10, yDepth 20, xTilt 50 and bounds 199x99: dx = round(19.9) =
     * 20, dy = round(19.8) = 20, tilt = round(50*79/100) = 40. A negative dx is not capped by the
     * width; only positive values are.
     */
    private void setup(int xDepth, int yDepth, int xTilt) {
        dx = (style.is3D)? Math.round(xDepth*bounds.width/100.0f):0;
        dy = (style.is3D)? Math.round(Math.max(0.0f,yDepth*bounds.height/100.0f)):0;
        dx = Math.min(dx, bounds.width);
        dy = Math.min(dy, bounds.height);
        xAxisTilt = (style.is3D)? Math.max(0,Math.round(xTilt*(bounds.height-dy)/100.0f)):0;
        // With shadows on, a 3D frame offsets the shadow by the depth, and a 2D frame offsets it
        // by the line width across and by the negative line width vertically.
        shadeX = (style.elements.drawShadow)?style.is3D?dx:style.elements.lineWidth:0;
        shadeY = (style.elements.drawShadow)?style.is3D?dy:-style.elements.lineWidth:0;
        
    }
    
    
    public int dx() {
        return dx;
    }
    
    public int dy() {
        return dy;
    }
    
    
    
    
    /**
     * Reserves dy at the top and |dx| on the side the depth leans to, then puts the tilt at the
     * bottom when dx >= 0 or at the top otherwise; for example, dx -20, dy 20 and tilt 40 give top
     * 60, left 20, right 0, bottom 0.
     */
    public void layoutChart(MxGraphics mxg) throws MxLayoutFailedException {
        insets.top = dy;
        insets.right = (dx>=0)?dx:0;
        insets.left = (dx<=0)?-dx:0;
        insets.bottom = 0;
        
        if (dx>=0)
            insets.bottom = xAxisTilt;
        else
            insets.top += xAxisTilt;
         
        mxg.setFont(style.font);
    }
    
    
    
    /**
     * Rejects a layout whose x axis is narrower than 4 pixels or whose plot area is under 8 pixels
     * in either direction.
     */
    public final void _layout(MxGraphics mxg) throws MxLayoutFailedException {
        this.mxg = mxg;
        layoutChart(mxg);
        if (xAxis.getExtentX()<4){
            throw new MxLayoutFailedException();
        }
        if (getWidth()<8 || getHeight()<8){
            throw new MxLayoutFailedException();
        }
    }
    
        
    /**
     * Retries until _layout succeeds, for example tilt 40 -> 36 -> 32, and only once the tilt is 0
     * does it shrink dx and dy, which integer division drives to 0. A 2D frame has zero depths, so
     * its first failure is thrown at once.
     */
    public final void layout(MxGraphics mxg) throws MxLayoutFailedException  {
        while(true){
            try {
                _layout(mxg);
                break;
            } catch (MxLayoutFailedException e) {
                if (xAxisTilt!=0){
                    xAxisTilt = xAxisTilt*9/10;
                }else {
                    dx = dx*9/10;
                    dy = dy*9/10;
                    
                }
                if (dx == 0 && dy == 0)
                    throw new MxLayoutFailedException();
            }
        }
    }
    
    
    
    abstract public void paint(MxGraphics mxg);
    
    /**
     * Returns null for an empty model; several rows give one legend entry per row, and a single
     * row gives one per column.
     */
    public MxLegendElement[] getLegendElements(){
        if (model.getRowCount()==0)
            return null;
        else if (model.getRowCount()>1){
            return MxLegendElementProducer.getRowLegendElementsFrame(style, model);
        }else{
            return MxLegendElementProducer.getColLegendElementsFrame(style, model);
        }
    }
    
    
    /**
     * Clamped at 0, whereas getWidth returns the raw difference.
     */
    public final int getHeight() {
        return Math.max(bounds.height-insets.top-insets.bottom,0);
    }
    
    public final int getWidth() {
        return bounds.width-insets.left-insets.right;
    }
    
    public final int getOriginX() {
        return xAxis.getOriginX();
    }

    /**
     * Not final, because MxDoubleViewAxisFrame takes the origin from its bottom view instead.
     */
    public int getOriginY() {
        return xAxis.getOriginY();
    }
    
    public final int getExtentX() {
        return xAxis.getExtentX();
    }
    
    public final int getExtentY() {
        return xAxis.getExtentY();
    }
    
    public final int getCornerX() {
        return getOriginX()+xAxis.getExtentX();
    }
    
    public final int getCornerY() {
        return getOriginY()+xAxis.getExtentY();
    }
    
    
    public final int getXAxisTilt() {
        return xAxisTilt;
    }
    
    public MxRectangle getBounds() {
        return new MxRectangle(bounds);
    }
    
    public abstract boolean isLeftAxisVisible();
    
    public abstract boolean isRightAxisVisible();
    
    public abstract boolean isXAtBottom();
    
    public final boolean isTopAxisVisible() {
        return xAxis2 != null && xAxis2.getStyle().isVisible;
    }
    
    public final boolean isBottomAxisVisible() {
        return xAxis != null && xAxis.getStyle().isVisible;
    }
    
    
    /**
     * Clamps tilt to >= 0, xDepth to [-100,100] and yDepth to [0,100], then applies them. Without
     * graphics it keeps the new geometry but leaves the style unchanged; with graphics a failed
     * relayout restores the geometry from the style's values.
     */
    public void assign(int xDepth, int yDepth, int xTilt) {
        xTilt = Math.max(0, xTilt);
        xDepth = Math.max(-100,Math.min(100, xDepth));
        yDepth = Math.max(0,Math.min(100, yDepth));
        setup(xDepth, yDepth, xTilt);
        if (mxg == null)
            return;
        try {
            _layout(mxg);
            style.frame.xDepth = xDepth;
            style.frame.yDepth = yDepth;
            style.frame.xTilt = xTilt;
        } catch (MxLayoutFailedException e) {
            setup(style.frame.xDepth, style.frame.yDepth, style.frame.xTilt);
        }
    }
    
    /**
     * Turns the drag into percentages of the bounds; with a width of 199, a 20-pixel drag to the
     * right adds round(2000/199) = 10 to xDepth. In tilt mode the vertical drag is measured
     * against the height minus dy, and the tilt stays unchanged when that is not positive.
     */
    public synchronized void mouseDragged(Point startLoc, Point endLoc, boolean tilt) {
        int xDepth = style.frame.xDepth;
        int yDepth = style.frame.yDepth;
        int xTilt = style.frame.xTilt;
        
        if (tilt)
            xTilt = xTilt + ((bounds.height > dy)?Math.round((float)(endLoc.y-startLoc.y)*100.0f/(float)(bounds.height-dy)):0);
        else {
            xDepth = xDepth + Math.round((float)(endLoc.x-startLoc.x)*100.0f/(float)(bounds.width));
            yDepth = yDepth + Math.round((float)(endLoc.y-startLoc.y)*100.0f/(float)(bounds.height));
        }
        this.assign(xDepth, yDepth, xTilt);
    }
    
    
    public void setFrameOnly(boolean b) {
        frameOnly = b;
    }
    
    
    /**
     * MxAxisView reads this to choose between a horizontal and a vertical zero line.
     */
    public boolean isRotated() {
        return false;
    }
    
    public MxChartModel getTableModel(){
        return model;
    }
}

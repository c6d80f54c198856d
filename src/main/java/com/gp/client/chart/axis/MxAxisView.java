/*
 * Represents one plotting area of an axis frame: it shares the frame's x axis, owns a left y axis
 * (placement 0) and a right one (placement 2), and draws the series shapes that MxEnumBuilder
 * makes from its model. Calls must come in order: construct, bind to build the shapes and axis
 * ranges, let the owning frame set bounds and call layoutTopViewY or layoutBotViewY and then
 * setupYAxes, and finally paint. bind drops the second y axis unless the frame is frame-only or
 * the builder uses it, so every later use checks yAxis2 for null.
 */
package com.gp.client.chart.axis;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxMorphStyle;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxFrameStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.chart.axis.enum_.MxEnumBuilder;
import com.gp.client.chart.axis.enum_.MxEnumInterface;
import com.gp.client.chart.axis.enum_.MxShapeRenderer;
import com.gp.client.graphics.MxGraphics;

public final class MxAxisView {
    
    protected MxAxisFrame frame;
    
    /**
     * Assigned directly by the owning frame during its layout, and null until then.
     */
    protected MxRectangle bounds;

    
    protected MxChartModel model;
    
    protected MxChartAxis xAxis;
    protected MxChartAxis yAxis;
    protected MxChartAxis yAxis2;
    
    protected final MxShapeRenderer renderer;
    
    /**
     * Series shape groups built in bind; each takes a span of z indices given by getZIndexExtent.
     */
    protected MxEnumInterface[] enums;
    
    
    /**
     * asc picks the top pair of y-axis styles instead of the lower pair; the construction only
     * makes the axes, and their ranges come later in bind.
     */
    public MxAxisView(MxAxisFrame frame, MxChartAxis xAxis, MxChartModel model, boolean asc, boolean constScale) {
        this.model = model;
        this.frame = frame;
        renderer = new MxShapeRenderer(frame.style);
        this.xAxis = xAxis;
        
        MxAxisStyle yAxisStyle, yAxis2Style;
        
        yAxisStyle = (asc)?frame.style.topYAxis:frame.style.yAxis;
        yAxis2Style = (asc)?frame.style.topYAxis2:frame.style.yAxis2;
        
        yAxis = new MxChartAxis(yAxisStyle, frame.style.frame.outline, 0, constScale != yAxisStyle.isReversed, frame.frameDecoration.getDashSize(0));
        yAxis2 = new MxChartAxis(yAxis2Style, frame.style.frame.outline, 2, constScale != yAxisStyle.isReversed, frame.frameDecoration.getDashSize(2));
        
        
        
    }
    
    
    
    
    /**
     * The builder computes the value ranges for both y axes from the model, the axes and the frame
     * height; the second axis is initialized against the first.
     */
    public void bind() {
        MxEnumBuilder builder = new MxEnumBuilder(this, xAxis, yAxis, yAxis2, frame.getBounds().height);
        
        // Initialize axis
        yAxis.initialize(builder.minY, builder.maxY, null);
        
        if (frame.frameOnly || builder.usesSecondAxis())
            yAxis2.initialize(builder.minY2, builder.maxY2, yAxis);
        else
            yAxis2 = null;
        
        enums = builder.enums;
    }
    
    /**
     * Splits the depth evenly over all z slots; for example, dx 20 with extents 1 and 3 gives
     * count 4 and 5 pixels per slot. The shadow pass runs before the normal pass so that shapes
     * cover their shadows, and the zero line is drawn last, on top of the series.
     */
    public void paint(MxGraphics mxg) {
        mxg.commit();

        if (frame.frameOnly)
            return;

        if (enums.length == 0)
            return;
        
        // Paint enums
        int depthX = frame.dx();
        int depthY = frame.dy();
        
        // Colors run reversed when exactly one of these holds: the depth leans left, or the x axis
        // is reversed.
        boolean colorReversed = (frame.style.frame.xDepth<0) != xAxis.isReversed();
        
        int count = 0;
        for (int i = 0;i<enums.length;i++){
            count += enums[i].getZIndexExtent();
        }
        
        renderer.setDepthX(depthX/count);
        renderer.setDepthY(depthY/count);
        
        
        
        renderer.setShadeX( frame.shadeX );
        renderer.setShadeY( frame.shadeY );

        // Only a frame without depth clips, to the bounds shrunk by one pixel at the top-left.
        if (frame.dx == 0 && frame.dy == 0)
            mxg.setClipRect(new MxRectangle(bounds.x+1, bounds.y+1, bounds.width-1, bounds.height-1));
        
        for (int i = enums.length-1; i>=0; i--) {
            enums[i].setColReversed(colorReversed);
        }
        
        if (frame.style.elements.drawShadow )
            paintEnums(mxg, count, true);

        paintEnums(mxg, count, false);
        
        mxg.setMorphStyle(MxMorphStyle.MorphStyle.NONE);

        mxg.resetInteractive();
        if (!frame.style.is3D)
            mxg.setClipRect(null);
        paintLevelZero(mxg);
    }
    
    /**
     * Draws from the last group to the first, giving each group the total minus the running
     * extents; extents [1,3] with a total of 4 give the last group 1 and the first group 0.
     */
    private void paintEnums(MxGraphics mxg, int zIndexExtent, boolean shade) {
        int zIndex = zIndexExtent;
        for (int i = enums.length-1;i>=0;i--){
            zIndex-=enums[i].getZIndexExtent();
            enums[i].draw(mxg, renderer, zIndex, shade);
        }
        mxg.commit();
    }
    
    
    /**
     * Draws a zero line only when the value axis is not a group axis and its range crosses zero,
     * so that min*max is negative.
     */
    protected void paintLevelZero(MxGraphics mxg){
        if (!frame.isRotated()) {
            if ( !yAxis.isGroup() && yAxis.getRange().min() * yAxis.getRange().max() < 0)
                paintLevelY(mxg, yAxis.getZeroLevel());
        }else{
            if (!xAxis.isGroup() && xAxis.getRange().min() * xAxis.getRange().max() < 0)
                paintLevelX(mxg, xAxis.getZeroLevel());
        }
    }
    
    /**
     * The line follows the x axis slope through getExtentY, so a tilted axis gets a sloped line;
     * each side whose y axis sits at the back also gets a line running into the depth.
     */
    protected final void paintLevelY(MxGraphics mxg, int yLevel){
        int depthX = frame.dx();
        int depthY = frame.dy();
        
        MxFrameStyle.AxisPlacement lPlace = frame.frameDecoration.getYAxisPlacement(0);
        MxFrameStyle.AxisPlacement rPlace = frame.frameDecoration.getYAxisPlacement(2);
        int y =yLevel;
        mxg.drawLine(xAxis.getOriginX(), y, xAxis.getCornerX(), y+xAxis.getExtentY(), frame.style.frame.outline);
        if (rPlace.isBack())
            mxg.drawLine(xAxis.getCornerX(), y+xAxis.getExtentY(), xAxis.getCornerX()+depthX, y-depthY+xAxis.getExtentY(), frame.style.frame.outline);
        if (lPlace.isBack())
            mxg.drawLine(xAxis.getOriginX(), y, xAxis.getOriginX()+depthX, y-depthY, frame.style.frame.outline);
    }
    
    /**
     * In the rotated case the depth line swaps roles, stepping -dy across and +dx down.
     */
    protected void paintLevelX(MxGraphics mxg, int xLevel){
        mxg.drawLine(xLevel, yAxis.getCornerY(), xLevel, yAxis.getOriginY(), frame.style.frame.outline);
        int depthX = frame.dx();
        int depthY = frame.dy();
        if (depthX != 0 || depthY != 0)
            mxg.drawLine(xLevel, yAxis.getOriginY(), xLevel-frame.dy(), yAxis.getOriginY()+frame.dx(), frame.style.frame.outline);
    }
    
    /**
     * Must run after the frame has set the final bounds; the right axis is placed at the view
     * width and shifted by the tilt, negated when the depth leans left.
     */
    public void setupYAxes() {
        yAxis.setOrigin(bounds.x, bounds.y);
        if (yAxis2!=null){
            yAxis2.setOrigin(bounds.x, bounds.y);
            yAxis2.setScreenLocation(bounds.width, (frame.dx>=0)?frame.xAxisTilt:-frame.xAxisTilt);
        }
    }

    public void paintYAxes(MxGraphics mxg, boolean shadow){
        mxg.setFont(frame.style.font);
        frame.frameDecoration.paintYAxis(mxg, yAxis, shadow);
        if (yAxis2 != null)
            frame.frameDecoration.paintYAxis(mxg, yAxis2, shadow);
    }
    
    public MxFrameChartStyle getStyle() {
        return frame.style;
    }
    
    public MxChartModel getModel() {
        return model;
    }
    
    
    /**
     * The second axis lays out into a copy so both axes start from the same insets, and the
     * results are then merged through inject. Where a y axis's placement and the depth side match
     * the tested condition, |dx| is taken back off that side's inset, not below 0; for example,
     * with dx 20 a right inset of 30 becomes 10.
     */
    private void layoutY(MxGraphics mxg, int availableHeight, MxInsets lyt) throws MxLayoutFailedException{
        MxInsets tlyt = (yAxis2 == null)?null:new MxInsets(lyt);
        
        mxg.setFont(frame.style.font);
        yAxis.layoutY(mxg, availableHeight, lyt);
        if (yAxis2 != null) {
            yAxis2.layoutY(mxg, availableHeight, tlyt);
            lyt.inject(tlyt);
        }
        int xDepth = frame.dx;
        if (yAxis2 != null && frame.frameDecoration.getYAxisPlacement(2).isFront() == xDepth>=0)
            lyt.right = Math.max(0, lyt.right-Math.abs(xDepth));
        if (frame.frameDecoration.getYAxisPlacement(0).isFront() == xDepth<0)
            lyt.left = Math.max(0, lyt.left-Math.abs(xDepth));
    }
    
    public void layoutBotViewY(MxGraphics mxg, int availableHeight, MxInsets lyt) throws MxLayoutFailedException {
        layoutY(mxg, availableHeight, lyt);
    }
    
    /**
     * The top view may give back the frame's top depth inset, but only when canIgnoreTop allows
     * it.
     */
    public void layoutTopViewY(MxGraphics mxg, int availableHeight, MxInsets lyt) throws MxLayoutFailedException {
        layoutY(mxg, availableHeight, lyt);
        if (canIgnoreTop(lyt.top))
            lyt.top = Math.max(0, lyt.top-frame.insets.top);
    }
    
    /**
     * Refuses when a y axis at the back sits on the side tested for the depth direction. On the
     * other side, a back axis refuses only when the top inset is larger than the x-axis tilt.
     */
    private boolean canIgnoreTop(int topInsets) {
        if (frame.dx>=0){
            if (frame.frameDecoration.getYAxisPlacement(yAxis.getPlacement()).isBack())
                return false;
            if (yAxis2!=null && frame.frameDecoration.getYAxisPlacement(yAxis2.getPlacement()).isBack() && topInsets>frame.getXAxisTilt())
                return false;
        }else{
            if (frame.frameDecoration.getYAxisPlacement(yAxis.getPlacement()).isBack() && topInsets>frame.getXAxisTilt())
                return false;
            if (yAxis2!=null && frame.frameDecoration.getYAxisPlacement(yAxis2.getPlacement()).isBack())
                return false;
        }
        return true;
    }

    public int getOriginX() {
        return bounds.x;
    }
    
    public int getOriginY() {
        return bounds.y;
    }
    
    public int getCornerX() {
        return bounds.x+bounds.width;
    }
    
    public int getCornerY() {
        return bounds.y+bounds.height;
    }

}

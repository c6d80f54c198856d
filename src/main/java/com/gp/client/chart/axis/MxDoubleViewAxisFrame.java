/*
 * Splits the plot into a top view and a bottom view that share one x axis: the top view gets the
 * series from 0 up to topSeries, and the bottom view gets the rest. layoutChart divides the height
 * by topRatio and runs three rounds in which the x axis and then each view's y axes are laid out,
 * so the margins settle. It then fixes the view bounds, the axis origins and the frame insets.
 * Painting draws the frame, grids, divider and x axis, then the y axes, the bottom series and then
 * the top series, then the y axes again with the shadow flag set, and in 3D a level line at the
 * divider.
 */
package com.gp.client.chart.axis;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxClippedChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxGraphics;

public class MxDoubleViewAxisFrame extends MxAxisFrame {

    private MxAxisView topView;
    private MxAxisView botView;
    
    public MxDoubleViewAxisFrame(MxFrameChartStyle style, MxChartModel model) {
        super(style, model);
    }
    
    
    /**
     * The views are built after super.setBounds, because they need the x axis and the frame
     * decoration it creates.
     */
    public void setBounds(MxRectangle bounds) {
        super.setBounds(bounds);
        topView = new MxAxisView(this, xAxis, new MxClippedChartModel(model, 0, style.frame.topSeries), true, true);
        botView = new MxAxisView(this, xAxis, new MxClippedChartModel(model, style.frame.topSeries, -1), false, true);
        topView.bind();
        botView.bind();
    }
    
    /**
     * Takes views built elsewhere; they are not bound here.
     */
    public void setBounds(MxRectangle bounds, MxAxisView topView, MxAxisView botView) {
        super.setBounds(bounds);
        this.topView = topView;
        this.botView = botView;
    }
    
    public void layoutChart(MxGraphics mxg) throws MxLayoutFailedException {
        super.layoutChart(mxg);
        MxRectangle mBounds = getBounds();
        // mBounds is the frame bounds minus the depth and tilt room; the decoration then adds its
        // own insets, which are split into clyt for the top, blyt for the bottom and ldlyt for the
        // sides before insets is cleared to collect axis sizes.
        insets.inset(mBounds);
        
        MxInsets clyt= new MxInsets();
        MxInsets tlyt = new MxInsets();
        MxInsets blyt = new MxInsets();
        MxInsets ldlyt = new MxInsets();
        
        frameDecoration.layout(insets);
        
        clyt.top = insets.top;
        blyt.bottom = insets.bottom;
        ldlyt.left = insets.left;
        ldlyt.right = insets.right;
        
        insets.clear();
        
        topView.bounds = new MxRectangle(mBounds);
        // For example, a height of 300 with topRatio 40 gives 120 for the top view and 180 for the
        // bottom view starting at y+120; integer division can drop a pixel, as 301 also gives 120
        // and 180.
        topView.bounds.height = topView.bounds.height*style.frame.topRatio/100;
        
        botView.bounds = new MxRectangle(mBounds);
        botView.bounds.height = botView.bounds.height*(100-style.frame.topRatio)/100;
        
        botView.bounds.y += topView.bounds.height;

        // Three passes let the x-axis and y-axis margins feed back into each other until they stop
        // growing.
        for(int tr = 0; tr<3; tr++){
            
            xAxis.layoutX(mxg, mBounds.width-ldlyt.left-ldlyt.right, (dx>=0)?xAxisTilt:-xAxisTilt, insets);
            // The side margin the depth already reserves is taken back off the x-axis inset.
            if (dx>=0) {
                insets.right = Math.max(0, insets.right-dx);
            }else{
                insets.left = Math.max(0, insets.left+dx);
            }
            
            ldlyt.inject(insets);
            
            // With the x axis inside, its height is split between the two views; for example, top
            // 10 and bottom 14 give 12 below the top view and 12 above the bottom view.
            if (!isXAtBottom()) {
                int halfY = (ldlyt.top+ldlyt.bottom)/2;
                clyt.bottom = Math.max(clyt.bottom, halfY);
                blyt.top = Math.max(blyt.top, halfY);
            }else {
                blyt.bottom = Math.max(blyt.bottom, ldlyt.bottom);
            }
            
            topView.layoutTopViewY(mxg, topView.bounds.height-clyt.top-clyt.bottom, insets);
            ldlyt.left = Math.max(ldlyt.left, insets.left);
            ldlyt.right = Math.max(ldlyt.right, insets.right);
            
            clyt.inject(insets);
            
            botView.layoutBotViewY(mxg, botView.bounds.height-blyt.top-blyt.bottom, insets);
            ldlyt.left = Math.max(ldlyt.left, insets.left);
            ldlyt.right = Math.max(ldlyt.right, insets.right);
            
            blyt.inject(insets);
            
            
            
            
        }
        
        // Both views get the same side margins so that their y axes line up.
        clyt.left = blyt.left = Math.max(Math.max(clyt.left, blyt.left), ldlyt.left);
        clyt.right = blyt.right = Math.max(Math.max(clyt.right, blyt.right), ldlyt.right);
        
        clyt.inset(topView.bounds);
        blyt.inset(botView.bounds);
        
        // A final pass with the settled sizes, now that the view bounds are final.
        xAxis.layoutX(mxg, topView.bounds.width, (dx>=0)?xAxisTilt:-xAxisTilt, insets);
        
        topView.layoutTopViewY(mxg, topView.bounds.height, insets);
        botView.layoutBotViewY(mxg, botView.bounds.height, insets);
        
        // The x axis starts at the bottom-left of the bottom view and, when it sits inside, is
        // moved up to the divider.
        xAxis.setOrigin(botView.bounds.x, botView.bounds.y+botView.bounds.height);
        if (!isXAtBottom())
            xAxis.setScreenLocation(dx, topView.bounds.y+topView.bounds.height-xAxis.getOriginY()-dy);
                
        topView.setupYAxes();
        botView.setupYAxes();
        
        if ( isXAtBottom()) {
            this.insets.top+=clyt.top;
            this.insets.bottom+=Math.max(ldlyt.bottom, blyt.bottom);
        }else {
            this.insets.top+=clyt.top;
            this.insets.bottom+=blyt.bottom;
        }
        
        frameDecoration.check();
        
        // Each view needs a y axis at least 4 pixels tall; otherwise the layout retry in the base
        // class shrinks the tilt or depth.
        if (topView.yAxis.getExtentY()<4)
            throw new MxLayoutFailedException();
        if (botView.yAxis.getExtentY()<4)
            throw new MxLayoutFailedException();
    }

    public boolean isXAtBottom() {
        return !style.frame.xAxisInside;
    }
    
    /**
     * Uses the bottom of the bottom view, because the x axis may have been moved to the divider.
     */
    public int getOriginY() {
        return botView.bounds.y+botView.bounds.height;
    }
    
    public void paint(MxGraphics mxg) {
       frameDecoration.paintFrame(mxg);
       frameDecoration.paintGrid(mxg, xAxis, getHeight());
       frameDecoration.paintGrid(mxg, topView.yAxis, getHeight());
       frameDecoration.paintGrid(mxg, botView.yAxis, getHeight());
       frameDecoration.paintDiv(mxg, topView.bounds.y+topView.bounds.height, botView.bounds.y);
       
       frameDecoration.finish(mxg);
       
       mxg.setFont(style.font);
       xAxis.paint(mxg);

       topView.paintYAxes(mxg, false);
       botView.paintYAxes(mxg, false);
       
       botView.paint(mxg);
       topView.paint(mxg);
       
       mxg.setFont(style.font);
       
       topView.paintYAxes(mxg, true);
       botView.paintYAxes(mxg, true);
       
       if (dy != 0)
           topView.paintLevelY(mxg, topView.bounds.y+topView.bounds.height);
       
    }
    
    
    public boolean isRightAxisVisible() {
        return topView.yAxis2 != null && topView.yAxis2.isVisible() || botView.yAxis2 != null && botView.yAxis2.isVisible();
    }
    
    public boolean isLeftAxisVisible() {
        return topView.yAxis.isVisible() || botView.yAxis.isVisible();
    }

}

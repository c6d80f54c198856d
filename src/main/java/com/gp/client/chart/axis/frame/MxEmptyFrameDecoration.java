package com.gp.client.chart.axis.frame;

import com.gp.client.chart.axis.MxAxisFrame;
import com.gp.client.graphics.MxGraphics;

/**
 * Decoration without walls or floor: only the grid, the axes and the x axis line are drawn, and
 * every axis stands in front.
 */
public class MxEmptyFrameDecoration extends MxFrameDecoration {

    public MxEmptyFrameDecoration(MxAxisFrame frame) {
        super(frame);
    }

    /**
     * Nothing is painted, since there are no walls or floor.
     */
    public void paintFrame(MxGraphics g) {
    }

    /**
     * Without a floor there is no depth edge; only the x axis line is drawn.
     */
    public void finish(MxGraphics g) {
        g.drawLine(getOriginX(), getOriginY(), getCornerX(), getCornerY(), styles.outline);
    }

    /**
     * Without a back wall, paintDiv draws only the level lines and does not clear the band between
     * the views.
     */
    protected boolean hasBackWall() {
        return false;
    }
}

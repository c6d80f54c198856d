/*
 * Draws a shallow tray under the plot: a thick frame whose height equals the frame size, a
 * background on the back plane, and a light strip along the tray's edge. The tray has no back
 * wall. A plain outline of the walls is drawn only when horizontal or vertical grid lines are on,
 * and the front and back axis-line rules change with that same grid test. fillBackground passes
 * the tray height to the superclass fill, ignoring the height it is given.
 */
package com.gp.client.chart.axis.frame;

import com.gp.client.awt.MxPolygon;
import com.gp.client.chart.axis.MxAxisFrame;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;

import java.awt.Insets;

public class MxTrayFrameDecoration extends MxWalledFrameDecoration {

    /**
     * The height starts at 0; layout sets both frameSize and height to styles.frameSize, so the
     * tray is always exactly as deep as the frame is thick.
     */
    private final MxThickFrame thickFrame = new MxThickFrame(this, 0);

    public MxTrayFrameDecoration(MxAxisFrame frame) {
        super(frame);
    }

    public void layout(Insets in) throws MxLayoutFailedException {
        super.layout(in);
        thickFrame.frameSize = styles.frameSize;
        thickFrame.height = styles.frameSize;
        thickFrame.layout(in);
    }

    public void check() throws MxLayoutFailedException {
        thickFrame.check();
    }

    public void paintFrame(MxGraphics g) {
        // The background is placed on the back plane, shifted by (dx, -dy), and spans from the
        // full frame height down to frameSize above the origin.
        g.drawBackground(getOriginX() + dx, getOriginY() - dy - frame.getHeight(),
                         getOriginX() + dx, getOriginY() - dy - styles.frameSize,
                         getExtentX(), getExtentY(), styles.background, null);
        thickFrame.paintFrame(g);
        // The walls are outlined only when a grid is shown.
        if (paintPlainWalls()) {
            drawPlainWalls(g, getHeight());
        }
    }

    private boolean paintPlainWalls() {
        return (frame.style.frame.isHGridVisible || frame.style.frame.isVGridVisible);
    }

    /**
     * With no grid the front axis line is always drawn; with a grid the walled rule from the
     * superclass decides.
     */
    protected boolean paintFrontAxisLine(MxChartAxis axis) {
        return !paintPlainWalls() || super.paintFrontAxisLine(axis);
    }

    /**
     * A back axis line is drawn only when there is no grid.
     */
    protected boolean paintBackAxisLine(MxChartAxis axis) {
        return !paintPlainWalls();
    }

    public void fillBackground(MxGraphics g, int height) {
        // The helper's height, which layout set to styles.frameSize, is used in place of the
        // caller's height.
        super.fillBackground(g, thickFrame.height);
        fillTrayBackground(g);
    }

    protected boolean hasBackWall() {
        return false;
    }

    /**
     * The strip is a four-point polygon on the back plane, running from origin to corner and
     * styles.frameSize high, filled with styles.lightColor.
     */
    private void fillTrayBackground(MxGraphics g) {
        MxPolygon p = new MxPolygon();
        p.addPoint(getOriginX() + dx, getOriginY() - dy);
        p.addPoint(getOriginX() + dx, getOriginY() - dy - styles.frameSize);
        p.addPoint(getCornerX() + dx, getCornerY() - dy - styles.frameSize);
        p.addPoint(getCornerX() + dx, getCornerY() - dy);
        g.fillPolygon(p, styles.lightColor);
    }

    public void paintDiv(MxGraphics g, int start, int end) {
        paintDiv(g, start, end, hasSideWallGrid());
    }

    /**
     * Alignment 3 gets the frame size; every other alignment gets the dash size.
     */
    public int getDashSize(int alignment) {
        if (alignment == 3) {
            return styles.frameSize;
        }
        return styles.dashSize;
    }
}

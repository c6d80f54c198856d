/*
 * Base class for frame decorations that draw side walls from the depth offsets dx and dy. The sign
 * of dx decides which axis sits in front by default, whether a side wall exists, and which way the
 * plain-wall outline is traced. Subclasses override the axis-line and grid hooks to change these
 * choices.
 */
package com.gp.client.chart.axis.frame;

import com.gp.api.styles.chart.MxFrameStyle;
import com.gp.client.chart.axis.MxAxisFrame;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;

public abstract class MxWalledFrameDecoration extends MxFrameDecoration {

    public MxWalledFrameDecoration(MxAxisFrame frame) {
        super(frame);
    }

    /**
     * For example, dx = 3 puts the right axis at FRONT and the left at BACK; dx = -3 reverses
     * this. dx = 0 behaves like a positive dx.
     */
    protected MxFrameStyle.AxisPlacement getDefaultAxisPlacement(boolean isRight) {
        return isRight == dx >= 0 ? MxFrameStyle.AxisPlacement.FRONT
                : MxFrameStyle.AxisPlacement.BACK;

    }

    protected boolean paintFrontAxisLine(MxChartAxis axis) {
        // A front axis line needs some depth, and it is drawn only on the side that the default
        // placement puts in front.
        return dx != 0 && axis.isRight() == dx >= 0;
    }

    protected boolean paintBackAxisLine(MxChartAxis axis) {
        return false;
    }

    /**
     * When depth runs right (dx > 0), the wall is on the left and exists unless the left axis is
     * placed at BACK; when it runs left, the right axis placement decides. With dx = 0 there is no
     * depth and no wall.
     */
    protected final boolean hasSideWall() {
        if (dx == 0) {
            return false;
        }
        if (dx > 0) {
            return styles.leftAxisPlacement != MxFrameStyle.AxisPlacement.BACK;
        } else {
            return styles.rightAxisPlacement != MxFrameStyle.AxisPlacement.BACK;
        }
    }

    protected boolean hasSideWallGrid() {
        return hasSideWall();
    }

    protected void drawPlainWalls(MxGraphics g, int inSpaceHeight) {
        // prepares the shared polygon field p
        getPolygon();
        // The outline starts at the front bottom corner on the wall side. It rises either up the
        // side wall or diagonally to the back plane, runs along the top edge inSpaceHeight above
        // the back plane, comes down the far back corner, and closes at the front corner.
        if (dx > 0) {
            p.append(getOriginX(), getOriginY());
            if (hasSideWall()) {
                p.append(getOriginX(), getOriginY() - inSpaceHeight);
            } else {
                p.append(getOriginX() + dx, getOriginY() - dy);
            }
            if ((dx != 0 || dy != 0 || getExtentY() != 0)) {
                p.append(getOriginX() + dx, getOriginY() - inSpaceHeight - dy);
                p.append(getCornerX() + dx, getCornerY() - dy - inSpaceHeight);
            }
            p.append(getCornerX() + dx, getCornerY() - dy);
            p.append(getCornerX(), getCornerY());
        } else if (dx < 0) {
            p.append(getCornerX(), getCornerY());
            if (hasSideWall()) {
                p.append(getCornerX(), getCornerY() - inSpaceHeight);
            } else {
                p.append(getCornerX() + dx, getCornerY() - dy);
            }
            if ((dx != 0 || dy != 0 || getExtentY() != 0)) {
                p.append(getCornerX() + dx, getCornerY() - inSpaceHeight - dy);
                p.append(getOriginX() + dx, getOriginY() - dy - inSpaceHeight);
            }
            p.append(getOriginX() + dx, getOriginY() - dy);
            p.append(getOriginX(), getOriginY());
        } else {
            // With no horizontal depth, the outline is a plain rectangle whose height is
            // inSpaceHeight + dy.
            p.append(getOriginX(), getOriginY());
            p.append(getOriginX(), getOriginY() - inSpaceHeight - dy);
            p.append(getCornerX(), getCornerY() - inSpaceHeight - dy);
            p.append(getCornerX(), getCornerY());
        }
        g.drawPolygon(p.xpoints, p.ypoints, p.npoints, styles.outline);
    }
}

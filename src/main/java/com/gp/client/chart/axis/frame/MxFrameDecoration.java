package com.gp.client.chart.axis.frame;

import com.gp.api.styles.chart.MxFrameStyle;
import com.gp.client.awt.MxPolygon;
import com.gp.client.chart.axis.MxAxisFrame;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;

import java.awt.Insets;

/**
 * The floor, walls, grid and axis placement of a frame chart.
 * <p>
 * Geometry: the origin is the front bottom-left corner of the plot and the corner its front
 * bottom-right one, both on the x axis (the corner is lower by the x tilt). The back plane is the
 * front plane moved by the depth (dx, -dy): right and up when dx is positive, left and up when it
 * is negative. Heights count upwards from the x axis.
 */
public abstract class MxFrameDecoration {

    protected final MxAxisFrame frame;

    /** The frame style of the chart; refreshed by layout. */
    protected MxFrameStyle styles;

    /** The depth offsets of the frame; refreshed by layout, since the frame shrinks them on retry. */
    protected int dx, dy;

    /** Shared polygon; getPolygon empties it before use. */
    protected MxPolygon p = new MxPolygon();

    public MxFrameDecoration(MxAxisFrame frame) {
        this.frame = frame;
        // The dash sizes are asked for before the first layout, so the styles are needed now.
        this.styles = frame.style.frame;
        this.dx = frame.dx();
        this.dy = frame.dy();
    }

    // LAYOUT ----------------------------------------------------------------

    /**
     * Takes over the current styles and depth. This decoration needs no room of its own, so the
     * insets stay as they are; decorations with a slab add its thickness.
     */
    public void layout(Insets in) throws MxLayoutFailedException {
        styles = frame.style.frame;
        dx = frame.dx();
        dy = frame.dy();
    }

    /**
     * Fails when the depth no longer fits the laid out plot, so the frame retries with less depth.
     */
    public void check() throws MxLayoutFailedException {
        // dx is taken as an absolute value because a negative depth goes left. dx = -40 with an
        // extent of 30 fails.
        if (Math.abs(dx) > getExtentX() || dy > getHeight()) {
            throw new MxLayoutFailedException(dx, dy);
        }
    }

    /**
     * Tick length of the axis on the given side (0 left, 1 top, 2 right, 3 bottom).
     */
    public int getDashSize(int alignment) {
        return styles.dashSize;
    }

    /**
     * The placement the style sets for the left (0) or right (2) axis; when it sets none, the
     * decoration's default for that side.
     */
    public MxFrameStyle.AxisPlacement getYAxisPlacement(int alignment) {
        // Only alignment 2 reads the right placement. Any other value reads the left one.
        MxFrameStyle.AxisPlacement place = (alignment == 2) ? styles.rightAxisPlacement : styles.leftAxisPlacement;
        // Any placement other than FRONT or BACK falls back to the decoration's default for that
        // side.
        if (place == MxFrameStyle.AxisPlacement.FRONT || place == MxFrameStyle.AxisPlacement.BACK) {
            return place;
        }
        return getDefaultAxisPlacement(alignment == 2);
    }

    // PAINTING --------------------------------------------------------------

    /**
     * Walls and floor, painted before the grid.
     */
    public abstract void paintFrame(MxGraphics g);

    /**
     * Grid lines at the labels of the axis: a horizontal axis gives vertical lines up the back
     * wall and across the floor, a vertical axis gives horizontal lines across the back wall and,
     * where it has a grid, the side wall.
     */
    public void paintGrid(MxGraphics g, MxChartAxis axis, int height) {
        if (axis == null) {
            return;
        }
        boolean vertical = axis.isLeftRight();
        // A left-right axis gives horizontal lines, so it is governed by the horizontal grid flag.
        if (vertical ? !styles.isHGridVisible : !styles.isVGridVisible) {
            return;
        }
        int ey = getExtentY();
        // A side wall needs horizontal depth. With dx = 0 it has no width, so no side grid is
        // drawn.
        boolean sideGrid = hasSideWallGrid() && dx != 0;
        for (int i = 0, n = axis.getLabelCount(); i < n; i++) {
            if (vertical) {
                int y = axis.getLabelPositionY(i);
                // The line runs along the back plane from origin to corner. The end is ey lower
                // because the corner is lower by the x tilt.
                g.drawLine(getOriginX() + dx, y - dy, getCornerX() + dx, y + ey - dy, styles.gridColor);
                if (sideGrid) {
                    if (dx > 0) {
                        // With dx > 0 the side wall stands at the origin, otherwise at the corner.
                        g.drawLine(getOriginX(), y, getOriginX() + dx, y - dy, styles.gridColor);
                    } else {
                        g.drawLine(getCornerX(), y + ey, getCornerX() + dx, y + ey - dy, styles.gridColor);
                    }
                }
            } else {
                int x = axis.getLabelPositionX(i);
                int y = axis.getLabelPositionY(i);
                // The vertical line goes height up the back wall from the back end of the floor
                // line.
                g.drawLine(x + dx, y - dy, x + dx, y - dy - height, styles.gridColor);
                // Without depth the floor line would have zero length, so it is skipped.
                if (dx != 0 || dy != 0) {
                    g.drawLine(x, y, x + dx, y - dy, styles.gridColor);
                }
            }
        }
    }

    /**
     * The divider between the top view, ending at start, and the bottom view, beginning at end.
     */
    public void paintDiv(MxGraphics g, int start, int end) {
        paintDiv(g, start, end, hasSideWallGrid());
    }

    /**
     * Clears the band between the views on the back wall, then draws the level lines at both of
     * its edges across the back wall and, with sideWallGrid, across the side wall.
     */
    protected void paintDiv(MxGraphics g, int start, int end, boolean sideWallGrid) {
        int ey = getExtentY();
        // The band is cleared only when the views leave a gap and a back wall exists to clear.
        if (end > start && hasBackWall()) {
            g.drawBackground(getOriginX() + dx, start - dy, getOriginX() + dx, end - dy,
                             getExtentX(), ey, styles.background, null);
        }
        paintLevel(g, start, sideWallGrid);
        // When the views touch, a single line is drawn.
        if (end != start) {
            paintLevel(g, end, sideWallGrid);
        }
    }

    /**
     * A level line at height y across the back wall and, with sideWallGrid, the side wall.
     */
    private void paintLevel(MxGraphics g, int y, boolean sideWallGrid) {
        int ey = getExtentY();
        g.drawLine(getOriginX() + dx, y - dy, getCornerX() + dx, y + ey - dy, styles.outline);
        // With dx = 0 there is no side wall, so only the back-wall line is drawn.
        if (sideWallGrid && dx > 0) {
            g.drawLine(getOriginX(), y, getOriginX() + dx, y - dy, styles.outline);
        } else if (sideWallGrid && dx < 0) {
            g.drawLine(getCornerX(), y + ey, getCornerX() + dx, y + ey - dy, styles.outline);
        }
    }

    /**
     * The edges in front of the grid: the front edge of the floor along the x axis and, in 3D,
     * the floor's depth edge on the open side.
     */
    public void finish(MxGraphics g) {
        g.drawLine(getOriginX(), getOriginY(), getCornerX(), getCornerY(), styles.outline);
        // Straight-up depth (dx = 0, dy ≠ 0) gets its depth edge at the corner, the same as dx >
        // 0.
        if (dx > 0 || (dx == 0 && dy != 0)) {
            g.drawLine(getCornerX(), getCornerY(), getCornerX() + dx, getCornerY() - dy, styles.outline);
        } else if (dx < 0) {
            g.drawLine(getOriginX(), getOriginY(), getOriginX() + dx, getOriginY() - dy, styles.outline);
        }
    }

    /**
     * The back wall, height high, as a parallelogram on the back plane.
     */
    public void fillBackground(MxGraphics g, int height) {
        g.drawBackground(getOriginX() + dx, getOriginY() - dy - height,
                         getOriginX() + dx, getOriginY() - dy,
                         getExtentX(), getExtentY(), styles.background, null);
    }

    /**
     * Back-placed axes are painted in the pass before the data, front-placed ones in the pass
     * after it.
     */
    public void paintYAxis(MxGraphics g, MxChartAxis axis, boolean frontPass) {
        MxFrameStyle.AxisPlacement place = getYAxisPlacement(axis.getPlacement());
        // The axis's placement value serves as the alignment, so only 2 counts as the right side.
        if (place.isBack()) {
            if (!frontPass) {
                paintBackYAxis(g, axis);
            }
        } else if (frontPass) {
            // Front axes are painted with no offset, on the front plane.
            axis.paint(g, 0, 0, 0, 0, paintFrontAxisLine(axis));
        }
    }

    // HOOKS -----------------------------------------------------------------

    /**
     * Without walls every axis stands in front.
     */
    protected MxFrameStyle.AxisPlacement getDefaultAxisPlacement(boolean isRight) {
        return MxFrameStyle.AxisPlacement.FRONT;
    }

    /**
     * Whether a front-placed axis draws its own line; without walls it always does.
     */
    protected boolean paintFrontAxisLine(MxChartAxis axis) {
        return true;
    }

    /**
     * Whether a back-placed axis draws its own line along the back edge.
     */
    protected boolean paintBackAxisLine(MxChartAxis axis) {
        return true;
    }

    /**
     * A back-placed axis is drawn on the back plane, moved by the depth.
     */
    protected void paintBackYAxis(MxGraphics g, MxChartAxis axis) {
        // A negative y offset moves the axis up the screen, onto the back plane.
        axis.paint(g, dx, -dy, 0, 0, paintBackAxisLine(axis));
    }

    protected boolean hasBackWall() {
        return true;
    }

    protected boolean hasSideWallGrid() {
        return false;
    }

    // GEOMETRY --------------------------------------------------------------

    /**
     * Empties the shared polygon and returns it.
     */
    protected MxPolygon getPolygon() {
        // All callers share this instance. A caller must be done with the polygon before the next
        // getPolygon call empties it.
        p.reset();
        return p;
    }

    protected int getOriginX() {
        return frame.getOriginX();
    }

    protected int getOriginY() {
        return frame.getOriginY();
    }

    protected int getCornerX() {
        return frame.getCornerX();
    }

    protected int getCornerY() {
        return frame.getCornerY();
    }

    protected int getExtentX() {
        return frame.getExtentX();
    }

    protected int getExtentY() {
        return frame.getExtentY();
    }

    protected int getHeight() {
        return frame.getHeight();
    }
}

package com.gp.client.chart.axis.frame;

import com.gp.client.chart.axis.MxAxisFrame;
import com.gp.client.graphics.MxGraphics;

/**
 * Decoration with flat walls: the back and side walls in the frame background, the floor in the
 * light colour, and the outline around them.
 */
public class MxPlainFrameDecoration extends MxWalledFrameDecoration {

    public MxPlainFrameDecoration(MxAxisFrame frame) {
        super(frame);
    }

    public void paintFrame(MxGraphics g) {
        int height = getHeight();
        // The back wall is filled first, so the side wall and floor painted after it lie over its
        // edges.
        fillBackground(g, height);
        if (hasSideWall()) {
            // The side wall stands on the far edge: left when dx > 0, right when dx < 0.
            int x = dx > 0 ? getOriginX() : getCornerX();
            int y = dx > 0 ? getOriginY() : getCornerY();
            // The side wall spans the depth vector (dx, -dy) from the far front edge, height high.
            g.drawBackground(x, y - height, x, y, dx, -dy, styles.background, null);
            // the back edge where the side wall meets the back wall
            g.drawLine(x + dx, y - dy - height, x + dx, y - dy, styles.outline);
        }
        // Without depth the floor has no area and is not filled.
        if (dx != 0 || dy != 0) {
            getPolygon().append(getOriginX(), getOriginY()).append(getCornerX(), getCornerY())
                        .append(getCornerX() + dx, getCornerY() - dy).append(getOriginX() + dx, getOriginY() - dy);
            g.fillPolygon(p, styles.lightColor);
            // the back edge of the floor
            g.drawLine(getOriginX() + dx, getOriginY() - dy, getCornerX() + dx, getCornerY() - dy, styles.outline);
        }
        // The plain walls are drawn last, after every fill.
        drawPlainWalls(g, height);
    }
}

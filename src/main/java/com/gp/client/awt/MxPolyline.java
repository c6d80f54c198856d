package com.gp.client.awt;

import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;

public class MxPolyline implements MxShape {

    public int[]    xpoints;
    public int[]    ypoints;
    public int      npoints;
    public int      width;

    public MxPolyline(int[] xpoints, int[] ypoints, int npoints, int width) {
        this.xpoints = xpoints;
        this.ypoints = ypoints;
        this.npoints = npoints;
        this.width = width;
    }

    /**
     * Tests each segment whose bounding box, widened by the hit tolerance, holds the point. The distance to the segment comes
     * from Pythagoras with the projection. Width/2 + 2 is the hit tolerance; for width 5 that is 4
     * pixels.
     */
    public boolean contains(int x, int y) {
        for (int i = 1; i < npoints; ++i) {
            int px0 = xpoints[i-1];
            int py0 = ypoints[i-1];
            int px1 = xpoints[i];
            int py1 = ypoints[i];
            if (Math.min(px0, px1) - (width / 2 + 2) <= x && x <= Math.max(px0, px1) + (width / 2 + 2) &&
                Math.min(py0, py1) - (width / 2 + 2) <= y && y <= Math.max(py0, py1) + (width / 2 + 2)) {
                int dx = px1 - px0;
                int dy = py1 - py0;
                int v1 = x - px0;
                int v2 = y - py0;
                float scev = v1 * dx + v2 * dy;
                // A zero-length segment divides by zero here.
                if (Math.sqrt(v1 * v1 + v2 * v2 - scev * scev / (dx * dx + dy * dy)) < width / 2 + 2)
                    return true;
            }
        }
        return false;
    }

    public void drawAt(MxGraphics g, int xOffset, int yOffset, MxLineStyle ls, MxFillStyle fs, int x, int y) {
        throw new RuntimeException("does not implement");
    }
}

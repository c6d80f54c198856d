/*
 * Circle shape given by a centre and radius that hit-tests points and draws itself, as concentric
 * rings for gradient fills.
 */
package com.gp.client.awt;

import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleGradient;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;

public class MxCircle implements MxShape {

    private int ptx;
    private int pty;
    private int radius;

    public MxCircle(int x, int y, int radius) {
        this.pty = y;
        this.ptx = x;
        this.radius = radius;
    }

    /**
     * A strict bounding-square test rejects far points before the Euclidean check, so for centre
     * (10,10) and radius 5 the point (15,10) counts as outside.
     */
    public boolean contains(int x, int y) {
        return !(!(ptx-radius < x && x < ptx+radius && pty-radius < y && y < pty+radius)
                || Math.sqrt( (ptx-x)*(ptx-x) + (pty-y)*(pty-y)) > radius);
    }

    public void drawAt(MxGraphics g, int xOffset, int yOffset, MxLineStyle ls, MxFillStyle fs, int x, int y) {
        if (fs.isGradient()) {
            MxFillStyleGradient fsg = (MxFillStyleGradient) fs;
            // Rings shrink by 2 pixels and take colour index radius−i of radius: radius 5 gives
            // half-sizes 5, 3, 1 with indices 0, 2, 4, and only the outermost ring gets the line
            // style.
            for (int i = radius; i > 0; i-=2) {
                g.setSolidFill(fsg.getGradientColor(radius - i, radius));
                g.setLineStyle(ls);
                g.drawOval(xOffset + ptx - i, yOffset + pty - i, i << 1, i << 1, x, y);
                ls = null;
            }
        } else {
            g.setLineStyle(ls);
            g.setFillStyle(fs);
            g.drawOval(xOffset + ptx - radius, yOffset + pty - radius, radius << 1, radius << 1, x, y);
        }
    }
}

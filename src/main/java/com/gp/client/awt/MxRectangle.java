/*
 * AWT rectangle usable as a shape, with in-place flips, a transposition and gradient drawing as
 * nested rectangles.
 */
package com.gp.client.awt;

import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleGradient;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;

import java.awt.Rectangle;

public class MxRectangle extends Rectangle implements MxShape {

    public MxRectangle() {
    }

    public MxRectangle(Rectangle src) {
        super(src);
    }

    public MxRectangle(int x, int y, int width, int height) {
        super(x, y, width, height);
    }
    
    /**
     * Moves x to the far edge and negates width, so the rectangle covers the same span; calling
     * this twice restores it.
     */
    public MxRectangle reverseX() {
        x += width;
        width = -width;
        return this;
    }
    
    public MxRectangle reverseY() {
        y += height;
        height = -height;
        return this;
    }
    
    /**
     * Swaps the axes, exchanging x with y and width with height.
     */
    public MxRectangle rotated() {
        int tmp = x;
        x = y;
        y = tmp;
        tmp = width;
        width = height;
        height = tmp;
        return this;
    }

    /**
     * A gradient fill draws min(width,height)/2 nested rectangles, each inset one pixel more than
     * the last, with colour index 2i+2 of 2·maxSize+2 and the line style only on the outermost.
     * For 10×6, maxSize is 3 and the rectangles are 10×6, 7×3 and 5×1 at offsets 0, 2 and 3.
     */
    public void drawAt(MxGraphics g, int xOffset, int yOffset, MxLineStyle ls, MxFillStyle fs, int x, int y) {
        if (fs.isGradient()) {
            MxFillStyleGradient fsg = (MxFillStyleGradient) fs;
            int inc = 0;
            int maxSize = Math.min(width, height) / 2;
            for (int i = 0; i < maxSize; ++i) {
                g.setSolidFill(fsg.getGradientColor((i << 1) + 2, (maxSize << 1) + 2));
                g.drawRectangle(this.x + xOffset + i + inc, this.y + yOffset + i + inc, width - (i << 1) - inc, height - (i << 1) - inc, ls, g.getSolidFill(), x, y);
                ls = null;
                inc = 1;
            }
        } else
            g.drawRectangle(this.x + xOffset, this.y + yOffset, width, height, ls, fs, x, y);
    }

    public void copyInto(MxRectangle r) {
        r.x = x;
        r.y = y;
        r.width = width;
        r.height = height;
    }

    public String toString() {
        return (new StringBuffer()).append("x: ").append(x).append(" y: ").append(y).append(" w: ").append(width).append(" h: ").append(height).toString();
    }
    
    /**
     * Uses a shift, so an odd width rounds the centre down.
     */
    public int cx() {
        return (width >> 1) + x;
    }

    public int cy() {
        return (height >> 1) + y;
    }
}

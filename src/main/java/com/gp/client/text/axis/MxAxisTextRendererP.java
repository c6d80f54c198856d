/*
 * Draws labels along any slant given by an x and y extent. setSlant stores that direction and its
 * length, which every size and drawing step then reads. drawV and drawH both go through the
 * private draw, which rotates the graphics about the label's top center, draws the text and undoes
 * each transform in reverse. drawTitle does the same about the midpoint of the slant.
 */
package com.gp.client.text.axis;

import com.gp.client.graphics.MxGraphics;

import java.awt.Color;

public class MxAxisTextRendererP extends MxAxisTextRenderer // {{{
{
    /**
     * Slant direction and its Euclidean length; for extents 3 and 4, len is 5.
     */
    private int xExtent, yExtent;
    private float len;

    public void setSlant(int xExtent, int yExtent) { 
        this.xExtent = xExtent; this.yExtent = yExtent;
        len = (float) Math.sqrt(xExtent * xExtent + yExtent * yExtent);
    }

    /***************************************************************/
    /*____________________________ builtins _______________________*/
    /***************************************************************/
    public int requiredWidth() { return Math.round(rndr.requiredWidth() * xExtent / len + rndr.requiredHeight() * yExtent / len); }
    
    public int requiredHeight() { 
        // A vertical slant with xExtent 0 stands the text upright, so its width is the height;
        // otherwise divides by xExtent.
        if (xExtent == 0) return rndr.requiredWidth();
        // The text height is stretched by len / xExtent; a slant of 3 by 4 with a 12-pixel text
        // height gives 12 * 5 / 3 = 20.
        float f = rndr.requiredHeight() * len / xExtent;
        return bAlternateLevel && (isTop() || isBottom()) ? 
            (Math.round(f + rndr.getLineHeight() * len / xExtent)) : (Math.round(f));
    }

    public void setExtent(int w) { rndr.setMaximumWidth(w); }

    /***************************************************************/
    /*____________________________ rndr ___________________________*/
    /***************************************************************/
    protected void drawV(MxGraphics g, boolean isAlternate, int x0, int y0, int a, int b, Color foreground) { 
        rndr.setAlignV(2);
        rndr.setAlignH(isLeft() ? 1 : 0);    
        int shift = 0;
        draw(g, false, x0, y0, a, b, foreground);
    }
    
    protected void drawH(MxGraphics g, boolean isAlternate, int x0, int y0, int a, int b, Color foreground) { 
        rndr.setAlignV(0);
        rndr.setAlignH(2);
        draw(g, isAlternate, x0, y0, a, b, foreground);
    }
    
    public void drawTitle(MxGraphics g, int x0, int y0, int shift, Color foreground) {
        // Straight up when xExtent is 0, flat when yExtent is 0, otherwise atan(yExtent /
        // xExtent).
        double angle = xExtent == 0 ? Math.PI / 2 : yExtent == 0 ? 0 : Math.atan((double) yExtent / (double) xExtent);
        // Moves to the slant's midpoint, rotates, centers the title on it offset by shift, draws,
        // then undoes each step in reverse so the graphics state is restored.
        g.translate(x0 + xExtent / 2, y0 + yExtent / 2);
        g.rotate(angle);
        g.translate(-(int)len / 2, shift);
        rndr.draw(g, 0, 0, (int) len, rndr.requiredHeight(), foreground);
        g.translate(((int)len / 2), -shift);
        g.rotate(-angle);
        g.translate(-x0 - xExtent / 2, -y0 - yExtent / 2);
    }
    
    private void draw(MxGraphics g, boolean isAlternate, int x0, int y0, int a, int b, Color foreground) { 
        double angle = xExtent == 0 ? Math.PI / 2 : yExtent == 0 ? 0 : Math.atan((double) yExtent / (double) xExtent);
        int shift = 0;
      
        // Only Top and Bottom alternate labels move one line, negative for Top and positive for
        // Bottom.
        if (bAlternateLevel && isAlternate && (isTop() || isBottom())) shift = (isTop() ? -1 : +1) * getLineHeight();
        // rotate around the horizontal center of the label's top edge
        g.translate(x0 + (a >> 1), y0); 
        g.rotate(angle); 
        g.translate(-(x0 + (a >> 1)), -y0); 
        // The shift is applied after rotation, so it moves along the rotated text's own vertical.
        g.translate(x0, y0 + shift); 
        rndr.draw(g, 0, 0, a, b, foreground);
        // Undoes the steps above in reverse order, leaving the caller's transform as it was.
        g.translate(-x0, -y0 - shift); 
        g.translate(x0 + (a >> 1), y0); 
        g.rotate(-angle); 
        g.translate(-(x0 + (a >> 1)), -y0);
    }
} // }}}

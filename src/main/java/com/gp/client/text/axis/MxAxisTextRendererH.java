/*
 * Draws labels without rotation, using the wrapped renderer's text size as the required box, one
 * line taller when alternate levels are on for Top or Bottom.
 */
package com.gp.client.text.axis;

import com.gp.client.graphics.MxGraphics;

import java.awt.Color;

public final class MxAxisTextRendererH extends MxAxisTextRenderer // {{{
{
    /***************************************************************/
    /*____________________________ builtins _______________________*/
    /***************************************************************/
    public int requiredWidth() { return rndr.requiredWidth(); }
    
    public int requiredHeight() { 
        return bAlternateLevel && (isTop() || isBottom()) ? rndr.requiredHeight() + rndr.getLineHeight() : rndr.requiredHeight();
    }

    public void setExtent(int w) { rndr.setMaximumWidth(w); }

    /***************************************************************/
    /*____________________________ rndr ___________________________*/
    /***************************************************************/
    protected void drawH(MxGraphics g, boolean isAlternate, int x0, int y0, int a, int b, Color foreground) { 
        rndr.setAlignH(2);
        // Alternate labels step one line, up for Top or down for Bottom, which matches the extra
        // line counted in requiredHeight.
        rndr.draw(g, x0, bAlternateLevel && isAlternate ? y0 + (isTop() ? -1 : +1) * getLineHeight() : y0, a, b, foreground); 
    }

    protected void drawV(MxGraphics g, boolean isAlternate, int x0, int y0, int a, int b, Color foreground) { 
        rndr.setAlignV(2);
        // The horizontal alignment code depends only on whether the axis is on the left.
        rndr.setAlignH(isLeft() ? 1 : 0);
        rndr.draw(g, x0, y0, a, b, foreground); 
    }
} // }}}

/*
 * Draws labels rotated by the fixed angle in _draw, so the text's width becomes the label's height
 * and its height becomes the label's width. drawH and drawV set the alignment by side and pass the
 * box with width and height swapped to match. Alternate levels widen Left and Right labels by one
 * line.
 */
package com.gp.client.text.axis;

import com.gp.client.graphics.MxGraphics;

import java.awt.Color;

public class MxAxisTextRendererV extends MxAxisTextRenderer // {{{
{
    /***************************************************************/
    /*____________________________ builtins _______________________*/
    /***************************************************************/
    public int requiredWidth() { 
        return bAlternateLevel && (isLeft() || isRight()) ? rndr.requiredHeight() + rndr.getLineHeight() : rndr.requiredHeight();
    }
    
    public int requiredHeight() { return rndr.requiredWidth(); }
    public void setExtent(int h) { rndr.setMaximumHeight(h); }

    /***************************************************************/
    /*____________________________ rndr ___________________________*/
    /***************************************************************/

    protected void drawH(MxGraphics g, boolean isAlternate, int x0, int y0, int a, int b, Color foreground) {
        rndr.setAlignV(2);
        rndr.setAlignH(isTop() ? 0 : 1);
        // a and b are swapped because the rotation turns the text's width into the box's vertical
        // extent.
        _draw(g, x0, y0, b, a, foreground);
    }

    protected void drawV(MxGraphics g, boolean isAlternate, int x0, int y0, int a, int b, Color foreground) {
        rndr.setAlignV(isLeft() ? 0 : 1);
        rndr.setAlignH(2);
        // With a line height of 14, an alternate Left label's anchor moves 14 pixels right and any
        // other one 14 pixels left.
        if (bAlternateLevel && isAlternate) x0 += (isLeft() ? +1 : -1) * getLineHeight();
        _draw(g, x0, y0, b, a, foreground);
    } 
   
    private void _draw(MxGraphics g, int x0, int y0, int a, int b, Color foreground) {
        // Translate, rotate, shift back by a, draw, then undo in reverse so the caller's transform
        // is restored.
        g.translate(x0, y0);
        g.rotate(4.71238898038469);
        g.translate(-a, 0.0); 
        rndr.draw(g, 0, 0, a, b, foreground);
        g.translate(a, 0.0);
        g.rotate(-4.71238898038469);
        g.translate(-x0, -y0);
    }
} // }}}

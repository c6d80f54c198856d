/*
 * Draws single-line labels at the fixed angle held in ANGLE. Both required width and height are
 * the text's width plus height divided by √2. The margins are skewed so that the slanted label's
 * tail gets room on one side only. drawV and drawH translate to an anchor, rotate, shift the text
 * back along its own line, draw it, and undo each step in reverse.
 */
package com.gp.client.text.axis;

import com.gp.client.graphics.MxGraphics;

import java.awt.Color;

public class MxAxisTextRendererS extends MxAxisTextRenderer // {{{
{
    private final static float  SQRT2  = (float) Math.sqrt(2.0);
    private static final double ANGLE  = 5.497787143782138;
    
    /***************************************************************/
    /*____________________________ builtins _______________________*/
    /***************************************************************/
    public void setAlternateLevel(boolean bAlternate) { /* ignore */ }
    
    public int requiredWidth()  { 
        // Text 80 wide and 14 high gives 94 / 1.414, truncated to 66.
        return (int) ((rndr.requiredWidth() + rndr.requiredHeight()) / SQRT2);
    }
    public int requiredHeight() { 
        return (int) ((rndr.requiredWidth() + rndr.requiredHeight()) / SQRT2);   
    }
    // slanted labels are always single-line
    public final void setMultiline(boolean multi) { rndr.setMultiline(false); }
    
    /**
     * Caps the wrapped renderer at one line plus a pixel, whatever width is passed.
     */
    public void setExtent(int w) { rndr.setMaximumHeight(rndr.getLineHeight() + 1); }
    
    public int  getFirstMarginH(int size) { 
        // Right axes reserve the tail plus 10 pixels before the first label and Left axes reserve
        // nothing, while Top and Bottom keep the half-size default.
        return isRight() ? getTail() + 10 : isLeft() ? 0 : super.getFirstMarginH(size); 
    }
    
    public int  getFinalMarginH(int size) { 
        // This mirrors the first margin, with Left axes reserving the tail after the final label.
        return isRight() ? 0 : isLeft() ? getTail() : super.getFinalMarginH(size); 
    }
    
    public int  getFirstMarginW(int size) { 
        // Counts only half the text height: 80 wide and 14 high gives (80 + 7) / 1.414, rounded to
        // 62.
        return Math.round((rndr.requiredWidth() + rndr.requiredHeight() / 2) / SQRT2); 
    }
    
    public int  getFinalMarginW(int size)  { return 0; }
    
    /**
     * The same diagonal extent as requiredWidth, but rounded instead of truncated.
     */
    private int getTail() { return Math.round((rndr.requiredWidth() + rndr.requiredHeight()) / SQRT2); }
    
    /***************************************************************/
    /*____________________________ rndr ___________________________*/
    /***************************************************************/
    protected void drawV(MxGraphics g, boolean isAlternate, int x0, int y0, int a, int b, Color foreground) {
        // The backward shift along the rotated line is the full text width on the left and half a
        // line otherwise.
        int w = isLeft() ? rndr.requiredWidth() : rndr.getLineHeight() / 2; 
        rndr.setAlignV(2);
        rndr.setAlignH(0);
        
        // Left axes move the anchor to the far side of the box, half a line short of its right
        // edge.
        if (isLeft()) x0 += a - rndr.getLineHeight() / 2;
        
        // Centers one line of text within the box height b.
        int y0_ = y0 + (b / 2 - rndr.getLineHeight() / 2);
        
        g.translate(x0, y0_);
        g.rotate(ANGLE);
        g.translate(-w, 0.0); 
        rndr.draw(g, 0, 0, a, rndr.getLineHeight(), foreground);
        g.translate(w, 0.0);
        g.rotate(-ANGLE);
        g.translate(-x0, -y0_);
    }
    
    protected void drawH(MxGraphics g, boolean isAlternate, int x0, int y0, int a, int b, Color foreground) {
        rndr.setAlignV(2);
        rndr.setAlignH(1);
        
        // Centers a one-line strip in the box width; with width 40 and line height 14, the anchor
        // moves 13 pixels right.
        int x0_ = x0 + (a - rndr.getLineHeight()) / 2;
               
        int w      = rndr.getLineHeight();
        int h      = getLineHeight() / 2;
    
        // Raises the anchor by half a line before rotating.
        y0 -= (h);
        
        g.translate(x0_, y0);
        g.rotate(ANGLE);
        // Shifts back by the box height b along the rotated line, then draws b wide and one line
        // tall.
        g.translate(-b, 0.0); 
        rndr.draw(g, 0, 0, b, w, foreground);
        g.translate(b, 0.0);
        g.rotate(-ANGLE);
        g.translate(-x0_, -y0);
    }
} // }}}

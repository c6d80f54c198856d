/*
 * Wraps an MxTextRenderer and fits one axis label to a placement. Subclasses define the label's
 * required box and how it is drawn for horizontal placements (drawH) or vertical ones (drawV);
 * draw picks the branch from the placement. Text, font metrics, alignment and width limits pass
 * straight through to the wrapped renderer. Placement defaults to 0, which equals Left, so it
 * should be set before draw or the placement-dependent size queries are used.
 */
package com.gp.client.text.axis;

import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.MxTextRenderer;

import java.awt.Color;
import java.awt.FontMetrics;

public abstract class MxAxisTextRenderer // {{{
{
    protected    MxTextRenderer rndr = new MxTextRenderer();
    private      int            placement;
    /**
     * Alternate level staggers neighbouring labels by one line; setAlternateLevel forces it false
     * whenever the wrapped renderer is multiline.
     */
    protected    boolean        bAlternateLevel = false;
    
    /***************************************************************/
    /*____________________________ abstract _______________________*/
    /***************************************************************/
    public abstract int requiredWidth();
    public abstract int requiredHeight();
    public         final int requiredLines() { return rndr.requiredLines(); }
    protected abstract void drawV(MxGraphics g, boolean isAlternate, int x0, int y0, int a, int b, Color color);
    protected abstract void drawH(MxGraphics g, boolean isAlternate, int x0, int y0, int a, int b, Color color);
    public abstract void setExtent(int size);

    /***************************************************************/
    /*____________________________ builtins _______________________*/
    /***************************************************************/
    public final void setMaximumWidth(int pixels) { rndr.setMaximumWidth(pixels); }
    public void setMultiline(boolean bumulti) { rndr.setMultiline(bumulti); }
    public final void setText(char[] s) { rndr.setText(s); }
    public final void compute() { rndr.compute(); }
    public final void setFontMetrics(FontMetrics fm) { rndr.setFontMetrics(fm); }
    public final void setAlignH(int align) { rndr.setAlignH(align); }
    public final void setAlignV(int align) { rndr.setAlignV(align); }
    public final int  getLineHeight() { return rndr.getLineHeight(); }
    public void  setAlternateLevel(boolean bAlternate) { bAlternateLevel = rndr.isMultiline() ? false : bAlternate; }
    public void  setSlant(int xExtent, int yExtent) { return; }
    /**
     * Default margins put half the label size on each side of its anchor; for size 31 the shift
     * gives 15.
     */
    public int  getFirstMarginH(int size) { return size >> 1; }
    public int  getFinalMarginH(int size) { return size >> 1; }
    public int  getFirstMarginW(int size) { return size >> 1; }
    public int  getFinalMarginW(int size)  { return size >> 1; }
    public void setPlacement(int placement) { this.placement = placement; }
    protected boolean isLeft() { return MxAxisInterface.Left   == placement; }
    protected boolean isRight() { return MxAxisInterface.Right  == placement; } 
    protected boolean isBottom() { return MxAxisInterface.Bottom  == placement; } 
    protected boolean isTop()    { return MxAxisInterface.Top  == placement; }

    /**
     * Anchors the label box on (x0, y0). Top and Bottom center it on x0 across size pixels and put
     * it above y0 for Top or at y0 for Bottom. Left and Right center it on y0 and put it left of
     * x0 for Left. For example, Bottom with x0 100 and size 40 draws from x 80 at y0.
     */
    public final void draw(MxGraphics g, boolean isAlternate, int x0, int y0, int size, Color foreground) {
        if      (isTop() || isBottom()) drawH(g, isAlternate, x0 - size / 2, isTop() ? y0 - requiredHeight() : y0, size, requiredHeight(), foreground);
        else drawV(g, isAlternate, isLeft() ? x0 - requiredWidth() : x0, y0 - size / 2, requiredWidth(), size, foreground);
    }
    
    public FontMetrics getFontMetrics() { return rndr.getFontMetrics(); }
} // }}}

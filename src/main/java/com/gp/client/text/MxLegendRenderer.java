package com.gp.client.text;

import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;
import com.gp.client.text.legend.MxLegendLayout;

import java.awt.Color;
import java.awt.FontMetrics;

/**
 * implements drawing of an array of elements
 */
public class MxLegendRenderer implements MxRendererInterface {

    /**
     * Lays out legend elements in a grid. It tries every column count and keeps the one that best
     * fits the limits.
     */
    private final MxLegendElement[] rdrs;
    private int maxHeight;
    private int maxWidth;
    private final MxLegendLayout layout;

    /**
     * build a legend renderer from the legend-elements
     */
    public MxLegendRenderer(MxLegendElement[] we, boolean bEqualCols,
                            boolean bAllowSpan) {
        this.rdrs = we;
        layout = new MxLegendLayout(rdrs);
        layout.bAllowSpan = bAllowSpan;
        layout.bEqualCols = bEqualCols;
    }

    /**
     * get required width
     */
    public int requiredWidth() {
        return layout.requiredWidth;
    }

    public int requiredHeight() {
        // Two pixels are added to the layout height.
        return layout.requiredHeight + 2;
    }

    /**
     * set the font metrics on all elements
     */
    public void setFontMetrics(FontMetrics fm) {
        for (int i = 0; i < rdrs.length; ++i) {
            rdrs[i].setFontMetrics(fm);
        }
    }

    public void setMultiline(boolean multiline) {
        for (int i = 0; i < rdrs.length; ++i) {
            rdrs[i].setMultiline(multiline);
        }
    }

    /**
     * draw centered things on the MxGraphics
     */
    public void draw(MxGraphics g, int offX, int offY, int width, int height, Color c) {
        FontMetrics fm = g.getFontMetrics();
        int eH = (fm.getHeight()) >> 1;
        // Centres the layout inside the given box. If the box is smaller than the layout, the
        // offsets are negative.
        int xO = (width - layout.requiredWidth) / 2;
        int yO = (height - layout.requiredHeight) / 2;

        offX += xO;
        offY += yO;
        // draw backgrounds and text
        boolean bDraw = true;
        for (int i = 0; i < rdrs.length; ++i) {
            if (bDraw) {
                // draw the characters
                rdrs[i].draw(g, offX, offY, i, c);
            }
        }
    }

    /**
     * methods to be overridden/implemented
     */
    public void compute() {
        // if no elements, no need
        if (rdrs.length == 0) {
            return;
        }
        // sadly, easier to lay it all out and then
        // find the best set of positions
        if (maxHeight == 0) {
            // unconstrained layout, just find minimum height
            // and corresponding width
            minimizeHeight();
        } else {
            // constrained, just find the minimum width
            // and find the corresponding height
            minimizeWidth();
        }
    }

    /**
     * minimize the width, assuming a fixed height
     * and a bounded width
     */
    private void minimizeWidth() {
        // initial max-width - restricted atleast a bit
        layout.maxWidth = maxWidth / 2;
        // initial bests
        int best = 1;
        // If a single column is not valid, the search stops and the last layout stays as it is.
        layout.doLayout(1);
        if (!layout.isValid()) {
            return;
        }
        // is within the max-height
        boolean bWithin = layout.requiredHeight <= maxHeight;
        int cWidth = layout.requiredWidth;
        // Each column count from 2 to n is tried. The narrowest layout within maxHeight wins, but
        // the first one that fits replaces a one-column start that did not fit.
        for (int i = 2; i <= rdrs.length; ++i) {
            layout.doLayout(i);
            if (layout.isValid() && (layout.requiredHeight <= maxHeight)) {
                // within the max-height, for intermediate looping
                if ((!bWithin) || (layout.requiredWidth < cWidth)) {
                    cWidth = layout.requiredWidth;
                    best = i;
                    // NOW satisfies the minimum requirements
                    bWithin = true;
                }
            }
        }
        // The best layout is rebuilt because the loop left the layout at the last count it tried.
        layout.doLayout(best);
    }

    /**
     * minimize the height, assuming a fixed width
     * and a bounded width
     */
    private void minimizeHeight() {
        // initial max-width
        layout.maxWidth = maxWidth;
        // initial bests
        int best = 1;
        layout.doLayout(1);
        int cMinHeight = layout.requiredHeight;
        boolean bValid = layout.isValid();
        for (int i = 2; i <= rdrs.length; ++i) {
            layout.doLayout(i);
            // An invalid start is replaced by the first valid count. After that, only strictly
            // shorter layouts replace the current best, so ties keep the fewer columns.
            if (layout.isValid() && (!bValid || (layout.requiredHeight < cMinHeight))) {
                cMinHeight = layout.requiredHeight;
                best = i;
                // NOW valid
                bValid = true;
            }
        }
        layout.doLayout(best);
    }

    /**
     * set the maximum width - for layout, to be used when there are
     * multiple lines in the text/labels
     */
    public void setMaximumWidth(int width) {
        // the primary 'desire' is to build the legend
        // in the smallest space - across widths
        maxWidth = width;
        // Setting a width clears the height limit, so setMaximumHeight must be called after it to
        // get the width-minimising layout.
        maxHeight = 0;
    }

    public void setMaximumHeight(int height) {
        // before fixing the width - fix the height first
        maxHeight = height;
    }


}

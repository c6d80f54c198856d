package com.gp.client.text;

import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.axis.MxAxisInterface;
import com.gp.client.text.axis.MxAxisTextRenderer;
import com.gp.client.text.axis.MxAxisTextRendererH;
import com.gp.client.text.axis.MxAxisTextRendererP;
import com.gp.client.text.axis.MxAxisTextRendererS;
import com.gp.client.text.axis.MxAxisTextRendererV;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * Lays out and draws the labels, dashes and optional title of one chart axis. Call setAxis,
 * setLabelArray and setFontMetrics before compute, and compute before draw.
 */
public class MxAxisRenderer {
    // various "contants"
    private int dashSize = 6;
    private boolean bDifferentLevel = true;
    // axis renderer
    private MxAxisTextRenderer rndr;
    private MxAxisTextRenderer title;
    // various values
    private int maxHeight;
    private int maxWidth;
    private int requiredFisrtMarginW;
    private int requiredFinalMarginW;
    private int requiredFisrtMarginH;
    private int requiredFinalMarginH;
    // whether the axis is reversed: Y axis on the right,
    // X axis on the top
    private boolean isReversed = false;
    // whether the axis is bucketed
    private boolean isBucketed = false;
    // axis labels
    protected char[][] labelArray;
    // the axis itself
    private MxAxisInterface axis;
    // label max sizes
    private int maxLabelWidth;
    private int maxLabelHeight;
    // maximum number of label lines
    private int maxLineCount;

    /**
     * sets the axis
     */
    public void setAxis(MxAxisInterface a) {
        this.axis = a;
        MxAxisStyle style = a.getStyle();
        // Orientation 0 gives horizontal, 1 vertical and 2 the S renderer. Other values leave the
        // previous renderer in place, so the first call must use one of 0 to 3.
        switch (style.labelStyle.orientation.value()) {
            case 0: {
                rndr = new MxAxisTextRendererH();
                break;
            }
            case 1: {
                rndr = new MxAxisTextRendererV();
                break;
            }
            case 2: {
                rndr = new MxAxisTextRendererS();
                break;
            }
            case 3: {
                // parallel to the axis
                if (a.isLeft() || a.isRight()) {
                    rndr = new MxAxisTextRendererV();
                } else {
                    // A horizontal axis with no Y extent gets flat text even under parallel
                    // orientation. Only a slanted axis uses the P renderer and its slope.
                    if (a.getExtentY() == 0) {
                        rndr = new MxAxisTextRendererH();
                    } else {
                        rndr = new MxAxisTextRendererP();
                        rndr.setSlant(a.getExtentX(), a.getExtentY());
                    }
                }
                break;
            }
        }
        bDifferentLevel = style.labelStyle.isMultilevel;
        // Multiline labels are turned off whenever multilevel labels are on, so the two never
        // combine.
        rndr.setMultiline(style.labelStyle.isMultiline & !bDifferentLevel);
        isBucketed = a.isBucketed();

        // The title renderer is created only when the title text is defined and visible. Every
        // later use checks title for null.
        if (axis.getStyle().titleStyle.text.isDefined() && axis.getStyle().titleStyle.isVisible) {
            if (isVertical()) {
                title = new MxAxisTextRendererV();
            } else {
                if (a.getExtentY() == 0) {
                    title = new MxAxisTextRendererH();
                } else {
                    if (style.labelStyle.orientation ==
                            MxStandardConstants.TextOrientation.PARALLEL) {
                        title = new MxAxisTextRendererP();
                        title.setSlant(a.getExtentX(), a.getExtentY());
                    } else {
                        title = new MxAxisTextRendererH();
                    }
                }
            }
            // Both alignments are set to 2 so the title is centred on the point passed to draw.
            title.setAlignH(2);
            title.setAlignV(2);
            title.setText(axis.getStyle().titleStyle.text.value.toCharArray());
            title.setMultiline(axis.getStyle().titleStyle.isMultiline);
        }
    }

    /**
     * sets the dash size
     */
    public void setDashSize(int dashSize) {
        // Three is added to the stored dash size. draw subtracts it again as dE, so setDashSize(4)
        // stores 7 and the dash itself is 4 long.
        this.dashSize = dashSize + 3;
    }

    /**
     * sets the labels as char-arrays
     */
    public void setLabelArray(char labelArray[][]) {
        this.labelArray = labelArray;
    }

    /**
     * Loads label i and its slot size into the shared renderer. Any earlier label's results are
     * overwritten.
     */
    private void compute(int i) {
        rndr.setText(labelArray[i]);
        rndr.setExtent(axis.sizeAt(i));
        rndr.compute();
    }

    /**
     * sets the font metrics
     */
    public void setFontMetrics(MxGraphics g) {
        FontMetrics fm = g.getFontMetrics();
        rndr.setFontMetrics(fm);
        if (title != null) {
            if (axis.getStyle().titleStyle.font == null) {
                title.setFontMetrics(fm);
            } else {
                title.setFontMetrics(g.getFontMetrics(axis.getStyle().titleStyle.font));
            }
        }
    }

    /**
     * @return the maximum required width
     */
    public int maxWidth() {
        return maxWidth;
    }

    /**
     * @return the maximum required height
     */
    public int maxHeight() {
        return maxHeight;
    }

    /**
     * @return the maximum required extent (height or width)
     */
    public int maxExtent() {
        return isVertical() ? maxHeight : maxWidth;
    }

    /**
     * compute the label-size's, on axis and setFontMetrics
     * pre-requisites
     * 1) the label-array is set appropriately
     * 2) the font-metrics are set already
     */
    public void compute() {
        // Bucketed labels sit at the middle of the first slot, so half a slot already lies beyond
        // the axis end. With sizeAt(0) of 20, a needed margin of 15 shrinks to 5.
        int ofs = isBucketed ? (axis.sizeAt(0) >> 1) : 0;
        // set the placement
        rndr.setPlacement(axis.getPlacement());
        // set multi-level label flag
        rndr.setAlternateLevel(bDifferentLevel);
        // goal: get the maximums - max width/height
        maxHeight = 0;
        maxWidth = 0;
        maxLineCount = 0;
        if (labelArray != null) {
            for (int i = 0; i < labelArray.length; ++i) {
                compute(i);
                int rW = rndr.requiredWidth();
                int rH = rndr.requiredHeight();
                // s marks the label at the first end and f the label at the final end. Reversing
                // the axis swaps which array index each one is. With a single label, both are
                // true.
                boolean s = (!isReversed) ? i == 0 : i == labelArray.length - 1;
                boolean f = isReversed ? i == 0 : i == labelArray.length - 1;
                if (s) {
                    requiredFisrtMarginH = Math.max(0, rndr.getFirstMarginH(rH) - ofs);
                    requiredFisrtMarginW = Math.max(0, rndr.getFirstMarginW(rW) - ofs);
                }
                if (f) {
                    requiredFinalMarginH = Math.max(0, rndr.getFinalMarginH(rH) - ofs);
                    requiredFinalMarginW = Math.max(0, rndr.getFinalMarginW(rW) - ofs);
                }
                // and find the maximums
                //
                maxHeight = Math.max(rH, maxHeight);
                maxWidth = Math.max(rW, maxWidth);
                maxLineCount = Math.max(maxLineCount, rndr.requiredLines());
            }
        }
        if (isVertical()) {
            // The dash takes room across the axis, so it adds to width on a vertical axis and to
            // height otherwise.
            maxWidth += dashSize;
        } else {
            maxHeight += dashSize;
        }
        // needed to know label-sizes
        maxLabelWidth = maxWidth;
        maxLabelHeight = maxHeight;
        // increment maxLineCount by one
        if (bDifferentLevel) {
            ++maxLineCount;
        }
        // now, add the title, if one exists
        if (title != null) {
            title.setPlacement(axis.getPlacement());
            if (isVertical()) {
                // max width is 'Y' extent
                title.setMaximumWidth(axis.getExtentY());
                title.compute();
                // add dimensions of the title itself
                maxWidth += title.requiredWidth();
                // reserve space at top and bottom
                int vv = (title.requiredHeight() - axis.getExtentY()) / 2;
                requiredFisrtMarginH = Math.max(requiredFisrtMarginH, vv);
                requiredFinalMarginH = Math.max(requiredFinalMarginH, vv);
            } else {
                // max width is 'X' extent, unless there is
                // a slant, in which case, the next better
                // approximation would be 1/2 'Y' slant
                // - except for parallel, which doesn't need any adjustment
                if ((axis.getExtentY() == 0)
                        || (title instanceof MxAxisTextRendererP)) {
                    title.setMaximumWidth(axis.getExtentX());
                } else {
                    // On a slanted axis the title width is cut by 2·eX·eY/length and never goes
                    // below 0. With eX 300, eY 400 and length 500, this gives 300 − 480, which
                    // clamps to 0.
                    title.setMaximumWidth(Math.max(0,
                            axis.getExtentX() - Math.round((float) 2 * (float) axis.getExtentX() * (float) axis.getExtentY() / (float) axis.getLength())));
                }
                title.compute();
                // add dimensions of the title itself.
                // in case 'Y' extent is non-zero - need to adjust
                // if in a Chart renderer, we will straddle the plot -
                // so, we are actually not going to provide any more space
                // than '1/2 extentY'.  Besides, there will already be a space
                // for 'Y' labels
                if ((axis.getExtentY() == 0)
                        || (title instanceof MxAxisTextRendererP)) {
                    maxHeight += title.requiredHeight();
                } else {
                    // On a slanted non-parallel axis, only the part of the title taller than half
                    // the Y extent adds height.
                    int aO = Math.max((axis.getExtentY() / 2), 0);
                    maxHeight += Math.max(0, title.requiredHeight() - aO);
                }
                // reserve space at left and right
                int vh = (title.requiredWidth() - axis.getExtentX()) / 2;
                requiredFisrtMarginW = Math.max(requiredFisrtMarginW, vh);
                requiredFinalMarginW = Math.max(requiredFinalMarginW, vh);
            }
        }
    }

    /**
     * the width in the FIRST segment - to make sure that
     * the text on the left/top is not chopped-off
     */
    public int requiredFirstMarginWidth() {
        return requiredFisrtMarginW;
    }

    /**
     * the width in the FINAL segment - to make sure that
     * the text on the right/bottom is not chopped-off
     */
    public int requiredFinalMarginWidth() {
        return requiredFinalMarginW;
    }

    /**
     * the height in the FIRST segment - to make sure that
     * the text on the left/top is not chopped-off
     */
    public int requiredFirstMarginHeight() {
        return requiredFisrtMarginH;
    }

    /**
     * the height in the FINAL segment - to make sure that
     * the text on the right/bottom is not chopped-off
     */
    public int requiredFinalMarginHeight() {
        return requiredFinalMarginH;
    }

    /**
     * @return the maximum required width
     */
    public int requiredWidth() {
        return maxWidth;
    }

    /**
     * @return the maximum required height
     */
    public int requiredHeight() {
        return maxHeight;
    }

    /**
     * draw the labels
     * assume: compute(*), have already been called
     * assume: get-axis* returns values correctly
     */
    public void draw(MxGraphics g, Color c, int offX, int offY, int oX, int oY) {
        // The dash and label offsets follow the axis direction cosines. fX and fY are eY/length
        // and eX/length, which make a unit normal to the axis.
        int eX = axis.getExtentX();
        int eY = axis.getExtentY();
        float fX = 0, fY = 0;
        // calculate deltaX/Y's per segment
        // line which is perpendicular to the axis
        // dashExtra less the dashsize, always
        int dE = dashSize - 3;
        if (eX == 0) {
            fX = 1;
        } else {
            if (eY == 0) {
                fY = 1;
            } else {
                float fT = axis.getLength();
                // correct for real axes
                fX = ((float) eY) / fT;
                fY = ((float) eX) / fT;
            }
        }
        // using a blend in the direction of the axis
        int dX = 0, dY = 0;
        // A nonzero (oX, oY) gives the dash its direction after normalising. Its length stays dE;
        // a (3, 4) vector with dE 5 gives a dash of (3, 4).
        if ((oX != 0) || (oY != 0)) {
            float v = (float) Math.sqrt(oX * oX + oY * oY);
            float vx = (float) oX / v;
            float vy = (float) oY / v;
            dX = Math.round(dE * vx);
            dY = Math.round(dE * vy);
        } else {
            switch (axis.getPlacement()) {
                case 0:
                case 2: {
                    dX = dE;
                    break;
                }
                case 1:
                case 3: {
                    dY = dE;
                    break;
                }
                default: {
                }
            }
        }
        // by default, left/ top will all be in the right-direction, so
        // just flip <-> the corresponding sign's
        switch (axis.getPlacement()) {
            case 0: {
                dY = 0;
                dX = -dX;
                fX = -fX;
                break;
            }
            case 1: {
                dX = 0;
                dY = -dY;
                fY = -fY;
                break;
            }
            case 2: {
                dY = 0;
                fY = -fY;
                break;
            }
            case 3: {
                dX = 0;
                fX = -fX;
                break;
            }
            default: {
            }
        }
        // provide the correct delta for the text
        int fdX = Math.round((dashSize - dE) * fX);
        int fdY = Math.round((dashSize - dE) * fY);
        // check each label
        boolean bDraw = false;
        if (labelArray != null) {
            for (int i = 0; i < labelArray.length; ++i) {
                // Null or empty labels get no dash and do not toggle bDraw, so the alternating
                // levels count only the drawn labels.
                if (labelArray[i] != null && labelArray[i].length > 0) {
                    compute(i);
                    int x1 = axis.getLabelPositionX(i) + offX + dX;
                    int y1 = axis.getLabelPositionY(i) + offY + dY;
                    // draw the dash
                    int x2 = x1 - dX;
                    int y2 = y1 - dY;
                    // using Graphics
                    g.drawLine(x1, y1, x2, y2, c);
                    // label text, alternating level
                    rndr.draw(g, bDraw, x1 + fdX, y1 + fdY, axis.sizeAt(i), c);
                    bDraw = !bDraw;
                }
            }
        }
        // draw the title
        if (title != null) {
            // get the existing font
            Font f = g.getFont();
            if (axis.getStyle().titleStyle.font != null) {
                g.setFont(axis.getStyle().titleStyle.font);
            }
            if (axis.getStyle().titleStyle.foreground != null) {
                c = axis.getStyle().titleStyle.foreground;
            }
            // the calculations here are similar except that
            // the title is always placed at the center of the Axis
            int xT = offX + axis.getOriginX() + axis.getExtentX() / 2;
            int yT = offY + axis.getOriginY() + axis.getExtentY() / 2;
            // for each side, adjustments will be based on the directional cosine
            switch (axis.getPlacement()) {
                case 0:
                case 2: {
                    xT += (int) (maxLabelWidth * fX);
                    title.draw(g, false, xT, yT, axis.getExtentY(), c);
                    break;
                }
                case 1:
                case 3: {
                    if (axis.getExtentY() == 0) {
                        yT += (int) (maxLabelHeight * fY);
                        title.draw(g, false, xT, yT, axis.getExtentY(), c);
                    } else {
                        if (title instanceof MxAxisTextRendererP) {
                            // for parallel title, use the specific one
                            ((MxAxisTextRendererP) title).drawTitle(g,
                                    offX + axis.getOriginX(),
                                    offY + axis.getOriginY() + dashSize,
                                    rndr.getLineHeight() * maxLineCount, c);
                        } else {
                            // NO adjustment if the slant is large enough
                            int xtr = Math.max((int) (xT - (axis.getExtentX() * axis.getExtentY()) / axis.getLength()), offX + axis.getOriginX());
                            yT += (int) (maxLabelHeight * fY);
                            title.draw(g, false, xtr, yT, axis.getExtentY(), c);
                        }
                    }
                    break;
                }
                default: {
                }
            }
            // set font back
            g.setFont(f);
        }
        // and compute once again (to cleanup everything)
        compute();
    }

    /***************************************************************
     * private methods
     ***************************************************************/
    private boolean isVertical() {
        return axis.isLeftRight();
    }
}

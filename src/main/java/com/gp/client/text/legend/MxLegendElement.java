package com.gp.client.text.legend;

import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;
import com.gp.client.text.MxTextRenderer;

import java.awt.Color;

/**
 * One legend entry: a colour tag followed by its text. The legend layout sets its position in
 * the legend and its width.
 */
public class MxLegendElement extends MxTextRenderer {

    /**
     * Width of the element, or of its column; aligned text is placed within it.
     */
    public int width;

    /**
     * Position inside the legend, set by the layout.
     */
    int x, y;

    private final String userAction;
    private final String userTarget;
    private MxFillStyle tagFillStyle;

    public MxLegendElement(String userAction, String userTarget) {
        this.userAction = userAction;
        this.userTarget = userTarget;
    }

    /**
     * The fill of the tag; null draws no tag and leaves no room for it.
     */
    public void setTagFillStyle(MxFillStyle fs) {
        tagFillStyle = fs;
    }

    /**
     * Room taken by the tag: a square of two thirds of a line plus half a line of gap.
     */
    int tagWidth() {
        // With a line height of 18 the tag is 12 wide plus a gap of 9, so it takes 21.
        return tagFillStyle == null ? 0 : tagSize() + getLineHeight() / 2;
    }

    private int tagSize() {
        return getLineHeight() * 2 / 3;
    }

    public int requiredWidth() {
        return super.requiredWidth() + tagWidth();
    }

    public int requiredHeight() {
        // With a tag the element is at least one line high, so the tag fits even when the text is
        // empty.
        return Math.max(super.requiredHeight(), tagFillStyle == null ? 0 : getLineHeight());
    }

    /**
     * Draws the element at its place relative to (x, y). While the tag is drawn the element is
     * interactive with its action, as element number index.
     */
    public void draw(MxGraphics g, int x, int y, int index, Color c) {
        // The x and y passed in are the legend's origin, and the layout's offsets are added to
        // them.
        x += this.x;
        y += this.y;
        int tagWidth = tagWidth();
        if (tagFillStyle != null) {
            // The caller's row and column indexes are saved here, to be put back once the tag's
            // interactive area is reset.
            int row = g.getRowIndex();
            int col = g.getColIndex();
            if (userAction != null) {
                g.setInteractive(index, index, null, userAction, userTarget);
            }
            int size = tagSize();
            MxLineStyle outline = g.getSolidLine();
            outline.color = c;
            // The square is centred in the first line: a line height of 18 gives a size of 12,
            // placed 3 below y.
            g.drawRectangle(x, y + (getLineHeight() - size) / 2, size, size, outline, tagFillStyle);
            if (userAction != null) {
                // The indexes the caller set stay for the text.
                g.resetInteractive();
                g.setRowIndex(row);
                g.setColIndex(col);
            }
        }
        // A width no larger than the tag, such as 0 before any layout, falls back to the text's
        // own required width.
        int w = width > tagWidth ? width - tagWidth : super.requiredWidth();
        draw(g, x + tagWidth, y, w, super.requiredHeight(), c);
    }
}

package com.gp.client.decoration;

import com.gp.api.styles.MxStandardConstants;
import com.gp.client.awt.MxInsets;
import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;

/**
 * Paints the ornamental frame borders of MxStandardConstants.Decoration: an open picture frame, a
 * window with a title bar, and bars at the top and bottom only.
 * <p>
 * The box is x, y, w, h. Its last SHADOW pixels on the right and at the bottom hold a drop
 * shadow; the frame body fills the rest. The insets are the bar thicknesses measured from the
 * box edges, so the content area is the box shrunk by the insets. A null or fully transparent
 * background leaves the content area as it is.
 */
public class MxDecorationRenderer {

    /** Width of the drop shadow along the right and bottom edges. */
    private static final int SHADOW = 6;

    private final MxInsets insets;
    private final int x, y, w, h;
    private final int radius;
    private final Color border;
    private final Color background;

    public MxDecorationRenderer(MxInsets insets, int x, int y, int w, int h, int radius, Color border,
                                Color background) {
        this.insets = insets;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.radius = radius;
        this.border = border;
        this.background = background;
    }

    // PUBLIC PART -----------------------------------------------------------

    /**
     * Open frame: a filled header bar with rounded corners, a thin rounded outline around the
     * body, and the picture's edge drawn around the content area.
     */
    public void drawPicture(MxGraphics g) {
        // The shadow and content go down first, so the bars and outlines lie on top of them.
        drawShadow(g);
        fillContent(g);
        // The top bar's height is insets.top.
        fillTopBar(g, bodyWidth(), contentY() - y);
        g.fillRoundRect(x, y, bodyWidth(), bodyHeight(), border, (Color) null, corner(bodyHeight()), 1);
        drawContentEdge(g);
    }

    /**
     * Closed frame: bars on all four sides, the top one a title bar with three window buttons at
     * its right end, the last of them crossed.
     */
    public void drawWindow(MxGraphics g) {
        drawShadow(g);
        fillContent(g);
        int titleHeight = contentY() - y;
        fillTopBar(g, bodyWidth(), titleHeight);
        // The bottom bar ends at the body, not the box. For example, h 106 and insets.bottom 10
        // give bodyHeight 100 and contentBottom y + 96, so the bar is 4 high; the shadow takes the
        // other 6.
        fillBottomBar(g, bodyWidth(), y + bodyHeight() - contentBottom());
        // Side bars fill only between the top and bottom bars.
        g.fillRect(x, contentY(), contentX() - x, contentBottom() - contentY(), border);
        g.fillRect(contentRight(), contentY(), x + bodyWidth() - contentRight(), contentBottom() - contentY(), border);
        drawContentEdge(g);

        // window buttons, centred in the title bar
        int size = titleHeight / 2;
        // Buttons smaller than 3 pixels are not drawn.
        if (size < 3) {
            return;
        }
        Color light = tint(border);
        int by = y + (titleHeight - size) / 2;
        // The rightmost button keeps clear of the rounded corner by at least half a button.
        int bx = x + bodyWidth() - Math.max(corner(titleHeight), size / 2) - size;
        for (int i = 0; i < 3; i++) {
            g.drawRect(bx, by, size, size, light);
            // The first button drawn is the rightmost one, and it takes the cross.
            if (i == 0) {
                g.drawLine(bx + 2, by + 2, bx + size - 2, by + size - 2, light);
                g.drawLine(bx + 2, by + size - 2, bx + size - 2, by + 2, light);
            }
            // Moves one button plus a half-button gap to the left.
            bx -= size + size / 2;
        }
    }

    /**
     * Bars across the top and the bottom, with rounded outer corners; the sides stay open.
     */
    public void drawTopBottom(MxGraphics g) {
        drawShadow(g);
        fillContent(g);
        fillTopBar(g, bodyWidth(), contentY() - y);
        fillBottomBar(g, bodyWidth(), y + bodyHeight() - contentBottom());
    }

    // PRIVATE/HELPER METHODS ------------------------------------------------

    private int bodyWidth() {
        // A box no bigger than the shadow gives an empty body rather than a negative size.
        return Math.max(0, w - SHADOW);
    }

    private int bodyHeight() {
        return Math.max(0, h - SHADOW);
    }

    private int contentX() {
        return x + insets.left;
    }

    private int contentY() {
        return y + insets.top;
    }

    /** The content area never reaches into the shadow. */
    private int contentRight() {
        // For example, x 0, w 100 and insets.right 2 give min(98, 94) = 94. The content stops at
        // the shadow, and it never ends left of contentX.
        return Math.max(contentX(), Math.min(x + w - insets.right, x + bodyWidth()));
    }

    private int contentBottom() {
        return Math.max(contentY(), Math.min(y + h - insets.bottom, y + bodyHeight()));
    }

    /** The corner radius, no larger than the bar it rounds and half the body width. */
    private int corner(int barHeight) {
        // A negative radius gives square corners.
        return Math.max(0, Math.min(radius, Math.min(barHeight, bodyWidth() / 2)));
    }

    /** Two strips offset by SHADOW along the right and bottom edges of the body. */
    private void drawShadow(MxGraphics g) {
        Color shadow = MxStandardConstants.Decoration.shadowColor;
        // The right strip starts SHADOW below the top and reaches the box bottom, covering the
        // bottom-right corner square. It is no wider than the box.
        g.fillRect(x + bodyWidth(), y + SHADOW, Math.min(SHADOW, w), bodyHeight(), shadow);
        // The bottom strip starts SHADOW from the left and stops where the right strip begins.
        g.fillRect(x + SHADOW, y + bodyHeight(), Math.max(0, bodyWidth() - SHADOW), Math.min(SHADOW, h), shadow);
    }

    private void fillContent(MxGraphics g) {
        // A null or fully transparent background paints nothing.
        if (background != null && background.getAlpha() != 0) {
            g.fillRect(contentX(), contentY(), contentRight() - contentX(), contentBottom() - contentY(), background);
        }
    }

    private void drawContentEdge(MxGraphics g) {
        g.drawRect(contentX(), contentY(), contentRight() - contentX(), contentBottom() - contentY(), border);
    }

    /** A bar of the given height at the top of the body, its top corners rounded. */
    private void fillTopBar(MxGraphics g, int width, int height) {
        if (height <= 0 || width <= 0) {
            return;
        }
        int r = corner(height);
        MxCurveRenderer cr = g.getCurveRenderer();
        // Fill and outline both take the border colour.
        cr.init(border, border, 1);
        // The path starts at the bottom-left. close() supplies the straight bottom edge.
        cr.moveTo(x, y + height);
        cr.line(x, y + r);
        cr.curve(x, y, x + r, y);
        cr.line(x + width - r, y);
        cr.curve(x + width, y, x + width, y + r);
        cr.line(x + width, y + height);
        cr.close();
        cr.draw();
    }

    /** A bar of the given height at the bottom of the body, its bottom corners rounded. */
    private void fillBottomBar(MxGraphics g, int width, int height) {
        if (height <= 0 || width <= 0) {
            return;
        }
        int r = corner(height);
        int top = y + bodyHeight() - height;
        int bottom = y + bodyHeight();
        MxCurveRenderer cr = g.getCurveRenderer();
        cr.init(border, border, 1);
        // The top edge is straight. Only the two bottom corners are rounded.
        cr.moveTo(x, top);
        cr.line(x + width, top);
        cr.line(x + width, bottom - r);
        cr.curve(x + width, bottom, x + width - r, bottom);
        cr.line(x + r, bottom);
        cr.curve(x, bottom, x, bottom - r);
        cr.close();
        cr.draw();
    }

    /** The colour two thirds of the way to white, for marks drawn on a bar. */
    private static Color tint(Color c) {
        // For example, black becomes (0 + 510) / 3 = 170 in each channel, and white stays 255.
        return new Color((c.getRed() + 2 * 255) / 3, (c.getGreen() + 2 * 255) / 3, (c.getBlue() + 2 * 255) / 3);
    }
}

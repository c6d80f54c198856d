/*
 * Defines fixed sets of style constants for alignment, decoration, text orientation and placement.
 * Each value pairs an integer code with a display name through MxConstants. Every constructor is
 * private, so only the listed instances exist, and code can compare them by their codes.
 * Decoration also carries padding insets and a corner radius and paints its own frame. Its paint
 * method switches on the code, trims the box by the insets where the look needs room, and draws
 * through MxGraphics, MxCurveRenderer or MxDecorationRenderer.
 */
package com.gp.api.styles;

import com.gp.api.styles.primitives.MxConstants;
import com.gp.client.awt.MxInsets;
import com.gp.client.decoration.MxDecorationRenderer;
import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;
import java.awt.Rectangle;

public final class MxStandardConstants
{
    public static class HAlignment extends MxConstants
    {
        public final static int Left = 0;
        public final static int Right = 1;
        public final static int Center = 2;

        public static final HAlignment LEFT = new HAlignment(Left, "Left");
        public static final HAlignment RIGHT = new HAlignment(Right, "Right");
        public static final HAlignment CENTER = new HAlignment(Center, "Center");

        private HAlignment(int value, String strValue)
        {
            super(value, strValue);
        }

        /**
         * True only for Left and Right in either order; Center is opposite to nothing, itself
         * included.
         */
        public boolean isOppositeTo(HAlignment alignment)
        {
            return value == Left && alignment.value == Right ||
                    value == Right && alignment.value == Left; // nobody cares what about Center
        }
    }

    public static class VAlignment extends MxConstants
    {
        public final static int Top = 0;
        public final static int Middle = 1;
        public final static int Bottom = 2;

        public static final VAlignment TOP = new VAlignment(Top, "Top");
        public static final VAlignment MIDDLE = new VAlignment(Middle, "Middle");
        public static final VAlignment BOTTOM = new VAlignment(Bottom, "Bottom");

        private VAlignment(int value, String strValue)
        {
            super(value, strValue);
        }

        /**
         * Only Top against Bottom counts, in either order, and Middle is never opposite.
         */
        public boolean isOppositeTo(VAlignment alignment)
        {
            return value == Top && alignment.value == Bottom ||
                    value == Bottom && alignment.value == Top; // nobody cares what about Middle
        }
    }

    public static class Decoration extends MxConstants
    {
        /**
         * Light gray at alpha 128, used for the Shadow strips and as the outline colour of
         * RoundShadow.
         */
        public final static Color shadowColor = new Color(192, 192, 192, 128);

        private final MxInsets insets;
        /**
         * Corner radius for the rounded and framed styles; the three-argument constructor leaves
         * it at 0.
         */
        private int radius = 0;

        public final static int None = 0;
        public final static int Simple = 1;
        public final static int Bevel = 2;
        public final static int Shadow = 3;
        public final static int Double = 4;
        public final static int Round = 5;
        public final static int RoundShadow = 6;
        public final static int FrameOpened = 7;
        public final static int FrameClosed = 8;
        public final static int FrameTopBottom = 9;

        /**
         * The insets give the room each look takes from its box, as read through left(), right(),
         * top() and bottom() and applied by inset and unset.
         */
        public static final Decoration NONE = new Decoration(None, "None", new MxInsets(0, 0, 0, 0));
        public static final Decoration BORDER = new Decoration(Simple, "Simple", new MxInsets(1, 1, 1, 1));
        public static final Decoration DOUBLE = new Decoration(Double, "Double", new MxInsets(5, 5, 5, 5));
        public static final Decoration BEVEL = new Decoration(Bevel, "Bevel", new MxInsets(2, 2, 2, 2));
        public static final Decoration ROUND = new Decoration(Round, "Round", new MxInsets(4, 4, 4, 4), 8);
        public static final Decoration SHADOW = new Decoration(Shadow, "Shadow", new MxInsets(1, 1, 5, 5));
        public static final Decoration ROUNDSHADOW = new Decoration(RoundShadow, "RoundShadow", new MxInsets(6, 6, 12, 12), 12);
        public static final Decoration FRAMEOPENED = new Decoration(FrameOpened, "FrameOpened", new MxInsets(20, 4, 14, 12), 8);
        public static final Decoration FRAMECLOSED = new Decoration(FrameClosed, "FrameClosed", new MxInsets(22, 12, 14, 12), 8);
        public static final Decoration FRAMETOPBOTTPOM = new Decoration(FrameTopBottom, "FrameTopBottom", new MxInsets(20, 8, 16, 8), 8);

        private Decoration(int value, String strValue, MxInsets insets, int radius)
        {
            super(value, strValue);
            this.insets = insets;
            this.radius = radius;
        }

        private Decoration(int value, String strValue, MxInsets insets)
        {
            this(value, strValue, insets, 0);
        }

        public int left()
        {
            return insets.left;
        }

        /**
         * Reports one pixel more than the stored right inset, so BORDER gives 2 here while its
         * other sides give 1.
         */
        public int right()
        {
            return insets.right + 1;
        }

        public int top()
        {
            return insets.top;
        }

        public int bottom()
        {
            return insets.bottom;
        }

        public int radius()
        {
            return radius;
        }

        /**
         * Draws the frame and background into the box at x, y of the given width and height. NONE
         * draws nothing when the background is null or fully transparent, and NONE, BEVEL and
         * ROUNDSHADOW never use borderColor.
         */
        public void paint(MxGraphics g, int x, int y, int width, int height,
                Color borderColor, Color backgroundColor)
        {
            switch (value())
            {
            case None:
                if (backgroundColor != null && backgroundColor.getAlpha() != 0)
                    g.fillRect(x, y, width, height, backgroundColor);
                break;
            case Simple:
                // For a 100 by 40 box the outline is passed as 99 by 39.
                g.drawRect(x, y, width - 1, height - 1,
                        borderColor, backgroundColor);
                break;
            case Bevel:
                // For a 100 by 40 box this draws two 98 by 38 rectangles: a gray one with the fill
                // at x, y, and a white one shifted one pixel down and right.
                width -= 2;
                height -= 2;
                g.drawRect(x, y, width, height, Color.gray, backgroundColor);
                g.drawRect(x + 1, y + 1, width, height, Color.white);
                break;
            case Shadow:
                // The body shrinks by the 5-pixel shadow insets, so a 100 by 40 box gives a 95 by
                // 35 body, a 5 by 35 strip at x+95, y+5 and a 90 by 5 strip at x+5, y+35. The
                // strips are filled first and the body rectangle is drawn last.
                width -= insets.right;
                height -= insets.bottom;
                g.fillRect(x + width,
                        y + insets.bottom,
                        insets.right, height, shadowColor);
                g.fillRect(x + insets.right,
                        y + height,
                        width - insets.right, insets.bottom, shadowColor);
                g.drawRect(x, y, width, height, borderColor, backgroundColor);
                break;
            case Double:
                // The inner outline sits 2 pixels inside the outer one on each side; for width 100
                // the outer spans x to x+99 and the inner spans x+2 to x+97.
                g.drawRect(x, y, width - 1, height - 1,
                        borderColor, backgroundColor);
                g.drawRect(x + 2, y + 2, width - 5, height - 5,
                        borderColor);
                break;
            case Round:
                // With ROUND's 4-pixel insets, the filled shape starts one pixel in and is 3
                // pixels narrower and shorter than the box.
                g.fillRoundRect(
                        x + 1, y + 1,
                        width - (insets.right - 1),
                        height - (insets.bottom - 1),
                        borderColor, backgroundColor,
                        radius, 2);
                break;
            case RoundShadow:
                // Six pixels are reserved for the shadow rings. drawRoundShadow paints them before
                // the filled body, which is outlined in shadowColor.
                width -= 6;
                height -= 6;
                drawRoundShadow(g, x, y, width, height, radius);
                g.fillRoundRect(x, y, width - 1, height - 1,
                        shadowColor,
                        backgroundColor,
                        radius, 2);
                break;
            case FrameOpened:
            {
                // The adjustments are made on a new MxInsets built from this constant's insets, so
                // the static insets object shared by all users of this constant is not changed.
                MxInsets add = new MxInsets(insets);
                add.right -= 4; 
                add.bottom -= 2;
                add.top--;
                
                MxDecorationRenderer dr = new MxDecorationRenderer(add,
                        x, y, width - 1, height - 1,
                        radius, borderColor, backgroundColor);
                dr.drawPicture(g);
               break; 
            }
            case FrameClosed:
            {
                MxInsets add = new MxInsets(insets);
                add.bottom -= 2;
                
                MxDecorationRenderer dr = new MxDecorationRenderer(add,
                        x, y, width - 1, height - 1,
                        radius, borderColor, backgroundColor);
                dr.drawWindow(g);
               break; 
            }
            case FrameTopBottom:
            {
                MxInsets add = new MxInsets(insets);
                add.bottom -= 4;
                
                MxDecorationRenderer dr = new MxDecorationRenderer(add,
                        x, y, width - 1, height - 1,
                        radius, borderColor, backgroundColor);
                dr.drawTopBottom(g);
               break; 
            }
            }
        }

        private void drawRoundShadow(
                MxGraphics g,
                int x, int y, int width, int height,
                int radius)
        {
            // Paints DEF rings from the farthest to the nearest. Pass i offsets the far corner by
            // 6 minus i pixels and uses gray 255 minus 96(i+1)/7, so the first ring is 242 and the
            // last, with no offset, is a darker 159.
            final int DEF = 7;
            int x0 = x, y0 = y;
            boolean antialiasing = g.isAntialiasing();
            // Antialiasing is switched off for the ring passes, and the caller's setting is
            // restored afterwards.
            g.setAntialiasing(false);
            x += DEF;
            y += DEF;
            for (int i = 0; i < DEF; i++)
            {
                x--;
                y--;
                MxCurveRenderer cr = g.getCurveRenderer();
                int value = 96 * (i + 1) / DEF;
                Color c = new Color(255 - value, 255 - value, 255 - value, 255);
                cr.init(null, c, 1);

                // The path mixes the box's own corner (x0, y0) with the shifted corner (x, y), so
                // each ring spreads only to the right of and below the box.
                cr.moveTo(x0 + width - radius, y0);
                cr.curve(x0 + width, y0, x + width, y + radius);
                cr.line(x + width, y + height - radius);
                cr.curve(x + width, y + height, x + width - radius, y + height);
                cr.line(x0 + radius, y + height);
                cr.curve(x0, y0 + height, x0, y0 + height - radius);
                cr.curve(x0, y0 + height, x0 + radius, y0 + height);
                cr.line(x0 + width - radius, y0 + height);
                cr.curve(x0 + width, y0 + height, x0 + width, y0 + height - radius);
                cr.line(x0 + width, y0 + radius);
                cr.curve(x0 + width, y0, x0 + width - radius, y0);
                cr.close();
                cr.draw();
            }
            g.setAntialiasing(antialiasing);
        }

        /**
         * inset and unset both delegate to the insets object that every user of this constant
         * shares.
         */
        public void inset(Rectangle r)
        {
            insets.inset(r);
        }

        public void unset(Rectangle r)
        {
            insets.unset(r);
        }
    }

    public static class TextOrientation extends MxConstants
    {
        public final static int Horizontal = 0;
        public final static int Vertical = 1;
        public final static int Slanted = 2;
        public final static int Parallel = 3;

        public static final TextOrientation HORIZONTAL = new TextOrientation(Horizontal, "Horizontal");
        public static final TextOrientation VERTICAL = new TextOrientation(Vertical, "Vertical");
        public static final TextOrientation SLANTED = new TextOrientation(Slanted, "Slanted");
        public static final TextOrientation PARALLEL = new TextOrientation(Parallel, "Parallel");

        private TextOrientation(int value, String strValue)
        {
            super(value, strValue);
        }
    }

    public static class Placement extends MxConstants
    {
        public final static int Top = 0;
        public final static int Bottom = 1;
        public final static int Left = 2;
        public final static int Right = 3;

        public static final Placement TOP = new Placement(Top, "Top");
        public static final Placement BOTTOM = new Placement(Bottom, "Bottom");
        public static final Placement LEFT = new Placement(Left, "Left");
        public static final Placement RIGHT = new Placement(Right, "Right");

        private Placement(int value, String strValue)
        {
            super(value, strValue);
        }

        /**
         * The codes are ordered so that bit 1 separates the sides. TOP 0 and BOTTOM 1 have it
         * clear and count as horizontal, while LEFT 2 and RIGHT 3 have it set and count as
         * vertical, so any new code must keep that bit meaning.
         */
        public boolean isHorizontal()
        {
            return (value & 0x02) == 0;
        }

        public boolean isVertical()
        {
            return (value & 0x02) != 0;
        }
    }

}

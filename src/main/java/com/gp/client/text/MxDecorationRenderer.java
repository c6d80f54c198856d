/*
 * Wraps a title, legend or slide renderer in a decorated box and places that box along one side of
 * a rectangle. A static factory builds the inner renderer and picks the colors, then layout must
 * run before paint or getInsets: it measures the content, fixes the box position and records how
 * much space the box takes on its side. paint then draws the decoration and the content inside it.
 * The inner renderer is shared state, so layout must run again after the rectangle or font
 * changes.
 */
package com.gp.client.text;

import com.gp.api.styles.MxDecorationStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Color;
import java.awt.FontMetrics;

public class MxDecorationRenderer {

    /**
     * Space the box takes on its placement side. It is cleared and refilled on each layout and
     * handed to callers through getInsets.
     */
    private final MxInsets insets = new MxInsets();
    // decoration
    private final MxDecorationStyle decoration;
    // placement
    private final MxStandardConstants.Placement placement;
    // renderer
    private final MxRendererInterface rndr;
    // colors
    protected final Color foreground;
    protected final Color background;
    // extras
    private final int hextra;
    /**
     * Total decoration border width (hextra) and height (vextra) around the content, taken from
     * the decoration style's four sides.
     */
    private final int vextra;
    /**
     * Gap added after the box on its placement side, through getWidth and getHeight.
     */
    private final int space;

    // final bound
    private int x, y, width, height;
    // desired horizontal and vertical alignment
    private MxStandardConstants.HAlignment hAlign;
    /**
     * Padding in pixels set by layout and split evenly on both sides of the content in paint.
     */
    private MxStandardConstants.VAlignment vAlign;

    // requirement at draw time
    private int extraH, extraW;

    /**
     * return a new title renderer
     */
    public static MxDecorationRenderer getTitleRenderer(MxWidgetStyle ws) {
        // The title text is always centered vertically inside the box; its horizontal alignment
        // comes from the title style.
        MxTextRenderer mr = new MxTextRenderer();
        mr.setAlignH(ws.title.halign);
        mr.setAlignV(MxStandardConstants.VAlignment.MIDDLE);
        mr.setText(ws.title.text.toString());
        mr.setMultiline(ws.title.isMultiline);
        return new MxDecorationRenderer(ws.title.decoration, ws.title.placement, mr,
                ((ws.title.foreground == null) ? ws.foreground : ws.title.foreground),
                ws.title.background, ws.title.spacing,
                ws.title.halign, ws.title.valign);
    }

    /**
     * new legend renderer from an array of elements
     * the elements are already set
     */
    public static MxDecorationRenderer newLegendRenderer(MxChartStyle cs, MxLegendElement[] elements) {
        // No elements means no legend, so callers must handle a null renderer.
        if (elements == null) {
            return null;
        }
        MxLegendRenderer mr = new MxLegendRenderer(elements, cs.legend.equalCols, cs.legend.allowSpan);
        mr.setMultiline(cs.legend.isMultiline);
        return new MxDecorationRenderer(cs.legend.decoration, cs.legend.placement, mr,
                ((cs.legend.foreground == null) ? cs.foreground : cs.legend.foreground),
                cs.legend.background, cs.legend.spacing,
                cs.legend.halign, cs.legend.valign);
    }

    /**
     * new slide-show renderer from an array of elements.
     * the elements are already set
     */
    public static MxDecorationRenderer newSlideRenderer(MxChartStyle cs, MxLegendElement[] elements) {
        if (elements == null) {
            return null;
        }
        MxSlideRenderer mr = new MxSlideRenderer(elements, cs);
        mr.setMultiline(cs.legend.isMultiline);
        return new MxDecorationRenderer(cs.legend.decoration, cs.legend.placement, mr,
                ((cs.legend.foreground == null) ? cs.foreground : cs.legend.foreground),
                cs.legend.background, cs.legend.spacing,
                cs.legend.halign, cs.legend.valign);
    }

    /**
     * private constructor
     */
    private MxDecorationRenderer(MxDecorationStyle decoration,
                                 MxStandardConstants.Placement placement,
                                 MxRendererInterface rndr,
                                 Color foreground, Color background, int space,
                                 MxStandardConstants.HAlignment hAlign,
                                 MxStandardConstants.VAlignment vAlign) {
        super();
        this.hAlign = hAlign;
        this.vAlign = vAlign;
        this.decoration = decoration;
        this.placement = placement;
        this.foreground = foreground;
        this.background = background;
        this.rndr = rndr;
        // Fixed at construction, so changing the decoration style later does not change the
        // border.
        hextra = decoration.style.left() + decoration.style.right();
        vextra = decoration.style.top() + decoration.style.bottom();
        this.space = space;
    }

    /**
     * layout the given decoration renderer in the inside,
     * of the rectangle - and at the given placement
     */
    public void layout(FontMetrics fm, MxRectangle insets, int w, int h) {
        // The rectangle parameter shadows the insets field, so this.insets means the reserved
        // space. The padding is twice the width of 'W' across and one line height down. The font
        // metrics and padding feed the maximum sizes below.
        rndr.setFontMetrics(fm);
        this.insets.clear();
        extraW = fm.charWidth('W')<<1;
        extraH = fm.getHeight();
        rndr.setMaximumWidth(insets.width - hextra - extraW);
        // if vertical
        if (placement.isVertical()) {
            // A side box given only a width keeps that width. Otherwise it is limited by the
            // rectangle's height minus the border and padding.
            if (w != 0 && h == 0) {
                // using the given width
                rndr.setMaximumWidth(w - hextra - extraW);
            } else {
                // using the available height
                rndr.setMaximumHeight(insets.height - vextra - extraH);
            }
        }
        rndr.compute();
        // layout correctly
        x = 0;
        y = 0;
        // width /height - may need to be fixed to fill the rectangle
        width = Math.min(insets.width, requiredWidth() + extraW);
        height = Math.min(insets.height, requiredHeight() + extraH);
        width = Math.max(width, w);
        height = Math.max(height, h);
        // position by placement, then by alignment
        switch (placement.value()) {
            // Case 1 sets y to the bottom and falls through to share the horizontal alignment of
            // case 0. Case 3 does the same with x on the right for case 2. Example: a rectangle
            // 400 wide, a box 100 wide and hAlign 2 give x = (400 - 100) / 2 = 150.
            case 1: {
                y = insets.height - height;
            }
            case 0: {
                switch (hAlign.value()) {
                    case 1: {
                        x = insets.width - width;
                        break;
                    }
                    case 2: {
                        x = (insets.width - width) / 2;
                        break;
                    }
                    default: {
                    }
                }
                break;
            }
            case 3: {
                x = insets.width - width;
            }
            case 2: {
                switch (vAlign.value()) {
                    case 1: {
                        y = (insets.height - height) / 2;
                        break;
                    }
                    case 2: {
                        y = insets.height - height;
                        break;
                    }
                    default: {
                    }
                }
                break;
            }
            default: {
            }
        }
        // Positions so far are relative to the rectangle; this shifts them to its origin.
        x += insets.x;
        y += insets.y;
        // reserve the space taken on the placement side
        switch (placement.value()) {
            // Only the side matching the placement gets a value; top and bottom placements reserve
            // height, left and right placements reserve width.
            case 0: {
                this.insets.top = getHeight();
                break;
            }
            case 1: {
                this.insets.bottom = getHeight();
                break;
            }
            case 2: {
                this.insets.left = getWidth();
                break;
            }
            case 3: {
                this.insets.right = getWidth();
                break;
            }
            default: {
            }
        }
    }

    /**
     * return the actual width/height taken for rendering
     */
    public int getWidth() {
        // Includes the spacing plus one pixel, so a box 100 wide with spacing 4 reserves 105.
        return width + space + 1;
    }

    public int getHeight() {
        return height + space + 1;
    }

    /**
     * paint the decoration and the element
     */
    public void paint(MxGraphics g) {
        // The decoration's own colors win over the renderer's, which fall back to the widget or
        // chart foreground.
        decoration.style.paint(g, x, y, width, height,
                ((decoration.foreColor == null) ? foreground : decoration.foreColor),
                ((decoration.backColor == null) ? background : decoration.backColor)
        );
        // The content starts inside the border plus half the padding. Example: a 'W' 8 wide gives
        // extraW 16, so 8 pixels are left on each side.
        rndr.draw(g, x + decoration.style.left() + (extraW >> 1),
                y + decoration.style.top() + (extraH >> 1), width - hextra - extraW,
                height - vextra - extraH, foreground);
    }

    /**
     * return the insets for layout
     */
    public MxInsets getInsets() {
        return insets;
    }

    public int requiredWidth() {
        // Covers the content plus the border but not the padding, which layout adds separately.
        return rndr.requiredWidth() + hextra;
    }

    public int requiredHeight() {
        return rndr.requiredHeight() + vextra;
    }

    public void sethAlign(MxStandardConstants.HAlignment hAlign) {
        this.hAlign = hAlign;
    }

    public void setvAlign(MxStandardConstants.VAlignment vAlign) {
        this.vAlign = vAlign;
    }
}

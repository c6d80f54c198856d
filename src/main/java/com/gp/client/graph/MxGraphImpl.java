/*
 * Lays out and paints a tree top-down in one recursive pass. Each node's box is centred at the top
 * of its bounds and sized from its wrapped text plus padding. The area below is split into equal
 * columns, one per child, with each child recursing into its own column. Connectors are either a
 * bus (drop, horizontal bar, drops) or straight lines from each child to the parent.
 */
package com.gp.client.graph;

import com.gp.api.model.MxGraphModel;
import com.gp.api.styles.MxGraphStyle;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.MxTextRenderer;

import java.awt.Color;
import java.awt.Dimension;

public class MxGraphImpl {
    private MxGraphStyle style;
    private MxGraphModel model;
    private MxTextRenderer textRenderer = new MxTextRenderer ();
    private int hextra, vextra;

    /**
     * Constructor.
     *
     * @param model The model.
     * @param style The style.
     */

    public MxGraphImpl (MxGraphStyle style, MxGraphModel model) {
        this.style = style;
        this.model = model;
    }

    /**
     * Paints the graph.
     *
     * @param graphics The graphics.
     * @param bounds The bounds in which the tree is to be layed out.
     */

    public void paint (MxGraphics graphics, MxRectangle bounds) {
        graphics.setFont (style.font);

        // hextra and vextra must be set before getSize runs. For example, decoration left and
        // right of 3 and a 'W' width of 8 give 3+3+16 = 22, one 'W' of margin on each side of the
        // text.
        hextra = style.node.decoration.left() + style.node.decoration.right () + graphics.getFontMetrics().charWidth ('W') * 2;
        vextra = style.node.decoration.top() + style.node.decoration.bottom () + 4;

        textRenderer.setFontMetrics (graphics.getFontMetrics());

        layout1 (graphics, model.getRoot(), bounds);
    }

    /**
     * Compute the widget size.
     *
     * @param  node The node.
     * @return The width and height of a decoration given its text.
     */

    private Dimension getSize (MxGraphModel.Node node) {
        textRenderer.setText (node.getText());
        textRenderer.compute ();

        return new Dimension (textRenderer.requiredWidth() + hextra, textRenderer.requiredHeight() + vextra);
    }

    /**
     * Basic recursive layout setup.
     */

    private void layout1 (MxGraphics graphics, MxGraphModel.Node node, MxRectangle bounds) {
        // Text wraps to the current column width, so deeper nodes get narrower boxes.
        textRenderer.setMaximumWidth (bounds.width);

        Dimension size = getSize (node);

        // Centres the box, for example bounds x=0, width=200 and a box width of 60 give x=70.
        paint (graphics, bounds.x + bounds.width/2 - size.width/2, bounds.y, size.width, size.height);

        if (node.isLeaf()) {
            return;
        }

        int x1 = bounds.x + bounds.width/2;
        // Midpoint of the vertical gap under the node, where the bus bar runs.
        int y1 = bounds.y + size.height + style.vspace/2;

        if (style.lineStyle == MxGraphStyle.LineStyle.BUS) {
            graphics.drawLine (x1, bounds.y + size.height, x1, y1);
        }

        // Works on a copy, because the caller keeps stepping its own rectangle across sibling
        // columns.
        bounds = new MxRectangle (bounds);
        bounds.y += size.height + style.vspace;
        bounds.height -= size.height + style.vspace;
        // The width is split into equal columns, for example width 200, 3 children and hspace 10
        // give (200-20)/3 = 60.
        bounds.width -= (node.getChildrenCount() - 1)*style.hspace;
        bounds.width /= node.getChildrenCount();

        if (style.lineStyle == MxGraphStyle.LineStyle.BUS && node.getChildrenCount() > 1) {
            // The bar runs from the centre of the first column to the centre of the last; with
            // x=0, width 60 and hspace 10 that is 30 to 3*70-30-10 = 170.
            graphics.drawLine (bounds.x + bounds.width/2, bounds.y - style.vspace/2, bounds.x + (bounds.width + style.hspace)*node.getChildrenCount() - bounds.width/2 - style.hspace, bounds.y - style.vspace/2);
        }

        for (int child = 0; child < node.getChildrenCount (); child ++) {
            if (style.lineStyle == MxGraphStyle.LineStyle.BUS) {
                graphics.drawLine (bounds.x + bounds.width/2, bounds.y - style.vspace/2, bounds.x + bounds.width/2, bounds.y);
            }
            else {
                // Without a bus, a diagonal runs from the child's top centre to the parent box's
                // bottom centre.
                graphics.drawLine (bounds.x + bounds.width/2, bounds.y, x1, bounds.y - style.vspace);
            }

            layout1 (graphics, node.getChild (child), bounds);

            // Advances to the next sibling's column.
            bounds.x += bounds.width + style.hspace;
        }
    }

    private void paint (MxGraphics graphics, int x, int y, int w, int h) {
        style.node.decoration.paint (graphics, x, y, w, h, style.foreground, Color.white);
        // Text starts one 'W' width inside the left decoration and gets the box size minus the
        // padding added in getSize.
        textRenderer.draw (graphics, x + style.node.decoration.left() + graphics.getFontMetrics().charWidth ('W'), y + style.node.decoration.top(), w - hextra, h - vextra, style.foreground);
        // A bevel leaves a white line colour behind; connectors are drawn in the foreground.
        graphics.setSolidLine (style.foreground);
    }

}

/*
 * Holds a graph model and paints it as a tree widget. paint draws the background and, when the
 * style defines title text, lays out a title renderer, paints it and shrinks bounds by its insets.
 * The remaining area goes to a new MxGraphImpl built from the style and model. The widget's bounds
 * are saved first and restored last, so the title inset lasts only for one paint.
 */
package com.gp.client.graph;

import com.gp.api.model.MxGraphModel;
import com.gp.api.model.MxWidgetModel;
import com.gp.api.styles.MxGraphStyle;
import com.gp.client.MxWidget;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.license.MxLicenseKey;
import com.gp.client.text.MxDecorationRenderer;

import java.awt.Font;
import java.awt.Point;

/**
 * Represents a base class of a graph.
 */
public class MxGraph extends MxWidget {

    /**
     * The data model.
     */

    public MxGraphModel model = MxGraphModel.sample ();

    /**
     * Returns the model.
     */

    public MxWidgetModel getModel () {
        return model;
    }

    /**
     * Sets the model.
     */

    public void setModel (MxWidgetModel data) {
        // Models of any other type are ignored, and the current model is kept.
        if (data instanceof MxGraphModel) {
            model = (MxGraphModel) data;
        }
    }

    /**
     * Invoked when the mouse is dragged on a widget.
     */

    public void mouseDragged (Point a, Point b, boolean control) {
    }

    /**
     * Constructor.
     */

    public MxGraph (MxLicenseKey key) {
        super (key);
    }

    /**
     * Paints the node tree.
     *
     * @param  graphics The graphics context.
     */

    public void paint (MxGraphics graphics) {
        // Copy of bounds taken before the title insets shrink them in place; it is copied back at
        // the end.
        MxRectangle rectangle = new MxRectangle (bounds);

        paintBackground (graphics);

        /* Title. */

        titleFont = style.title.font != null ? style.title.font : style.font;

        if (style.title.text.isDefined ()) {
            title = MxDecorationRenderer.getTitleRenderer (style);
        }
        else {
            title = null;
        }

        if (title != null) {
            title.layout (graphics.getFontMetrics(titleFont), bounds, 0, 0);
            // Shrinks bounds in place so the tree is laid out in the area the title leaves.
            title.getInsets().inset (bounds);
        }

        // The cast throws ClassCastException if the widget's style is not an MxGraphStyle.
        MxGraphImpl graphImpl = new MxGraphImpl ((MxGraphStyle) style, model);

        if (title != null) {
            graphics.setFont (titleFont);
            title.paint (graphics);
        }

        if (graphImpl != null) {
            graphics.setFont (style.font);
            graphImpl.paint (graphics, bounds);
        }

        rectangle.copyInto (bounds);
    }

    public String getHtmlDescription ()
    {
        return "";
    }

    private Font titleFont;
    private MxDecorationRenderer title = null;
}

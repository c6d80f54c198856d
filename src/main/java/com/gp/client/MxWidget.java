/*
 * Base for drawable widgets that own a mutable bounds rectangle and a style, leaving model, mouse
 * drag and HTML description to subclasses. The constructor picks a notice string, using the
 * licence key's notice when a key is given, and paint draws that notice centred whenever it is
 * non-null. paintDecoration calls paintBackground first, and both shrink bounds in place, so
 * afterwards bounds holds the area left for content.
 */
package com.gp.client;

import com.gp.MxResourceRepository;
import com.gp.api.model.MxWidgetModel;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.license.MxLicenseKey;
import com.gp.client.text.MxDecorationRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;

public abstract class MxWidget {

    /**
     * Notice text drawn by paint; it is null only when the chosen source yields null.
     */
    private String               _error;
    public  MxWidgetStyle        style;
    public  MxRectangle          bounds;

    public final void setBounds(int x, int y, int w, int h) {
        bounds.x = x;
        bounds.y = y;
        bounds.width  = w;
        bounds.height = h;
    }

    public abstract MxWidgetModel getModel();
    public abstract void setModel(MxWidgetModel model);

    public final MxWidgetStyle getStyle() {
        return style;
    }

    public final void setStyle(MxWidgetStyle style) {
        this.style = style;
    }

    /**
     * Shrinks bounds.height by one text line, then centres the notice on the horizontal middle of
     * bounds, with the baseline at the reduced height plus the ascent; subclasses see the
     * shortened bounds.
     */
    public void paint(MxGraphics g) {
        if (_error == null)
            return;
        FontMetrics fm = g.getFontMetrics(style.font);
        int height = fm.getHeight();
        bounds.height -= height;
        g.drawString(_error, bounds.x + bounds.width / 2 - fm.stringWidth(_error) / 2, bounds.height + fm.getAscent(), Color.black);

    }

    public abstract String getHtmlDescription();

    public MxWidget(MxLicenseKey lk) {
        bounds  = new MxRectangle();
        _error  = MxResourceRepository.UnlicensedVersion;
        if (lk != null)
            _error = lk.getNotice();
    }

    public abstract void mouseDragged(Point pt0, Point pt1, boolean external);

    /**
     * The title font falls back to the widget font, and a title renderer exists only when the
     * title text is defined; its insets then cut the title area out of bounds.
     */
    protected void paintDecoration(MxGraphics g) {
        paintBackground(g);
        Font font = style.title.font != null ? style.title.font : style.font;
        
        MxDecorationRenderer r = style.title.text.isDefined() ? MxDecorationRenderer.getTitleRenderer(style) : null;
        if (r != null) {
            r.layout(g.getFontMetrics(font), bounds, 0, 0);
            r.getInsets().inset(bounds);
            g.setFont(font);
            r.paint(g);
        }
    }

    /**
     * The background fills the inner area, unset restores the full area for the border, then inset
     * runs again so callers are left with the inner area.
     */
    protected void paintBackground(MxGraphics g) {
        style.decoration.style.inset(bounds);
        g.drawBackground(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height, bounds.width, 0, style.background, style.decoration.style);
        style.decoration.style.unset(bounds);
        style.decoration.style.paint(g, bounds.x, bounds.y, bounds.width, bounds.height, style.decoration.foreColor == null ? style.foreground : style.decoration.foreColor, null);
        style.decoration.style.inset(bounds);
        g.getSolidLine().color = style.foreground;
        g.setLineStyle(g.getSolidLine());
    }
}

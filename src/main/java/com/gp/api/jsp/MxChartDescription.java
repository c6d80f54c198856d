package com.gp.api.jsp;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxWidgetModel;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.MxWidget;
import com.gp.image.server.IcQueryString;
import com.gp.xml.compatibility.ExModelHandler;
import com.gp.xml.compatibility.ExStyleHandler;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * One chart request: the image size and type, the style and model XML, the selections and the
 * scale ratio. It is the key of the server's image cache, so equal descriptions give one image.
 */
public class MxChartDescription {
    /**
     * Shared with every copy and left out of equals and hashCode, so descriptions made with
     * different properties can still be equal.
     */
    public final MxServerProperties properties;

    public int width = 400, height = 300;
    public String type = "PNG";
    /**
     * Style XML, in the current or the older format; empty for the default frame chart.
     */
    public String style = "";
    /**
     * Model XML, in the current or the older format; null or empty for the style's own model.
     */
    public String model = null;
    /**
     * -1 is the default and is passed unchanged to setRowSelection and setColSelection.
     */
    public int rsel = -1, csel = -1;
    public int ratio = 100;
    public boolean html = false;
    /**
     * Left out of equals and hashCode, so two descriptions that differ only here are the same
     * cache key.
     */
    public boolean no_cache = false;

    public MxChartDescription(MxServerProperties properties) {
        this.properties = properties;
    }

    /**
     * Only the properties reference is shared; the other fields are primitives or immutable
     * strings, so changing the copy leaves this one as it was.
     */
    public MxChartDescription copy() {
        MxChartDescription d = new MxChartDescription(properties);
        d.width = width;
        d.height = height;
        d.type = type;
        d.style = style;
        d.model = model;
        d.rsel = rsel;
        d.csel = csel;
        d.ratio = ratio;
        d.html = html;
        d.no_cache = no_cache;
        return d;
    }

    /**
     * Reads the style named by a path under the server's folders.
     */
    public void loadStyles(String name) throws IOException {
        style = properties.folders.getResourcePath(name).getContents();
    }

    /**
     * Takes the request keys: type, width, height, rsel, csel, xstl (style), xcnt (model), ratio,
     * html and no_cache. A missing key keeps its default.
     */
    public void fromQueryString(IcQueryString q) {
        // Every key is tested by its length, so q.get must give an empty string, not null, for a
        // missing key.
        if (q.get("type").length() > 0) type = q.get("type");
        width = getInt(q, "width", width);
        height = getInt(q, "height", height);
        rsel = getInt(q, "rsel", rsel);
        csel = getInt(q, "csel", csel);
        ratio = getInt(q, "ratio", ratio);
        if (q.get("xstl").length() > 0) style = q.get("xstl");
        if (q.get("xcnt").length() > 0) model = q.get("xcnt");
        // Any text other than "true", in any case, gives false; "yes" or "1" gives false.
        if (q.get("html").length() > 0) html = Boolean.valueOf(q.get("html")).booleanValue();
        if (q.get("no_cache").length() > 0) no_cache = Boolean.valueOf(q.get("no_cache")).booleanValue();
    }

    private static int getInt(IcQueryString q, String key, int dflt) {
        String value = q.get(key);
        // No range check is made, so a negative width passes through. Text that is not a plain
        // integer, such as "40px", throws NumberFormatException.
        return value.length() == 0 ? dflt : Integer.parseInt(value);
    }

    /**
     * Builds the widget at the image size: the style in the current format, else in the older one;
     * then the model, in the older format, else in the current one; then the selections.
     */
    public MxWidget newComponent() {
        String parser = properties.getXmlParser();
        MxWidgetStyle s;
        if (style == null || style.trim().length() == 0) {
            s = new MxFrameChartStyle();
        } else {
            // Parse errors from the current format show up as runtime exceptions here.
            try {
                s = MxWidgetStyle.read(style, parser);
            } catch (RuntimeException e) {
                try {
                    // Parse with the older format. If that also fails, the error from the current
                    // format is rethrown, so the caller sees that error, not the SAX one.
                    s = ExStyleHandler.parse(style);
                } catch (SAXException e1) {
                    throw e;
                }
            }
        }
        MxWidget widget = s.newComponent(properties.getLicense());
        widget.setBounds(0, 0, width, height);
        // The model tries the formats in the opposite order to the style: the older one first,
        // then the widget's own model type. A null or blank model keeps the model the style built.
        if (model != null && model.trim().length() > 0) {
            MxWidgetModel m;
            try {
                m = ExModelHandler.parse(model);
            } catch (SAXException e) {
                m = widget.getModel().newInstance(model, parser);
            }
            widget.setModel(m);
        }
        // The selections are set after any model replacement, so they land on the model the widget
        // ends up with. Non-chart models never get them.
        if (widget.getModel() instanceof MxChartModel) {
            MxChartModel m = (MxChartModel)widget.getModel();
            m.setRowSelection(rsel);
            m.setColSelection(csel);
        }
        return widget;
    }

    /**
     * Must compare exactly the fields that hashCode mixes, or equal keys would miss each other in
     * the cache.
     */
    public boolean equals(Object o) {
        if (!(o instanceof MxChartDescription)) return false;
        MxChartDescription d = (MxChartDescription)o;
        return width == d.width && height == d.height && rsel == d.rsel && csel == d.csel
            && ratio == d.ratio && html == d.html && same(type, d.type) && same(style, d.style)
            && same(model, d.model);
    }

    public int hashCode() {
        // For example, 400 by 300 starts at 400 * 31 + 300 = 12700. Later steps may overflow and
        // wrap, which is harmless for a hash.
        int h = width * 31 + height;
        h = h * 31 + rsel;
        h = h * 31 + csel;
        h = h * 31 + ratio;
        h = h * 31 + (html ? 1 : 0);
        h = h * 31 + (type == null ? 0 : type.hashCode());
        h = h * 31 + (style == null ? 0 : style.hashCode());
        return h * 31 + (model == null ? 0 : model.hashCode());
    }

    private static boolean same(String a, String b) {
        // Two nulls are equal; null and "" are not.
        return a == null ? b == null : a.equals(b);
    }
}

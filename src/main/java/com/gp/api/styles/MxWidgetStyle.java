/*
 * Widget appearance backed by a registry of prototype styles, one per XML root tag. newInstance()
 * finds a prototype by tag and returns a new instance of its class, and toXML() passes such an
 * instance to the writer. newComponent() asks a subclass for its widget and binds this style to
 * it. init() builds the registry once before any lookup, and defineStyle() appends to it.
 * morphInto() carries shared settings into a style of another type.
 */
package com.gp.api.styles;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxColorMapStyle;
import com.gp.api.styles.chart.MxDialChartStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.styles.chart.MxRadarChartStyle;
import com.gp.api.styles.chart.MxSlideStyle;
import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.api.styles.chart.MxTableChartStyle;
import com.gp.api.styles.elements.MxPaletteStyle;
import com.gp.api.support.MxRuntimeException;
import com.gp.client.MxWidget;
import com.gp.client.license.MxLicenseKey;
import com.gp.xml.XmlReader;
import com.gp.xml.XmlWriter;
import com.gp.xml.util.XmlInputStream;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Appearance properties of a visual component
 */
public abstract class MxWidgetStyle extends MxTextStyle
{
    public abstract String getRootTag();
    public abstract MxWidget createInstance(MxLicenseKey key) throws IllegalAccessException, InstantiationException;

    /**
     * The popup font falls back to the widget's own font when the popup sets none; the result is
     * null only when both are null.
     */
    public Font getPopupFont()
    {
        return (popup.font != null) ? popup.font : font;
    }

    public final MxPaletteStyle getPalette()
    {
        return paint.palette;
    }

    public static MxWidgetStyle read(InputStream xmlIn,String encoding)
    {
        return read(new XmlInputStream(xmlIn),encoding);
    }

    public static MxWidgetStyle read(String xml,String encoding)
    {
        return read(new XmlInputStream(new StringReader(xml)),encoding);
    }

    private static MxWidgetStyle read(XmlInputStream xmlIn,String encoding)
    {
        return (MxWidgetStyle)XmlReader.ComponentStyleReader.read(xmlIn,encoding);
    }

    /**
     * A fresh style with this root tag is handed to the writer alongside this one. A null encoding
     * decodes the bytes in the platform default charset; an unknown encoding name becomes
     * MxRuntimeException.
     */
    public String toXML(String encoding,boolean includeGlobals)
    {
        ByteArrayOutputStream xmlOut = new ByteArrayOutputStream();

        XmlWriter.forWidget(this,includeGlobals,
            MxWidgetStyle.newInstance(getRootTag()),null,encoding).write(xmlOut);

        try
        {
            return (encoding == null) ? xmlOut.toString() : xmlOut.toString(encoding);
        } catch (UnsupportedEncodingException e)
        {
            throw new MxRuntimeException(e);
        }
    }

    public String toXML()
    {
        return toXML(null,true);
    }

    /**
     * Matches root tags ignoring case and instantiates the class of the first match. Built-in
     * styles therefore win over later defined styles with the same tag, and an unknown tag throws
     * RuntimeException.
     */
    public static MxWidgetStyle newInstance(String rootTag)
    {
        init();
        for (int i = 0; i < registry.size(); i++)
        {
            MxWidgetStyle prototype = ((MxWidgetStyle)registry.get(i));
            if (prototype.getRootTag().equalsIgnoreCase(rootTag))
            {
                try
                {
                    return (MxWidgetStyle)prototype.getClass().newInstance();
                } catch (Exception e)
                {
                    throw new MxRuntimeException(e);
                }
            }
        }

        throw new RuntimeException("Invalid style type: "+rootTag);
    }

    /**
     * Sets the widget's style to this one after createInstance returns; the checked exceptions are
     * wrapped in MxRuntimeException.
     */
    public final MxWidget newComponent(MxLicenseKey licensee)
    {
        try
        {
            MxWidget gv = createInstance(licensee);
            gv.style = this;
            return gv;
        } catch (InstantiationException e)
        {
            throw new MxRuntimeException(e);
        } catch (IllegalAccessException e)
        {
            throw new MxRuntimeException(e);
        }
    }

    /**
     * Splits a camel-case root tag into words: "pieChart" gives "Pie chart", because each later
     * capital becomes a space and a lower-case letter. An empty tag throws
     * StringIndexOutOfBoundsException.
     */
    public String getStyleName()
    {
        String rootType = getRootTag();
        StringBuffer name = new StringBuffer();
        name.append(Character.toUpperCase(rootType.charAt(0)));
        for (int i = 1; i < rootType.length(); i++)
        {
            char c = rootType.charAt(i);
            if (Character.isUpperCase(c))
                name.append(' ').append(Character.toLowerCase(c));
            else
                name.append(c);
        }

        return name.toString();
    }

    public int getFrameRate()
    {
        return 16;
    }

    public int getFrameCount()
    {
        return 25;
    }

    /**
     * These hooks return empty strings for every series and item; they are not final, so
     * subclasses can supply per-item values.
     */
    public String getUserAction(MxChartModel data, int seriesIndex, int itemIndex, NumberFormat nf)
    {
        return "";
    }

    public String getUserTarget(MxChartModel data, int seriesIndex, int itemIndex)
    {
        return "";
    }

    public String getTags(MxChartModel data, int seriesIndex, int itemIndex,
        NumberFormat nf, String key, String tagOpenRef)
    {
        return "";
    }

    public String toString()
    {
        return getStyleName();
    }

    /**
     * Lazy registry setup with double-checked locking on the MxWidgetStyle class; the field is not
     * volatile, so the list is filled before it is published. Each built-in prototype is constructed once, here.
     */
    private static void init()
    {
        if (registry != null)
            return;

        synchronized (widgetStyleClass != null ? widgetStyleClass
            : (widgetStyleClass = loadClass("com.gp.api.styles.MxWidgetStyle")))
        {
            if (registry != null)
                return;

            // The built-ins are added in this order, and newInstance searches the registry in the
            // same order.
            List list = Collections.synchronizedList(new ArrayList());
            list.add(new MxFrameChartStyle());
            list.add(new MxPieChartStyle());
            list.add(new MxRadarChartStyle());
            list.add(new MxDialChartStyle());
            list.add(new MxSlideStyle());
            list.add(new MxStatisticalChartStyle());
            list.add(new MxTableChartStyle());
            list.add(new MxColorMapStyle());
            list.add(new MxGraphStyle());
            registry = list;
        }
    }

    /**
     * Calls init first, so the built-ins are always registered ahead of the new prototype; a
     * prototype reusing a built-in tag is therefore never returned by newInstance.
     */
    public static void defineStyle(MxWidgetStyle prototype)
    {
        init();
        registry.add(prototype);
    }

    /**
     * Returns the live registry itself, so callers see later defineStyle additions, and any change
     * they make alters the registry.
     */
    public static List getAvailableStyles()
    {
        if (registry == null)
            init();

        return registry;
    }

    /**
     * Copies only the public fields of the nearest shared superclass, so fields belonging to
     * either subclass keep their values in the target. Unlike copy(), this path makes no class
     * check, so different widget styles can still exchange title, paint, insets and the other
     * common settings.
     */
    public void morphInto(MxWidgetStyle staleSkeleton)
    {
        try
        {
            Class commonParent = findCommonParent(getClass(),staleSkeleton.getClass());
            Field fields[] = commonParent.getFields();
            copy(staleSkeleton,fields);
        } catch (IllegalAccessException e)
        {
            throw new MxRuntimeException(e);
        } catch (InstantiationException e)
        {
            throw new MxRuntimeException(e);
        }
    }

    // nearest superclass shared by both classes
    private static Class findCommonParent(Class aClass, Class bClass)
    {
        // Example: with depths 5 and 3 the deeper class climbs two steps, then both climb together
        // until they meet, at java.lang.Object at the latest.
        int aLen = lengthToObject(aClass);
        int bLen = lengthToObject(bClass);

        while (aLen > bLen)
        {
            aClass = aClass.getSuperclass();
            aLen--;
        }

        while (bLen > aLen)
        {
            bClass = bClass.getSuperclass();
            bLen--;
        }

        while (aClass != bClass)
        {
            aClass = aClass.getSuperclass();
            bClass = bClass.getSuperclass();
        }

        return aClass;
    }

    // number of superclass steps from the given class up to java.lang.Object
    private static int lengthToObject(Class clazz)
    {
        // Object itself gives 0, and a class extending Object directly, such as MxStructure, gives
        // 1.
        int l = 0;

        while (clazz !=
        (objectClass != null ? objectClass
            : (objectClass = loadClass("java.lang.Object"))))
        {
            clazz = clazz.getSuperclass();
            ++l;
        }

        return l;
    }

    /**
     * Transient, so structure copying skips it and every instance keeps the formatter built around
     * itself.
     */
    public transient MxPatternFormatter pf = new MxPatternFormatter(this);

    /**
     * Created per instance, so each new style, including those made by newInstance, starts with
     * its own default sub-styles.
     */
    public MxTitleStyle title = new MxTitleStyle();
    public MxBackgroundStyle background = new MxBackgroundStyle();
    public MxDecorationStyle decoration = new MxDecorationStyle();
    public MxPopupStyle popup = new MxPopupStyle();
    public MxPaintStyle paint = new MxPaintStyle();
    public MxInsetStyle insets = new MxInsetStyle();

    /**
     * Null until init() runs; afterwards it holds the prototype instances searched by root tag.
     */
    private static List registry;

    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Lazily loaded Class caches; widgetStyleClass also serves as the lock object in init().
     */
    static Class widgetStyleClass;
    static Class objectClass;
}

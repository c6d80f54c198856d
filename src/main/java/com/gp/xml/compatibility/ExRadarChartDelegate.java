/*
 * Reads radar chart style settings into one MxRadarChartStyle. yAxis and inputValueFormat subtrees
 * are routed to nested axis delegates, and grid tags are handled after the base class's shared
 * settings.
 */
package com.gp.xml.compatibility;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.chart.MxRadarChartStyle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExRadarChartDelegate extends ExStyleDelegate
{
    private final MxRadarChartStyle style = new MxRadarChartStyle();

    public ExRadarChartDelegate(ExStyleHandler handler)
	{
        super(handler);
	}

    public MxChartStyle getStyle()
    {
        return style;
    }

    public void init()
    {
        // Base defaults first; the radar axis then starts at 0 and the grid is shown unless
        // bIsXGridVisible says otherwise.
        super.init();
        MxAxisStyle axis = style.axis;
        style.axis.scaleMin = "0"; axis.scaleMin = "0";
        style.isGridVisible = true;
    }

    public void startElement(String name, Attributes atts) throws SAXException
	{
        if(delegate != null) delegate.startElement(name,atts);
        else if(name.equalsIgnoreCase("yAxis")) delegate = new ExAxisStyleDelegate(handler, style.axis);
        else if(name.equalsIgnoreCase("inputValueFormat")) delegate = new ExFormatStyleDelegate(handler, style.axis.parseFormat);
        else super.startElement(name, atts);
	}

    public boolean endElement(String name, String chars)
	{
        // Routing matches the base class: while a nested delegate is active, the base class claims
        // every end tag, so gridColor is read only outside those subtrees.
        if(name.equalsIgnoreCase("yAxis") || name.equalsIgnoreCase("inputValueFormat")) delegate = null;
        else if(super.endElement(name,chars)) return true;
        else if(name.equalsIgnoreCase("gridColor"))
            style.gridColor = newColor(chars);
        else if(name.equalsIgnoreCase("bIsXGridVisible"))
            style.isGridVisible = newBoolean(chars);
        else return false;
        return true;
    }

}

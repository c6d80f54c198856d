/*
 * Reads pie chart style settings from start and end tag callbacks into one MxPieChartStyle. init
 * sets base and pie defaults, so it must run before any tag is read or it would overwrite parsed
 * values. yAxis and inputValueFormat subtrees go to nested delegates that write into style.axis.
 * Other closing tags map their text to pie fields, with the base class handling shared settings
 * first.
 */
package com.gp.xml.compatibility;

import com.gp.api.styles.MxDataLabelStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.chart.MxPieChartStyle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExPieChartDelegate extends ExStyleDelegate
{
    private final MxPieChartStyle style = new MxPieChartStyle();

    public ExPieChartDelegate(ExStyleHandler handler)
	{
        super(handler);
	}

    public MxChartStyle getStyle()
    {
        return style;
    }

    public void init()
    {
        // Base defaults first, then pie overrides: the angle becomes round(10*180/π) =
        // round(572.96) = 573, and 573 % 360 = 213 degrees.
        super.init();
        // default angle: 10 radians in degrees
        style.angle = (int)Math.round(10 * 180.0 / Math.PI); style.angle %= 360;
        style.legend.placement = MxStandardConstants.Placement.BOTTOM;
    }

    private static final String[] pieStyle_ENUM = new String[]{
        "","","pie_DEFAULT"
    };

    public void startElement(String name, Attributes atts) throws SAXException
	{
        // An active nested delegate receives every start tag, including tags with the names
        // checked below, until its closing tag clears it.
        if(delegate != null) delegate.startElement(name,atts);
        else if(name.equalsIgnoreCase("yAxis")) delegate = new ExAxisStyleDelegate(handler, style.axis);
        else if(name.equalsIgnoreCase("inputValueFormat")) delegate = new ExFormatStyleDelegate(handler, style.axis.parseFormat);
        else super.startElement(name, atts);
	}

    public boolean endElement(String name, String chars)
	{
        // Closing yAxis or inputValueFormat ends the nested delegate. All other end tags go to the
        // base class first, which forwards them to any active nested delegate and claims them, so
        // pie tags are only read when no delegate is active.
        if(name.equalsIgnoreCase("yAxis") || name.equalsIgnoreCase("inputValueFormat")) delegate = null;
        else if(super.endElement(name,chars)) return true;
        else if(name.equalsIgnoreCase("pieStyle"))
            if(chars.equalsIgnoreCase("pie_SOLID")) style.style = MxPieChartStyle.Style.SOLID;
            else if(chars.equalsIgnoreCase("pie_SLICED")) style.style = MxPieChartStyle.Style.SLICED;
            else style.style = MxPieChartStyle.Style.DEFAULT;
        else if(name.equalsIgnoreCase("pieType"))
            if(chars.equalsIgnoreCase("pie_PLAIN")) style.depth = MxPieChartStyle.Depth.PLAIN;
            else if(chars.equalsIgnoreCase("pie_THIN")) style.depth = MxPieChartStyle.Depth.THIN;
            else if(chars.equalsIgnoreCase("pie_THICK")) style.depth = MxPieChartStyle.Depth.THICK;
            else style.depth = MxPieChartStyle.Depth.NORMAL;
        else if(name.equalsIgnoreCase("pieMode"))
            if(chars.equalsIgnoreCase("pie_PIE")) style.type = MxPieChartStyle.Type.PIE ;
            else if(chars.equalsIgnoreCase("pie_NUT_SMALL")) style.type = MxPieChartStyle.Type.NUT1_4;
            else if(chars.equalsIgnoreCase("pie_NUT_MEDIUM")) style.type = MxPieChartStyle.Type.NUT1_2;
            else style.type = MxPieChartStyle.Type.NUT3_4;
        else if(name.equalsIgnoreCase("pieAngle"))
            style.angle = (int)Math.round(180 * Double.parseDouble(chars) / Math.PI); 
        else if(name.equalsIgnoreCase("pieDLStyle"))
            style.dataLabels.placement = chars.equalsIgnoreCase("pieDLStyle_EXTENDED")
                                       ? MxDataLabelStyle.Placement.INSIDE
                                       : MxDataLabelStyle.Placement.OUTSIDE;
        else if(name.equalsIgnoreCase("pieLabel"))
        {
            // Braces matter here: this chain has no final else, so without them the else return
            // false below would bind to the last inner if. Unknown values keep the current
            // placement.
            if(chars.equalsIgnoreCase("pieLabel_LEFT")) style.legend.placement = MxStandardConstants.Placement.LEFT;
            else if(chars.equalsIgnoreCase("pieLabel_RIGHT")) style.legend.placement = MxStandardConstants.Placement.RIGHT;
            else if(chars.equalsIgnoreCase("pieLabel_TOP")) style.legend.placement = MxStandardConstants.Placement.TOP;
            else if(chars.equalsIgnoreCase("pieLabel_BOTTOM")) style.legend.placement = MxStandardConstants.Placement.BOTTOM;
        }
        else return false;
        // Unknown values fall to defaults: pieStyle gives DEFAULT, pieType NORMAL, pieMode NUT3_4,
        // and any pieDLStyle but EXTENDED gives OUTSIDE. pieAngle is read as radians and not
        // reduced mod 360, so 7 gives round(401.07) = 401.
        return true;
    }

}

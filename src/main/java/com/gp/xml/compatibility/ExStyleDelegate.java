/*
 * Base for the chart style readers. Subclasses supply the style object through getStyle, and this
 * class maps the closing tags shared by all chart types onto it, converting tag text into fonts,
 * colours, booleans and enum values. A series tag hands its subtree to an ExSeriesStylesDelegate,
 * kept in the single delegate slot until the series tag closes. endElement returns true when it
 * took a tag and false otherwise, and the subclasses shown then try their own tags.
 */
package com.gp.xml.compatibility;

import com.gp.api.styles.MxBackgroundStyle;
import com.gp.api.styles.MxDataLabelStyle;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxMarkerStyle;
import com.gp.api.styles.MxPopupStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.xml.util.XmlRegistry;

import java.awt.Color;
import java.awt.Font;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public abstract class ExStyleDelegate implements ExDelegateInterface
{
    protected final ExStyleHandler handler;
    /**
     * The one nested delegate, shared with subclasses, which store their axis and format delegates
     * here too; while it is non-null it receives the callbacks.
     */
    protected ExDelegateInterface delegate;

    public ExStyleDelegate(ExStyleHandler handler)
	{
        this.handler = handler;
	}

    /**
     * Sets shared defaults of black text and a plain light-gray background; the subclasses shown
     * call this before their own overrides.
     */
    public void init()
    {
        getStyle().foreground = Color.black;
        getStyle().background.type = MxBackgroundStyle.BackgroundPaint.PLAINCOLOR;
        getStyle().background.minColor = Color.lightGray;
    }

    public abstract MxChartStyle getStyle();

    public void startElement(String name, Attributes atts) throws SAXException
	{
        // A series start inside an active delegate is passed down rather than opening another
        // series delegate.
        if(delegate != null) delegate.startElement(name,atts);
        else if(name.equalsIgnoreCase("series")) delegate = new ExSeriesStylesDelegate(handler, getStyle().elements);
	}

    public boolean endElement(String name, String chars)
	{
        // The series check comes before forwarding so the closing series tag ends the delegate.
        // While a delegate is active, every end tag goes to it, and this method returns true
        // whatever the delegate answered.
        if(name.equalsIgnoreCase("series")) delegate = null;
        else if(delegate != null) delegate.endElement(name,chars);
        else if(name.equalsIgnoreCase("font")) getStyle().font = newFont(chars);
        else if(name.equalsIgnoreCase("foreground")) getStyle().foreground = newColor(chars);
        else if(name.equalsIgnoreCase("background")) getStyle().background.minColor = newColor(chars);
        else if(name.equalsIgnoreCase("tagColor")) getStyle().popup.background = newColor(chars);
        else if(name.equalsIgnoreCase("tipStyle"))
            if(chars.equalsIgnoreCase("tipMOUSE_NEVER")) getStyle().popup.showOn = MxPopupStyle.Popup.DISABLED;
            else if(chars.equalsIgnoreCase("tipMOUSE_DOWN")) getStyle().popup.showOn = MxPopupStyle.Popup.MOUSEDOWN;
            else getStyle().popup.showOn = MxPopupStyle.Popup.MOUSEOVER;
        else if(name.equalsIgnoreCase("bIs3D")) getStyle().is3D = newBoolean(chars);
        else if(name.equalsIgnoreCase("legendStyle"))
        {
            // Braced because this chain has no final else; there is no TOP, and unknown values
            // keep the current placement.
            if(chars.equalsIgnoreCase("LEGEND_LEFT")) getStyle().legend.placement = MxStandardConstants.Placement.LEFT;
            else if(chars.equalsIgnoreCase("LEGEND_RIGHT")) getStyle().legend.placement = MxStandardConstants.Placement.RIGHT;
            else if(chars.equalsIgnoreCase("LEGEND_BOTTOM")) getStyle().legend.placement = MxStandardConstants.Placement.BOTTOM;
        }
        else if(name.equalsIgnoreCase("hasBorder"))
            if(newBoolean(chars))
                getStyle().decoration.style = MxStandardConstants.Decoration.BORDER;
            else
                getStyle().decoration.style = MxStandardConstants.Decoration.NONE;
        else if(name.equalsIgnoreCase("hasLegend"))
            getStyle().legend.isVisible = newBoolean(chars);
        else if(name.equalsIgnoreCase("isTransposed")) getStyle().isTransposed = newBoolean(chars);
        else if(name.equalsIgnoreCase("thickness")) getStyle().elements.lineWidth = Integer.parseInt(chars);
        else if(name.equalsIgnoreCase("bShowMarker")) getStyle().elements.showMarkers = newBoolean(chars);
        else if(name.equalsIgnoreCase("markerSize")) getStyle().elements.markerSize = Integer.parseInt(chars);
        else if(name.equalsIgnoreCase("bDrawOutline")) getStyle().elements.drawOutline = newBoolean(chars);
        else if(name.equalsIgnoreCase("paintStyle")) getStyle().paint.paint = getPaintStyle(chars);
        else if(name.equalsIgnoreCase("shapeStyle")) getStyle().elements.shape = getShapeStyle(chars);
        else if(name.equalsIgnoreCase("placeStyle")) getStyle().elements.place = getPlaceStyle(chars);
        else if(name.equalsIgnoreCase("description")) getStyle().elements.annotation.value = chars;
        else if(name.equalsIgnoreCase("dlStyle"))
            if(chars.equalsIgnoreCase("DL_VALUE")) getStyle().dataLabels.style = MxDataLabelStyle.DataLabels.VALUE;
            else if(chars.equalsIgnoreCase("DL_LABEL")) getStyle().dataLabels.style = MxDataLabelStyle.DataLabels.ROWLABEL;
            else getStyle().dataLabels.style = MxDataLabelStyle.DataLabels.NONE;
        else return false;
        // Other fallbacks: tipStyle other than NEVER or DOWN gives MOUSEOVER, and dlStyle other
        // than VALUE or LABEL gives NONE. Thickness or markerSize text that is not an integer
        // throws NumberFormatException.
        return true;
	}

    protected Font newFont(String chars)
    {
        // Expects name,spec,spec with no spaces around commas. "Arial,bold,14" gives bold 14-point
        // Arial, and "Arial,bold,italic" gives bold italic at the default 11. In "Arial, bold" the
        // token " bold" is neither a style nor a number, so it is ignored. Text with no token
        // makes nextToken throw NoSuchElementException.
        StringTokenizer tokenizer = new StringTokenizer(chars,",");
        String name = tokenizer.nextToken();
        int style = Font.PLAIN, size = 11;
        while(tokenizer.hasMoreTokens())
        {
            String spec = tokenizer.nextToken();
            // Styles combine with OR; any other token is tried as the size, the last number wins,
            // and non-numbers are skipped.
            if(spec.equalsIgnoreCase("bold")) style |= Font.BOLD;
            else if(spec.equalsIgnoreCase("italic")) style |= Font.ITALIC;
            else try { size = new Integer(spec); } catch(NumberFormatException nfe) {}
        }
        return new Font(name, style, size);
    }

    /**
     * Class object for java.awt.Color, loaded on the first newColor call and then reused.
     */
    static Class colorClass;

    protected static Color newColor(String chars)
    {
        // Conversion of the text to a Color is left to XmlRegistry, keyed by the Color class.
        return (Color)XmlRegistry.getValue(colorClass != null ? colorClass : (colorClass = classForName("java.awt.Color")), chars);
    }

    protected void throwSAXException(String msg) throws SAXParseException
    {
        handler.throwSAXException(msg);
    }

    protected static boolean newBoolean(String chars)
    {
        // Case-insensitive; only true, on and yes count, so 1 gives false.
        return chars.equalsIgnoreCase("true") || chars.equalsIgnoreCase("on") || chars.equalsIgnoreCase("yes");
    }

    protected static MxElementStyle.Paint getPaintStyle(String chars)
    {
        // Unknown text gives PLAIN, the same as PS_PLAIN.
        if(chars.equalsIgnoreCase("PS_PLAIN")) return MxElementStyle.Paint.PLAIN;
        else if(chars.equalsIgnoreCase("PS_LIGHT")) return MxElementStyle.Paint.LIGHT;
        else if(chars.equalsIgnoreCase("PS_SHADE")) return MxElementStyle.Paint.SHADE;
        else return MxElementStyle.Paint.PLAIN;
    }

    protected static MxElementStyle.Shape getShapeStyle(String chars)
    {
        // Several shapes fold into others: cone to PYRAMID, cylinder to BAR, cone cut to
        // PYRAMIDCUT, sphere to BUBBLE, stock to STOCKHILOCLOSE and candle to FLOATINGBARS.
        // Unknown text gives BAR.
        if(chars.equalsIgnoreCase("SS_BAR")) return MxElementStyle.Shape.BAR;
        else if(chars.equalsIgnoreCase("SS_LINE")) return MxElementStyle.Shape.LINE;
        else if(chars.equalsIgnoreCase("SS_PYRAMID")) return MxElementStyle.Shape.PYRAMID;
        else if(chars.equalsIgnoreCase("SS_AREA")) return MxElementStyle.Shape.AREA;
        else if(chars.equalsIgnoreCase("SS_CONE")) return MxElementStyle.Shape.PYRAMID;
        else if(chars.equalsIgnoreCase("SS_CURVE")) return MxElementStyle.Shape.CURVE;
        else if(chars.equalsIgnoreCase("SS_CYLINDER")) return MxElementStyle.Shape.BAR;
        else if(chars.equalsIgnoreCase("SS_STEP")) return MxElementStyle.Shape.STEP;
        else if(chars.equalsIgnoreCase("SS_PYRAMID_CUT")) return MxElementStyle.Shape.PYRAMIDCUT;
        else if(chars.equalsIgnoreCase("SS_CONE_CUT")) return MxElementStyle.Shape.PYRAMIDCUT;
        else if(chars.equalsIgnoreCase("SS_SCATTER")) return MxElementStyle.Shape.SCATTER;
        else if(chars.equalsIgnoreCase("SS_SPHERE")) return MxElementStyle.Shape.BUBBLE;
        else if(chars.equalsIgnoreCase("SS_STOCK")) return MxElementStyle.Shape.STOCKHILOCLOSE;
        else if(chars.equalsIgnoreCase("SS_CANDLE")) return MxElementStyle.Shape.FLOATINGBARS;
        else return MxElementStyle.Shape.BAR;
    }

    public static MxElementStyle.Place getPlaceStyle(String chars)
    {
        // Unknown text gives DEFAULT.
        if(chars.equalsIgnoreCase("PLS_CLUSTER")) return MxElementStyle.Place.CLUSTERED ;
        else if(chars.equalsIgnoreCase("PLS_STACKED")) return MxElementStyle.Place.STACKED;
        else if(chars.equalsIgnoreCase("PLS_PERCENT")) return MxElementStyle.Place.PERCENT;
        else return MxElementStyle.Place.DEFAULT;
    }

    public static MxMarkerStyle.Marker getMarkerStyle(String chars)
    {
        // MRS_ROMB maps to DIAMOND, and MRS_RCROSS shares MCROSS with MRS_MCROSS; unknown text
        // gives NONE.
        if(chars.equalsIgnoreCase("MRS_RECTANGLE")) return MxMarkerStyle.Marker.RECTANGLE ;
        else if(chars.equalsIgnoreCase("MRS_TRIANGLE")) return MxMarkerStyle.Marker.TRIANGLE;
        else if(chars.equalsIgnoreCase("MRS_ROMB")) return MxMarkerStyle.Marker.DIAMOND;
        else if(chars.equalsIgnoreCase("MRS_CIRCLE")) return MxMarkerStyle.Marker.CIRCLE;
        else if(chars.equalsIgnoreCase("MRS_LETTERX")) return MxMarkerStyle.Marker.LETTERX;
        else if(chars.equalsIgnoreCase("MRS_MCROSS")) return MxMarkerStyle.Marker.MCROSS;
        else if(chars.equalsIgnoreCase("MRS_SNOW")) return MxMarkerStyle.Marker.SNOW;
        else if(chars.equalsIgnoreCase("MRS_RCROSS")) return MxMarkerStyle.Marker.MCROSS;
        else return MxMarkerStyle.Marker.NONE;
    }

    static Class classForName(String name)
    {
        try
        {
            // Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked
            // Error, so newColor needs no try block; the message is kept.
            return Class.forName(name);
        }
        catch(ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}

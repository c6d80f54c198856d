/*
 * Collects per-series style from ELEMENT subtrees. Each ELEMENT start makes a new MxSeriesStyle
 * for the index its attribute gives, child end tags fill it, and the ELEMENT end stores it into
 * style.series.
 */
package com.gp.xml.compatibility;

import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxSeriesStyle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExSeriesStylesDelegate implements ExDelegateInterface
{
	private final ExStyleHandler handler;
	private final MxElementStyle style;
	private MxSeriesStyle series;
	private int index;

	public void startElement(String name, Attributes atts) throws SAXException
	{
        if(name.equalsIgnoreCase("ELEMENT"))
        {
           // The index attribute must hold an integer; a missing or non-numeric value makes
           // Integer.parseInt throw NumberFormatException.
           index = Integer.parseInt(atts.getValue("index"));
           series = new MxSeriesStyle();
        }
	}

	public boolean endElement(String name, String chars)
	{
        // Child tags write to series, which is null until the first ELEMENT starts. A later
        // ELEMENT replaces it, so each child applies to the nearest preceding ELEMENT.
        if(name.equalsIgnoreCase("ELEMENT"))
	    {
            style.series.set(index, series);
    	}
        else if(name.equalsIgnoreCase("foreColor")) series.paint.color = ExStyleDelegate.newColor(chars);
        else if(name.equalsIgnoreCase("shapeStyle")) series.shape = ExStyleDelegate.getShapeStyle(chars);
        else if(name.equalsIgnoreCase("markerStyle")) series.marker.type = ExStyleDelegate.getMarkerStyle(chars);
        else if(name.equalsIgnoreCase("bSecondYAxis")) series.isSecondAxis = ExStyleDelegate.newBoolean(chars);
        else if(name.equalsIgnoreCase("bForceBreak")) series.forceBreak = ExStyleDelegate.newBoolean(chars);
        else if(name.equalsIgnoreCase("description")) series.annotation.value = chars;
        else return false;
        return true;
	}

    public ExSeriesStylesDelegate(ExStyleHandler handler, MxElementStyle style)
    {
        this.handler = handler;
        this.style = style;
	}
}

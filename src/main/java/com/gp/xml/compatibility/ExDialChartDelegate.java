/*
 * Builds an MxDialChartStyle from an older style file. yAxis and inputValueFormat open nested axis
 * and format delegates on the single style.axis; other start events go to the ExStyleDelegate
 * base. On end, the base handler is tried before bIs3D.
 */
package com.gp.xml.compatibility;

import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.chart.MxDialChartStyle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * ExDialChartDelegate is a compatibility driver for 
 * older .style files.
 * 
 */
public class ExDialChartDelegate extends ExStyleDelegate {
    /**
     * style to set on behalf of.
     * 
     */
    private final MxDialChartStyle style = new MxDialChartStyle();
    /**
     * @param  hd is a style handler to deal with.
     */
    public ExDialChartDelegate(ExStyleHandler hd) {
        super(hd);
    }
    /**
     * @return chart configuration.
     * 
     */
    public MxChartStyle getStyle() { return style; }
    public void startElement(String uri, Attributes atts) throws SAXException {
        // While a nested delegate is open, all start events go to it.
        if(delegate != null) {
            delegate.startElement(uri,atts);
        } else if(uri.equalsIgnoreCase("yAxis")) {
            delegate = new ExAxisStyleDelegate(handler,style.axis);
        } else if(uri.equalsIgnoreCase("inputValueFormat")) {
            delegate = new ExFormatStyleDelegate(handler,style.axis.parseFormat);
        } else {
            super.startElement(uri,atts);    
        }
    }
    public boolean endElement(String uri,String value) {
        // Both nested sections end here and clear the delegate. inputValueFormat fills the axis
        // parse format, not the label format.
        if(uri.equalsIgnoreCase("yAxis")
         ||uri.equalsIgnoreCase("inputValueFormat")) {
            delegate = null;
        } else if(super.endElement(uri,value)) {
            // processed.
        } else if(uri.equalsIgnoreCase("bIs3D")) {
            // A true flag selects DIAL240, and false selects DIAL180.
            style.dial = newBoolean(value) ? MxDialChartStyle.DialType.DIAL240
                                           : MxDialChartStyle.DialType.DIAL180;
        } else {
            return false;
        }
        return true;    
    }
}

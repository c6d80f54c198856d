/*
 * Builds an MxFrameChartStyle from an older style file. init sets the frame, axis, paint and
 * element defaults before parsing. Start events for xAxis, yAxis and yAxis2 open axis delegates,
 * and inputValueFormat and inputLabelFormat open format delegates on the y and x axes. All events
 * are forwarded to the open delegate until its closing tag clears it. End events go first to the
 * ExStyleDelegate base, then to frame-specific elements.
 */
package com.gp.xml.compatibility;

import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxFrameStyle;

import java.awt.Color;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * ExFrameChartDelegate is a compatibility driver for 
 * older .style files.
 * 
 */
public class ExFrameChartDelegate extends ExStyleDelegate {
    /**
     * style to set on behalf of.
     * 
     */
    private final MxFrameChartStyle style = new MxFrameChartStyle();
    /**
     * @param  hd is a style handler to deal with.
     */
    public ExFrameChartDelegate(ExStyleHandler hd) {
        super(hd);
    }
    /**
     * sets the defaults implied by the older format.
     */
    public void init() {
        super.init();
        // The chained assignments give the background's minColor and the frame's darkColor the
        // same white, and set both y axes alike.
        style.frame.background.minColor = style.frame.darkColor = Color.white;
        style.yAxis.isAbsolute = style.yAxis2.isAbsolute = true;
        style.yAxis.scaleMin = style.yAxis2.scaleMin = "0";
        style.yAxis.scaleMax = style.yAxis2.scaleMax = "0";
        style.paint.isVertical = true;
        style.paint.min = 20;
        style.paint.max = 80;
        MxFrameStyle fts = style.frame;
        fts.isVGridVisible = fts.isHGridVisible = true;
        // element stuff.
        style.elements.place = MxElementStyle.Place.DEFAULT;
    }
    /**
     * @return chart configuration.
     * 
     */
    public MxChartStyle getStyle() { return style; }
    public void startElement(String uri, Attributes atts) throws SAXException {
        if(delegate != null) {
            delegate.startElement(uri,atts);
        } else if(uri.equalsIgnoreCase("xAxis")) {
            delegate = new ExAxisStyleDelegate(handler,style.xAxis);
        } else if(uri.equalsIgnoreCase("yAxis")) {
            delegate = new ExAxisStyleDelegate(handler,style.yAxis);
        } else if(uri.equalsIgnoreCase("yAxis2")) {
            delegate = new ExAxisStyleDelegate(handler,style.yAxis2);
        } else if(uri.equalsIgnoreCase("inputValueFormat")) {
            // Input value formats parse the y axis, and input label formats parse the x axis.
            delegate = new ExFormatStyleDelegate(handler,style.yAxis.parseFormat);
        } else if(uri.equalsIgnoreCase("inputLabelFormat")) {
            delegate = new ExFormatStyleDelegate(handler,style.xAxis.parseFormat);
        } else {
            super.startElement(uri,atts);    
        }
    }
    public boolean endElement(String uri,String value) {
        // Any of the five section end tags clears the nested delegate, so the next sibling section
        // starts afresh.
        if(uri.equalsIgnoreCase("xAxis") 
         ||uri.equalsIgnoreCase("yAxis")
         ||uri.equalsIgnoreCase("yAxis2")
         ||uri.equalsIgnoreCase("inputLabelFormat")
         ||uri.equalsIgnoreCase("inputValueFormat")) {
            this.delegate = null; 
        } else if(super.endElement(uri,value)) {
            // processed.
        } else if(uri.equalsIgnoreCase("backColor")) {
            // One color value sets both the background minColor and the darkColor.
            Color cl = newColor(value);
            style.frame.background.minColor = cl;
            style.frame.darkColor = cl;
        } else if(uri.equalsIgnoreCase("reverse")) {
            // TR_XYREVERSE reverses both axes; any other value is consumed without change.
            if(value.equalsIgnoreCase("TR_XREVERSE")) {
                style.xAxis.isReversed = true;
            } else if(value.equalsIgnoreCase("TR_YREVERSE")) {
                style.yAxis.isReversed = true;
            } else if(value.equalsIgnoreCase("TR_XYREVERSE")) {
                style.yAxis.isReversed = style.xAxis.isReversed = true;
            }
        } else if(uri.equalsIgnoreCase("gridColor")) {
            style.frame.gridColor = newColor(value);
        } else if(uri.equalsIgnoreCase("zExtent")) {
            // value is given as "x@y".
            int i = value.indexOf('@');
            // The text before '@' becomes xDepth and the text after it becomes yDepth, each
            // multiplied by 100 and rounded; the second is made positive. Example: "0.25@-0.1"
            // gives xDepth 25 and yDepth 10.
            long pivot = Math.round(100 * Double.parseDouble(value.substring(0,i)));
            long e = Math.round(100 * Math.abs(Double.parseDouble(value.substring(i + 1))));
            style.frame.xDepth = (int)pivot;
            style.frame.yDepth = (int)e;
        } else if(uri.equalsIgnoreCase("bIsXGridVisible")) {
            // The X grid flag controls the vertical grid lines, and the Y grid flag controls the
            // horizontal ones.
            style.frame.isVGridVisible = newBoolean(value);
        } else if(uri.equalsIgnoreCase("bIsYGridVisible")) {
            style.frame.isHGridVisible = newBoolean(value);
        } else {
            return false;
        }
        return true;    
    }
}

/*
 * Copies the child elements of an older-format axis element onto an MxAxisStyle. Values are
 * applied when elements end; startElement only opens a nested ExFormatStyleDelegate for
 * labelFormat. While that delegate is active, events are forwarded to it until labelFormat closes.
 * endElement returns false for unknown elements so the caller can try other handlers.
 */
package com.gp.xml.compatibility;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.axis.MxLogScaleStyle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * ExAxisStyleDelegate is a style delegate for Axis part
 * within older XML styles.
 * 
 */
public class ExAxisStyleDelegate implements ExDelegateInterface {
    /**
     * used to collect style on behalf of.
     * 
     */
    private final MxAxisStyle style;
    /**
     * owning style handler.
     * 
     */
    private final ExStyleHandler handler;
    /**
     * current delegate.
     * 
     */
    private ExFormatStyleDelegate delegate;
    /**
     * @param  style is a style to deal with.
     */
    public ExAxisStyleDelegate(ExStyleHandler hd,MxAxisStyle style) {
        this.style = style;
        this.handler = hd;
    }
    public void startElement(String uri, Attributes atts) throws SAXException {
        // Once a nested delegate is active, every start event goes to it, including ones this
        // class would otherwise recognise.
        if(delegate != null) {
            delegate.startElement(uri,atts);
        } else if(uri.equalsIgnoreCase("labelFormat")) {
            delegate = new ExFormatStyleDelegate(handler,style.labelFormat);
        }
    }
    public boolean endElement(String uri,String value) {
        // The labelFormat end tag is tested before forwarding, so it clears the nested delegate
        // instead of reaching it.
        if(uri.equalsIgnoreCase("labelFormat")) {
            delegate = null;
        } else if(delegate != null) {
            // The nested delegate's result is ignored; the element counts as consumed either way.
            delegate.endElement(uri,value);
        } else if(uri.equalsIgnoreCase("axisType")) {
            // AXIS_SCALE maps to SCALE, and any other value maps to CATEGORY.
            if(value.equalsIgnoreCase("AXIS_SCALE")) {
                style.type = MxAxisStyle.ScaleType.SCALE;
            } else {
                style.type = MxAxisStyle.ScaleType.CATEGORY;
            }
        } else if(uri.equalsIgnoreCase("scaleType")) {
            // scaleType only acts when axisType has already set SCALE, so axisType must come
            // first. Example: AXIS_SCALE and then SCALE_LOG_AR gives LOGARITHMIC with INCLUDEEVEN;
            // any other non-SCALE_NORMAL value gives LOGARITHMIC with EXCLUDEMINOR.
            if(style.type == MxAxisStyle.ScaleType.SCALE) {
                if(value.equalsIgnoreCase("SCALE_NORMAL")) {
                    style.type = MxAxisStyle.ScaleType.SCALE;
                } else {
                    style.type = MxAxisStyle.ScaleType.LOGARITHMIC;
                    if(value.equalsIgnoreCase("SCALE_LOG_AR")) {
                        style.logStyle.type = MxLogScaleStyle.LogScaleType.INCLUDEEVEN;
                    } else {
                        style.logStyle.type = MxLogScaleStyle.LogScaleType.EXCLUDEMINOR;
                    }
                }
            }
        } else if(uri.equalsIgnoreCase("bMultiLineLabel")) {
            style.labelStyle.isMultiline = ExStyleDelegate.newBoolean(value);
        } else if(uri.equalsIgnoreCase("bIsVisible")) {
            style.isVisible = ExStyleDelegate.newBoolean(value);
        } else if(uri.equalsIgnoreCase("bIsAbsolute")) {
            style.isAbsolute = ExStyleDelegate.newBoolean(value);
        } else if(uri.equalsIgnoreCase("scaleMin")) {
            style.scaleMin = value;
        } else if(uri.equalsIgnoreCase("scaleMax")) {
            style.scaleMax = value;
        } else if(uri.equalsIgnoreCase("labelCount")) {
            // ignored.
        } else if(uri.equalsIgnoreCase("base")) {
            // The base is read as a float and rounded, so "10.0" gives 10 and "2.5" gives 3; a
            // non-numeric value throws NumberFormatException.
            style.logStyle.base = Math.round(Float.parseFloat(value));
        } else if(uri.equalsIgnoreCase("title")) {
            style.titleStyle.text.value = value;
        } else {
            return false;    
        }
        return true;
    }
}

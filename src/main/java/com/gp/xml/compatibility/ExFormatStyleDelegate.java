/*
 * Fills an MxFormatStyle from the elements of an older format section. The STYLE attribute of a
 * type start tag is kept in dateStyle and read only when that type element ends with DATE.
 * PATTERN, lang, country and variant set the pattern and the locale parts directly.
 */
package com.gp.xml.compatibility;

import com.gp.api.styles.format.MxFormatStyle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * ExFormatStyleDelegate is a style delegate for Format part
 * within older XML styles. 
 * 
 */
public class ExFormatStyleDelegate implements ExDelegateInterface {
    /**
     * is used to collect data on behalf of.
     */
    private final MxFormatStyle style;
    /**
     * owning style handler.
     * 
     */
    private final ExStyleHandler handler;
    /**
     * Date/time variant remembered between the start and end of a type element; SHORTDATE until a
     * type element says otherwise.
     */
    private String dateStyle = "SHORTDATE";
    /**
     * @param  style is a style to deal with.
     */
    public ExFormatStyleDelegate(ExStyleHandler hd, MxFormatStyle style) {
        this.style = style;
        this.handler = hd;
    }
    public void startElement(String uri, Attributes atts) throws SAXException {
        if(uri.equalsIgnoreCase("type")) {
            // If STYLE is absent the SHORTDATE default is used.
            String s = atts.getValue("STYLE");
            // Each type start tag overwrites the remembered value, so it never carries over from
            // an earlier type element.
            dateStyle = s != null ? s : "SHORTDATE";
        }
    }
    public boolean endElement(String uri,String value) {
        if(uri.equalsIgnoreCase("PATTERN")) {
            style.pattern = value;
        } else if(uri.equalsIgnoreCase("lang")) {
            style.locale.lang = value;
        } else if(uri.equalsIgnoreCase("country")) {
            style.locale.country = value;
        } else if(uri.equalsIgnoreCase("variant")) {
            style.locale.variant = value;
        } else if(uri.equalsIgnoreCase("type")) {
            // DEFAULT and NUMBER both map to NUMBER.
            if(value.equalsIgnoreCase("DEFAULT")) {
                style.style = MxFormatStyle.Style.NUMBER;
            } else if(value.equalsIgnoreCase("NUMBER")) {
                style.style = MxFormatStyle.Style.NUMBER;
            } else if(value.equalsIgnoreCase("CURRENCY")) {
                style.style = MxFormatStyle.Style.CURRENCY;
            } else if(value.equalsIgnoreCase("PERCENT")) {
                style.style = MxFormatStyle.Style.PERCENT;
            } else if(value.equalsIgnoreCase("PATTERN")) {
                style.style = MxFormatStyle.Style.PATTERN;
            } else if(value.equalsIgnoreCase("DATE")) {
                // Example: a type element with STYLE="LONGTIME" and text DATE gives LONGTIME. An
                // unrecognised dateStyle, or an unknown type text, leaves style.style unchanged,
                // yet the element still counts as handled.
                if(dateStyle.equalsIgnoreCase("SHORTDATE")) {
                    style.style = MxFormatStyle.Style.SHORTDATE;
                } else if(dateStyle.equalsIgnoreCase("MEDIUMDATE")) {
                    style.style = MxFormatStyle.Style.MEDIUMDATE;
                } else if(dateStyle.equalsIgnoreCase("LONGDATE")) {
                    style.style = MxFormatStyle.Style.LONGDATE;
                } else if(dateStyle.equalsIgnoreCase("FULLDATE")) {
                    style.style = MxFormatStyle.Style.FULLDATE;
                } else if(dateStyle.equalsIgnoreCase("SHORTTIME")) {
                    style.style = MxFormatStyle.Style.SHORTTIME;
                } else if(dateStyle.equalsIgnoreCase("MEDIUMTIME")) {
                    style.style = MxFormatStyle.Style.MEDIUMTIME;
                } else if(dateStyle.equalsIgnoreCase("LONGTIME")) {
                    style.style = MxFormatStyle.Style.LONGTIME;
                }
            }
        } else {
            return false;    
        }
        return true;
    }
}

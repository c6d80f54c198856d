/*
 * Receives element start and end events; endElement reports whether the element was consumed.
 */
package com.gp.xml.compatibility;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public interface ExDelegateInterface {
    public void startElement(String uri, Attributes atts) throws SAXException;
    public boolean endElement(String uri,String value);
}

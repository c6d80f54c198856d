package com.gp.xml.compatibility;

import com.gp.api.styles.chart.MxChartStyle;
import com.gp.xml.XmlReader;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

//-------------------------------------------------------------------------------------------------
//	Older-Style-XML handler
//-------------------------------------------------------------------------------------------------
public class ExStyleHandler extends DefaultHandler
{

    /**
     * Parses an older style document, such as <CHART class='BAR CHART'/>, into a chart style. The
     * root's class picks the chart kind; its children go to the chart delegate. Any I/O failure
     * from the reader is rewrapped as a SAXException, as in ExModelHandler.
     */
    public static MxChartStyle parse(String xmlString) throws SAXException {
        try {
            XMLReader reader = XMLReaderFactory.createXMLReader(XmlReader.Builtin);
            ExStyleHandler stylehandler = new ExStyleHandler();
            reader.setContentHandler(stylehandler);
            // external entities and DTDs resolve to nothing
            reader.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            reader.parse(new InputSource(new StringReader(xmlString)));
            return stylehandler.getStyle();
        } catch(IOException ex) {
            throw new SAXException(ex);
        }
    }

    /**
     * Stays null until the root element is opened.
     */
    private ExStyleDelegate delegate;
    private Locator locator;
    private ArrayList texts = new ArrayList();

    public MxChartStyle getStyle() throws SAXException {
        // delegate is null when no root element reached startElement.
        if(delegate == null) throw new SAXException("Wrong format");
        return delegate.getStyle();
    }

    public void setDocumentLocator(Locator loc)	{ locator = loc; }

    /**
     * The locator, when the reader set one, gives the line and column of the error.
     */
    protected void throwSAXException(String msg) throws SAXParseException
    {
        throw new SAXParseException( msg, locator );
    }

    /**
     * The first word of the root's class picks the delegate: PIE, RADAR or DIAL; any other chart,
     * such as BAR or LINE, is a frame chart.
     */
    private ExStyleDelegate newDelegate(String chartClass) {
        // A null class counts as empty and gives a frame chart. Only the first word counts, with
        // case ignored, so "PIE CHART" gives a pie and "BAR CHART" a frame chart.
        String kind = chartClass == null ? "" : chartClass.trim();
        if(kind.indexOf(' ') != -1) kind = kind.substring(0, kind.indexOf(' '));
        if(kind.equalsIgnoreCase("PIE")) return new ExPieChartDelegate(this);
        else if(kind.equalsIgnoreCase("RADAR")) return new ExRadarChartDelegate(this);
        else if(kind.equalsIgnoreCase("DIAL")) return new ExDialChartDelegate(this);
        else return new ExFrameChartDelegate(this);
    }

    public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException
	{
        // One text buffer is pushed per open element and popped in endElement, as in
        // ExModelHandler.
        texts.add(new CharArrayWriter(256));
        // Only the first element is the root, and it must be CHART in any case.
        if(delegate == null) {
            if(!localName.equalsIgnoreCase("CHART"))
                throwSAXException("Invalid tag:"+localName);
            delegate = newDelegate(atts.getValue("class"));
            // No delegate constructor sets the defaults of the older format, so init runs here,
            // before any value is read.
            delegate.init();
        }
        else
            delegate.startElement(localName, atts);
    }

    public void characters( char[] ch, int start, int len)
    {
        // Text goes only to the innermost open element, not to its parents. It is appended because
        // characters may arrive in several calls.
        CharArrayWriter text = (CharArrayWriter)texts.get(texts.size()-1);
        text.write(ch, start, len);
    }

    public void endElement( String uri, String localName, String name)
        throws SAXException
    {
        // The value is the trimmed text of this element alone.
        String value = texts.get(texts.size()-1).toString().trim();
        // After the pop, an empty stack means the root. A delegate that returns false fails the
        // parse at the locator's position.
        texts.remove(texts.size()-1);
        // The root's own end tag is not a delegate tag.
        if(texts.size() > 0 && !delegate.endElement(localName, value))
            throwSAXException("Invalid tag:"+localName);
    }
}

/*
 * Turns an XML string into a chart model using SAX. parse attaches a fresh handler to a reader,
 * and the callbacks keep ROW and COL texts as labels and VALUE texts as doubles. getModel wraps
 * them in an MxStandardChartModel once parsing ends. Each open element owns a text buffer on a
 * stack, so text belongs to the innermost element and is read when that element closes. Only the
 * listed tag names pass, a second xml element is rejected, and without a DATA element getModel
 * fails.
 */
package com.gp.xml.compatibility;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxStandardChartModel;
import com.gp.client.chart.axis.axis.util.MxDoubleOrderedCollection;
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
//	Exported-Model-XML handler
//-------------------------------------------------------------------------------------------------
public class ExModelHandler extends DefaultHandler
{

    /**
     * A new handler per call keeps state from carrying over between calls. An IOException while
     * reading is rewrapped as SAXException, while errors the handler raises propagate unchanged.
     */
    public static MxChartModel parse(String xmlString) throws SAXException {
        try {
            XMLReader reader = XMLReaderFactory.createXMLReader(XmlReader.Builtin);
            ExModelHandler modelhandler = new ExModelHandler();
            reader.setContentHandler(modelhandler);
            // external entities and DTDs resolve to nothing
            reader.setEntityResolver(new EntityResolver() {
                // Returns empty input rather than null, since a null result would make the parser
                // open the system identifier itself.
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            reader.parse(new InputSource(new StringReader(xmlString)));
            return modelhandler.getModel();
        } catch(IOException ex) {
            throw new SAXException(ex);
        }
    }

    private boolean xmlExpected = true;
    /**
     * Cleared only when a DATA element starts. While it is set, getModel refuses to build a model
     * even if rows, columns and values were read.
     */
    private boolean invalid = true;
    private Locator locator;
    /**
     * Stack of text buffers, one per open element: startElement pushes, characters writes to the
     * top, and endElement reads and pops.
     */
    private ArrayList texts = new ArrayList();
    private ArrayList rows = new ArrayList();
    private ArrayList cols = new ArrayList();
    private MxDoubleOrderedCollection values = new MxDoubleOrderedCollection();

    public MxChartModel getModel() throws SAXException {
        if(invalid) throw new SAXException("Wrong format");
        return new MxStandardChartModel(rows, cols, values.toArray());
    }

    public void setDocumentLocator(Locator loc)	{ locator = loc; }

    protected void throwSAXException(String msg) throws SAXParseException
    {
        throw new SAXParseException( msg, locator );
    }

    public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException
	{
        // Pushed before the name check so each endElement finds a buffer to pop.
        texts.add(new CharArrayWriter(256));
        if(localName.equalsIgnoreCase("xml")) {
            if(xmlExpected)
                xmlExpected = false;
            else
                throwSAXException("Invalid tag:"+localName);
        }
        else if(localName.equalsIgnoreCase("ROWS")) {}
        else if(localName.equalsIgnoreCase("COLS")) {}
        else if(localName.equalsIgnoreCase("ROW")) {}
        else if(localName.equalsIgnoreCase("COL")) {}
        else if(localName.equalsIgnoreCase("DATA")) {}
        else if(localName.equalsIgnoreCase("VALUE")) {}
        else
            throwSAXException("Invalid tag:"+localName);
        if(localName.equalsIgnoreCase("DATA"))
            invalid = false;
    }


    public void characters( char[] ch, int start, int len)
    {
        CharArrayWriter text = (CharArrayWriter)texts.get(texts.size()-1);
        text.write(ch, start, len);
    }

    public void endElement( String uri, String localName, String name)
        throws SAXException
    {
        // Trimmed first, so <VALUE> 3.5 </VALUE> adds 3.5. Text that Double.parseDouble cannot
        // read throws NumberFormatException, which is not a SAXException. Other tags, such as
        // DATA, are only popped.
        String value = texts.get(texts.size()-1).toString().trim();
        if(localName.equalsIgnoreCase("ROW"))
            rows.add(value);
        else if(localName.equalsIgnoreCase("COL"))
            cols.add(value);
        else if(localName.equalsIgnoreCase("VALUE"))
            values.append(Double.parseDouble(value));
        texts.remove(texts.size()-1);
    }
}

package com.gp.xml;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.support.MxRuntimeException;
import com.gp.xml.parser.XmlParser;
import com.gp.xml.util.XmlHandler;
import com.gp.xml.util.XmlInputStream;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Parses XML into an object of the class given at construction, using a SAX reader picked by class
 * name.
 */
public class XmlReader {
    /**
     * ComponentStyleReader is a predefined static implementation of XmlReader instance that
     * is used to parse {@link com.gp.api.styles.MxWidgetStyle} derivatives.
     * 
     */
    public static final XmlReader ComponentStyleReader = new XmlReader(MxWidgetStyle.class);

    /**
     * Xerces is a parser.
     * 
     */
    public static final String Xerces = "org.apache.xerces.parsers.SAXParser";
    /**
     * Default parser class name, used when read or parse is given a null parser.
     */
    public static final String Builtin = XmlParser.class.getName();
    
    /**
     * is the class of the object to be read.
     * 
     */
    private final Class forClass;
    /**
     * @param  dsc is the class of the object to be read.
     */
    public XmlReader(Class dsc) {
        forClass = dsc;
    }
    
    /**
     * Attempt to read stylable object.
     * 
     * @param in is an XML input stream.
     * @param parser is a parser class name.
     * @return object that was read or a runtime exception.
     * 
     */
    public Object read(XmlInputStream in,String parser) {
    	try {
    		// Every checked IO or SAX failure below is wrapped in an MxRuntimeException, so
    		// callers see only unchecked errors.
    		XMLReader xr = getReader(parser);
            XmlHandler xh = new XmlHandler(xr,forClass);
    		xr.setContentHandler(xh);
    		xr.parse(new InputSource(in));
            return xh.getObject();
    	} catch (IOException ex) {
			rethrow(ex);
	       	// Never reached, since rethrow always throws; the return only satisfies the compiler.
	       	return null;
    	} catch (SAXException ex) {
			rethrow(ex);
	       	return null;
    	}
    }
    public static String getParseExceptionMessage(Throwable thr) {
        return MxRuntimeException.getParseExceptionMessage(thr);
    }
    
    /**
     * Runs a caller-supplied handler over the stream and returns nothing; the handler collects the
     * results.
     */
    public static void parse(XmlInputStream in,DefaultHandler handler,String parser) {
    	try {
    		XMLReader xr = getReader(parser);
    		xr.setContentHandler(handler);
    		xr.parse(new InputSource(in));
    	} catch (IOException ex) {
			rethrow(ex);
    	} catch (SAXException ex) {
			rethrow(ex);
    	}
    }
    /**
     * If the named class cannot be created, the message goes to standard output and the built-in
     * parser is used, so this never returns null.
     */
    private static XMLReader getReader(String parser) {
    	XMLReader xr = null;
        try {
            String className = parser == null ? Builtin : parser;
    		xr = XMLReaderFactory.createXMLReader(className);
    	} catch (SAXException ex) {
			System.out.println(ex.getMessage());
            xr = new XmlParser();
    	}
    	return xr;
    }
    private static void rethrow(Throwable ex) {
		throw new MxRuntimeException(ex);
    }
}

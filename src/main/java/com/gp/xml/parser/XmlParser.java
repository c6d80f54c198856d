package com.gp.xml.parser;

import com.gp.api.support.MxRuntimeException;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * The built-in SAX2 reader. It hands every call on to the JDK's own SAX parser, set up
 * namespace-aware (handlers switch on the local name) and non-validating, and it never fetches the
 * external DTD that a written document names in its DOCTYPE.
 */
public class XmlParser implements XMLReader {
    private static final String LoadExternalDTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

    private final XMLReader reader;

    public XmlParser() {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setValidating(false);
            factory.setFeature(LoadExternalDTD, false);
            reader = factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException ex) {
            throw new MxRuntimeException(ex);
        } catch (SAXException ex) {
            throw new MxRuntimeException(ex);
        }
    }

    public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
        return reader.getFeature(name);
    }
    public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
        reader.setFeature(name, value);
    }
    public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
        return reader.getProperty(name);
    }
    /**
     * XmlHandler passes the xsi: schema locations here as the parser's
     * "http://apache.org/xml/properties/schema/external-*" properties.
     */
    public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
        reader.setProperty(name, value);
    }
    public void setEntityResolver(EntityResolver resolver) { reader.setEntityResolver(resolver); }
    public EntityResolver getEntityResolver() { return reader.getEntityResolver(); }
    public void setDTDHandler(DTDHandler handler) { reader.setDTDHandler(handler); }
    public DTDHandler getDTDHandler() { return reader.getDTDHandler(); }
    public void setContentHandler(ContentHandler handler) { reader.setContentHandler(handler); }
    public ContentHandler getContentHandler() { return reader.getContentHandler(); }
    public void setErrorHandler(ErrorHandler handler) { reader.setErrorHandler(handler); }
    public ErrorHandler getErrorHandler() { return reader.getErrorHandler(); }
    public void parse(InputSource input) throws IOException, SAXException {
        reader.parse(input);
    }
    public void parse(String systemId) throws IOException, SAXException {
        reader.parse(systemId);
    }
}

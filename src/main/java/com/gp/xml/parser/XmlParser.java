package com.gp.xml.parser;

import com.gp.api.support.MxRuntimeException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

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
 * external DTD that a written document names in its DOCTYPE. A short end tag </> in a character
 * stream ends the element opened last, as the model text of the CFX DB tag writes it.
 */
public class XmlParser implements XMLReader {
    private static final String LoadExternalDTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

    private final XMLReader reader;

    public XmlParser() {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setValidating(false);
            // A factory that rejects this feature makes the constructor throw MxRuntimeException.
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
        // Only a character stream is rewritten. A byte stream or a system id reaches the parser as
        // it is, with any </> still in it.
        if (input.getCharacterStream() != null) {
            input.setCharacterStream(new StringReader(closeShortEndTags(input.getCharacterStream())));
        }
        reader.parse(input);
    }
    public void parse(String systemId) throws IOException, SAXException {
        // The document is not rewritten, so any </> stays as written.
        reader.parse(systemId);
    }

    /**
     * The text with each </> spelt out as the end tag of the element opened last. Comments,
     * CDATA sections, processing instructions, declarations and quoted attribute values are
     * copied as they are.
     */
    private static String closeShortEndTags(Reader in) throws IOException {
        StringBuilder read = new StringBuilder();
        char[] buffer = new char[4096];
        // The whole input is read first, because a tag may span buffer reads.
        for (int n; (n = in.read(buffer)) != -1;) read.append(buffer, 0, n);
        String text = read.toString();

        StringBuilder out = new StringBuilder(text.length());
        ArrayList open = new ArrayList();
        int i = 0, length = text.length();
        while (i < length) {
            // Text between tags is copied as it is.
            int lt = text.indexOf("<", i);
            if (lt == -1) lt = length;
            out.append(text, i, lt);
            if (lt == length) break;
            int end;
            // <!-- and <![CDATA[ are tested before <!, and </> before </, because the shorter
            // prefix also matches the longer one.
            if (text.startsWith("<!--", lt)) {
                end = endOf(text, "-->", lt + 4);
            } else if (text.startsWith("<![CDATA[", lt)) {
                end = endOf(text, "]]>", lt + 9);
            } else if (text.startsWith("<?", lt)) {
                end = endOf(text, "?>", lt + 2);
            } else if (text.startsWith("<!", lt)) {
                end = endOf(text, ">", lt + 2);
            } else if (text.startsWith("</>", lt) && !open.isEmpty()) {
                // <a><b>x</></> becomes <a><b>x</b></a>. With nothing open, </> falls through and
                // is copied unchanged.
                out.append("</").append(open.remove(open.size() - 1)).append('>');
                i = lt + 3;
                continue;
            } else if (text.startsWith("</", lt)) {
                end = endOf(text, ">", lt + 2);
                // A written end tag closes the element opened last, whatever its name, so the text
                // is taken to be well nested.
                if (!open.isEmpty()) open.remove(open.size() - 1);
            } else {
                // A start tag: > ends it unless quoted; /> leaves no element open.
                int name = lt + 1;
                while (name < length && " \t\r\n/>".indexOf(text.charAt(name)) == -1) name++;
                end = lt + 1;
                // A > inside a quoted value, as in title="x>y", does not end the tag.
                for (char quote = 0; end < length && (quote != 0 || text.charAt(end) != '>'); end++) {
                    char c = text.charAt(end);
                    if (quote == 0 && (c == '"' || c == '\'')) quote = c;
                    else if (c == quote) quote = 0;
                }
                // The name runs to the first blank, / or > and includes any prefix, so the end tag
                // written later matches it. An unclosed tag at the end of the text opens nothing.
                if (end < length && text.charAt(end - 1) != '/') open.add(text.substring(lt + 1, name));
                // end + 1 takes in the > itself.
                end = Math.min(end + 1, length);
            }
            out.append(text, lt, end);
            i = end;
        }
        return out.toString();
    }

    /**
     * The index just after the first match of the mark from the given index, or the text's length.
     */
    private static int endOf(String text, String mark, int from) {
        int at = text.indexOf(mark, from);
        // An unterminated comment, section or tag runs to the end of the text and is copied as it
        // is.
        return at == -1 ? text.length() : at + mark.length();
    }
}

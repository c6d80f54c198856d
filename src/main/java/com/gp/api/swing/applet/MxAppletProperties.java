package com.gp.api.swing.applet;

import com.gp.api.styles.MxStructure;
import com.gp.xml.XmlReader;
import com.gp.xml.util.XmlInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Webcharts3D client properties implementation.
 *
 * Read from webcharts3D.xml relative to the applet code base.
 */
public class MxAppletProperties extends MxStructure {
    /**
     * Resolved against the URL passed to read, usually the applet code base.
     */
    public static final transient String CONFIG = "webcharts3D.xml";
    /**
     * Client license implementation.
     */
    public String license = null;
    /**
     * Whether builtin XML parser should be used.
     */
    public boolean useBuiltinXmlParser = true;
    /**
     * Preferred external XML parser.  Ignored if 'useBuiltinXmlParser' == true.
     */
    public String xmlParser = "org.apache.xerces.parsers.SAXParser";

    /**
     * Read client properties implementation from URL.
     *
     * @param url [protocol://host[:port]][path]
     *
     * @throws IOException.
     */
    public static MxAppletProperties read(URL url) throws IOException {
        // Standard URL resolution replaces the last path segment: a base without a trailing slash
        // loses its final name.
        return newInstance(new URL(url, CONFIG).openStream());
    }
    /**
     * New properties instance based on XML input.
     *
     * @param in XML input stream.
     */
    public static MxAppletProperties newInstance(InputStream in) {
        // The properties themselves are always parsed with the built-in parser, because the choice
        // of external parser is held inside this file. The stream is closed even when parsing
        // fails.
        XmlInputStream i = null;
        try {
            i = new XmlInputStream(in);
            return (MxAppletProperties)(new XmlReader((appletPropertiesClass == null
                ? ((appletPropertiesClass = classForName("com.gp.api.swing.applet.MxAppletProperties")))
                : appletPropertiesClass
            ))).read(i, XmlReader.Builtin);
        } finally {
            if (i != null) i.close();
        }
    }
    /**
     * Convenient utility to extract the actual XML parser implementation.
     */
    public String getXmlParser() {
        // xmlParser counts only when useBuiltinXmlParser is false.
        return (useBuiltinXmlParser ? XmlReader.Builtin : xmlParser);
    }
    static Class appletPropertiesClass;
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e0) {
            throw new NoClassDefFoundError(e0.getMessage());
        }
    }
}

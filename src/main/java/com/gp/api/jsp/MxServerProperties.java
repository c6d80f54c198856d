package com.gp.api.jsp;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.client.license.MxLicenseKey;
import com.gp.image.server.IcFMTable;
import com.gp.image.server.IcMimeTable;
import com.gp.image.server.IcPluginTable;
import com.gp.image.server.IcVDTable;
import com.gp.xml.XmlReader;
import com.gp.xml.util.XmlInputStream;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Chart image server properties: defaults, optionally read from an XML settings file whose root
 * attributes and elements are the public fields below.
 */
public class MxServerProperties extends MxStructure {
    /**
     * Looked up under /WEB-INF by MxServerComponent.getDefaultInstance.
     */
    public static final transient String CONFIG = "chartserver.xml";
    /**
     * Server license key; none is the evaluation version.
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
     * Where generated images are kept until they are fetched.
     */
    public Cache cache = Cache.MEMORY;
    /**
     * Most images kept in the cache; 0 keeps none.
     */
    public int cacheSize = 100;
    /**
     * Milliseconds an image lives while referenced and once no longer referenced.
     */
    public long maxTimeout = 30000;
    public long minTimeout = 5000;
    /**
     * Least milliseconds between two collections of the cache.
     */
    public long gcInterval = 3000;
    /**
     * Images are built concurrently when positive, one at a time otherwise.
     */
    public int maxThreads = 20;
    /**
     * Image type of the error images.
     */
    public String image = "PNG";
    /**
     * Whether build errors reach the caller instead of an error image.
     */
    public boolean throwException = false;
    public Compression compression = Compression.UNCOMPRESSED;
    /**
     * Whether font archives are read from the Fonts folder instead of the system fonts.
     */
    public boolean useFlashFonts = false;
    /**
     * Host prefix of image references ("" finds it from the request), and the port of the
     * stand-alone server.
     */
    public String HOST = "";
    public int PORT = 8802;
    /**
     * getDefaultInstance defines "Root" here; MxChartDescription.loadStyles resolves style paths
     * through these folders.
     */
    public IcVDTable folders = new IcVDTable();
    public IcFMTable fontMap = new IcFMTable();
    public IcPluginTable plugins = new IcPluginTable();
    /**
     * Content types of the image types.
     */
    public IcMimeTable mime = new IcMimeTable();
    {
        // Runs for every new instance before any settings are read into it, so each instance
        // starts with these plugins and content types. Extra extensions of one type are separated
        // by semicolons.
        plugins.init();
        mime.define("image/png", ".png");
        mime.define("image/gif", ".gif");
        mime.define("image/jpeg", ".jpg;.jpeg");
        mime.define("image/vnd.wap.wbmp", ".wbmp;.wbm");
        mime.define("image/tiff", ".tif;.tiff");
        mime.define("image/svg+xml", ".svg");
        mime.define("application/pdf", ".pdf");
        mime.define("application/x-shockwave-flash", ".swf");
        mime.contract();
    }

    /**
     * Built from license on the first getLicense call. A later change to license does not reach
     * it.
     */
    private transient MxLicenseKey key;

    /**
     * Default properties.
     */
    public static MxServerProperties newInstance() {
        return new MxServerProperties();
    }
    /**
     * New properties instance based on XML input.
     *
     * @param in XML input stream.
     */
    public static MxServerProperties newInstance(InputStream in) {
        XmlInputStream i = null;
        try {
            i = new XmlInputStream(in);
            // The settings file is always read with the builtin parser, whatever
            // useBuiltinXmlParser says, because that flag is only known after this read. The class
            // is cached in a static field; a race only looks it up twice and gets the same class.
            return (MxServerProperties)(new XmlReader((serverPropertiesClass == null
                ? ((serverPropertiesClass = classForName("com.gp.api.jsp.MxServerProperties")))
                : serverPropertiesClass
            ))).read(i, XmlReader.Builtin);
        } finally {
            // Closed even when the read fails. If the XmlInputStream constructor throws, in is not
            // closed here.
            if (i != null) i.close();
        }
    }
    /**
     * Synchronized so that concurrent first callers build one key and all share it.
     */
    public synchronized MxLicenseKey getLicense() {
        if (key == null) key = MxLicenseKey.newServerLicense(license);
        return key;
    }
    /**
     * Font archive names read from the Fonts folder; null reads all.
     */
    public ArrayList getFonts() {
        // Always null here, so every font archive is read.
        return null;
    }
    /**
     * Convenient utility to extract the actual XML parser implementation.
     */
    public String getXmlParser() {
        // The builtin parser wins whenever useBuiltinXmlParser is set; xmlParser is then ignored.
        return (useBuiltinXmlParser ? XmlReader.Builtin : xmlParser);
    }

    /**
     * The constructor is private, so MEMORY and FILE are the only values.
     */
    public static class Cache extends MxConstants {
        public static final Cache MEMORY = new Cache(0, "Memory");
        public static final Cache FILE = new Cache(1, "File");

        private Cache(int value, String strValue) {
            super(value, strValue);
        }
    }
    /**
     * The constructor is private, so UNCOMPRESSED and COMPRESSED are the only values.
     */
    public static class Compression extends MxConstants {
        public static final Compression UNCOMPRESSED = new Compression(0, "Uncompressed");
        public static final Compression COMPRESSED = new Compression(1, "Compressed");

        private Compression(int value, String strValue) {
            super(value, strValue);
        }
    }

    static Class serverPropertiesClass;
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e0) {
            // Rethrown unchecked, so newInstance declares no ClassNotFoundException.
            throw new NoClassDefFoundError(e0.getMessage());
        }
    }
}

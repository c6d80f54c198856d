/*
 * Loads a table of named text resources from resources.xml on the class path, plus an optional
 * localized.xml table, and serves strings and bundled images through static methods. Any string
 * lookup first loads both tables when the main one is still absent. load reads the required file
 * into instance and the optional one into localized, each as a repository object built by
 * XmlReader. Localized lookups use keys of the form language_name and fall back to the main table.
 * Images come from the class path and are waited on until fully loaded, and only the logo is
 * cached.
 */
package com.gp;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxTypedHashMap;
import com.gp.api.support.MxRuntimeException;
import com.gp.xml.XmlReader;
import com.gp.xml.util.XmlInputStream;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

public class MxResourceRepository extends MxStructure {

    public static final String TAGLIB = "wc3d50.tld";

    public static final String EvaluationVersion = "WebCharts3D Evaluation Version";
    public static final String EvaluationExpired = "WebCharts3D Evaluation Version";

    public static String UnlicensedVersion = "WebCharts3D Evaluation Version";
    public static String IncompatibleLicenseVersion = "License Upgrade Required";
    public static String ExceededLicenseCount = "Exceeded license count";
    public static String InvalidLicense = "Invalid license";

    private static Image logo;
    private static MxResourceRepository instance;
    private static MxResourceRepository localized;

    /**
     * Entries are keyed by resource name, and lookups return the toString of the stored value; the
     * element class is resolved once and cached in textClass.
     */
    public MxTypedHashMap resource = new MxTypedHashMap(textClass != null ? textClass : (textClass = classForName("com.gp.api.styles.primitives.MxText")));

    static Class textClass;
    static Class repositoryClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lazy
     * class-caching expressions below need no try blocks.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);

        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static String getResourceAsString(String name) {
        return getResource(name, false);
    }

    public static String getResourceOrNil(String name) {
        return getResource(name, true);
    }

    /**
     * Always passes "en", so this resolves straight through getResourceOrNil against the main
     * table.
     */
    public static String getTranslatedOrNil(String object) {
        return getTranslatedOrNil("en", object);
    }

    /**
     * For language "de" and object "help:Chart", localized is searched for "de_help:Chart". The
     * main table is used when that entry is absent, when localized.xml was not found, or when the
     * language is null or "en".
     */
    private static String getTranslatedOrNil(String language, String object) {
        if (instance == null) {
            load();
        }
        if (language == null || localized == null || language.equalsIgnoreCase("en")) {
            return getResourceOrNil(object);

        } else {
            Object resource = localized.resource.get(language + "_" + object);
            if (resource != null) {
                return resource.toString();

            } else {
                return getResourceOrNil(object);
            }
        }
    }

    /**
     * A missing name returns null when optional is true and throws a RuntimeException otherwise.
     */
    private static String getResource(String name, boolean optional) {
        if (instance == null) {
            load();
        }
        Object resource = instance.resource.get(name);
        if (resource == null) {
            if (optional) {
                return null;

            } else {
                throw new RuntimeException("Internal resource " + name + " does not exist");
            }

        } else {
            return resource.toString();
        }
    }

    public static String getBuild() {
        return getResourceAsString("build");
    }

    /**
     * required decides two things: whether a missing stream is an error, and which static field
     * receives the result. A missing optional file leaves localized null, which getTranslatedOrNil
     * treats as having no translations.
     */
    private static void load(String name, boolean required) {
        InputStream inputStream = (repositoryClass != null ? repositoryClass : (repositoryClass = classForName("com.gp.MxResourceRepository"))).getResourceAsStream(name);
        if (inputStream == null) {
            if (required) {
                throw new RuntimeException("Cannot locate resources " + name);
            }

        } else {
            XmlInputStream xin = new XmlInputStream(inputStream);
            MxResourceRepository repository = (MxResourceRepository) new XmlReader(repositoryClass != null ? repositoryClass : (repositoryClass = classForName("com.gp.MxResourceRepository"))).read(xin, null);
            if (required) {
                instance = repository;

            } else {
                localized = repository;
            }
        }
    }

    /**
     * If resources.xml cannot be found, the exception stops here and localized.xml is never read.
     */
    private static void load() {
        load("resources.xml", true);
        load("localized.xml", false);
    }

    public static Image getLogo(Component component) {
        if (logo == null) {
            // Double-checked locking on this class object, so the logo is loaded once;
            // getFrameIcon has no cache and reloads on every call.
            synchronized (repositoryClass != null ? repositoryClass : (repositoryClass = classForName("com.gp.MxResourceRepository"))) {
                if (logo == null) {
                    logo = getImage(component, "logo.gif");
                }
            }
        }
        return logo;
    }

    public static Image getFrameIcon(Component component) {
        return getImage(component, "icon.gif");
    }

    /**
     * Strips the package, so com.gp.Chart gives "help:Chart" and a nested class gives
     * "Outer$Inner". A class with no package keeps its whole name because lastIndexOf returns -1.
     */
    public static String getClassDescription(Class clazz) {
        String string = clazz.getName();
        String name = string.substring(string.lastIndexOf('.') + 1);
        return getTranslatedOrNil("help:" + name);
    }

    /**
     * A null or empty context writes to the working directory. The file is opened, and so created
     * or truncated, before the text resource is fetched, so a missing resource leaves an empty
     * file.
     */
    public static void writeTaglib(String context) throws IOException {
        File file;
        if (context == null || context.length() == 0) {
            file = new File(TAGLIB);

        } else {
            file = new File(context, TAGLIB);
        }
        OutputStreamWriter stream = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        stream.write(getResourceAsString(TAGLIB));
        stream.close();
    }

    /**
     * The name is resolved relative to this class's package, and a missing file raises
     * NullPointerException with the name. MediaTracker blocks until the image is fully decoded,
     * and an interrupt is rethrown as MxRuntimeException.
     */
    private static Image getImage(Component component, String name) {
        URL url = (repositoryClass != null ? repositoryClass : (repositoryClass = classForName("com.gp.MxResourceRepository"))).getResource(name);
        if (url == null) {
            throw new NullPointerException("Cannot find " + name);
        }
        Image image = Toolkit.getDefaultToolkit().getImage(url);
        MediaTracker tracker = new MediaTracker(component);
        tracker.addImage(image, 1);
        try {
            tracker.waitForAll();

        } catch (InterruptedException e) {
            throw new MxRuntimeException(e);
        }
        return image;
    }
}

package com.gp.client.swing;

import com.gp.api.support.MxRuntimeException;
import com.gp.client.license.MxLicenseKey;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import javax.swing.filechooser.FileFilter;

/**
 * This class contains the predefined file format filters for Web-Charts 3D.
 * When using this class to setup a Java Swing JFileChooser component, one
 * must provide filters of this type to present only files in the chosen
 * file format in the open file dialog.<br>
 * The predefined file extensions of this class are used by several methods
 * of this class to figure out the file type based on the file extension.
 */
public abstract class MxFileFilter extends FileFilter {

  /**
   * Maps each filter's lower-case extension to its filter and is filled by the constructor. It is
   * declared before the constants so it exists when their initializers run.
   */
  private static HashMap map = new HashMap();

  public static final MxFileFilter PNG = new MxFileFilter() {

    public String getExtension() {
      return "png";
    }

    public boolean accept(String extension) {
      return extension.equalsIgnoreCase("PNG");
    }

    public String getDescription() {
      return "PNG  (Portable Network Graphics)";
    }
  };

  /**
   * accept() takes both spellings, but only "jpg" is registered, so getByExtension("jpeg") and
   * forExtension("jpeg") find nothing. The same holds for "tiff" and "wbm".
   */
  public static final MxFileFilter JPG = new MxFileFilter() {

    public String getExtension() {
      return "jpg";
    }

    public boolean accept(String extension) {
      return extension.equalsIgnoreCase("JPEG") || extension.equalsIgnoreCase("JPG");
    }

    public String getDescription() {
      return "JPEG (Joint Photographic Experts Group)";
    }
  };

  public static final MxFileFilter TIF = new MxFileFilter() {

    public String getExtension() {
      return "tif";
    }

    public boolean accept(String extension) {
      return extension.equalsIgnoreCase("TIFF") || extension.equalsIgnoreCase("TIF");
    }

    public String getDescription() {
      return "TIFF (Tag Image File Format) ";
    }
  };

  public static final MxFileFilter SWF = new MxFileFilter() {

    public String getExtension() {
      return "swf";
    }

    public boolean accept(String extension) {
      return extension.equalsIgnoreCase("SWF");
    }

    public String getDescription() {
      return "SWF (Macromedia Flash movie)  ";
    }
  };

  public static final MxFileFilter SVG = new MxFileFilter() {

    public String getExtension() {
      return "svg";
    }

    public boolean accept(String extension) {
      return extension.equalsIgnoreCase("SVG");
    }

    public String getDescription() {
      return "SVG (Adobe Scaleable Vector Graphics)  ";
    }
  };

  public static final MxFileFilter PDF = new MxFileFilter() {

    public String getExtension() {
      return "pdf";
    }

    public boolean accept(String extension) {
      return extension.equalsIgnoreCase("PDF");
    }

    public String getDescription() {
      return "PDF (Adobe Portable Document Format)  ";
    }
  };

  public static final MxFileFilter WBMP = new MxFileFilter() {

    public String getExtension() {
      return "wbmp";
    }

    public boolean accept(String extension) {
      return extension.equalsIgnoreCase("WBM") || extension.equalsIgnoreCase("WBMP");
    }

    public String getDescription() {
      return "WBMP (Wireless BitMap Format)";
    }
  };

  public static final MxFileFilter GIF = new MxFileFilter() {

    public String getExtension() {
      return "gif";
    }

    public boolean accept(String extension) {
      return extension.equalsIgnoreCase("GIF");
    }

    public String getDescription() {
      return "GIF  (Graphical Interchange Format)";
    }
  };

  public static final MxFileFilter XML = new MxFileFilter() {

    public String getExtension() {
      return "xml";
    }

    public boolean accept(String extension) {
      return extension.equalsIgnoreCase("XML");
    }

    public String getDescription() {
      return "XML  (XML Document)";
    }
  };

  public static final MxFileFilter DTD = new MxFileFilter() {

    public String getExtension() {
      return "dtd";
    }

    public boolean accept(String extension) {
      return extension.equalsIgnoreCase("DTD");
    }

    public String getDescription() {
      return "DTD  (Document Type Definition)";
    }
  };

  public static final MxFileFilter XSD = new MxFileFilter() {

    public String getExtension() {
      return "xsd";
    }

    public boolean accept(String extension) {
      return extension.equalsIgnoreCase("XSD");
    }

    public String getDescription() {
      return "XSD  (XML Schema)";
    }
  };

  public static final MxFileFilter WCP = new MxFileFilter() {

    public String getExtension() {
      return "wcp";
    }

    public boolean accept(String extension) {
      return extension.equalsIgnoreCase("WCP");
    }

    public String getDescription() {
      return "WCP  (WebCharts3D Project)";
    }
  };

  public static final MxFileFilter TXT = new MxFileFilter() {

    public String getExtension() {
      return "txt";
    }

    public boolean accept(String extension) {
      return extension.equalsIgnoreCase("TXT");
    }

    public String getDescription() {
      return "TXT  (Text Document)";
    }
  };

  public static final MxFileFilter CSV = new MxFileFilter() {

    public String getExtension() {
      return "csv";
    }

    public boolean accept(String extension) {
      return extension.equalsIgnoreCase("CSV");
    }

    public String getDescription() {
      return "CSV  (Comma separated file)";
    }
  };

  public static final MxFileFilter JSP = new MxFileFilter() {

    public String getExtension() {
      return "jsp";
    }

    public boolean accept(String extension) {
      return extension.equalsIgnoreCase("JSP");
    }

    public String getDescription() {
      return "JSP (Java Server Pages)";
    }
  };

  public static final MxFileFilter EXE = new MxFileFilter() {

    public String getExtension() {
      return "exe";
    }

    public boolean accept(String extension) {
      return extension.equalsIgnoreCase("EXE");
    }

    public String getDescription() {
      return "EXE (Windows Executable Files)";
    }
  };

  /**
   * The export sets for each edition, chosen by getExportFilters().
   */
  private static final MxFileFilter[] EnterpriseExportFilters = {
    PNG, SWF, JPG, TIF, SVG, PDF, WBMP
  };

  private static final MxFileFilter[] ProfessionalExportFilters = {
    PNG, JPG
  };

  public static final MxFileFilter XMLFilter[] = {
    XML
  };

  public static final MxFileFilter JSPFilter[] = {
    JSP
  };

  /**
   * Not final, so callers can replace this array.
   */
  public static MxFileFilter[] ImageFilters = {
    GIF, JPG
  };

  /**
   * Receives the extension without the dot. Directories are handled by accept(File).
   */
  public abstract boolean accept(String extension);

  public abstract String getExtension();

  public abstract String getDescription();

  /**
   * Runs in the superclass constructor, so getExtension() must not depend on subclass fields. A
   * later filter with the same extension replaces the earlier one in map.
   */
  public MxFileFilter() {
    map.put(getExtension().toLowerCase(), this);
  }

  /**
   * Returns the extension of a given file, that is the part of the file
   * name after the last dot. If the file name contains no dot, the return
   * value is null.
   *
   * @param file The file you want to determine the extension of.
   * @return The files extension, or null if the file name has no dot.
   */
  public static String getExtension(File file) {
    // Example: "chart.v2.png" gives "png", and "chart." gives an empty string.
    String filename = file.getName();
    int place = filename.lastIndexOf('.');

    if (place == -1) {
      return null;
    } else {
      return file.getName().substring(place + 1);
    }
  }

  /**
   * Tells if file has the current extension.
   *
   * @param file The file object you want to determine if it has the
   * extension or not.
   * @return If the file is a directory or has the extension, returns true.
   * If the file does not have the extension, returns false.
   */
  public final boolean accept(File file) {
    // Directories always pass so the chooser can navigate into them.
    if (file.isDirectory()) {
      return true;
    } else {
      String extension = getExtension(file);
      return extension != null && accept(extension);
    }
  }

  public final String toString() {
    return getDescription();
  }

  /**
   * Returns the file filter (from the MxFileFilter class) whose constant
   * has the specified name, ignoring case.
   *
   * @param name is the name of the filter constant to get the file filter
   * for. For example "JPG" for JPEG image files.
   */
  public static MxFileFilter getByName(String name) {
    // Loads the class on first use and caches it. Only static fields typed MxFileFilter or a
    // subtype are matched, so array fields such as XMLFilter are skipped. Returns null when no
    // field name matches.
    Field fields[] = (mxFileFilterClass == null ? (mxFileFilterClass = loadClass("com.gp.client.swing.MxFileFilter")) : mxFileFilterClass).getFields();

    for (int i = 0; i < fields.length; i++) {

      if (!(mxFileFilterClass == null ? (mxFileFilterClass = loadClass("com.gp.client.swing.MxFileFilter")) : mxFileFilterClass).isAssignableFrom(fields[i].getType())) {
        continue;
      }

      int modifiers = fields[i].getModifiers();

      if (Modifier.isStatic(modifiers) != true) {
        continue;
      }
      if (Modifier.isStatic(modifiers) != true) {
        continue;
      }

      if (fields[i].getName().equalsIgnoreCase(name)) {
        try {
          // The field is static, so the object passed to get() is ignored.
          return (MxFileFilter) fields[i].get(mxFileFilterClass == null ? (mxFileFilterClass = loadClass("com.gp.client.swing.MxFileFilter")) : mxFileFilterClass);
        } catch (IllegalAccessException x) {
          throw new MxRuntimeException(x);
        }
      }
    }
    return null;
  }

  /**
   * Returns the file filter (from the MxFileFilter class) for the specifed
   * file extension.
   *
   * @param extension is the file extension string to get the file filter
   * for. For example "JPG" for JPEG image files.
   */
  public static MxFileFilter getByExtension(String extension) {
    // Null or empty gives null, which also covers a file without a dot passed in from
    // getExtension(File).
    if (extension == null || extension.length() == 0) {
      return null;
    }

    Field fields[] = (mxFileFilterClass == null ? (mxFileFilterClass = loadClass("com.gp.client.swing.MxFileFilter")) : mxFileFilterClass).getFields();

    for (int i = 0; i < fields.length; i++) {

      if (!(mxFileFilterClass == null ? (mxFileFilterClass = loadClass("com.gp.client.swing.MxFileFilter")) : mxFileFilterClass).isAssignableFrom(fields[i].getType())) {
        continue;
      }
      int modifiers = fields[i].getModifiers();

      if (Modifier.isStatic(modifiers) != true) {
        continue;
      }
      if (Modifier.isStatic(modifiers) != true) {
        continue;
      }

      MxFileFilter filter;

      try {
        filter = (MxFileFilter) fields[i].get(mxFileFilterClass == null ? (mxFileFilterClass = loadClass("com.gp.client.swing.MxFileFilter")) : mxFileFilterClass);
      } catch (IllegalAccessException x) {
        throw new MxRuntimeException(x);
      }

      // Matches only the filter's canonical extension.
      if (filter.getExtension().equalsIgnoreCase(extension)) {
        return filter;
      }
    }

    return null;
  }

  /**
   * Returns the fixed set of file filters for the Web-Charts 3D image
   * serialization methods (saveAs()). This array may consist of one or
   * many of the predefined file filters in this class and depends on
   * the currently used license key. For the Enterprise Edition (or a
   * <code>null</code> key) this will always be an array of :
   * [PNG, SWF, JPG, TIF, SVG, PDF, WBMP] while for the
   * Professional Edition the resulting array is [PNG, JPG].<br>
   * This information is useful as parameter to the following method of the
   * MxUserInterface module:<br>
   * MxUserInterface.promptForSave(String defaultFileName,<br>
   * &nbsp;&nbsp;&nbsp;&nbsp;MxFileFilter[] filters)
   *
   * @param key is the license key to get the supported export file formats
   * for.
   */
  public static final MxFileFilter[] getExportFilters(MxLicenseKey key) {
    // A null key gets the Enterprise set. Only flag bit 0x01 narrows it to PNG and JPG. The same
    // array instances are returned on every call.
    return key != null && key.isProfessional() ? ProfessionalExportFilters : EnterpriseExportFilters;
  }

  /**
   * Returns the file filter implementation for the specified file
   * extension.
   *
   * @param extension is the name of the file extension to get the file
   * filter for. For example "JPG" for JPEG image files.
   * @return the file filter for the given <code>extension</code>, or
   * <code>null</code> if no FileFilter is found for specified extension.
   */
  public static MxFileFilter forExtension(String extension) {
    // Case-insensitive through lower-casing. A null extension throws NullPointerException, unlike
    // getByExtension().
    return (MxFileFilter) map.get(extension.toLowerCase());
  }

  // Cached class object used by the reflective lookups
  static Class mxFileFilterClass;

  /**
   * Turns a missing class into an Error so the reflective lookups need no checked exception.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }
}

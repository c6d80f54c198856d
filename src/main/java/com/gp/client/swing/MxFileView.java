package com.gp.client.swing;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * Extension of <code>javax.swing.filechooser.FileView</code> that provides
 * user friendly descriptions of the various Web-Charts 3D file types.
 *
 */
public class MxFileView extends FileView {

  /**
   * Returns the icon for the file.
   *
   * @param f the file object you want an icon for.
   * @return the icon provided by the default <code>FileView</code>.
   */
  public Icon getIcon(File f) {
    return super.getIcon(f);
  }

  /**
   * Returns the traversable attribute of the file object.
   */
  public Boolean isTraversable(File f) {
    return super.isTraversable(f);
  }

  /**
   * Returns a user friendly file type description string for the file
   * parameter.
   *
   * @param f the file object you want a description for.
   * @return a user friendly string describing the file type.
   */
  public String getDescription(File f) {
    // getByExtension() returns null for a file without a dot or with an extension that is not a
    // filter's canonical one. Those files get the default description.
    MxFileFilter filter = MxFileFilter.getByExtension(MxFileFilter.getExtension(f));
    if (filter != null) {
      return filter.getDescription();
    } else {
      return super.getDescription(f);
    }
  }

  /**
   * Returns the file name.
   */
  public String getName(File f) {
    return f.getName();
  }

  /**
   * Returns user friendly file type description string for the file
   * parameter.
   *
   * @param f the file object you want a description for.
   * @return a user friendly string describing the file type.
   */
  public String getTypeDescription(File f) {
    // Uses the same lookup as getDescription(), so both return the filter's description for a
    // known extension.
    MxFileFilter filter = MxFileFilter.getByExtension(MxFileFilter.getExtension(f));
    if (filter != null) {
      return filter.getDescription();
    } else {
      return super.getTypeDescription(f);
    }
  }
}

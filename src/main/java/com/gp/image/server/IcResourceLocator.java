package com.gp.image.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 *  Locates a resource contained in an ImageServer. Resources can either be
 *  <UL>
 *    <LI>under the ImageServer root</LI>
 *    <LI>on the class path, addressed with the /wcis.res prefix</LI>
 *  </ul>
 *  You cannot assume that a resource locator corresponds to a file on the
 *  filing system.
 */
public abstract class IcResourceLocator {
    /**
     * Class-path names must start with this exact, case-sensitive prefix.
     */
    static final String prefix = "/wcis.res"; //Prefix for class-path-based resources
    /**
     *  Get the locator underlying a specified resource
     *@param  name  Name of the resource
     *@return       The resource locator
     */
    public static IcResourceLocator getWCResource(String name) {
        // The prefix is stripped before the class-path lookup, e.g. "/wcis.res/img/a.gif" looks up
        // "/img/a.gif". Any other name is treated as a file path.
        return  name.startsWith(prefix) ?
                (IcResourceLocator)new IcUrlResourceLocator( name.substring(prefix.length()))
                : new IcFileResourceLocator( name );
    }
    /**
     *  Get the locator for a resource on the class path
     *@param  name  Name of the resource
     *@return       The resource locator
     */
    public static IcResourceLocator getInternalResource(String name) {
        // Unlike getWCResource(String), the name is used as given, with no prefix stripped.
        return  (IcResourceLocator)new IcUrlResourceLocator(name);
    }
    /**
     *  Get the locator for a file
     *@param  file  A file that notionally points to the resource.
     *@return       The resource locator
     */
    public static IcResourceLocator getWCResource(File file) {
        return new IcFileResourceLocator(file);
    }
    /**
     *  Returns an input stream for the resource
     *@return    The inputStream value
     */
    public abstract InputStream getInputStream() throws IOException;
    /**
     *  Returns a file object referring to the resource, if it can be determined.
     *  If the resource is not directly reachable through a filing-system, this
     *  will throw an exception.
     *@return    The file value
     */
    public abstract File asFile();
    /**
     *  Returns the length of the resource in bytes, if it can be determined. This
     *  will throw an exception if the resource is not reachable.
     *@return    Length in bytes
     */
    public abstract long length() throws IOException;
    /**
     *  Returns the text-content of the resource. If the resource is not reachable,
     *  this will throw an exception.
     *@return    The contents value
     */
    public abstract String getContents() throws IOException;
}

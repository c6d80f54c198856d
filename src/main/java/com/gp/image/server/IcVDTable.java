package com.gp.image.server;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 *  Table of virtual directories supported by the ImageServer. The default table
 *  contains the following mappings. Relative entries are resolved against the
 *  server root.
 *  <UL>
 *    <LI> <B>Root:</B> The image-service root directory (by default the current working directory)</LI>
 *    <LI> <B>Images:</B> Location of images in the server root</LI>
 *    <LI> <B>Fonts:</B> Location of fonts in the server root</LI>
 *    <LI> <B>Home:</B> Default location for unmapped URLs (/res/html)</LI>
 *  </ul>
 *  <p>You can add or modify virtual directories by modifying the entries in this
 *  table.</p>
 */
public class IcVDTable extends IcTable {
    public static final String Images = "Images";
    public static final String Root = "Root";
    public static final String Fonts = "Fonts";
    public static final String Home = "Home";
    /**
     * Root is the absolute working directory, falling back to "." if that cannot be resolved.
     * Images and Fonts are resolved against Root when read.
     */
    public IcVDTable() {
    String vpath;
    try {
    vpath = new File(".").getAbsolutePath();
    } catch ( Exception ignore) { vpath = "."; }
    define(Root,vpath);
    define(Images,"Images");
    define(Fonts,"fonts");
    define(Home,"/res/html");
    }
    public String getServerRoot() { return map.get(Root).toString(); }
    public String getImagesRoot() { return getServerRootRelativePath(map.get(Images).toString()); }
    public String getFontsRoot()  { 
        Object ftobj = map.get(Fonts);
        // The Fonts entry may be absent, giving null.
        return ftobj==null?null:getServerRootRelativePath(ftobj.toString());
    }
    public String getHomeRoot() { return getServerRootRelativePath(map.get(Home).toString()); }
    public void checkImageDirectory() {
    mkdir(getImagesRoot());
    }
    public void define(String vdir,String realDir) {
    // Backslashes become '/' so every stored path uses one separator.
    map.define(vdir,realDir.replace('\\','/'));
    }
    public void define(String extension) {
    map.define(extension);
    }
    public boolean isImageCache(String name) {
    String vdir = getVDir(name);
    // Only the first path segment decides, e.g. "/Images/a.png".
    return vdir != null && vdir.equals(Images);
    }
    private void mkdir(String dir) {
    File directory = new File(dir);
        if (!directory.exists()) directory.mkdir();
    }
    public IcResourceLocator getResourcePath(String name) {
    if ( name.length()==0) return null;
        if (name.charAt(0)=='/') name = name.substring(1);
    String newpath;
    int indexOfSlash = name.indexOf('/');
    // A name with no '/' has no virtual directory and resolves under Home.
    String vdir = indexOfSlash==-1?null:name.substring(0,indexOfSlash);
    // Class-path resources keep the whole name
        if ( vdir != null && vdir.equalsIgnoreCase("wcis.res")) {
    // Class-path names keep the whole name, e.g. "/wcis.res/a.gif" becomes "" + "/" +
    // "wcis.res/a.gif" and is recognised by getWCResource.
    newpath ="";
    } else if ( vdir != null && map.containsKey(vdir)) {
        newpath = map.get(vdir).toString();
        newpath = getServerRootRelativePath(newpath);
        // The virtual directory is dropped from the name once it has been mapped.
        name = name.substring(indexOfSlash+1);
    } else newpath = getHomeRoot();
    // Checked after the virtual directory is stripped, so ".." cannot climb above the mapped
    // directory.
    checkpath(name);
        // Joins with exactly one separator, e.g. "Images/" plus "/a.png" gives "Images/a.png".
        if ( newpath.length() != 0 &&
                (newpath.charAt(newpath.length()-1)== '/' ||
                 newpath.charAt(newpath.length()-1)== '\\')) {
      if ( name.length() != 0 && name.charAt(0) == '/' )
                newpath = newpath + name.substring(1);
      else newpath = newpath + name;
    }
        else if (name.length() != 0 && name.charAt(0)=='/')
        newpath = newpath+name;
    else newpath = newpath + '/'+name;
        return IcResourceLocator.getWCResource(newpath);
    }
    public File getPath(String name) {
    return getResourcePath(name).asFile();
    }
    public String getServerRootRelativePath( final String name ) {
    // A leading '/' or '\' counts as absolute on every platform.
    if ( name.length()>0 && (name.charAt(0)=='/' || name.charAt(0)=='\\')) return name;
    if ( new File(name).isAbsolute() ) return name;
    try {
    return new File(getServerRoot(),name).getCanonicalPath();
    } catch ( IOException e ) {
     // Falls back to the absolute, non-canonical path when canonicalisation fails.
     return new File(getServerRoot(),name).getAbsolutePath();
    }
    }
    private void checkpath(String name) {
    // Leading slashes are ignored. "." does not change the depth, so "a/../b" passes but
    // "a/../../b" reaches -1 and throws.
    int prefix = 0; //Skips the leading slash characters
    while ( prefix < name.length() && name.charAt(prefix) == '/' ) ++prefix;
    if ( name.length() == prefix ) return;
    name = name.substring(prefix);
        // Track directory depth; ".." lowers it and a negative depth escapes the root
        int cnt = 0;
        StringTokenizer st = new StringTokenizer(name, "/\\");
        while (st.hasMoreTokens()) {
        String part = st.nextToken();
        if (part.equals("..")) cnt--;
        else if (!part.equals(".")) cnt++;
        if (cnt<0) throw new RuntimeException("Name "+name+" refers to the non-secure location");
        }
    }
    /**
     * Splits the name the same way as getResourcePath, so both agree on the virtual directory.
     */
    private String getVDir(String name) {
    if ( name.length() == 0 ) return null;
    if ( name.charAt(0) == '/' ) name = name.substring(1);
    int indexOfSlash = name.indexOf('/');
        if ( indexOfSlash == -1 ) return null;
        else return name.substring(0,indexOfSlash);
    }
}

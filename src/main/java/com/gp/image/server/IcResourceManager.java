/*
 * Pools chart builders per output format. Upper-cased type tags map to builder classes.
 * lockBuilder pops an idle builder from the stack kept under that class's name, or constructs one
 * through its IcResourceManager constructor. freeBuilder pushes the builder back onto the same
 * stack. The table of stacks is guarded by synchronizing on it, and gc trims both those stacks and
 * the shared image pool.
 */
package com.gp.image.server;

import com.gp.api.jsp.MxServerProperties;
import com.gp.image.plugins.ImChartBuilder;
import com.gp.image.server.util.IcStack;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  Maintains a resource-pool of ImBuilders. Configured with an image-builders
 *  list indexed by tag
 */
public class IcResourceManager {

    //List of Builders and their tags

    final Hashtable classes = new Hashtable();
    //Mapping of pools
    final Hashtable resources = new Hashtable();

    //List of free images that we maintain
    final IcImagePool images = new IcImagePool(this);

    //The resource manager will compress output
    public final boolean isCompressed;

    /**
     * Keys are upper case because lookups upper-case the requested type. JPG/JPEG, WBMP/WBM and
     * TIF/TIFF share one class each. A missing plugin class throws NoClassDefFoundError, so construction
     * fails.
     */
    public IcResourceManager(MxServerProperties p) {
        // Each ternary loads its class only when the static field is still null, then reuses the
        // cached value on later constructions.
        classes.put(
                "PNG", pngBuilderClass ==
                null ? (pngBuilderClass = classForName("com.gp.image.plugins.ImPNGBuilder")) :
                pngBuilderClass);
        classes.put(
                "GIF", gifBuilderClass ==
                null ? (gifBuilderClass = classForName("com.gp.image.plugins.ImGIFBuilder")) :
                gifBuilderClass);
        classes.put(
                "JPG", jpgBuilderClass ==
                null ? (jpgBuilderClass = classForName("com.gp.image.plugins.ImJPGBuilder")) :
                jpgBuilderClass);
        classes.put(
                "JPEG", jpgBuilderClass ==
                null ? (jpgBuilderClass = classForName("com.gp.image.plugins.ImJPGBuilder")) :
                jpgBuilderClass);
        classes.put(
                "WBMP", wbmpBuilderClass ==
                null ? (wbmpBuilderClass = classForName("com.gp.image.plugins.ImWBMPBuilder")) :
                wbmpBuilderClass);
        // Relies on the WBMP line above having filled wbmpBuilderClass. Moved earlier, on a first
        // construction it would pass null, which Hashtable.put rejects.
        classes.put("WBM", wbmpBuilderClass);
        classes.put(
                "SWF", swfBuilderClass ==
                null ? (swfBuilderClass = classForName("com.gp.image.plugins.ImSWFBuilder")) :
                swfBuilderClass);
        classes.put(
                "SVG", svgBuilderClass ==
                null ? (svgBuilderClass = classForName("com.gp.image.plugins.ImSVGBuilder")) :
                svgBuilderClass);
        classes.put(
                "PDF", pdfBuilderClass ==
                null ? (pdfBuilderClass = classForName("com.gp.image.plugins.ImPDFBuilder")) :
                pdfBuilderClass);
        classes.put(
                "TIF", tifBuilderClass ==
                null ? (tifBuilderClass = classForName("com.gp.image.plugins.ImTIFBuilder")) :
                tifBuilderClass);
        classes.put(
                "TIFF", tifBuilderClass ==
                null ? (tifBuilderClass = classForName("com.gp.image.plugins.ImTIFBuilder")) :
                tifBuilderClass);

        // Any compression setting other than UNCOMPRESSED counts as compressed.
        isCompressed = p.compression != MxServerProperties.Compression.UNCOMPRESSED;
    }

    /**
     * gclow is passed unchanged to the image pool and to each builder stack; what it bounds is
     * decided by their own gc methods.
     */
    public void gc(long gclow) {
        images.gc(gclow);
        synchronized (resources) {
            Enumeration reslist = resources.elements();
            while (reslist.hasMoreElements()) {
                ((IcStack) reslist.nextElement()).gc(gclow);
            }
        }
    }


    /**
     * The scale ratio is set on each builder handed out, whether it was popped from a pool or
     * newly constructed.
     */
    public ImChartBuilder lockBuilder(String rtype, int scaleRatio) {
        ImChartBuilder builder = getResource(rtype);
            builder.setScaleRatio(scaleRatio);
        return builder;
    }


    public void freeBuilder(ImChartBuilder builder) {
        // The stack key is the builder's own class name, the same key findBuilder derives from a
        // tag. A returned builder therefore lands in the pool it would later be taken from.
        String rtype = builder.getClass().getName();
        synchronized (resources) {
            check(rtype);
            IcStack stack = (IcStack) resources.get(rtype);
            stack.push(builder);
        }
    }

    private ImChartBuilder findBuilder(String rtype) {
        // Unknown tags throw here, so newBuilder never receives one when reached through
        // getResource.
        Class clzz = (Class) classes.get(rtype.toUpperCase());
        if (clzz == null) {
            throw new RuntimeException("Unsupported type: " + rtype);
        }
        String nrtype = clzz.getName();
        synchronized (resources) {
            check(nrtype);
            IcStack stack = (IcStack) resources.get(nrtype);
            // An empty or freshly created stack yields null, which tells getResource to construct
            // a new builder.
            return stack.isEmpty() ? null : (ImChartBuilder) stack.pop();
        }
    }

    private ImChartBuilder getResource(String rtype) {
        // A null or empty type defaults to PNG.
        rtype = (rtype == null || rtype.length() ==
                 0) ? "PNG" : rtype;
        ImChartBuilder builder = findBuilder(rtype);
        if (builder != null) {
            return builder;
        }
        return newBuilder(rtype);
    }

    private void check(String rtype) {
        // Stacks are created lazily, so getResourceTypes lists only builder classes that have been
        // requested or freed at least once.
        if (!resources.containsKey(rtype)) {
            resources.put(rtype, new IcStack());
        }
    }

    //Get an enumeration of resource types
    public Enumeration getResourceTypes() {
        return resources.keys();
    }

    //Get the number of free resources
    public int getFreeResourceCount(String rtype) {
        // Keys are builder class names as stored by check, not tags such as "PNG"; a name never
        // used yields 0.
        if (!resources.containsKey(rtype)) {
            return 0;
        }
        else {
            return ((IcStack) resources.get(rtype)).size();
        }
    }

    public ImChartBuilder newBuilder(String type) {
        Class builderClass = (Class) classes.get(type.toUpperCase());
        if (builderClass == null) {
            return null;
        }

        try {
            // Each builder class must declare a public constructor taking an IcResourceManager.
            // Without one, getConstructor throws NoSuchMethodException, which is rethrown below as
            // MxRuntimeException.
            java.lang.reflect.Constructor rcons =
                    builderClass.getConstructor(resourceManagerClass ==
                                                null ? (resourceManagerClass = classForName("com.gp.image.server.IcResourceManager")) : resourceManagerClass);

            return (ImChartBuilder) rcons.newInstance(this);
        }
        catch (InstantiationException e) {
            throw new com.gp.api.support.MxRuntimeException(e);
        }
        catch (NoSuchMethodException e) {
            throw new com.gp.api.support.MxRuntimeException(e);
        }
        catch (IllegalAccessException e) {
            throw new com.gp.api.support.MxRuntimeException(e);
        }
        catch (java.lang.reflect.InvocationTargetException e) {
            // Wraps the exception thrown by the builder's constructor itself rather than the
            // reflective wrapper around it.
            throw new com.gp.api.support.MxRuntimeException(e.getTargetException());
        }
    }

    /**
     * Class objects shared by all instances, filled on first use by the constructor and
     * newBuilder.
     */
    @SuppressWarnings("unchecked")
    static Class pngBuilderClass, gifBuilderClass, jpgBuilderClass, wbmpBuilderClass,
            swfBuilderClass, svgBuilderClass, pdfBuilderClass, tifBuilderClass, resourceManagerClass;

    /**
     *  Get an image from the server's image pool.
     *@param  w  Width of image
     *@param  h  Height of image
     *@return       The image value
     */
    public Image getImage(int w, int h) {
        return images.get(w, h);
    }

    /**
     *  Return an image to the server's image pool
     *@param  img  The image to return
     */
    public void putImage(Image img) {
        images.put(img);
    }

    @SuppressWarnings("unchecked")
    static Class classForName(String name) {
        try {
            // The checked ClassNotFoundException becomes an Error, so it reaches callers without a
            // throws clause.
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}

/*
 * Caches the fixed message images the server shows in place of a chart, with one table per message
 * and one image per image type in each table. Each getter normalizes the type with getType and
 * builds a 300 by 240 IcStaticImage on the first request for that type. Later calls return the
 * cached object, so repeated requests share one image.
 */
package com.gp.image.server.util;

import com.gp.image.server.IcImageServer;
import com.gp.image.server.cache.IcStaticImage;

import java.util.Hashtable;

/**
 * class group static message pages                         <br>
 *
 */
public class IcStaticMessageGroup {

    /**
     * Used only to draw a message picture when a table has no entry yet for the type.
     */
    private final IcImageServer server;

    /**
     * page makes reference to an expired image
     */
    private final Hashtable imageExpiredMessage =   new Hashtable();
    /**
     * page makes reference to an image without a valid snapshot
     */
    private final Hashtable imageInvalidMessage =   new Hashtable();
    /**
     * image width/height are not positive
     */
    private final Hashtable imageInvalidArgument =  new Hashtable();
    /**
     * request could not be served
     */
    private final Hashtable unableToServeRequest =  new Hashtable();
    /** empty images    */
    private final Hashtable emptyImage =             new Hashtable();

    /**
     * get the image expired message
     */
    public final IcStaticImage imageExpiredMessage(String type){
        // "chart.png" and "png" both become "PNG", so they share one cached image.
        type = getType(type);
        if (!imageExpiredMessage.containsKey(type))
            imageExpiredMessage.put(type,
                new IcStaticImage(server,
                                  300, 240,
                                  new String[] {"Image Expired",
                                                "Please refresh the page",
                                                "to view the image"},
                                                type ));
        // Only this method fills the table, so every value is an IcStaticImage.
        return (IcStaticImage) imageExpiredMessage.get(type);
    }

    /**
     * get the invalid image message request
     */
    public final IcStaticImage imageInvalidMessage(String type){
        type = getType(type);
        // The message is drawn only when the type is missing; later calls skip drawing and return
        // the stored image.
        if (!imageInvalidMessage.containsKey(type))
            imageInvalidMessage.put(type,
                new IcStaticImage(server,
                                  300, 240,
                                  new String[] {"This image does not",
                                                "have valid snapshot",
                                                "Refresh the page to",
                                                "rebuild the image"},
                                                type));
        return (IcStaticImage) imageInvalidMessage.get(type);
    }


    /**
     * get the invalid argument message
     */
    public final IcStaticImage imageInvalidArgument(String type){
        type = getType(type);
        if (!imageInvalidArgument.containsKey(type))
            imageInvalidArgument.put(type,
                new IcStaticImage(server,300, 240,
                                  new String[] {"The width/height of",
                                                "the image are not",
                                                "positive"}
                                                ,type));
        return (IcStaticImage) imageInvalidArgument.get(type);
    }

    /**
     * get the empty image
     */
    public final IcStaticImage emptyImage(String type){
        type = getType(type);
        // Built from an empty line array, so the picture carries no text.
        if (!emptyImage.containsKey(type))
           emptyImage.put(type,
                new IcStaticImage(server,300, 240,
                                  new String[]{}
                                  ,type));
        return (IcStaticImage) emptyImage.get(type);
    }

    /**
     * No message images are built here; each one is created on its first request.
     */
    public IcStaticMessageGroup(IcImageServer server){
        this.server = server;

    }

    /**
     * Keeps the part after the last dot and uppercases it, so "images/a.gif" gives "GIF", while a
     * type with no dot is only uppercased. A null type throws NullPointerException.
     */
    private String getType(String type){
        int point = type.lastIndexOf('.');
        if (point != -1){
            type = type.substring(point+1);
        }
        type = type.toUpperCase();
        return type;
    }

}

/*
 * Describes a data-point marker and turns it into a drawable shape of a given half-size, centered
 * on the origin. getShape picks the geometry from type, and BITMAP loads the image named by bitmap
 * from the image heap. getUniqueMarker hands out markers by index so MxElementStyle can vary them
 * per row.
 */
package com.gp.api.styles;

import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.client.awt.MxCircle;
import com.gp.client.awt.MxPolygon;
import com.gp.client.awt.MxRectangle;
import com.gp.client.awt.MxShape;
import com.gp.client.awt.MxTriangle;
import com.gp.image.graphics.general.images.MxImageHeap;

import java.io.FileNotFoundException;

public class MxMarkerStyle extends MxStructure
{
    public Marker type = Marker.RECTANGLE;
    public MxResourceRef bitmap = new MxResourceRef ("marker.gif");

    /**
     * size is a half-extent: most shapes span -size to +size with width 2*size. The rectangle is
     * one pixel narrower, starting at 1-size with width 2*size-1; for example, size 3 gives x=-2
     * and width 5, an odd width centered on 0. NONE and a bitmap that cannot be loaded both return
     * null.
     */
    public MxShape getShape (int size)
    {
        if (type == Marker.NONE) {
            return null;
        }
        if (type == Marker.RECTANGLE) {
            return new MxRectangle (1 - size, 1 - size, (size << 1) - 1, (size << 1) - 1);
        }
        if (type == Marker.DIAMOND) {
            return MxPolygon.newDiamond (-size, -size, size << 1, size << 1);
        }
        if (type == Marker.CIRCLE) {
            return new MxCircle (0, 0, size);
        }
        if (type == Marker.TRIANGLE) {
            return new MxTriangle (-size, -size, size << 1, size << 1);
        }
        if (type == Marker.LETTERX) {
            return MxPolygon.newCross (-size, -size, size << 1, size << 1, true);
        }
        // SNOW and LETTERX share newCross and differ only in the final flag; RCROSS and MCROSS do
        // the same with newStar.
        if (type == Marker.SNOW) {
            return MxPolygon.newCross (-size, -size, size << 1, size << 1, false);
        }
        if (type == Marker.RCROSS) {
            return MxPolygon.newStar (-size, -size, size << 1, size << 1, true);
        }
        if (type == Marker.MCROSS) {
            return MxPolygon.newStar (-size, -size, size << 1, size << 1, false);
        }
        // A missing bitmap file is swallowed, so the method falls through to null.
        if (type == Marker.BITMAP)
        {
            try {
                return MxImageHeap.getImageEntry (bitmap.toString());
            }
            catch (FileNotFoundException e) {}
        }

        return null;
    }

    /**
     * index % 9 yields ids 0 to 8 for getById. For a non-negative index the cycle includes None
     * (id 8) but never Bitmap (id 9); for example, index 10 gives id 1, Rectangle. Each call
     * returns a new style object.
     */
    public static MxMarkerStyle getUniqueMarker (int index)
    {
        Marker marker = (Marker)MxConstants.getById(markerClass != null ? markerClass : (markerClass = findClass("com.gp.api.styles.MxMarkerStyle$Marker")), index % 9);

        MxMarkerStyle style = new MxMarkerStyle ();
        style.type = marker;

        return style;
    }

    /**
     * Marker ids are the int values that getUniqueMarker cycles through; the private constructor
     * fixes the set.
     */
    public static class Marker extends MxConstants
    {
        private Marker (int value, String text) {
            super (value, text);
        }

        public boolean isNone() {
            return value == None;
        }

        public final static int Circle    = 0;
        public final static int Rectangle = 1;
        public final static int Triangle  = 2;
        public final static int Diamond   = 3;
        public final static int LetterX   = 4;
        public final static int MCross    = 5;
        public final static int Snow      = 6;
        public final static int RCross    = 7;
        public final static int None      = 8;
        public final static int Bitmap    = 9;

        public final static Marker NONE      = new Marker (None,      "None");
        public final static Marker CIRCLE    = new Marker (Circle,    "Circle");
        public final static Marker RECTANGLE = new Marker (Rectangle, "Rectangle");
        public final static Marker TRIANGLE  = new Marker (Triangle,  "Triangle");
        public final static Marker DIAMOND   = new Marker (Diamond,   "Diamond");
        public final static Marker LETTERX   = new Marker (LetterX,   "LetterX");
        public final static Marker SNOW      = new Marker (Snow,      "Snow");
        public final static Marker RCROSS    = new Marker (RCross,    "RCROSS");
        public final static Marker MCROSS    = new Marker (MCross,    "MCROSS");
        public final static Marker BITMAP    = new Marker (Bitmap,    "Bitmap");
    }
    /**
     * Cached Marker class object, filled on the first getUniqueMarker call.
     */
    static Class markerClass;
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError.
     */
    static Class findClass (String name)
    {
        try {
            return Class.forName (name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }
}

/*
 * Stores a rectangle's bounds in twips. Each constructor multiplies the pixel values by 20 and
 * orders min against max, so a negative width or height still gives minX <= maxX.
 */
package com.gp.image.graphics.flash.api;

/**
 * <b>Flash .swf Rectangle</b>
 * <p>An object model to represent a (flash) rectangle.</p>
 */
public class FRectangle {

    public int minX, minY, maxX, maxY;

    public FRectangle( int x, int y, int w, int h ) {
        minX = (int)( 20 * Math.min( x, x + w ));
        maxX = (int)( 20 * Math.max( x, x + w ));
        minY = (int)( 20 * Math.min( y, y + h ));
        maxY = (int)( 20 * Math.max( y, y + h ));
    }

    public FRectangle( double x, double y, double w, double h ) {
        // Each value is scaled before the int cast truncates toward zero: x = 1.03 gives 20.6,
        // which is stored as 20.
        minX = (int)( 20 * Math.min( x, x + w ));
        maxX = (int)( 20 * Math.max( x, x + w ));
        minY = (int)( 20 * Math.min( y, y + h ));
        maxY = (int)( 20 * Math.max( y, y + h ));
    }

}

package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.flash.io.FOutputStream;

import java.awt.Color;
import java.io.IOException;

/**
 * <b>Flash Movie Text Style</b>
 * <p>This represents the style of text--the font, the color, etc..</p>
 */

public class FTextStyle {

    FFontMetrics f;
    Color c;
    Integer x;
    Integer y;

    /**
     * <b>Write the text style to a flash output stream.</b>
     *
     * @param stream - the output stream to write to.
     * @exception IOException - thrown if there is an i/o exception.
     */
    public void writeTo( FOutputStream stream ) throws IOException {
        // Bit 0x80 marks a style record; lower bits flag which optional fields follow.
        int flags = 0x80;

        if ( f != null ) {
            flags |= 0x08;
        }

        if ( c != null ) {
            flags |= 0x04;
        }

        if ( y != null ) {
            flags |= 0x02;
        }

        if ( x != null ) {
            flags |= 0x01;
        }

        stream.writeUI8( flags );

        if ( f != null ) {
            stream.writeUI16( f.getId() );
        }

        if ( c != null ) {
            stream.writeRGBA( c );
        }

        // x is written before y although its flag bit is lower; x and y are truncated to 16 bits.
        if ( x != null ) {
            stream.writeSI16( (short)x.shortValue() );
        }

        if ( y != null ) {
            stream.writeSI16( (short)y.shortValue() );
        }

        if ( f != null ) {
            // The font size is written in twips, so a size of 12 writes 240.
            stream.writeUI16( f.getSize() * 20 );
        }
    }

}

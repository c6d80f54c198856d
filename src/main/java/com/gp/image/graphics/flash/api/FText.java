/*
 * Builds a DefineText body in the inherited stream. init writes the matrix. Font, color and
 * position setters fill one pending style record. text appends glyph runs resolved through the
 * current font and closes that pending style. done computes bit widths over every run, then writes
 * the styles and runs in call order followed by a zero terminator. text needs setFont to have been
 * called first, because it resolves through fm.
 */
package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.flash.io.FOutputStream;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <b>Flash .swf Text</b>
 * <p>Represents the DefineText tag.</p>
 */

public final class FText extends FElement {

    private Vector records = new Vector();
    private FTextStyle style = null;
    public AffineTransform matrix;
    private FFontMetrics fm;

    public FText() {
        super();
    }

    public void init( int id, FRectangle bounds, AffineTransform matrix ) throws IOException {
        super.init( id, bounds );

        os.writeMatrix( matrix );

        style = null;
        fm = null;
        records.removeAllElements();

        this.matrix = matrix;
    }

    public void setFont( FFontMetrics f ) {
        // Calls equals on the argument, so f must be non-null. Setting the same font again adds no
        // style record.
        if ( !f.equals( fm ) ) {
            getStyle().f = f;
            fm = f;
        }
    }

    public void setColor( java.awt.Color c ) {
        getStyle().c = c;
    }

    public void setX( int x ) {
        getStyle().x = new Integer( x );
    }

    public void setY( int y ) {
        getStyle().y = new Integer( y );
    }

    public void text( String s ) {
        records.addElement( fm.resolve( s ) );
        style = null;
    }

    public void text( char[] chars, int start, int len ) {
        records.addElement( fm.resolve( chars, start, len ) );
        style = null;
    }

    private FTextStyle getStyle() {
        if ( style == null ) {
            // Creates the style lazily at the current position in the record list. Setters called
            // between two text runs share one record, and the next text call starts a new one.
            records.addElement( style = new FTextStyle() );
        }
        return style;
    }

    public void done() throws IOException {
        int gmax = 0, amax = 0;
        for ( Enumeration e = records.elements(); e.hasMoreElements(); ) {
            Object val = e.nextElement();
            if ( val instanceof FTextRecord ) {
                FTextRecord rec = (FTextRecord)val;
                for ( int i = 0; i < rec.glyphs.length; i++ ) {
                    gmax = Math.max( gmax, rec.glyphs[i] );
                    amax = Math.max( amax, rec.advances[i] );
                }
            } else {
                style = (FTextStyle)val;
            }
        }
        // One glyph width and one advance width, taken from the maxima over all runs, are used for
        // every entry.
        int rglyph = FOutputStream.getUnsignedBitSize( gmax );
        int radvancee = FOutputStream.getSignedBitSize( amax );

        os.writeUI8( rglyph );
        os.writeUI8( radvancee );

        for ( Enumeration e = records.elements(); e.hasMoreElements(); ) {
            Object val = e.nextElement();
            if ( val instanceof FTextStyle ) {
                ((FTextStyle)val).writeTo( os );
            } else {
                FTextRecord record = (FTextRecord)val;
                os.writeUI8( record.glyphs.length );
                for ( int i = 0; i < record.glyphs.length; i++ ) {
                    os.writeUBits( record.glyphs[i], rglyph );
                    os.writeSBits( record.advances[i], radvancee );
                }
            }
        }
        // A zero byte ends the record list.
        os.writeUI8( 0 );

        super.done();
    }
}

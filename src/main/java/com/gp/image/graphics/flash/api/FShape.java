/*
 * Encodes a static shape's records into the inherited stream os. _init resets all per-shape state.
 * _styles and _move only mark pending changes. _line and _curve first flush any pending style and
 * change records, then write their edge bits. _done writes the style arrays if no edge ever did,
 * ends the record list and hands the bytes to the parent. The style lists, the two indices,
 * fillBits/lineBits, moveTo and dirty are shared by all these steps, so the bit widths used in
 * change records are those chosen by the most recent writeStyleInfo.
 */
package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.flash.FFillStyle;
import com.gp.image.graphics.flash.FLineStyle;
import com.gp.image.graphics.flash.io.FOutputStream;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.ArrayList;

/**
 * <b>Flash .swf Normal Shape.</b>
 * <p>Yet another object model to represent flash shapes,
 * this time to represent a static unmorphing shape.</p>
 */

public final class FShape extends FAbstractShape {

    private boolean dirty;
    protected boolean initialStylesWritten;
    protected int fillBits, lineBits;
    private Point moveTo;
    protected int lineStyleIndex, fillStyleIndex;
    /**
     * Caps each style list's length. At 1, adding a new style evicts the previous one, so the list
     * holds at most one style.
     */
    private int maxStyles = 1;
    protected ArrayList lineStyles = new ArrayList(),
            fillStyles = new ArrayList();

    public void _init( int id, FRectangle bounds ) throws IOException {
        super.init( id, bounds );
        initialStylesWritten = false;

        dirty = false;
        moveTo = null;

        // Removing a list's own contents from itself empties it, so styles from a previous shape
        // cannot leak into this one.
        lineStyles.removeAll( lineStyles );
        fillStyles.removeAll( fillStyles );

        lineStyleIndex = fillStyleIndex = 0;
    }

    public void _done( FOutputStream output ) throws IOException {
        if ( !initialStylesWritten ) {
            writeStyleInfo();
        }
        // Six zero bits form the end record: the non-edge flag plus five clear state flags. The
        // flush then pads to a byte boundary before the parent finishes.
        os.writeUBits( 0, 6 );
        os.flush();
        super.done();
        super.writeTo( 32, output );
    }

    public void _styles( FLineStyle lineStyle, FFillStyle fillStyle, AffineTransform fillMatrix ) {
        // Each index is 0 for no style, a 1-based position for a known style, or -1 for a newly
        // added style that writeStyleInfo resolves later.
        fillStyleIndex = styleIndexOf( fillStyles, fillStyle );
        lineStyleIndex = styleIndexOf( lineStyles, lineStyle );
        dirty = true;
    }

    private int styleIndexOf( ArrayList values, Object value ) {
        int xtra = 0;
        //a null style keeps style index 0; an unknown style is added and -1 returned

        if ( value != null && ( xtra = values.indexOf( value ) ) != -1 ) {
            // A style found at list position 0 becomes index 1, because index 0 is kept to mean no
            // style.
            xtra++;
        }

        if ( xtra == -1 ) {
            if ( maxStyles > 0 && values.size() >= maxStyles ) {
                values.remove( 0 );
            }
            // The stored style is a copy, so later changes the caller makes to its own object do
            // not alter what gets written; the value must be an FCloneable.
            values.add( ((FCloneable)value).copy() );
        }

        return xtra;
    }

    /**
     * Move Pen To
     */
    public void _move( int x, int y, int width, int height ) {
        moveTo = new Point( x, y );
    }

    /**
    * Line To
    */
    public void _line( int x1, int y1, int x2, int y2 ) throws IOException {
        flushChangeRecords();

        // One width covers both deltas and is at least 2. It is written minus 2 in 4 bits.
        int nbits = Math.max(
                Math.max( 2, FOutputStream.getSignedBitSize( x1 ) ),
                FOutputStream.getSignedBitSize( y1 ) );

        // Binary 11 marks an edge record that is a straight edge.
        os.writeUBits( 3, 2 );
        os.writeUBits( nbits - 2, 4 );

        // Both deltas are written only when both are non-zero. Otherwise one general flag and one
        // vertical flag select a single delta, for example x1 = 0, y1 = 40 writes only 40. A
        // zero-length line is written as a horizontal delta of 0.
        if ( x1 != 0 && y1 != 0 ) {                            //General Line
            os.writeUBits( 1, 1 );
            os.writeSBits( x1, nbits );
            os.writeSBits( y1, nbits );
        } else {                                        //Vertical or Horizontal Line
            os.writeUBits( 0, 1 );
            if ( y1 != 0 ) {
                os.writeUBits( 1, 1 );
                os.writeSBits( y1, nbits );
            } else {
                os.writeUBits( 0, 1 );
                os.writeSBits( x1, nbits );
            }
        }
    }

    /**
     * Curve To
     */
    public void _curve( int
            xc1, int yc1,
            int xp1, int yp1,
            int xc2, int yc2,
            int xp2, int yp2 ) throws IOException {
        flushChangeRecords();

        // Only the first four arguments are encoded (the control delta, then the anchor delta),
        // and they share one bit width of at least 2.
        int nbits = Math.max(
                Math.max(
                Math.max( 2, FOutputStream.getSignedBitSize( xc1 ) ),
                FOutputStream.getSignedBitSize( yc1 ) ),
                Math.max(
                FOutputStream.getSignedBitSize( xp1 ),
                FOutputStream.getSignedBitSize( yp1 ) ) );

        // Binary 10 marks an edge record that is a curved edge.
        os.writeUBits( 2, 2 );
        os.writeUBits( nbits - 2, 4 );
        os.writeSBits( xc1, nbits );
        os.writeSBits( yc1, nbits );
        os.writeSBits( xp1, nbits );
        os.writeSBits( yp1, nbits );
    }

    /* ************************************************
     * writing methods
     */

    protected void writeVector( ArrayList values ) throws IOException {
        os.writeUI8( values.size() );
        for ( int i = 0; i < values.size(); i++ ) {
            ((FWriteable)values.get( i )).writeTo( os );
        }
    }

    protected void writeStyleInfo() throws IOException {
        // The flush aligns the stream to a byte before the byte-sized style counts and arrays are
        // written.
        os.flush();
        // write the style info.
        writeVector( fillStyles );
        writeVector( lineStyles );

        // Bit widths come from the list sizes, so every 1-based index, up to size, fits in the
        // change records.
        fillBits = FOutputStream.getUnsignedBitSize( fillStyles.size() );
        lineBits = FOutputStream.getUnsignedBitSize( lineStyles.size() );

        os.writeUBits( fillBits, 4 );
        os.writeUBits( lineBits, 4 );

        initialStylesWritten = true;

        // A pending -1 becomes the list size, which is the 1-based position of the style just
        // appended; with one style, that is index 1.
        if ( lineStyleIndex == -1 ) {
            lineStyleIndex = lineStyles.size();
        }

        if ( fillStyleIndex == -1 ) {
            fillStyleIndex = fillStyles.size();
        }
    }

    /**
     * Only the first flush puts the style arrays in the shape header. Later flushes write new
     * arrays only when a style was newly added.
     */
    protected void flushChangeRecords() throws IOException {
        if ( dirty || moveTo != null ) {
            if ( !initialStylesWritten ) {
                writeStyleInfo();
            } else {
                writeStyleRecord();
            }
            writeChangeRecord();

            dirty = false;
        }
    }

    protected void writeStyleRecord() throws IOException {
        // A new-styles record is emitted only when a style was just added. It zeroes the current
        // indices, then writes fresh arrays that also reset fillBits/lineBits for the change
        // record written next.
        if ( fillStyleIndex == -1 || lineStyleIndex == -1 ) {
            os.writeUBits( 0, 1 );   //non - edge
            os.writeUBits( 1, 1 );   //state new styles
            os.writeUBits( 1, 1 );   //state line styles
            os.writeUBits( 0, 1 );   //state fill style 1
            os.writeUBits( 1, 1 );   //state fill style 0
            os.writeUBits( 0, 1 );   //no move
            os.writeUBits( 0, fillBits );
            os.writeUBits( 0, lineBits );
            writeStyleInfo();
        }
    }

    protected void writeChangeRecord() throws IOException {
        if ( dirty || moveTo != null ) {
            os.writeUBits( 0, 1 );   //non - edge
            os.writeUBits( 0, 1 );   //state new styles
            os.writeUBits( 1, 1 );   //state line styles
            os.writeUBits( 0, 1 );   //state fill style 1
            os.writeUBits( 1, 1 );   //state fill style 0
            os.writeUBits( moveTo != null ? 1 : 0, 1 );   //state move to
            if ( moveTo != null ) {
                os.writePair( moveTo.x, moveTo.y ); //move to
            }
            // These widths are the ones set by the latest writeStyleInfo, so the indices must
            // already have been resolved from -1.
            os.writeUBits( fillStyleIndex, fillBits ); //fill style 0 index
            os.writeUBits( lineStyleIndex, lineBits ); //line style index
            // Clearing moveTo makes each _move apply once; flushChangeRecords clears dirty after
            // this returns.
            moveTo = null;
        }
    }

    protected void writeEmptyRecord() throws IOException {
        // Writes a pure move to the origin with no style flags, but only when a style change or
        // move is pending.
        if ( dirty || moveTo != null ) {
            os.writeUBits( 0, 1 );   //non - edge
            os.writeUBits( 0, 1 );   //state new styles
            os.writeUBits( 0, 1 );   //state line styles
            os.writeUBits( 0, 1 );   //state fill style 1
            os.writeUBits( 0, 1 );   //state fill style 0
            os.writeUBits( 1, 1 );   //state move to
            os.writePair( 0, 0 );    //move = 0 x 0
        }
    }
}

/*
 * Holds a 16.16 fixed-point value as an integer part bdp and a 16-bit fraction adp. asInt packs
 * them into one int, and writeTo writes the fraction then the integer part as two 16-bit fields.
 * The constants use the int constructor, which never reads MF, so assigning MF afterwards leaves
 * them correct: TWIP = 20 << 16 = 1310720.
 */
package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.flash.io.FOutputStream;

import java.io.IOException;

/**
 * <b>Flash Movie Fixed Point Number</b>
 *
 */

public class FixedPointNumber {

    public final static int ONE;
    public final static int TEN;
    public final static int TWIP;
    private final static int MF;
    private final int bdp;
    private final int adp;

    static {
        ONE = (new FixedPointNumber( 1, 0 )).asInt();
        TEN = (new FixedPointNumber( 10, 0 )).asInt();
        TWIP = (new FixedPointNumber( 20, 0 )).asInt();
        MF = 65536;
    }

    private FixedPointNumber( int before, int after ) {
        this.bdp = before;
        this.adp = after;
    }

    public FixedPointNumber( int i ) {
        this.bdp = i;
        this.adp = 0;
    }

    /**
     * Two's-complement 16.16, truncated toward zero: -1.5 becomes bdp -2 with adp 32768.
     */
    public FixedPointNumber( double d ) {
        int v = (int)(d * MF);
        this.bdp = v >> 16;
        this.adp = v & 0xFFFF;
    }

    public void writeTo( FOutputStream stream ) throws IOException {
        stream.writeUI16( (short)adp );
        stream.writeSI16( (short)bdp );
    }

    public int asInt() {
        // A negative bdp packs back exactly: -2 << 16 | 32768 = -98304, which is -1.5 * 65536.
        return (bdp << 16) | adp;
    }
}

package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.flash.io.FOutputStream;

import java.io.IOException;

/**
 * <b>Flash Movie Fixed Point Number</b>
 *
 */

public class FixedPointNumber {

    /**
     * Constants in 16.16 fixed-point form; ONE is 65536.
     */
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
     * The fraction is taken from the magnitude, so -1.5 becomes bdp -1 with adp 32768.
     */
    public FixedPointNumber( double d ) {
        double ad = d < 0 ? -d : d;
        int bdp = (int)ad;
        this.bdp = d < 0 ? -bdp : bdp;
        int adp = (int)((ad - bdp) * MF);
        this.adp = adp;
    }

    public void writeTo( FOutputStream stream ) throws IOException {
        stream.writeSI16( (short)bdp );
        stream.writeUI16( (short)adp );
    }

    public int asInt() {
        // The fraction must stay below 65536 or it would spill into the integer half.
        return (bdp << 16) | adp;
    }
}

package com.gp.image.graphics.flash.api;

/**
 * <b>Flash Movie Text Record</b>
 * <p>This class represents a text record.</p>
 */

public class FTextRecord {

    /**
     * glyphs and advances are parallel arrays and must be the same length.
     */
    final int[] glyphs;
    final int[] advances;

    /**
     * <b>FTextRecord Constructor</b>
     * <p>Create a new text record with the glyph and advance values for each character.</p>
     *
     * @param glyphs - the glyph values.
     * @param advances - the advance values.
     */
    public FTextRecord( int[] glyphs, int[] advances ) {
        this.glyphs = glyphs;
        this.advances = advances;
    }
}

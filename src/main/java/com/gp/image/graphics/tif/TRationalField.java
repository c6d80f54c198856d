/*
 * Holds one RATIONAL as two 32-bit words, numerator then denominator; its count is 1, but its
 * 8-byte body cannot fit the 4-byte slot, so it stays out of line.
 */
package com.gp.image.graphics.tif;

import com.gp.image.plugins.ImTIFExporter;

import java.io.IOException;

final class TRationalField extends TOutlineField {
    int numerator;
    int denominator;

    public TRationalField(short tag, int num, int den) {
        super(tag, 1);
        this.numerator = num;
        this.denominator = den;
    }

    public byte getType() {
        return RATIONAL;
    }

    public short getBodySize() {
        return 8;
    }

    public void writeBodyTo(ImTIFExporter exporter)
            throws IOException {
        exporter.writeLong(numerator);
        exporter.writeLong(denominator);
    }
}

/*
 * Stores a short array as an out-of-line SHORT field with one count per element and a body of two
 * bytes each, so 256 shorts take 512 bytes.
 */
package com.gp.image.graphics.tif;

import com.gp.image.plugins.ImTIFExporter;

import java.io.IOException;

final class TShortsField extends TOutlineField {
    final short[] shorts;

    TShortsField(short tag, short[] shorts) {
        super(tag, shorts.length);
        this.shorts = shorts;
    }

    public byte getType() {
        return SHORT;
    }

    public void writeBodyTo(ImTIFExporter exporter)
            throws IOException {
        exporter.writeWords(shorts);
    }

    public short getBodySize() {
        return (short) (shorts.length << 1);
    }
}

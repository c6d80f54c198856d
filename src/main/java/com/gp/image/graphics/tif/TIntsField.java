/*
 * Stores an int array as an out-of-line LONG field whose count is the array length and whose body
 * takes four bytes per element, so three ints take 12.
 */
package com.gp.image.graphics.tif;

import com.gp.image.plugins.ImTIFExporter;

import java.io.IOException;

final class TIntsField extends TOutlineField {
    final int[] ints;

    TIntsField(short tag, int[] ints) {
        super(tag, ints.length);
        this.ints = ints;
    }

    public byte getType() {
        return LONG;
    }

    public void writeBodyTo(ImTIFExporter exporter)
            throws IOException {
        exporter.writeLongs(ints);
    }

    public short getBodySize() {
        return (short) (ints.length << 2);
    }
}

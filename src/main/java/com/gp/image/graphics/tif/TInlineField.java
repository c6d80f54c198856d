/*
 * Represents an entry whose single value fits in the 4-byte slot, so it has no body; the
 * constructor picked by argument type fixes the TIFF type as BYTE, SHORT or LONG.
 */
package com.gp.image.graphics.tif;

import com.gp.image.plugins.ImTIFExporter;

import java.io.IOException;

//32bits fitted field
final class TInlineField extends TField {
    int value;
    final byte type;

    public byte getType() {
        return type;
    }

    public void writeBodyTo(ImTIFExporter exporter) {
    }

    public short getBodySize() {
        return 0;
    }

    TInlineField(short tag, byte low) {
        super(tag, 1);
        type = BYTE;
        this.value = low;
    }

    TInlineField(short tag, short low) {
        super(tag, 1);
        type = SHORT;
        this.value = low;
    }

    TInlineField(short tag, int high) {
        super(tag, 1);
        type = LONG;
        this.value = high;
    }

    public void writeHeadTo(ImTIFExporter exporter,
                            int inlineOffset) throws IOException {
        super.writeHeadTo(exporter, inlineOffset);
        // Fills the slot with the value itself as a 32-bit word, completing the 12-byte entry.
        exporter.writeLong(value);
    }
}

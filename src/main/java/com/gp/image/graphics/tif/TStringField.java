/*
 * Writes a string as an ASCII field ended by a NUL byte, which the entry count includes.
 */
package com.gp.image.graphics.tif;

import com.gp.image.plugins.ImTIFExporter;

import java.io.IOException;

final class TStringField extends TOutlineField {
    byte[] bytes;

    TStringField(short tag, String str) {
        this(tag, str.getBytes());
    }

    private TStringField(short tag, byte[] name) {
        super(tag, name.length + 1);
        this.bytes = name;
    }

    public byte getType() {
        return ASCII;
    }

    public short getBodySize() {
        // The NUL adds one byte, and an odd total is rounded up, so 5 characters give 6.
        int siz = bytes.length + 1;
        if ((siz & 1) == 1)
            siz++;

        return (short) siz;
    }

    public void writeBodyTo(ImTIFExporter exporter)
            throws IOException {
        exporter.writeBytes(bytes);
        exporter.writeByte((byte) 0);
    }
}

/*
 * Stores a byte array as an out-of-line BYTE field; the count is the array length and the body is
 * padded to an even size.
 */
package com.gp.image.graphics.tif;

import com.gp.image.plugins.ImTIFExporter;

import java.io.IOException;

final class TBytesField extends TOutlineField {
    final byte[] bytes;

    TBytesField(short tag, byte[] bytes) {
        super(tag, bytes.length);
        this.bytes = bytes;
    }

    public byte getType() {
        return BYTE;
    }

    public void writeBodyTo(ImTIFExporter exporter)
            throws IOException {
        exporter.writeBytes(bytes);
        // An odd length gets one zero pad byte, so 5 bytes write 6, matching getBodySize.
        if ((bytes.length & 1) == 1)
            exporter.writeByte((byte) 0);
    }

    public short getBodySize() {
        int siz = bytes.length;
        if ((siz & 1) == 1)
            siz++;

        return (short) siz;
    }
}

/*
 * Base for fields whose data lives outside the entry: the head's last 4 bytes hold the body's
 * offset, and final keeps subclasses from changing that.
 */
package com.gp.image.graphics.tif;

import com.gp.image.plugins.ImTIFExporter;

import java.io.IOException;

//variable length field; body written elsewhere
abstract class TOutlineField extends TField {

    public final void writeHeadTo(ImTIFExporter exporter, int bodyOffset)
            throws IOException {
        super.writeHeadTo(exporter, bodyOffset);
        exporter.writeLong(bodyOffset);
    }

    TOutlineField(short tag, int len) {
        super(tag, len);
    }

}

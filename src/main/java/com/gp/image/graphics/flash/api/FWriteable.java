package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.flash.io.FOutputStream;

import java.io.IOException;

/**
 * <b>Flash .swf Writeable Interface</b>
 * <p>Defines the method that must be implemented by all flash fractions.</p>
 */

public interface FWriteable {

    /**
     * Writes this element's binary form to the stream.
     */
    void writeTo( FOutputStream outputstream ) throws IOException;
}

/*
 * Writes a two-by-one ARGB image with writeImage and checks the body: five header bytes, then a
 * zlib stream of each pixel's alpha and premultiplied colour.
 */
package com.gp.image.graphics.general.images;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.gp.image.graphics.flash.io.FByteArrayOutputStream;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

import org.junit.jupiter.api.Test;

class FImageProducerTest {

    @Test
    void bitmapBodyHoldsItsSizeAndZlibPremultipliedArgb() throws Exception {
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0x80ff0000);
        image.setRGB(1, 0, 0xff00ff00);
        FByteArrayOutputStream out = new FByteArrayOutputStream();
        FImageProducer.writeImage(out, image);
        byte[] body = out.getContents();

        // Bytes 1 to 4 hold the width 2 and the height 1 as little-endian 16-bit values.
        assertArrayEquals(new byte[] {5, 2, 0, 1, 0}, Arrays.copyOf(body, 5));
        byte[] pixels = new InflaterInputStream(new ByteArrayInputStream(body, 5, body.length - 5)).readAllBytes();
        // Half-transparent red 0x80ff0000 premultiplies to 0x80 x 0xff / 0xff = 0x80 red, while
        // opaque green keeps 0xff.
        assertArrayEquals(new byte[] {(byte) 0x80, (byte) 0x80, 0, 0, (byte) 0xff, 0, (byte) 0xff, 0}, pixels);
    }
}

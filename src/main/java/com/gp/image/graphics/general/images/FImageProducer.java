package com.gp.image.graphics.general.images;

import com.gp.image.graphics.flash.io.FByteArrayOutputStream;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes an image as the body of an SWF DefineBitsLossless2 tag (36), after the character id.
 */
public final class FImageProducer {

  // BitmapFormat 5: 32-bit pixels
  private static final int FORMAT_ARGB = 5;

  /**
   * Only static methods; never instantiated.
   */
  private FImageProducer() {
  }

  /**
   * Appends the format, the width, the height and the zlib stream of the pixels, each as alpha,
   * red, green, blue with the colours premultiplied by alpha. An image that is not a
   * BufferedImage is drawn into an ARGB one of its size first.
   */
  public static void writeImage(FByteArrayOutputStream out, Image img) throws IOException {
    BufferedImage image = MxImageHeap.toBufferedImage(img);
    int width = image.getWidth();
    int height = image.getHeight();
    int[] argb = image.getRGB(0, 0, width, height, null, 0, width);
    byte[] pixels = new byte[argb.length * 4];
    for (int i = 0, p = 0; i < argb.length; i++) {
      // The unsigned shift keeps alpha in 0..255; a signed shift would give negative values for
      // opaque pixels.
      int a = argb[i] >>> 24;
      pixels[p++] = (byte) a;
      // Premultiplied: red 200 at alpha 128 becomes 200*128/255 = 100, rounded down. A fully
      // transparent pixel becomes all zero.
      pixels[p++] = (byte) (((argb[i] >> 16) & 0xff) * a / 255);
      pixels[p++] = (byte) (((argb[i] >> 8) & 0xff) * a / 255);
      pixels[p++] = (byte) ((argb[i] & 0xff) * a / 255);
    }

    out.writeUI8(FORMAT_ARGB);
    // The UI16 fields hold at most 65535, so wider or taller images do not fit this tag.
    out.writeUI16(width);
    out.writeUI16(height);
    // Closing the zlib stream writes its last block and checksum; out itself stays open.
    DeflaterOutputStream zlib = new DeflaterOutputStream(out.asOutputStream());
    zlib.write(pixels);
    zlib.close();
  }
}

package com.gp.image.graphics.general.images;

import com.gp.image.graphics.general.io.UnsyncByteArrayOutputStream;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Writes an image as the text of an SVG xlink:href: a data URI holding the image as base64 PNG.
 */
public final class SImageProducer {

  /**
   * Only static methods; never instantiated.
   */
  private SImageProducer() {
  }

  /**
   * Appends data:image/png;base64,... to out. An image that is not a BufferedImage is drawn into
   * an ARGB one of its size first.
   */
  public static void writeImage(UnsyncByteArrayOutputStream out, Image img) throws IOException {
    BufferedImage image = MxImageHeap.toBufferedImage(img);

    // Written before the encoder is opened, so the prefix stays plain text.
    out.append("data:image/png;base64,");
    // Closing the encoder writes its last bytes and padding; out itself needs no closing.
    OutputStream base64 = Base64.getEncoder().wrap(out);
    // PNG keeps the alpha channel, unlike the PDF samples.
    ImageIO.write(image, "png", base64);
    base64.close();
  }
}

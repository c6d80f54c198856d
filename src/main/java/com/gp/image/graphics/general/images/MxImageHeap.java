package com.gp.image.graphics.general.images;

import com.gp.api.support.MxRuntimeException;
import com.gp.client.awt.MxShape;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;
import com.gp.image.graphics.general.io.UnsyncByteArrayOutputStream;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

/**
 * Images of backgrounds, bitmap markers and image fills, decoded once and kept by location.
 */
public class MxImageHeap {

  /**
   * Class-path locations may carry this prefix, as the image server's resources do.
   */
  private static final String prefix = "/wcis.res";

  /**
   * Keyed by the location string as given; entries are never removed here.
   */
  private static final Hashtable heap = new Hashtable();

  /**
   * Looks the location up as a file, then as a URL, then on the class path. A location that is
   * not found or not a decodable image throws FileNotFoundException; missing images are not kept,
   * so they are looked up again next time.
   */
  public static ImageEntry getImageEntry(String location) throws FileNotFoundException {
    ImageEntry entry = (ImageEntry)heap.get(location);
    if (entry == null) {
      // read throws before put, so a failed location leaves nothing in the heap.
      entry = new ImageEntry(read(location));
      heap.put(location, entry);
    }
    return entry;
  }

  private static BufferedImage read(String location) throws FileNotFoundException {
    BufferedImage image = null;
    try {
      File file = new File(location);
      // An existing local file wins over a URL or class-path resource of the same name.
      if (file.isFile()) {
        image = ImageIO.read(file);
      } else {
        URL url;
        try {
          url = new URL(location);
        } catch (MalformedURLException e) {
          // Strips the prefix, so "/wcis.res/img/a.png" becomes "/img/a.png".
          String res = location.startsWith(prefix) ? location.substring(prefix.length()) : location;
          // The leading slash makes the lookup start at the class-path root, not at this class's
          // package; "img/a.png" becomes "/img/a.png".
          url = MxImageHeap.class.getResource(res.startsWith("/") ? res : "/" + res);
        }
        if (url != null) image = ImageIO.read(url);
      }
    } catch (IOException e) {
      // Read errors become FileNotFoundException too, so callers handle one exception type; the
      // message keeps the location.
      throw new FileNotFoundException(location + ": " + e.getMessage());
    }
    // ImageIO gives null when no reader knows the format.
    if (image == null) throw new FileNotFoundException(location);
    return image;
  }

  /**
   * The image itself when it is a BufferedImage, else drawn into an ARGB one of its size.
   */
  static BufferedImage toBufferedImage(Image img) {
    if (img instanceof BufferedImage) return (BufferedImage) img;
    // The size must already be known: getWidth(null) gives -1 otherwise, and the constructor
    // rejects it.
    BufferedImage image = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
    Graphics g = image.getGraphics();
    g.drawImage(img, 0, 0, null);
    g.dispose();
    return image;
  }

  /**
   * A decoded image; as a marker shape it is centred on the origin.
   */
  public static class ImageEntry implements MxShape {
    private final BufferedImage image;
    private String svgString;

    ImageEntry(BufferedImage image) {
      this.image = image;
    }

    public Image getImage() { return image; }
    public int getWidth() { return image.getWidth(); }
    public int getHeight() { return image.getHeight(); }

    public byte[] getPDFBytes(boolean compressed) {
      return getPDFBytes(image, compressed);
    }

    /**
     * 8-bit RGB samples, row by row, with transparency composited onto white; zlib-deflated when
     * compressed, for /FlateDecode. The image size must be known.
     */
    public static byte[] getPDFBytes(Image image, boolean compressed) {
      int w = image.getWidth(null);
      int h = image.getHeight(null);
      // RGB has no alpha, so painting over white first turns transparent pixels white.
      BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = rgb.createGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, w, h);
      g.drawImage(image, 0, 0, null);
      g.dispose();

      int[] row = new int[w];
      // Only a starting capacity: 100x50 gives 15000 bytes raw, or 3750 + 16 when compressed; the
      // stream grows if needed.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream(w * h * 3 / (compressed ? 4 : 1) + 16);
      try {
        OutputStream out = compressed ? new DeflaterOutputStream(bytes) : bytes;
        byte[] line = new byte[w * 3];
        for (int y = 0; y < h; y++) {
          rgb.getRGB(0, y, w, 1, row, 0, w);
          for (int x = 0, i = 0; x < w; x++) {
            // The byte casts keep the low 8 bits, so each channel is one byte.
            line[i++] = (byte)(row[x] >> 16);
            line[i++] = (byte)(row[x] >> 8);
            line[i++] = (byte)row[x];
          }
          out.write(line);
        }
        // For the deflated stream, close writes the last block and checksum; without it the data
        // is cut short.
        out.close();
      } catch (IOException e) {
        // A byte array stream does not fail.
        throw new MxRuntimeException(e);
      }
      return bytes.toByteArray();
    }

    /**
     * The xlink:href value, encoded as SImageProducer encodes textures; made once per entry.
     */
    public synchronized String getSVGString() {
      if (svgString == null) {
        // Starting capacity of one byte per pixel plus room for the data URI prefix; it grows as
        // needed.
        UnsyncByteArrayOutputStream stream = new UnsyncByteArrayOutputStream(image.getWidth() * image.getHeight() + 64);
        try {
          SImageProducer.writeImage(stream, image);
        } catch (IOException e) {
          throw new MxRuntimeException(e);
        }
        svgString = stream.toString();
      }
      return svgString;
    }

    public boolean contains(int x, int y) {
      // Width 5 gives left -2 and covers -2..2; width 4 covers -2..1, so even sizes reach one
      // further left.
      int left = -getWidth() / 2;
      int top = -getHeight() / 2;
      return left <= x && x < left + getWidth() && top <= y && y < top + getHeight();
    }

    /**
     * Draws the image centred on the offset; the styles are not used.
     */
    public void drawAt(MxGraphics g, int xOffset, int yOffset, MxLineStyle ls, MxFillStyle fs, int x, int y) {
      // Uses the same halving as contains, so the drawn area and the hit area agree.
      g.drawImage(this, xOffset - getWidth() / 2, yOffset - getHeight() / 2, getWidth(), getHeight());
    }
  }
}

package com.gp.image.plugins;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The base of the image exporters: the size, depth and palette of the image being
 * written, the pixels of a scaled image, and the helpers that write bytes, words
 * and longs to the current stream in the exporter's byte order.
 */
public abstract class ImImageExporter implements ImageObserver {

   // the stream the write helpers write to
   protected OutputStream stream;

   // byte order of words and longs: true writes the high byte first
   protected boolean isHILO;

   // size of the grabbed image
   protected int Width, Height;

   // bits per sample of a palette image
   protected int Depth;

   // the palette: the sorted set of the image's colours
   protected ImSUIVector colorTable;

   /**
    * Saves an image to the stream.
    * @param image an Image to be saved.
    * @param ratio the scale of the image in percent.
    * @param stream an output stream where to export image.
    * @param isBlackWhite whether the image only has black and white.
    */
   public abstract void saveToStream(Image image, int ratio, OutputStream stream, boolean isBlackWhite);

   /**
    * Returns the pixels of the image scaled by ratio percent as ARGB values, row by
    * row, and sets Width and Height.
    */
   protected int[] grab(Image image, int ratio) {
      // scaled always returns a BufferedImage, either the argument itself or a new ARGB image, so
      // the cast holds.
      BufferedImage scaled = (BufferedImage) scaled(image, ratio);
      Width = scaled.getWidth();
      Height = scaled.getHeight();
      return scaled.getRGB(0, 0, Width, Height, null, 0, Width);
   }

   /**
    * Returns the image scaled by ratio percent (100 leaves it as it is) as a
    * BufferedImage, whose size is known at once.
    */
   protected Image scaled(Image image, int ratio) {
      // Only a BufferedImage at 100 percent is returned as it is. Any other image, even at 100, is
      // drawn into a new ARGB image.
      if (ratio == 100 && image instanceof BufferedImage) {
         return image;
      }
      // Integer division truncates, so 333 pixels at 50 percent give 166. A size that reaches 0
      // makes the BufferedImage constructor throw.
      BufferedImage scaled = new BufferedImage(image.getWidth(this) * ratio / 100, image.getHeight(this) * ratio / 100,
              BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = scaled.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      g.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
      g.dispose();
      return scaled;
   }

   /**
    * Packs row y of pix, which holds one palette index a byte, in place into Depth
    * bits a sample, the first sample in the high bits.
    */
   protected void compressRow(int y, byte[] pix) {
      // At 8 bits or more each index already fills its byte, so the row is left as it is.
      if (Depth >= 8) {
         return;
      }
      int perByte = 8 / Depth, start = y * Width;
      // Each written index start + x / perByte is at most the read index start + x and has already
      // been read, so packing in place never overwrites an unread sample. With Depth 4, indices 3
      // and 5 pack into 0x35.
      for (int x = 0; x < Width; x++) {
         int sample = (pix[start + x] & ((1 << Depth) - 1)) << (8 - Depth * (x % perByte + 1));
         int i = start + x / perByte;
         // The first sample of a byte replaces the old index still held there instead of being
         // ORed into it.
         pix[i] = (byte) (x % perByte == 0 ? sample : pix[i] | sample);
      }
   }

   public void write(byte b) throws IOException {
      stream.write(b);
   }

   public void writeByte(byte b) throws IOException {
      stream.write(b);
   }

   public void writeBytes(byte[] bytes) throws IOException {
      stream.write(bytes);
   }

   /**
    * Writes the low byte of each character.
    */
   public void writeString(String s) throws IOException {
      for (int i = 0; i < s.length(); i++) {
         // Only the low byte of each char is written.
         stream.write(s.charAt(i));
      }
   }

   public void writeWord(int w) throws IOException {
      if (isHILO) {
         // write(int) keeps only the low 8 bits, so 0x1234 goes out as 12 34 high first, or else
         // as 34 12.
         stream.write(w >> 8);
         stream.write(w);
      } else {
         stream.write(w);
         stream.write(w >> 8);
      }
   }

   public void writeLong(int l) throws IOException {
      if (isHILO) {
         // 0x12345678 goes out as 12 34 56 78 high first, or else as 78 56 34 12.
         writeWord(l >> 16);
         writeWord(l);
      } else {
         writeWord(l);
         writeWord(l >> 16);
      }
   }

   public void writeWords(short[] words) throws IOException {
      for (int i = 0; i < words.length; i++) {
         writeWord(words[i]);
      }
   }

   public void writeLongs(int[] longs) throws IOException {
      for (int i = 0; i < longs.length; i++) {
         writeLong(longs[i]);
      }
   }

   public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
      // This returns false once ALLBITS or ABORT is set, so the producer stops sending updates to
      // getWidth(this) and getHeight(this).
      return (infoflags & (ALLBITS | ABORT)) == 0;
   }
}

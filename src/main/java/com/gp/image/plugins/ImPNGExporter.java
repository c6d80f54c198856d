package com.gp.image.plugins;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * PNG (Portable Network Graphics) image exporter - is a lossless
 * bitmap image format. Less widely supported than GIF, it has advanced features
 * including alpha-channel transparency, and gamma correction.
 *
 * To export image as PNG format the following code should be used:
 * <pre>
 * Image image = null; //An Image to be exported
 * int resolution = 120; //Resolution should be greater than 0.
 * FileOutputStream stream =  new FileOutputStream("myImage.png");
 * ImPNGExporter pngExporter = new ImPNGExporter();
 * pngExporter.saveToStream(image, resolution, stream, false);
 * </pre>
 */
public class ImPNGExporter extends ImImageExporter {

   public ImPNGExporter() {
      isHILO = true;
   }

   //Indicates whether use TrueColor (24 bits per pixel) for exporting.
   public boolean bUseTrueColor = true;

   //Indicates whether alpha-channel transparency should be included in a PNG image.
   public boolean bIncludeAlpha = false;

   // the real output stream while a CRC-checked chunk is being written
   private OutputStream hidden;

   /**
    * Saves an image to the stream in PNG format.
    * @param image an Image to be saved.
    * @param resolution the resoluion of the image. Should be greater 0.
    * @param stream an output stream where to export image.
    */
   public void saveToStream(Image image, int resolution, OutputStream stream, boolean isBlackWhite) {
      this.stream = stream;

      // get array of pixels
      int[] pixels = grab(image, resolution);
      checkColorModel(pixels);
      try {
         // ------- Then write the data -----------
         makeHeader(bUseTrueColor ? bIncludeAlpha ? 6 : 2 : 3);
         makeComment("Copyright", "Sample Software Ltd.");
         makeComment("Software", "WebCharts 3D");
         if (!bUseTrueColor) { // Make indexed color
            byte[] index = new byte[Width * Height];
            for (int i = 0; i < Width * Height; i++) {
               index[i] = (byte) colorTable.indexOf(pixels[i]);
            }
            makePalette();
            makePixels(getPixels(index));
         } else { // Make true color
            makePixels(getPixels(pixels));
         }
         makeFooter();

       } catch (IOException e) {
          throw new RuntimeException(e.toString());
       }
   }

   //Builds the color table if bUseTrueColor = false, and sets output depth for the image.
   private void checkColorModel(int pixels[]) {
      // Make true color?
      if (!bUseTrueColor) {
         colorTable = new ImSUIVector();
         for (int i = 0; i < Width * Height && !bUseTrueColor; i++) {
            colorTable.addElement(pixels[i]);
            if (colorTable.size() > 256) {
               bUseTrueColor = true;
            }
         }
      }
      // Set color depth
      if (!bUseTrueColor) {
         if (colorTable.size() <= 2) {
            Depth = 1;
         } else if (colorTable.size() <= 4) {
            Depth = 2;
         } else if (colorTable.size() <= 16) {
            Depth = 4;
         } else if (colorTable.size() <= 256) {
            Depth = 8;
         }
      } else {
         Depth = 8;
      }
   }

   /**
    * Prepares the output stream to write PNG file header.
    * @param colorType the color type.
    * @exception java.io.IOException in a case of a low-level I/O problem.
    */
   public void makeHeader(int colorType) throws IOException {
      writeString("\u0089PNG\r\n\u001a\n");
      writeLong(13);
      chunkBegin();
      writeString("IHDR");
      writeLong(Width);
      writeLong(Height);
      write((byte) Depth); // bit depth
      write((byte) colorType); // COLOR_GRAY, COLOR_TRUE, ..
      write((byte) 0); // compression: deflate
      write((byte) 0); // filter method
      write((byte) 0); // interlace method
      chunkFlush();
   }

   /**
    * Writes text information to the PNG file header.
    * @param keyword the keyword (i.e. "Software")
    * @param content the content (i.e. "WebCharts")
    * @exception java.io.IOException in a case of a low-level I/O problem.
    */
   public void makeComment(String keyword, String content) throws IOException {
      writeLong(keyword.length() + 1 + content.length());
      chunkBegin();
      writeString("tEXt");
      writeString(keyword);
      writeByte((byte) 0);
      writeString(content);
      chunkFlush();
   }

   /**
    * Writes a pallete (if exists) to the PNG file.
    * @exception java.io.IOException in a case of a low-level I/O problem.
    */
   public void makePalette() throws IOException {
      writeLong(3 * colorTable.size());
      chunkBegin();
      writeString("PLTE");
      for (int i = 0; i < colorTable.size(); i++) {
         int rgb = colorTable.at(i);
         write((byte) ((rgb >> 16) & 0xff)); // R
         write((byte) ((rgb >> 8) & 0xff)); // G
         write((byte) (rgb & 0xff)); // B
      }
      chunkFlush();
   }

   // Writes already compressed pixel data as an IDAT chunk
   public void makePixels(byte[] buffer) throws IOException {
      writeLong(buffer.length);
      chunkBegin();
      writeString("IDAT");
      writeBytes(buffer);
      chunkFlush();
   }

   /**
    * Finishes PNG file structure writing.
    * @exception java.io.IOException in a case of a low-level I/O problem.
    */
   public void makeFooter() throws IOException {
      writeLong(0);
      chunkBegin();
      writeString("IEND");
      chunkFlush();
   }

   private void chunkBegin() {
      hidden = stream;
      stream = new CheckedOutputStream(stream, new CRC32());
   }

   private void chunkFlush() throws IOException {
      long l = (((CheckedOutputStream) stream).getChecksum()).getValue();
      stream = hidden;
      writeLong((int) l);
   }

   /**
    * Returns compressed array of bytes.
    * @param bufferIn array of bytes to compress.
    * @return byte[] compressed array of bytes.
    * @exception java.io.IOException in a case of a low-level I/O problem.
    */
   public byte[] getPixels(byte[] bufferIn) throws IOException {
      makePixels(newPackStream(), bufferIn);
      byte[] out = target.toByteArray();
      return out;
   }

   /**
    * Returns compressed array of ints.
    * @param ints array of ints to compress.
    * @return byte[] compressed array of ints.
    * @exception java.io.IOException in a case of a low-level I/O problem.
    */
   public byte[] getPixels(int[] ints) throws IOException {
      makePixels(newPackStream(), ints);
      return target.toByteArray();
   }

   private void makePixels(DeflaterOutputStream pack, byte[] pix) throws IOException {
      int elemperbyte = 8 / Depth, pitch;
      pitch = (Width / elemperbyte) * elemperbyte;

      for (int y = 0; y < Height; y++) {
         int i = y * Width;
         pack.write(0); // Filter Type 0
         compressRow(y, pix);
         int wordsperline = (Width + elemperbyte - 1) / elemperbyte;
         pack.write(pix, i, wordsperline);
         pack.flush();
      }
      pack.finish();
   }

   private void makePixels(DeflaterOutputStream pack, int[] pix) throws IOException {
      byte[] bb = new byte[Width * (bIncludeAlpha ? 4 : 3)]; // One scanline
      int i = 0, b = 0;

      for (int y = 0; y < Height; y++) {
         pack.write(0); // Filter Type 0
         b = 0;
         // write one scanline of data to bb
         for (int x = 0; x < Width; x++) {
            bb[b++] = (byte) ((pix[i] >> 16) & 0xff); // R
            bb[b++] = (byte) ((pix[i] >> 8) & 0xff); // G
            bb[b++] = (byte) (pix[i] & 0xff); // B
            if (bIncludeAlpha) {
               bb[b++] = (byte) ((pix[i] >> 24) & 0xff); // transparencies
            }
            i++;
         }
         pack.write(bb);
         pack.flush();
      }
      pack.finish();
   }

   private final ByteArrayOutputStream target = new ByteArrayOutputStream(8192);

   private final DeflaterOutputStream newPackStream() {
      target.reset();
      Deflater def = new Deflater(Deflater.BEST_SPEED);
      return new DeflaterOutputStream(target, def);
   }

}

package com.gp.image.plugins;

import com.gp.image.graphics.jpg.JPGConstants;
import com.gp.image.graphics.jpg.JPGDCT;
import com.gp.image.graphics.jpg.JPGHuffmanStream;

import javax.imageio.plugins.jpeg.JPEGHuffmanTable;
import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

/**
 * JPEG image exporter. The image is written as a baseline JFIF file: three
 * components (Y, Cb, Cr) at full resolution, the quantisation tables of JPGDCT and
 * the standard Huffman tables.
 *
 * To export image as JPEG format the following code should be used:
 * <pre>
 * Image image = null; //An Image to be exported
 * int resolution = 100; //Resolution should be greater than 0.
 * FileOutputStream stream =  new FileOutputStream("myImage.jpg");
 * ImJPGExporter jpgExporter = new ImJPGExporter();
 * jpgExporter.saveToStream(image, resolution, stream, false);
 * </pre>
 */
public class ImJPGExporter extends ImImageExporter {

   private static final int QUALITY = 80;

   // the Huffman tables: DC and AC of luminance (0) and chrominance (1)
   private static final JPEGHuffmanTable[] DC = {JPEGHuffmanTable.StdDCLuminance, JPEGHuffmanTable.StdDCChrominance};
   private static final JPEGHuffmanTable[] AC = {JPEGHuffmanTable.StdACLuminance, JPEGHuffmanTable.StdACChrominance};

   // the code and its length of each symbol, by table
   private final int[][] dcCodes = new int[2][256], dcSizes = new int[2][256];
   private final int[][] acCodes = new int[2][256], acSizes = new int[2][256];

   private final JPGDCT dct = new JPGDCT(QUALITY);
   private JPGHuffmanStream huffman;

   public ImJPGExporter() {
      // JPEG markers, segment lengths and image sizes are big-endian.
      isHILO = true;
      for (int t = 0; t < 2; t++) {
         makeCodes(DC[t], dcCodes[t], dcSizes[t]);
         makeCodes(AC[t], acCodes[t], acSizes[t]);
      }
   }

   /**
    * Saves an image to the stream in JPEG format.
    * @param image an Image to be saved.
    * @param resolution the resolution of the image in percent. Should be greater 0.
    * @param stream an output stream where to export image.
    */
   public void saveToStream(Image image, int resolution, OutputStream stream, boolean isBlackWhite) {
      this.stream = stream;
      // grab sets Width and Height before any byte is written, because SOF0 and writeScan need
      // them.
      int[] pixels = grab(image, resolution);
      try {
         writeMarker(JPGConstants.M_SOI);
         writeHeaders();
         // Entropy-coded bits start only after the SOS header.
         huffman = new JPGHuffmanStream(stream);
         writeScan(toYCbCr(pixels));
         // Bits still held in the stream must go out before the EOI marker.
         huffman.flush();
         writeMarker(JPGConstants.M_EOI);
      } catch (IOException e) {
         throw new RuntimeException(e.toString());
      }
   }

   // Builds the codes of a table from its code lengths, shortest first (JPEG Annex C).
   private static void makeCodes(JPEGHuffmanTable table, int[] codes, int[] sizes) {
      short[] lengths = table.getLengths(), values = table.getValues();
      int code = 0, k = 0;
      for (int length = 1; length <= lengths.length; length++) {
         for (int i = 0; i < lengths[length - 1]; i++, k++) {
            // Codes of one length are consecutive, and the shift moves on to the next length. One
            // code of length 2 and five of length 3 give 00, then 010, 011, 100, 101, 110.
            codes[values[k]] = code++;
            sizes[values[k]] = length;
         }
         code <<= 1;
      }
   }

   private void writeMarker(byte marker) throws IOException {
      write((byte) 0xFF);
      write(marker);
   }

   private void writeHeaders() throws IOException {
      writeMarker(JPGConstants.M_APP0);
      // 16 = length 2 + "JFIF\0" 5 + version 2 + units 1 + densities 4 + thumbnail size 2.
      writeWord(16);
      writeString("JFIF\0");
      writeWord(0x0101); // version 1.1
      write((byte) 0); // no units: the densities are an aspect ratio
      writeWord(1);
      writeWord(1);
      writeWord(0); // no thumbnail

      writeMarker(JPGConstants.M_DQT);
      // Each table is an id byte (8-bit precision, table t) and 64 bytes, so every quantum must
      // fit in a byte.
      writeWord(2 + 2 * 65);
      for (int t = 0; t < 2; t++) {
         write((byte) t);
         for (int k = 0; k < 64; k++) {
            // Quanta go out in zig-zag order, the same order writeBlock reads coefficients in.
            write((byte) dct.quantum[t][JPGConstants.jpegZOrder[k]]);
         }
      }

      writeMarker(JPGConstants.M_SOF0);
      // 8 = length 2 + precision 1 + height 2 + width 2 + count 1, plus 3 bytes a component.
      writeWord(8 + 3 * 3);
      write((byte) 8);
      writeWord(Height);
      writeWord(Width);
      write((byte) 3);
      for (int c = 0; c < 3; c++) {
         // Component ids run from 1 to 3, and the SOS header names the same ids.
         write((byte) (c + 1));
         write((byte) 0x11); // no subsampling
         write((byte) JPGConstants.QtableNumber[c]);
      }

      writeMarker(JPGConstants.M_DHT);
      int length = 2;
      for (int t = 0; t < 2; t++) {
         // Each table adds an id byte, 16 counts and its symbols.
         length += 2 * 17 + DC[t].getValues().length + AC[t].getValues().length;
      }
      writeWord(length);
      for (int t = 0; t < 2; t++) {
         writeTable(t, DC[t]);
         // The high nibble of the id is the class (0 for DC, 1 for AC), and the low nibble is the
         // table number.
         writeTable(0x10 | t, AC[t]);
      }

      writeMarker(JPGConstants.M_SOS);
      // 6 = length 2 + count 1 + 3 trailing bytes, plus 2 a component.
      writeWord(6 + 2 * 3);
      write((byte) 3);
      for (int c = 0; c < 3; c++) {
         write((byte) (c + 1));
         write((byte) (JPGConstants.DCtableNumber[c] << 4 | JPGConstants.ACtableNumber[c]));
      }
      write((byte) 0); // spectral selection 0..63
      write((byte) 63);
      write((byte) 0); // no successive approximation
   }

   private void writeTable(int id, JPEGHuffmanTable table) throws IOException {
      write((byte) id);
      short[] lengths = table.getLengths(), values = table.getValues();
      for (int i = 0; i < lengths.length; i++) {
         write((byte) lengths[i]);
      }
      for (int i = 0; i < values.length; i++) {
         write((byte) values[i]);
      }
   }

   // Converts the pixels to the JFIF components Y, Cb and Cr.
   private float[][] toYCbCr(int[] pixels) {
      float[][] ycc = new float[3][pixels.length];
      for (int i = 0; i < pixels.length; i++) {
         int r = (pixels[i] >> 16) & 0xFF, g = (pixels[i] >> 8) & 0xFF, b = pixels[i] & 0xFF;
         // Alpha is dropped. White gives Y 255, Cb 128 and Cr 128.
         ycc[0][i] = 0.299f * r + 0.587f * g + 0.114f * b;
         ycc[1][i] = -0.168736f * r - 0.331264f * g + 0.5f * b + 128;
         ycc[2][i] = 0.5f * r - 0.418688f * g - 0.081312f * b + 128;
      }
      return ycc;
   }

   // Codes the 8x8 blocks, left to right and top to bottom, one block a component in turn.
   private void writeScan(float[][] ycc) throws IOException {
      float[][] block = new float[8][8];
      // Each component predicts its DC from its own previous block, starting at 0.
      int[] lastDC = new int[3];
      for (int by = 0; by < Height; by += 8) {
         for (int bx = 0; bx < Width; bx += 8) {
            // With no subsampling, each unit is one block of each component, in component order.
            for (int c = 0; c < 3; c++) {
               // the last row and column are repeated where the block crosses the edge
               for (int y = 0; y < 8; y++) {
                  int row = Math.min(by + y, Height - 1) * Width;
                  for (int x = 0; x < 8; x++) {
                     // With Width 10 the second block column reads x 8 and 9, then 9 again.
                     block[y][x] = ycc[c][row + Math.min(bx + x, Width - 1)];
                  }
               }
               int t = JPGConstants.QtableNumber[c];
               int[] coefficients = dct.process(block, t);
               lastDC[c] = writeBlock(coefficients, lastDC[c], JPGConstants.DCtableNumber[c], JPGConstants.ACtableNumber[c]);
            }
         }
      }
   }

   // Codes the DC difference and the run lengths of the AC coefficients in zig-zag order.
   private int writeBlock(int[] coefficients, int lastDC, int dcTable, int acTable) throws IOException {
      int dc = coefficients[0];
      writeValue(dc - lastDC, dcCodes[dcTable], dcSizes[dcTable], 0);
      int run = 0;
      for (int k = 1; k < 64; k++) {
         int ac = coefficients[JPGConstants.jpegZOrder[k]];
         if (ac == 0) {
            run++;
            continue;
         }
         // Each ZRL symbol 0xF0 codes 16 zeros, so a run of 20 before a value gives one ZRL and
         // then run 4.
         for (; run > 15; run -= 16) {
            huffman.write(acCodes[acTable][0xF0], acSizes[acTable][0xF0]);
         }
         writeValue(ac, acCodes[acTable], acSizes[acTable], run << 4);
         run = 0;
      }
      // When there are no trailing zeros, no end of block is written, because the 63rd coefficient
      // ends the block.
      if (run > 0) {
         huffman.write(acCodes[acTable][0], acSizes[acTable][0]); // end of block
      }
      // The DC is returned so the next block of this component codes its difference.
      return dc;
   }

   // Writes the code of (run | size of the value), then the value in that many bits.
   private void writeValue(int value, int[] codes, int[] sizes, int run) throws IOException {
      // size is the bit length of |value|, so 5 gives 3.
      int magnitude = Math.abs(value), size = 0;
      while (magnitude > 0) {
         magnitude >>= 1;
         size++;
      }
      huffman.write(codes[run | size], sizes[run | size]);
      if (size > 0) {
         // A negative value sends the low bits of value - 1, the one's complement of |value|, so
         // -5 gives 010.
         huffman.write(value < 0 ? value - 1 : value, size);
      }
   }
}

package com.gp.image.plugins;

import com.gp.image.graphics.gif.GIFCodeStream;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * GIF (Graphics Interchange Format) image exporter. The image is written as one
 * GIF89a frame with a global palette of at most 256 colours, which are the colours
 * of the image or, if it has more, its commonest colours and an even choice of the
 * others, and every pixel takes the nearest of them. Transparent pixels become white.
 *
 * To export image as GIF format the following code should be used:
 * <pre>
 * Image image = null; //An Image to be exported
 * int resolution = 100; //Resolution should be greater than 0.
 * FileOutputStream stream =  new FileOutputStream("myImage.gif");
 * ImGIFExporter gifExporter = new ImGIFExporter();
 * gifExporter.saveToStream(image, resolution, stream, false);
 * </pre>
 */
public class ImGIFExporter extends ImImageExporter {

   private static final int MAX_CODE = 4096;

   // the LZW dictionary: an open hash of (prefix code << 8 | pixel) + 1 to its code
   private final int[] keys = new int[8192];
   private final int[] codes = new int[8192];

   private GIFCodeStream out;
   private int codeSize, nextCode;

   public ImGIFExporter() {
      // GIF stores its 16-bit values low byte first.
      isHILO = false;
   }

   /**
    * Saves an image to the stream in GIF format.
    * @param image an Image to be saved.
    * @param resolution the resolution of the image in percent. Should be greater 0.
    * @param stream an output stream where to export image.
    */
   public void saveToStream(Image image, int resolution, OutputStream stream, boolean isBlackWhite) {
      this.stream = stream;
      int[] pixels = grab(image, resolution);
      byte[] index = makePalette(pixels);
      // the palette is padded to 2^Depth entries
      Depth = 1;
      // Depth is at least 1 because GIF needs 2 or more entries. For example, 5 colours give depth
      // 3, and the palette is padded with black to 8 entries.
      while ((1 << Depth) < colorTable.size()) {
         Depth++;
      }
      try {
         writeString("GIF89a");
         writeWord(Width);
         writeWord(Height);
         // 0xF0 sets the global palette flag and 8-bit colour resolution; the low three bits give
         // the palette size as 2^Depth.
         write((byte) (0xF0 | (Depth - 1))); // global palette, 8 bits a primary
         write((byte) 0); // background colour index
         write((byte) 0); // pixel aspect ratio
         for (int i = 0; i < 1 << Depth; i++) {
            int rgb = i < colorTable.size() ? colorTable.at(i) : 0;
            write((byte) (rgb >> 16));
            write((byte) (rgb >> 8));
            write((byte) rgb);
         }
         write((byte) 0x2C); // image descriptor
         writeWord(0);
         writeWord(0);
         writeWord(Width);
         writeWord(Height);
         write((byte) 0); // no local palette, not interlaced
         // GIF requires a minimum code size of at least 2, so a 2-colour image still uses 2.
         int minCodeSize = Math.max(2, Depth);
         write((byte) minCodeSize);
         compress(index, minCodeSize);
         write((byte) 0); // block terminator
         write((byte) 0x3B); // trailer
      } catch (IOException e) {
         throw new RuntimeException(e.toString());
      }
   }

   // Builds colorTable and returns the palette index of every pixel. The 128 commonest colours,
   // those of the flat areas, are kept, and the others give an even choice of the rest.
   private byte[] makePalette(int[] pixels) {
      HashMap counts = new HashMap();
      for (int i = 0; i < pixels.length; i++) {
         // Only a fully transparent pixel becomes white; any other alpha is dropped.
         pixels[i] = (pixels[i] >>> 24) == 0 ? 0xFFFFFF : pixels[i] & 0xFFFFFF;
         int[] count = (int[]) counts.get(Integer.valueOf(pixels[i]));
         if (count == null) {
            counts.put(Integer.valueOf(pixels[i]), count = new int[1]);
         }
         count[0]++;
      }
      Map.Entry[] colors = (Map.Entry[]) counts.entrySet().toArray(new Map.Entry[0]);
      // Commonest first. Subtracting cannot overflow since the counts are positive.
      Arrays.sort(colors, (a, b) -> ((int[]) b.getValue())[0] - ((int[]) a.getValue())[0]);
      colorTable = new ImSUIVector();
      ImSUIVector others = new ImSUIVector();
      for (int i = 0; i < colors.length; i++) {
         (i < 128 ? colorTable : others).addElement(((Integer) colors[i].getKey()).intValue());
      }
      // The remaining colours are cut to the room left in 256 entries.
      others.compress(256 - colorTable.size());
      for (int i = 0; i < others.size(); i++) {
         colorTable.addElement(others.at(i));
      }
      byte[] index = new byte[pixels.length];
      // Caches the result per distinct colour, so the linear search in nearest runs once per
      // colour.
      HashMap indices = new HashMap();
      for (int i = 0; i < pixels.length; i++) {
         Integer rgb = Integer.valueOf(pixels[i]);
         Integer k = (Integer) indices.get(rgb);
         if (k == null) {
            indices.put(rgb, k = Integer.valueOf(nearest(pixels[i])));
         }
         // Indices above 127 become negative bytes; compress reads them back with & 0xFF.
         index[i] = k.byteValue();
      }
      return index;
   }

   // Returns the index of the colour, or of the nearest one if the palette was reduced.
   private int nearest(int rgb) {
      int best = colorTable.indexOf(rgb);
      if (best >= 0) {
         return best;
      }
      best = 0;
      int bestDistance = Integer.MAX_VALUE;
      for (int i = 0; i < colorTable.size(); i++) {
         int c = colorTable.at(i);
         int r = ((c >> 16) & 0xFF) - ((rgb >> 16) & 0xFF);
         int g = ((c >> 8) & 0xFF) - ((rgb >> 8) & 0xFF);
         int b = (c & 0xFF) - (rgb & 0xFF);
         int distance = r * r + g * g + b * b;
         if (distance < bestDistance) {
            best = i;
            bestDistance = distance;
         }
      }
      return best;
   }

   // Writes the pixels as LZW codes in data sub-blocks.
   private void compress(byte[] index, int minCodeSize) throws IOException {
      int clearCode = 1 << minCodeSize;
      out = new GIFCodeStream(stream);
      reset(minCodeSize);
      out.write(clearCode, codeSize);
      // Requires at least one pixel.
      int prefix = index[0] & 0xFF;
      for (int i = 1; i < index.length; i++) {
         // Adding 1 keeps every key above 0, which marks an empty slot. Prefix 3 and pixel 7 give
         // (3 << 8 | 7) + 1 = 776.
         int key = (prefix << 8 | (index[i] & 0xFF)) + 1;
         int slot = slot(key);
         if (keys[slot] == key) {
            prefix = codes[slot];
            continue;
         }
         emit(prefix);
         // Once the table holds 4096 codes, nothing more is added. A clear code is sent, and the
         // dictionary restarts at the minimum width.
         if (nextCode < MAX_CODE) {
            keys[slot] = key;
            codes[slot] = nextCode++;
         } else {
            out.write(clearCode, codeSize);
            reset(minCodeSize);
         }
         prefix = index[i] & 0xFF;
      }
      emit(prefix);
      emit(clearCode + 1); // end of information
      out.flush();
   }

   // Writes a code; the decoder reads the next one a bit wider once the table is full at this width.
   private void emit(int code) {
      out.write(code, codeSize);
      // The width grows once nextCode passes what the current width can hold, up to the 12-bit GIF
      // limit.
      if (nextCode >= (1 << codeSize) && codeSize < 12) {
         codeSize++;
      }
   }

   private void reset(int minCodeSize) {
      // Zeroing the keys empties every slot; the codes array needs no clearing.
      Arrays.fill(keys, 0);
      codeSize = minCodeSize + 1;
      nextCode = (1 << minCodeSize) + 2;
   }

   // Returns the slot of key, or the empty slot where it belongs.
   private int slot(int key) {
      // Multiplicative hash: the top 13 bits give a slot from 0 to 8191. The table is twice the
      // 4096 codes, so probing always finds a free slot.
      int slot = (key * 0x9E3779B1) >>> 19;
      while (keys[slot] != 0 && keys[slot] != key) {
         slot = (slot + 1) & 8191;
      }
      return slot;
   }
}

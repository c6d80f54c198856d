/*
 * Writes an image as an RGB TIFF, uncompressed or PackBits-encoded. saveToStream grabs the pixels,
 * packs them to 3 bytes each and optionally run-length encodes them. It then writes the 8-byte
 * header, the single strip of pixel data, a pad byte when that strip's length is odd, and finally
 * the field directory built by addFields and laid out by writeFields. The directory offset is
 * computed before anything is written, so the header, data and fields must go out in that order.
 */
package com.gp.image.plugins;

import com.gp.api.support.MxRuntimeException;
import com.gp.image.graphics.tif.TField;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.Adler32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class ImTIFExporter extends ImImageExporter {

   public ImTIFExporter() {
      isHILO = false;
   }
   private Vector fieldList = new Vector();

   public void saveToStream(Image image, int resolution, OutputStream stream, boolean isBlackWhite) {
      this.stream = stream;

      // get array of colors (sRGB default color space)
      int[] argb = grab(image, resolution);
      byte[] color = new byte[argb.length * 3];
      for (int i = 0; i < argb.length; i++) {
         int idx = i << 1;
         idx += i;
         color[idx] = (byte) ((argb[i] >> 16) & 0xFF); // R
         color[idx + 1] = (byte) ((argb[i] >> 8) & 0xFF); // G
         color[idx + 2] = (byte) (argb[i] & 0xff); // B
      }

      // -32763: PackBits (32773 as a short), 1: no compression
      int compressionMethod = isBlackWhite ? -32763 : 1;
      switch (compressionMethod) {
         case -32763:
            color = compressRunlen(color, Width);
            break;
         case 8: // deflate
            color = compressDeflate(color);
      }

      int colLength = color.length;
      int dataStart = 8;
      // dataStart becomes the directory's offset: 8 header bytes plus the data, rounded up to an
      // even length, so 301 data bytes give 310.
      dataStart += colLength + ((colLength & 1) == 1 ? 1 : 0);

      try {
         addFields(colLength, (short) compressionMethod);
         // write bytes to output buffer
         writeHead(dataStart);
         writeBytes(color);
         // The pad byte keeps the directory at the even offset that dataStart already counts.
         if ((colLength & 1) == 1) {
            writeByte((byte) 0);
         }
         // Field values start after the 2-byte entry count, 12 bytes per entry and the 4-byte
         // next-directory offset; with the 14 fields added here that is dataStart + 174.
         writeFields(dataStart + 2 + fieldList.size() * 12 + 4);

      } catch (IOException e) {
         throw new RuntimeException(e.toString());
      }
   }

   private void writeHead(int dataStart) throws IOException {
      int endianness = isHILO ? 'M' : 'I';
      // --- The TIFF head
      stream.write(endianness);
      stream.write(endianness);
      writeWord(42);
      writeLong(dataStart);
   }

   private void writeFields(int startOffset) throws IOException {
      int pos = startOffset;
      writeWord(fieldList.size()); // 2-byte;
      // first write all tags
      for (int i = 0; i < fieldList.size(); i++) {
         TField f = (TField) fieldList.elementAt(i);
         // pos advances by each body's size so that every entry points where its value will land,
         // because the bodies are written afterwards in the same order.
         f.writeHeadTo(this, pos);
         pos += f.getBodySize();
      }
      writeLong(0); // 4-byte;  the next field always not exists
      // next write all tag values
      for (int i = 0; i < fieldList.size(); i++) {
         TField f = (TField) fieldList.elementAt(i);
         f.writeBodyTo(this);
      }
   }

   private void sortFields() {
      // Exchange sort into ascending tag order, which TIFF requires for directory entries; two
      // fields with the same tag throw.
      for (int i = 0; i < fieldList.size(); i++) {
         for (int j = i + 1; j < fieldList.size(); j++) {
            TField a = (TField) fieldList.elementAt(i);
            TField b = (TField) fieldList.elementAt(j);
            if (a.tag > b.tag) {
               fieldList.setElementAt(a, j);
               fieldList.setElementAt(b, i);
            } else if (a.tag == b.tag) {
               throw new RuntimeException("double tag");
            }
         }
      }
   }

   // ------------------------------------------------------------

   private void addFields(int colLength, short compressionMethod) {
      fieldList.removeAllElements();
      fieldList.addElement(TField.newImageWidth(Width));
      fieldList.addElement(TField.newImageLength(Height));
      fieldList.addElement(TField.newBitsPerSample((short) 8, (short) 8, (short) 8));
      fieldList.addElement(TField.newCompression(compressionMethod));
      fieldList.addElement(TField.newPhotometricInterpretation((short) 2));
      fieldList.addElement(TField.newSamplesPerPixel((short) 3));
      fieldList.addElement(TField.newXResolution(100));
      fieldList.addElement(TField.newYResolution(100));
      fieldList.addElement(TField.newNewSubtypeFile(0));
      fieldList.addElement(TField.newPlanarConfiguration((short) 1));
      // RowsPerStrip equal to Height makes the whole image one strip of colLength bytes.
      fieldList.addElement(TField.newRowsPerStrip(Height));
      fieldList.addElement(TField.newStripBytesCount(colLength));
      fieldList.addElement(TField.newStripOffsets());
      fieldList.addElement(TField.newSoftware());
      sortFields();
   }

   public static byte[] compressDeflate(byte[] buffer) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
      Deflater deflater = new Deflater();
      DeflaterOutputStream dos = new DeflaterOutputStream(baos, deflater);
      try {
         int cmf = 16 * 7 + 8;
         baos.write(cmf); // --- ZLIB compression method and flags
         // flg is chosen so that cmf * 256 + flg is a multiple of 31: cmf 120 gives 30720, which
         // leaves remainder 30, so flg is 1.
         int flg = (31 - ((cmf * 256) % 31)); // --- ZLIB Additional flags
         baos.write(flg);
         dos.write(buffer);
         dos.finish();
         Adler32 crc32 = new Adler32();
         crc32.update(buffer);
         long crc = crc32.getValue();
         baos.write((int) ((crc >> 24) & 0xFF));
         baos.write((int) ((crc >> 16) & 0xFF));
         baos.write((int) ((crc >> 8) & 0xFF));
         baos.write((int) (crc & 0xFF));
      } catch (IOException e) {
         throw new MxRuntimeException(e);
      }

      return baos.toByteArray();
   }

   public static byte[] compressRunlen(byte[] buffer, int rowLength) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
      // PackBits encoding: a literal run is stored as its length minus one followed by the bytes,
      // and a repeat run as minus (length minus one) followed by the byte; no run exceeds 128
      // bytes or crosses the segment end at beyondRow.
      int rowOffset, slice = 0, sliceMax = 128, beyondRow = rowLength;

      while (slice < buffer.length) {
         while (slice < beyondRow) {
            int i = slice;
            rowOffset = 0;
            // For A A A B C the first getrun returns 3, so nothing literal is stored and -2, A is
            // written; B and C then each return 1 and go out as the literal 1, B, C.
            while ((i - slice) < sliceMax && i < beyondRow) { // find repeat or norepeat run
               rowOffset = getrun(buffer, i, beyondRow);
               if (rowOffset == 1) {
                  i = i + 1;
               } else if (rowOffset == 2 && i != slice) {
                  // a pair inside a norepeat run stays part of it
                  i = i + 1;
                  // A pair joins the literal run whole only while the run still has room;
                  // otherwise only its first byte joins.
                  if ((i - slice) < sliceMax) {
                     i = i + 1;
                  }
                  rowOffset = 0;
               } else {
                  break;
               } // stop at repeat run
            }
            if (i > slice) { // store norepeat
               baos.write(i - slice - 1);
               baos.write(buffer, slice, i - slice);
            }
            slice = i;

            if (rowOffset >= 2) { // store repeat run
               baos.write(-(rowOffset - 1));
               baos.write(buffer[slice]);
               slice += rowOffset;
            }
         } // loop over each pixel row

         // Once a segment is done, the limit moves rowLength bytes on, clamped to the buffer end.
         beyondRow = rowLength + beyondRow;
         if (beyondRow > buffer.length) {
            beyondRow = buffer.length;
         }
      } // loop until slice >= buffer.Length

      return baos.toByteArray();
   }

   public static byte[] decode(byte[] buffer) {
      ByteArrayOutputStream target = new ByteArrayOutputStream();
      // idx0 is advanced once here and once after reading each header, so idx0 += b0 and the loop
      // increment together step past a literal's b0 + 1 bytes, and the loop increment alone steps
      // past a repeated byte.
      for (int idx0 = 0; idx0 < buffer.length; idx0++) {
         byte b0 = buffer[idx0++];
         if (b0 >= 0) {
            target.write(buffer, idx0, b0 + 1);
            idx0 += b0;
         } else if (b0 != -128) {
            // A header of -2 gives count 3, so the following byte is written three times.
            int count = -b0 + 1;
            byte b = buffer[idx0]; // expand
            while (count-- > 0) {
               target.write(b);
            }
         } else {
            idx0--; // -128 is a no-op header without data
         }
      }
      return target.toByteArray();
   }

   // Returns the length of the run of equal bytes starting at i (at most 128)
   private static int getrun(byte[] buffer, int i, int beyondRow) {
      // Returns at least 1, since the byte at i counts, and stops at beyondRow or after 128 bytes.
      int start = i;
      byte c = buffer[i++];
      int sliceMax = 128;

      while (i < beyondRow && (i - start) < sliceMax && buffer[i] == c) // find end of run
      {
         i = i + 1;
      }
      return (i - start);
   }
}

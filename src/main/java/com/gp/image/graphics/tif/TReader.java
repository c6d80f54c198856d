/*
 * Dumps the first image directory of a TIFF file to standard output. ain loads the whole file into
 * memory and sets the shared byte-order flag big from the header. It then walks the 12-byte
 * entries, naming tags and types via getCode and getType and printing out-of-line arrays. read16
 * and read32 decode integers by big, so it must be set before either is called.
 */
package com.gp.image.graphics.tif;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class TReader {
    /**
     * True for a big-endian file; static so both readers share the order that ain detects.
     */
    static boolean big;

    public static void ain(String[] args) throws IOException {

        FileInputStream is = new FileInputStream("e:\\test.tif");
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        int octet;
        // Copies byte by byte until -1, so the whole file is in bt and later offsets index it
        // directly.
        while ((octet = is.read()) != -1) {
            os.write(octet);
        }

        is.close();

        byte[] bt = os.toByteArray();
        char c1 = (char) bt[0];
        char c2 = (char) bt[1];
        // The header starts with two order letters; 'M' means big-endian, and anything else is
        // read as little-endian.
        big = (c1 == 'M');

        System.out.print(c1);
        System.out.println(c2);

        // Bytes 4 to 7 of the header hold the offset of the first directory.
        int pointer = read32(bt, 4);
        System.out.println("IDF @: 0x" + Integer.toHexString(pointer));

        int count = read16(bt, pointer);
        System.out.println("Count:" + count);

        int off = 0;
        int len = 0;
        // Entries begin after the 2-byte count; each pass reads one entry, and the pointer
        // advances by 12 at the end.
        pointer += 2;
        while (count-- > 0) {
            int tag = read16(bt, pointer);
            int type = read16(bt, pointer + 2);
            int len2 = read32(bt, pointer + 4);
            // The last 4 bytes hold the value itself when it fits, or otherwise the offset of the
            // data.
            int val = read32(bt, pointer + 8);

            System.out.print("Tag: " + getCode(tag));
            System.out.print(" Type: " + getType(type));
            System.out.print(" Length: 0x" + Integer.toString(len2));
            System.out.println(" Value: 0x" + Integer.toHexString(val));

            // StripOffsets
            if (tag == 273)
                off = val;
            // StripByteCounts
            if (tag == 279)
                len = val;

            // Arrays are printed only when they overflow the 4-byte slot: more than 2 SHORTs, more
            // than 1 LONG, or more than 4 BYTEs or ASCII characters; smaller ones already appear
            // as the value.
            switch (type) {
                case TField.SHORT:
                    if (len2 <= 2) break;
                    else
                        for (int k = 0; k < len2; k++) {
                            System.out.print("0x" + Integer.toHexString(read16(bt, val + k * 2)));

                            System.out.print(' ');
                        }
                    System.out.println();
                    break;

                case TField.LONG:
                    if (len2 <= 1) break;
                    else
                        for (int k = 0; k < len2; k++) {
                            System.out.print("0x" + Integer.toHexString(read32(bt, val + k * 4)));

                            System.out.print(' ');
                        }
                    System.out.println();
                    break;

                case TField.BYTE:
                    if (len2 <= 4) break;
                    else
                        for (int k = 0; k < len2; k++) {
                            System.out.print(Integer.toHexString(bt[val + k]));

                            if (k % 8 == 7)
                                System.out.print(' ');
                        }
                    System.out.println();
                    break;

                case TField.ASCII:
                    // The string is printed up to its NUL rather than by count.
                    if (len2 <= 4) break;
                    else
                        for (int k = 0; bt[val + k] != 0; k++) System.out.print((char) bt[val + k]);

                    System.out.println();
                    break;

                case TField.RATIONAL:
                    // Each RATIONAL is 8 bytes, so element k sits at val + 8k; it is always read
                    // from the offset because none fits inline.
                    for (int k = 0; k < len2; k++) {
                        System.out.print("0x" + Integer.toHexString(read32(bt, val + k * 8)));

                        System.out.print(" / ");
                        System.out.print("0x" + Integer.toHexString(read32(bt, val + k * 8 + 4)));

                        System.out.println();
                    }
                    break;
            }

            pointer += 12;
        }

        // After the last entry, the pointer rests on the next-directory offset, which is printed
        // but not followed.
        System.out.println("Next: 0x" + Integer.toHexString(read32(bt, pointer)) +
                " Pos: 0x" + Integer.toHexString(pointer + 4));

        // These are the last StripOffsets and StripByteCounts slot values; with several strips
        // they are offsets of the arrays rather than of strip data.
        System.out.println("Offset: 0x" + Integer.toHexString(off) +
                " Count:" + len);

        System.out.println();
        // Blocks until a byte arrives on standard input before returning.
        System.in.read();
    }

    static String getType(int type) {
        StringBuffer sb = new StringBuffer();
        switch (type) {
            case TField.BYTE:
                sb.append("BYTE    ");
                break;
            case TField.ASCII:
                sb.append("ASCII   ");
                break;
            case TField.LONG:
                sb.append("LONG    ");
                break;
            case TField.SHORT:
                sb.append("SHORT   ");
                break;
            case TField.RATIONAL:
                sb.append("RATIONAL");
                break;
            default:
                sb.append("???     ");
        }

        // Names are padded to equal width so columns line up, then the number follows; 3 gives
        // "SHORT   (3) ".
        sb.append("(").append(type).append(") ");
        return sb.toString();
    }

    static String getCode(int code) {
        StringBuffer sb = new StringBuffer();
        // Tags without a name here print as question marks followed by their number in
        // parentheses.
        switch (code) {
            case 258:
                sb.append("BitsPerSample            ");
                break;
            case 257:
                sb.append("ImageLength              ");
                break;
            case 256:
                sb.append("ImageWidth               ");
                break;
            case 274:
                sb.append("Orientation              ");
                break;
            case 279:
                sb.append("StripByteCounts          ");
                break;
            case 282:
                sb.append("XResolution              ");
                break;
            case 283:
                sb.append("YResolution              ");
                break;
            case 278:
                sb.append("RowsPerStrip             ");
                break;
            case 254:
                sb.append("NewSubtypeFile           ");
                break;
            case 305:

                sb.append("Software                 ");
                break;
            case 296:
                sb.append("ResolutionUnit           ");
                break;
            case 306:
                sb.append("DateTime                 ");
                break;
            case 263:
                sb.append("Threshholding            ");
                break;
            case 259:
                sb.append("Compression              ");
                break;
            case 255:
                sb.append("SubtypeFile              ");
                break;
            case 262:
                sb.append("PhotometricInterpretation");
                break;
            case 273:
                sb.append("StripOffsets             ");
                break;
            case 277:
                sb.append("SamplesPerPixel          ");
                break;
            case 284:
                sb.append("PlanarConfiguration      ");
                break;
            default:
                sb.append("???                      ");
        }

        sb.append("(").append(code).append(") ");
        return sb.toString();

    }

    static int read16(byte[] bt, int pos)
            throws IOException {

        // Masking with 255 undoes sign extension of negative bytes; 0x12 0x34 reads as 0x1234
        // big-endian and 0x3412 little-endian.
        int qq = bt[pos] & 255;
        int ww = bt[pos + 1] & 255;

        if (big) return (qq << 8) | ww;
        else return (ww << 8) | qq;
    }

    static int read32(byte[] bt, int pos)
            throws IOException {
        int q, w, e, r;

        // Bytes 01 02 03 04 give 0x01020304 big-endian or 0x04030201 little-endian.
        if (big) {
            q = bt[pos++] & 255;
            w = bt[pos++] & 255;
            e = bt[pos++] & 255;
            r = bt[pos++] & 255;
            return (q << 24) | (w << 16) | (e << 8) | r;
        } else {
            q = bt[pos++] & 255;
            w = bt[pos++] & 255;
            e = bt[pos++] & 255;
            r = bt[pos++] & 255;
            return q | (w << 8) | (e << 16) | (r << 24);
        }
    }
}

package com.gp.image.graphics.flash.io;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Special input stream for SWF files.
 * Bit access uses shifted logic to minimize the internal buffers.
 * Most classes work with streams like this.
 *
 */
public class FInputStream {

    /**
     * The wrapped stream.
     */
    protected InputStream is;
    /**
     * The byte count stored here is usually irrelevant and starts
     * only at zero. This might cause problems for real big files in future.
     */
    protected long bytesRead = 0;
    /**
     * Usually, the streams startet at zero with global coordinates.
     * However, sometimes there is a need to initialize the position
     * from the given context.
     */
    protected int position = 0;
    /**
     * The current read byte
     */
    protected int thisbyte = 0;
    /**
     * The count of bits left in the current byte
     */
    protected int bitsleft = 0;

    /**
     * Creates a new instance
     *
     * @param is the source stream
     */
    public FInputStream(InputStream is) {
        this.is = is;
    }

    /**
     * Resets the bitshifting context
     */
    public void sync() {
        thisbyte = 0;
        bitsleft = 0;
    }

    /**
     * Returns the actual stream position.
     *
     * @return the position
     */
    public int getPosition() {
        // Counts bytes consumed through this class only, plus any offset set by setPosition.
        return position;
    }

    /**
     * Sets the position if the reference stream does not
     * start at the beginning of the whole file.
     *
     * @param i the position
     */
    public void setPosition(int i) {
        position = i;
    }

    /**
     * Reads a null-terminated String as byte array
     *
     * @return the data
     * @throws IOException
     */
    public byte[] readStringZB() throws IOException {
        // Drops any partially read bits so the string starts on a byte boundary.
        sync();
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        int b = 0;
        // Stops on the zero terminator and also on end of input, which returns -1.
        while ((b = is.read()) > 0) {
            bout.write(b);
        }
        byte[] bytes = bout.toByteArray();
        // Adds one for the terminator even if end of input ended the loop.
        position += (bytes.length + 1);
        return bytes;
    }

    /**
     * Reads a given count of bytes.
     * The read-behavior is weird when the input length is zero
     * or negativ. Do not use this operation with a zero-length.
     *
     * @param length the count of bytes
     * @return the data
     * @throws IOException
     */
    public byte[] read(int length) throws IOException {
        byte[] b = new byte[length];
        int len = 0;
        // At end of input it retries up to 10 times with 500 ms pauses, about 5 seconds, before
        // failing.
        int delays = 10;
        if (length > 0) {
            while (length > len) {
                int c = is.read(b, len, length - len);
                if (c != -1) {
                    len = len + c;
                } else {
                    if (delays-- > 0) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                    } else {
                        throw new IOException("Unexpected end of file");
                    }
                }
            }
        }
        // Advances by the requested length, also when length is zero or negative.
        position += length;
        return b;
    }

    /**
     * Reads an unsigned bit value of the desired length.
     *
     * @param bitSize amount of bits to read.
     * @return a long value
     * @throws IOException
     */
    public long readUBits(int bitSize) throws IOException {
        if(bitSize==0) {
            return 0;
        }

        long v = 0;

        // Bits are consumed from the most significant end; a fresh byte is loaded only when the
        // last one is used up.
        if (bitsleft == 0) {
            thisbyte = is.read();
            if (thisbyte < 0) throw new EOFException();
            position++;
            bitsleft = 8;
        }

        while (bitSize > bitsleft) {
            // The remaining bits of the current byte go into the high part of the result.
            v |= thisbyte << (bitSize - bitsleft);
            bitSize -= bitsleft;
            thisbyte = is.read();
            if (thisbyte < 0) throw new EOFException();
            position++;
            bitsleft = 8;
        }

        // Takes the top bitSize of the remaining bits. Example: bitsleft 8, thisbyte 0xB4, bitSize
        // 3 gives 5 and leaves 0x14 with 5 bits.
        v |= (thisbyte >> (bitsleft - bitSize));
        bitsleft -= bitSize;
        // Masks off the bits already consumed so the next read sees only the rest.
        thisbyte &= 0xff >> (8 - bitsleft);

        return v;
    }

    /**
     * Reads an unsigned byte.
     *
     * @throws IOException
     */
    public int readUI8() throws IOException {
        sync();
        position++;
        return is.read();
    }

    /**
     * Reads an unsigned short value.
     *
     * @throws IOException
     */
    public int readUI16() throws IOException {
        sync();
        position += 2;
        // Little-endian: first byte is the low byte.
        int value = ((is.read() << 0) | (is.read() << 8));
        return value;
    }

    /**
     * Reads a 16bit signed short value. Flash does not have a "short" type, so this
     * must be the same object like integers.
     *
     * @return a short value
     * @throws IOException
     */
    public short readSI16() throws IOException {
        // The cast sign-extends bit 15, so 0xFFFF becomes -1.
        return (short) readUI16();
    }

    /**
     * Reads an unsigned integer value.
     *
     * @throws IOException
     */
    public long readUI32() throws IOException {
        // Masking keeps the 32 bits as a positive long.
        return readSI32() & 0xffffffffL;
    }

    /**
     * Reads a 32 bit signed integer value. Flash does not support long values, so
     * an integer must be returned.
     *
     * @return an integer
     * @throws IOException
     */
    public int readSI32() throws IOException {
        sync();
        position += 4;
        return ((is.read() << 0) | (is.read() << 8) | (is.read() << 16) | (is.read() << 24));
    }

    /**
     * Reads a signed bit value of a given length. A kind of big masking is
     * involved here. The values might have an "illegal" content afterwards.
     *
     * @param bitSize the amount of bits
     * @return an integer
     * @throws IOException
     */
    public int readSBits(int bitSize) throws IOException {
        long value = readUBits(bitSize);

        // Moves the mask so its lowest set bit is the sign bit of the field; e.g. bitSize 4
        // gives a mask with bit 3 and up set.
        long mask = 0xffffffffffffffffL << (bitSize - 1);

        boolean signed = (value & mask) != 0;
        if (signed) {
            // Sign extension: a 4-bit value 0b1110 becomes -2.
            value |= mask;
        }

        return (int) value;
    }

    /**
     * Reads a 32 bit float value. The flash float value is a 32bit value, whereas
     * the double value is 64bit.
     *
     * @return a floating point number
     * @throws IOException
     */
    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readSI32());
    }

    /**
     * Reads a double value. Very hacky - swf stores these values with mixed-endian.
     * The javaimplementation is more strict.
     *
     * @return the double value
     * @throws IOException
     */
    public double readDouble() throws IOException {
        byte[] b = read(8);
        byte[] a = new byte[8];
        // Each 4-byte half is reversed, but the halves stay in order, giving the big-endian layout
        // DataInputStream expects.
        a[0] = b[3];
        a[1] = b[2];
        a[2] = b[1];
        a[3] = b[0];
        a[4] = b[7];
        a[5] = b[6];
        a[6] = b[5];
        a[7] = b[4];
        DataInputStream ds = new DataInputStream(new ByteArrayInputStream(a));
        return ds.readDouble();
    }

    /**
     * Tries to skip some bytes. The method does not take care of negative values,
     * and it does no input validation at all. Some streams might not work with this
     * method.
     *
     * @param len bytecount to skip
     * @throws IOException
     */
    public void skip(long len) throws IOException {
        sync();
        // The skipped count is not checked, so position assumes the full length was skipped.
        is.skip(len);
        position += len;
    }

    /**
     * Reads a rectangle object. It consists of a fixed length bit field
     * and four corner coordinates.
     *
     * @return a rectangle instance
     * @throws IOException
     */
    public Rectangle readRect() throws IOException {
        // A 5-bit field gives the width of each of the four following signed values.
        int b = (int) readUBits(5);
        int x1 = readSBits(b);
        int x2 = readSBits(b);
        int y1 = readSBits(b);
        int y2 = readSBits(b);
        sync();
        // Stored order is xmin, xmax, ymin, ymax; width and height are the differences.
        return new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Reads a classical RGB color
     *
     * @return the color
     * @throws IOException
     */
    public Color readRGB() throws IOException {
        return new Color(readUI8(), readUI8(), readUI8());
    }

    /**
     * Reads an RGB color including an alpha channel; the alpha value is skipped
     *
     * @return the color
     * @throws IOException
     */
    public Color readRGBA() throws IOException {
        Color c = new Color(readUI8(), readUI8(), readUI8());
        // Alpha is read to keep the stream aligned but is not kept.
        readUI8();
        return c;
    }

    /**
     * Close stream
     *
     * @throws IOException
     */
    public void close() throws IOException {
        is.close();
    }

}

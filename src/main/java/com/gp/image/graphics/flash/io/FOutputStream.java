package com.gp.image.graphics.flash.io;

import com.gp.image.graphics.flash.api.FRectangle;
import com.gp.image.graphics.general.UOutputStreamInterface;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Special output stream for the SWF output.
 * This is the abstract superclass, see implementations and direct subclasses.
 *
 * @see FByteArrayOutputStream
 * @see FFileOutputStream
 *
 */
public abstract class FOutputStream implements UOutputStreamInterface {

	/**
	 *  The wrapped output stream 
	 */
	protected OutputStream out;
	/**
	 * The byte count stored here is usually irrelevant and starts
	 * only at zero. This might cause problems for real big files in future.
	 */
	protected long count = 0;
	/**
	 * The current byte (used in logical bit and byte manipulation)
	 */
	protected int thisbyte;
	/**
	 * The remaining bitcount on this byte (bits usually starts at leftmost bit position)
	 */
	protected int bitsleft;

	// This is the factor to convert decimal values to supported integer values in matrices.
	private static final float MATRIXSCALE = 65536f;

	/**
	 * Initializes the stream and inits the bit/byte casts.
	 * One might want to clean these values sometimes.
	 *
	 * @param out the wrapped stream
	 */
	FOutputStream(OutputStream out) {
		this.out = out;
		this.thisbyte = 0;
		this.bitsleft = 8;
	}

	/**
	 * Returns the length (of the body part) written to the stream so far.
	 */
	public long getLength() {
		return count;
	}

	/**
	 * Flushes the stream. The bit-mode is resetted first, then
	 * the output operation is called.
	 */
	public void flush() throws IOException {
		// Nothing is pending when all 8 bits are free; otherwise the partial byte is written with
		// its low bits zero.
		if (bitsleft == 8) {
			return;
		}
		this.out.write(thisbyte);
		this.thisbyte = 0;
		this.bitsleft = 8;
		this.count += 1;
	}

	/**
	 * Closes the stream.
	 */
	public void close() throws IOException {
		flush();
		out.close();
	}

	/**
	 * This method is part of the {@link UOutputStreamInterface}. It opens a single
	 * body frame of a movie.
	 */
	public void open(int width, int height, int fps, int frames) throws IOException {
		// Always writes version number 3
		writeHead(3, 0, width, height, fps, frames);
	}

	/**
	 * This method is the start of creating a movie stream. It might contain multiple
	 * frames, or just one. It writes the SWF header into the stream. This operation
	 * must be called <b>before</b> the render-process starts.
	 *
	 * @param version the SWF version number to use.
	 * @param fileLength starting value of the file length. It is normally set to zero.
	 * @param width the movie width.
	 * @param height the movie height.
	 * @param fps the required fps value
	 * @param frames the frame count (if more then one frame).
	 */
	public void writeHead(int version, long fileLength, int width, int height, int fps, int frames)
			throws IOException {
		// The signature bytes, then the version, then the file length placeholder.
		write(new byte[] { 0x46, 0x57, 0x53 });
		writeUI8(version);
		writeUI32(fileLength);

		// At least 15 bits are used for the frame size fields
		int bits = Math.max(Math.max(15, getSignedBitSize(width * 20)), getSignedBitSize(height * 20));
		writeUBits(bits, 5);
		writeSBits(0, bits);
		writeSBits(width * 20, bits);
		writeSBits(0, bits);
		writeSBits(height * 20, bits);
		flush();
		// Frame rate is 8.8 fixed point, so the integer fps goes into the high byte.
		writeUI16(fps << 8);
		writeUI16(frames);
	}

	/**
	 * Returns the current stream position. Depending on the stream type, this can
	 * lead to an IOException somtimes.
	 *
	 * @return the position
	 */
	public abstract int getPosition() throws IOException;

	/**
	 * Sets an unsigned 16 bit value at a given position. Some streams (like file
	 * streams) can handle this, others can not.
	 *
	 * @param position 
	 * @param value the target value (not the length, but the value fragment)
	 */
	public abstract void setUI16At(int position, int value) throws IOException;

	/* Bit manipulations */

	/**
	 * Write bits (signed). The read operation has much deeper shift operations
	 * 
	 * @param value the value to write
	 * @param bitlength the content length
	 */
	public void writeSBits(int value, int bitlength) throws IOException {
		// Negative values set the top bit of the field and keep the low bits of the two's
		// complement value.
		writeUBits((value >= 0 ? value : (1L << bitlength - 1) | (0x7fffffffL & value)), bitlength);
	}

	/**
	 * Write bits (unsigned). The read operation has much deeper shift operations
	 * 
	 * @param value the value to write
	 * @param bitlength the content length
	 */
	public void writeUBits(long value, int bitlength) throws IOException {
		while (bitlength != 0) {
			// Shifts the next bits of the value to line up with the free bits of the current byte
			// and masks to those bits.
			thisbyte |= (value << (32 - bitlength)) >> (32 - bitsleft) &
					(1 << bitsleft) - 1;
			if (bitlength >= bitsleft) {
				this.out.write(thisbyte);
				this.count++;
				bitlength -= bitsleft;
				thisbyte = 0;
				bitsleft = 8;
			} else {
				bitsleft -= bitlength;
				bitlength = 0;
			}
		}
	}

	/* Generic streaming operations */

	public void write(byte[] b) throws IOException {
		flush();
		if (b != null && b.length > 0) {
			out.write(b);
			count += b.length;
		}
	}

	public void write(byte[] b, int off, int len) throws IOException {
		flush();
		if (b != null && len > 0) {
			out.write(b, off, len);
			count += len;
		}
	}

	public void writeUI8(int value) throws IOException {
		flush();
		out.write(value);
		count += 1;
	}

	public void writeUI16(int value) throws IOException {
		flush();
		out.write(value & 0xff);
		out.write(value >> 8);
		count += 2;
	}

	public void writeSI16(short value) throws IOException {
		flush();
		out.write(value & 0xff);
		out.write(value >> 8);
		count += 2;
	}

	public void writeUI32(long value) throws IOException {
		flush();
		out.write((int) (value & 0x000000ff));
		out.write((int) (value >> 8));
		out.write((int) (value >> 16));
		out.write((int) (value >> 24));
		count += 4;
	}

	public void writeUI16OR8(int value, boolean b) throws IOException {
		if (b) {
			writeUI16(value);
		} else {
			writeUI8(value);
		}
	}

	public void writeUI32OR16(int value, boolean b) throws IOException {
		if (b) {
			writeUI32(value);
		} else {
			writeUI16(value);
		}
	}

	public void writeString(String s) throws IOException {
		// Null is written as an empty string, that is, only the terminator byte.
		byte[] b = s == null ? new byte[] {} : s.getBytes();
		flush();
		out.write(b);
		out.write(0);
		count += b.length + 1;
	}

	public void writeRect(FRectangle frect) throws IOException {
		int b = 0;
		b = Math.max(b, getSignedBitSize(frect.minX));
		b = Math.max(b, getSignedBitSize(frect.minY));
		b = Math.max(b, getSignedBitSize(frect.maxX));
		b = Math.max(b, getSignedBitSize(frect.maxY));

		// A rectangle always starts and ends on a byte boundary.
		flush();
		writeUBits(b, 5);
		writeSBits(frect.minX, b);
		writeSBits(frect.maxX, b);
		writeSBits(frect.minY, b);
		writeSBits(frect.maxY, b);
		flush();
	}

	public void writePair(int v1, int v2) throws IOException {
		int b1 = getSignedBitSize(v1);
		int b2 = getSignedBitSize(v2);

		// Both values share one width, the larger of the two.
		writeUBits(Math.max(b1, b2), 5);
		writeSBits(v1, Math.max(b1, b2));
		writeSBits(v2, Math.max(b1, b2));
	}

	public void writeRGB(Color color) throws IOException {
		writeUI8(color.getRed());
		writeUI8(color.getGreen());
		writeUI8(color.getBlue());
	}

	public void writeRGBA(Color color) throws IOException {
		writeUI8(color.getRed());
		writeUI8(color.getGreen());
		writeUI8(color.getBlue());
		writeUI8(color.getAlpha());
	}

	/**
	 * Computes the number of relevant bits. This depends on the value length and
	 * sign. Negative digits must start with a one.
	 * 
	 * @param value some value
	 * @return the number of relevant bits
	 */
	public static int getSignedBitSize(int value) {

		// One extra bit for the sign, so 1 needs 2 bits and 0 needs 1.
		if (value >= 0) {
			int length = getUnsignedBitSize(value);
			return length + 1;
		} else {
			// Scans down from bit 30 for the first zero bit to find how many leading ones can be
			// dropped.
			int segment = 1 << 30;
			for (int i = 31; i > 0; i--) {
				if ((value & (segment)) == 0) {
					return ((value & ((1 << i) - 1)) == 0) ? i + 2 : i + 1;
				}
				segment >>= 1;
			}
			return 2;
		}

	}

	/**
	 * Computes the number of relevant bits. This depends on the value length. Some
	 * examples follow: <li>For the value 0 the length is zero. <li>For the value 1
	 * the length is one.
	 * 
	 * @param value some value
	 * @return the number of relevant bits
	 */
	public static int getUnsignedBitSize(long value) {

		// Only the low 32 bits are checked; higher bits of the long are ignored.
		long segment = 1l << 31;
		for (int i = 32; i > 0; i--) {
			if ((value & segment) != 0) {
				return i;
			}
			segment >>= 1;
		}
		return 0;
	}

	/**
	 * Writes a floating point value.
	 * 
	 * @param value
	 */
	public void writeFloat(float value) throws IOException {
		writeSI32(Float.floatToIntBits(value));
	}

	/**
	 * Writes a double value (Java swaps the byte arrangements compared to Flash).
	 * 
	 * @param value
	 */
	public void writeDouble(double value) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		dout.writeDouble(value);
		dout.flush();
		byte[] b = bout.toByteArray();
		byte[] a = new byte[8];
		// Same half-swapped layout as the reader uses for doubles.
		a[0] = b[3];
		a[1] = b[2];
		a[2] = b[1];
		a[3] = b[0];
		a[4] = b[7];
		a[5] = b[6];
		a[6] = b[5];
		a[7] = b[4];
		write(a);
	}

	/**
	 * Writes a signed 32bit value.
	 * 
	 * @param value
	 * @throws IOException
	 */
	public void writeSI32(int value) throws IOException {
		flush();
		out.write(value & 0x000000ff);
		out.write((value >> 8) & 0x000000ff);
		out.write((value >> 16) & 0x000000ff);
		out.write((value >> 24) & 0x000000ff);
		count += 4;
	}

	/**
	 * Writes an matrix value. The matrix is basically an <b>AffineTransform</b>.
	 * Numbers are stored as decimals (the scaling factor is given by
	 * {@link #MATRIXSCALE}). Translation values are stored in twips (20 per unit).
	 * 
	 * @param matrix
	 * @throws IOException
	 */
	public void writeMatrix(AffineTransform matrix) throws IOException {
		flush();
		// Scale and shear are 16.16 fixed point; 1.5 becomes 98304.
		int sx = (int) Math.round((double) matrix.getScaleX() * MATRIXSCALE);
		int sy = (int) Math.round((double) matrix.getScaleY() * MATRIXSCALE);
		int kx = (int) Math.round((double) matrix.getShearX() * MATRIXSCALE);
		int ky = (int) Math.round((double) matrix.getShearY() * MATRIXSCALE);
		int ax = (int) Math.round((double) matrix.getTranslateX() * 20.0);
		int ay = (int) Math.round((double) matrix.getTranslateY() * 20.0);

		// The scale part is left out only when both scales are exactly 1.
		if (sx == MATRIXSCALE && sy == MATRIXSCALE) {
			writeUBits(0, 1);
		} else {
			writeUBits(1, 1);
			writePair(sx, sy);
		}
		if (ky == 0 && kx == 0) {
			writeUBits(0, 1);
		} else {
			writeUBits(1, 1);
			// Shear is written y first, then x.
			writePair(ky, kx);
		}
		if (ax == 0 && ay == 0) {
			// No translation is written as a 5-bit width of zero.
			writeUBits(0, 5);
		} else {
			writePair(ax, ay);
		}
		flush();
	}

	/**
	 * Creates a single-directional virtual output stream. The stream supports write
	 * methods (but no flush and close). Seek and reset operations are not
	 * supported. Internally, the write operation uses the
	 * {@link FOutputStream#writeUI8(int)} method.
	 * 
	 * @return a virtual output stream
	 */
	public OutputStream asOutputStream() {
		return new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				// Each byte goes through writeUI8, so any pending bits are flushed first.
				writeUI8(b);
			}
		};
	}

}

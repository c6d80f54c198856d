package com.gp.image.graphics.flash.io;

import java.io.IOException;

/**
 * This class provides an output stream as byte array. It inherits the methods
 * of the original SWF output stream.
 * 
 */
public class FByteArrayOutputStream extends FOutputStream {

	/**
	 * Creates a new instance with a default buffer size of 2048 byte
	 */
	public FByteArrayOutputStream() {
		// Default capacity is 2048 bytes.
		this(2048);
	}

	/**
	 * Creates a new instance
	 * 
	 * @param initialsize the buffer size
	 */
	public FByteArrayOutputStream(int initialsize) {
		super(new LByteArrayOutputStream(initialsize));
	}

	/**
	 * Returns the stream contents as byte array.
	 */
	public byte[] toByteArray() throws IOException {
		// Pending bits are written out before the array is taken, so a partial bit byte is
		// included.
		flush();
		((LByteArrayOutputStream) out).commit();
		return ((LByteArrayOutputStream) out).toByteArray();
	}

	/**
	 * Returns the stream contents as byte array, but without flushing the
	 * internal buffer.
	 */
	public byte[] getContents() {
		// A partially filled bit byte is not included here.
		return ((LByteArrayOutputStream) out).toByteArray();
	}

	/**
	 * Copies the internal buffer into another similar {@link FOutputStream}.
	 */
	public void copyTo(FOutputStream out) throws IOException {
		// Copies bytes 0 to count; bytes past count from an earlier longer write are ignored.
		out.write(((LByteArrayOutputStream) this.out).bytes, 0, ((LByteArrayOutputStream) this.out).count);
	}

	/**
	 * Puts a certain range of the internal buffer into another {@link FOutputStream}
	 * 
	 * @param out the output stream
	 * @param off the initial offset
	 * @param len the length
	 */
	protected void copyTo(FOutputStream out, int off, int len) throws IOException {
		out.write(((LByteArrayOutputStream) this.out).bytes, off, len);
	}

	/**
	 * Resets the current stream
	 */
	public void reset() {
		((LByteArrayOutputStream) out).count = 0;
		// Clears bit state as well, so the next bit write starts on a fresh byte.
		this.thisbyte = 0;
		this.bitsleft = 8;
		this.count = 0;
	}

	/**
	 * Returns the current position
	 */
	public int getPosition() {
		// The position is the byte count of the buffer, not of this stream's count field.
		return ((LByteArrayOutputStream) out).count;
	}

	/**
	 * sets the current position
	 */
	public void setPosition(int position) {
		((LByteArrayOutputStream) out).count = position;
	}

	/**
	 * Returns the current size of the internal buffer. This value differs from the
	 * size of the array received via {@link #toByteArray()} or
	 * {@link #getContents()}.
	 * 
	 * @return the buffersize
	 */
	public int getBufferSize() {
		// Capacity of the backing array, which is at least the number of bytes written.
		return ((LByteArrayOutputStream) out).bytes.length;
	}

	/**
	 * Returns the byte at the indexed position
	 */
	public byte getAt(int i) {
		return ((LByteArrayOutputStream) out).bytes[i];
	}

	/**
	 * Sets the byte at the given position
	 */
	public void setAt(int i, byte b) {
		((LByteArrayOutputStream) out).bytes[i] = b;
	}

	/**
	 * Sets an UI16 value at the given position
	 */
	public void setUI16At(int i, int value) {
		((LByteArrayOutputStream) out).bytes[i + 0] = (byte) (value & 0xff);
		((LByteArrayOutputStream) out).bytes[i + 1] = (byte) ((value >> 8) & 0xff);
	}

	/**
	 * Returns the buffer array itself. Should only be used for optimization
	 * purposes.
	 */
	public byte[] getRawContents() {
		// Returns the live array; later writes may change or replace it.
		return ((LByteArrayOutputStream) out).bytes;
	}

}

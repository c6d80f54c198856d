package com.gp.image.graphics.flash.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Special file stream. Supports random writes.
 * 
 */
public class FFileOutputStream extends FOutputStream {

	/**
	 * Point to the dedicated file (same name of the stream)
	 */
	private String filename = null;

	/**
	 * Special implementation class
	 */
	static public class RandomFileOutputStream extends OutputStream {

		// Wrapped stream
		private final RandomAccessFile raf;

		/**
		 * Creates a new instance
		 */
		public RandomFileOutputStream(String filename) throws IOException {
			// Opens for read and write so the header can be patched in place later.
			raf = new RandomAccessFile(filename, "rw");
			// Write operations must destroy the content.
			raf.setLength(0);
		}

		/**
		 * @see java.io.OutputStream#write(int)
		 */
		@Override
		public void write(int b) throws IOException {
			raf.write(b);
		}

		/**
		 * @see java.io.OutputStream#close()
		 */
		@Override
		public void close() throws IOException {
			raf.close();
		}

		/**
		 * @see java.io.OutputStream#flush()
		 */
		@Override
		public void flush() throws IOException {
			super.flush();
		}

		/**
		 * @see java.io.OutputStream#write(byte[])
		 */
		@Override
		public void write(byte[] b) throws IOException {
			raf.write(b);
		}

		/**
		 * @see java.io.OutputStream#write(byte[], int, int)
		 */
		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			raf.write(b, off, len);
		}

	}

	/**
	 * Creates a new instance
	 * 
	 * @param filename the target filename
	 */
	public FFileOutputStream(String filename) throws IOException {
		super(new RandomFileOutputStream(filename));
		this.filename = filename;
	}

	/**
	 * Closes the stream and writes the file length into the header.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		// Pending bits must be written before the file is closed, or the length read below is
		// short.
		flush();
		out.flush();
		out.close();
		final RandomAccessFile raf = new RandomAccessFile(filename, "rw");
		// The total file length is stored little-endian at byte offset 4, after the three
		// signature bytes and the version byte.
		int length = (int) raf.length();
		raf.seek(4);
		raf.write(length & 0xff);
		raf.write(length >> 8);
		raf.write(length >> 16);
		raf.write(length >> 24);
		raf.close();
	}

	/**
	 * @see com.gp.image.graphics.flash.io.FOutputStream#setUI16At(int, int)
	 */
	public void setUI16At(int index, int value) throws IOException {
		// Writes into the already written data and then seeks back to the end so appending
		// continues there.
		RandomAccessFile raf = ((RandomFileOutputStream) out).raf;
		long l = raf.length();
		raf.seek(index);
		raf.write((byte) (value & 0xff));
		raf.write((byte) ((value >> 8) & 0xff));
		raf.seek(l);
	}

	/**
	 * @see com.gp.image.graphics.flash.io.FOutputStream#getPosition()
	 */
	public int getPosition() throws IOException {
		// Position equals file length because writes only ever append at the end.
		RandomAccessFile raf = ((RandomFileOutputStream) out).raf;
		long l = raf.length();
		return (int) l;
	}

}

package com.gp.image.graphics.flash.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Special file stream. Supports seek.
 * 
 */
public final class FFileInputStream extends InputStream {

	// The wrapped stream
	private final RandomAccessFile raf;

	/**
	 * Creates a new stream
	 * 
	 * @param file the filename
	 * @throws IOException
	 */
	public FFileInputStream(File file) throws IOException {
		// Schreibzugriffe sind nicht gestattet
		this.raf = new RandomAccessFile(file, "r");
	}

	/**
	 * Returns a block of bytes at a certain position
	 * 
	 * @throws IOException
	 */
	public byte[] read(int index, int len) throws IOException {
		// The array always has len bytes even when fewer could be read; the read count is
		// discarded.
		byte[] bytes = new byte[len];
		raf.seek(index);
		raf.read(bytes);
		return bytes;
	}

	/**
	 * Sets the read pointer to a certain location
	 * 
	 * @param position
	 * @throws IOException
	 */
	public void seek(long position) throws IOException {
		raf.seek(position);
	}

	/**
	 * @see java.io.InputStream#skip(long)
	 */
	@Override
	public long skip(long n) throws IOException {
		// Values above the int range are cut by the cast.
		return raf.skipBytes((int) n);
	}

	/**
	 * @see java.io.InputStream#read()
	 */
	@Override
	public int read() throws IOException {
		// Reads continue from wherever seek or an indexed read left the file pointer.
		return raf.read();
	}

	/**
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return raf.read(b, off, len);
	}

	/**
	 * Closes the stream
	 */
	@Override
	public void close() throws IOException {
		raf.close();
	}

}

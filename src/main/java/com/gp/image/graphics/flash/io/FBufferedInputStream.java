package com.gp.image.graphics.flash.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An optimized {@link InputStream} that reads the wrapped stream in chunks.
 * The implementation does not reset the position of the stream.
 * 
 */
public final class FBufferedInputStream extends InputStream {

	// Current read position
	private int pos = 0;
	// Current buffer length
	private int len = 0;
	// Storage
	private final byte[] bytes;
	// The wrapped stream
	private final InputStream is;

	/**
	 * Creates the buffered stream
	 * 
	 * @param is the stream
	 */
	public FBufferedInputStream(InputStream is) {
		bytes = new byte[512];
		this.is = is;
	}

	/**
	 * @see java.io.InputStream#read()
	 */
	@Override
	public int read() throws IOException {
		// len == -1 marks end of input and is sticky; a zero-length fill keeps looping until data
		// or end arrives.
		while (len != -1 && pos >= len) {
			fillbytes();
		}
		return len == -1 ? -1 : (bytes[pos++] & 0xff);
	}

	/**
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	@Override
	public int read(byte[] b, int off, int length) throws IOException {
		// Returns -1 only when nothing was available at the start; a short count means end was hit
		// midway.
		while (len != -1 && pos == len)
			fillbytes();

		if (len == -1) {
			return -1;
		}

		int t = 0;
		while (t < length) {
			if (pos == len) {
				fillbytes();
			}
			if (len == -1) {
				return t;
			}
			// Copies at most what is buffered, so one call may span several refills of 512 bytes.
			int min = Math.min(len - pos, length - t);
			System.arraycopy(bytes, pos, b, off + t, min);
			pos += min;
			t += min;
		}
		return t;
	}

	/**
	 * Fills the internal buffer with the next chunk
	 */
	private void fillbytes() throws IOException {
		// Once the wrapped stream reported -1 it is never read again.
		if (len != -1) {
			len = is.read(bytes);
			pos = 0;
		}
	}

	/**
	 * @see java.io.InputStream#skip(long)
	 */
	@Override
	public long skip(long n) throws IOException {
		if (len == -1)
			return 0;
		int i = len - pos;
		// Buffered bytes are consumed first; only the remainder is passed to the wrapped stream,
		// whose own count is added.
		pos += Math.min(i, n);
		return n <= i ? n : i + is.skip(n - i);
	}

	/**
	 * Closes the stream
	 */
	@Override
	public void close() throws IOException {
		is.close();
	}

}

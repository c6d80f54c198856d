/*
 * Writes the zlib format around raw deflate data. The constructor emits the two-byte header, and
 * each write updates an Adler-32 checksum of the uncompressed bytes while compressing them. finish
 * appends that checksum big-endian after the deflate data, and close calls finish first, so the
 * trailer is written before the target closes.
 */
package com.gp.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Adler32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * ZLIB formatını üretmek için kullanılan bir OutputStream'dir.
 */
public class ZLIBOutputStream extends OutputStream
{

	private final Adler32 adler = new Adler32();

	private final DeflaterOutputStream deflaterStream;

	private final OutputStream os;

	/**
	 * ZLIB formatını üretmek için kullanılan bir OutputStream'dir.
	 * 
	 * @param os
	 *            Sonuçların yazılacağı akım.
	 */
	public ZLIBOutputStream(OutputStream os) throws IOException
	{
		int CMF = 0x78;
		os.write(CMF);
		// FLG makes CMF*256 + FLG a multiple of 31, as the zlib header check requires: 120*256 =
		// 30720 leaves remainder 30, so 1 is written.
		os.write(31 - CMF * 256 % 31);
		this.os = os;
		// nowrap true makes the Deflater omit its own header and checksum, which this class writes
		// itself.
		deflaterStream = new DeflaterOutputStream(os, new Deflater(Deflater.DEFAULT_COMPRESSION, true));
	}

	public void write(int b) throws IOException
	{
		adler.update(b);
		deflaterStream.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		adler.update(b, off, len);
		deflaterStream.write(b, off, len);
	}

	public void finish() throws IOException
	{
		deflaterStream.finish();

		long value = adler.getValue();

		os.write((int) (value >> 24 & 0xff));
		os.write((int) (value >> 16 & 0xff));
		os.write((int) (value >> 8 & 0xff));
		os.write((int) (value & 0xff));
	}

	public void close() throws IOException
	{
		finish();
		os.close();
	}
}

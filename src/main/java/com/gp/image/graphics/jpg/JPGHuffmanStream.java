/*
 * Writes entropy-coded JPEG bits, most significant bit first, through a 24-bit window. Each
 * completed byte is written out, with a 0 stuffed after every 0xFF. flush emits the leftover bits,
 * padding the last partial byte with zero bits.
 */
package com.gp.image.graphics.jpg;

import java.io.IOException;
import java.io.OutputStream;

public class JPGHuffmanStream
	{
	private int bits;
	private int buffer;
	private OutputStream stream;

	public JPGHuffmanStream (OutputStream os)
		{

		stream = os;
		}

	public void write (final int data, final int s) throws IOException
		{
		final int mask = (1 << s) - 1;
		final int bits = this.bits;
		final int code = data;

		int value = (code & mask);
		int newBits = (bits + s);
		// Places value just below the pending bits, from bit 23 down. With 3 bits pending and s 5,
		// it is shifted by 16.
		int newBuffer = (((value << (24 - newBits)) | buffer));

		for (; newBits >= 8; newBits -= 8)
			{
			final int b = (newBuffer >> 16) & 0xff;

			this.stream.write (b);

			if (b == 255)
				this.stream.write (0);
			newBuffer <<= 8;
			}

		this.buffer = newBuffer;
		this.bits = newBits;
		}

	public void flush () throws IOException
		{
		int n = this.buffer;
		int bits;

		for (bits = this.bits; bits >= 8; bits -= 8)
			{
			final int c = (n >> 16) & 0xff;
			this.stream.write (c);

			if (c == 255)
				this.stream.write (0);

			n <<= 8;
			}
		// The remaining high bits go out as one byte, with zeros in the unused low bits.
		if (bits > 0)
			this.stream.write ( (n >> 16) & 0xff);
		}
	}

/*
 * Packs variable-width codes, least significant bit first, into a buffer. Each full block of
 * buf.length-1 bytes is written to out after a length byte. flush sends the last partial block.
 */
package com.gp.image.graphics.gif;

import java.io.IOException;
import java.io.OutputStream;

public class GIFCodeStream
	{
	protected OutputStream out;
	private byte[] buf;
	private int pos;
	private int left;

	public GIFCodeStream (OutputStream out, int blockSize)
		{
		this.out = out;
		buf = new byte [blockSize];
		pos = 0;
		// left is the number of free bits in buf[pos].
		left = 8;
		}

	public GIFCodeStream (OutputStream out)
		{
		this (out, 255);
		}

	public void writeBlockHeader (int size) throws IOException
		{

		}

	private void clear (int size)
		{
		try
			{
			out.write (size);
			out.write (buf, 0, size);
			}
		catch (IOException e)
			{
			}

		// The buffer state is reset even when the write failed.
		buf [0] = 0;
		pos = 0;
		left = 8;
		}

	public void flush ()
		{
		// A partly filled byte counts as one: pos 3 with left 5 gives 4 bytes.
		int size = pos + (left == 8 ? 0 : 1);
		if (size > 0)
			clear (size);
		}

	public void write (int data, int size)
		{
		int pos = 0;

		do
			{
			// The block is emptied once the byte before the last one is full, or once the last one
			// is reached.
			if ((this.pos == buf.length - 2 && left == 0) || this.pos >= buf.length - 1)
				clear (buf.length - 1);

			if (size <= left)
				{
				// For example, code 5 of size 3 in a fresh byte fills bits 0-2 and leaves 5 free.
				// Code 9 of size 4 then ORs in 9<<3, which makes the byte 77.
				buf [this.pos] |= (data & ((1 << size) - 1)) << (8 - left);
				pos += size;
				left -= size;
				size = 0;
				}
			else
				{
				// The low left bits fill this byte, and the rest move to the next byte, which is
				// zeroed first.
				buf [this.pos] |= (data & ((1 << left) - 1)) << (8 - left);
				pos += left;
				data >>= left;
				size -= left;
				buf [++this.pos] = 0;
				left = 8;
				}
			}
		while (size != 0);
		}
	}

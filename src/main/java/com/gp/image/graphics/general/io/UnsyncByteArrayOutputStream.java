/*
 * Collects bytes in a growable array with no locking. Every write and append goes through
 * ensureCapacity and then advances count, and copyTo, toByteArray and toString read only the first
 * count bytes.
 */
package com.gp.image.graphics.general.io;

import java.io.IOException;
import java.io.OutputStream;

public class UnsyncByteArrayOutputStream extends OutputStream
	{
	protected byte[] bytes;
	protected int count = 0;

	public UnsyncByteArrayOutputStream (int length)
		{
		// The array grows on demand, so any non-negative length works, including 0.
		this.bytes = new byte [length];
		}

	public void write (int ch)
		{
		ensureCapacity (count + 1);
		// The cast keeps only the low 8 bits of ch.
		bytes [count++] = (byte) ch;
		}

	@Override
	public void write (byte[] cha)
		{

		write (cha, 0, cha.length);
		}

	@Override
	public void write (byte[] cha, int off, int len)
		{

		ensureCapacity (count + len);
		System.arraycopy (cha, off, bytes, count, len);
		count += len;
		}

	public void reset ()
		{

		// The array is kept and old bytes are simply overwritten by later writes.
		count = 0;
		}

	public int getPosition ()
		{
		return count;
		}

	public byte[] getBuffer ()
		{
		// This is the live internal array and may be longer than getPosition(); a later write that
		// grows the buffer replaces it.
		return bytes;
		}

	public void copyTo (OutputStream os) throws IOException
		{

		os.write (bytes, 0, count);
		}

	private void ensureCapacity (int length)
		{
		// Grows when length reaches capacity, which keeps at least one spare slot. The new size is
		// double the old one, or length*6/5 if that is still too small: 16 grows to 32 for 17, but
		// to 48 for 40.
		if (bytes.length <= length)
			{
			byte[] temp = new byte [length > (bytes.length << 1) ? (length * 6 / 5) : (bytes.length << 1)];
			System.arraycopy (bytes, 0, temp, 0, count);
			bytes = temp;
			}
		}

	public byte[] toByteArray ()
		{
		byte[] cha = new byte [count];
		System.arraycopy (bytes, 0, cha, 0, count);
		return cha;
		}

	@Override
	public String toString ()
		{
		// Decodes the bytes with the platform default charset.
		return new String (bytes, 0, count);
		}

	public UnsyncByteArrayOutputStream append (char ch)
		{

		write (ch);
		return this;
		}

	public UnsyncByteArrayOutputStream append (String n)
		{

		// Each char is written as one byte through write(int), so only its low 8 bits survive.
		for (int i = 0; i < n.length (); i++)
			write (n.charAt (i));

		return this;
		}

	public UnsyncByteArrayOutputStream append (float n)
		{
		return append (Float.toString (n));
		}

	public UnsyncByteArrayOutputStream append (int n)
		{

		// For example, -7 writes '-' then '7' through the single-digit path, and 42 goes through
		// Integer.toString.
		if (n < 0)
			{
			write ('-');
			n *= (-1);
			}
		if (n < 10)
			{
			write (n + '0');
			return this;
			}
		write (Integer.toString (n).getBytes ());

		return this;
		}
	}

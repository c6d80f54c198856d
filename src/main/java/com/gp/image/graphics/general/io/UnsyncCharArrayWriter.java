/*
 * Collects chars in a growable array with no locking. Writes grow the array through ensureCapacity
 * and advance count, and copyTo passes only the first count chars on.
 */
package com.gp.image.graphics.general.io;

import java.io.IOException;
import java.io.Writer;

public class UnsyncCharArrayWriter extends Writer
	{
	protected char[] chars;
	protected int count = 0;

	public UnsyncCharArrayWriter (int length)
		{
		this.chars = new char [length];
		}

	public void write (char ch)
		{
		ensureCapacity (count + 1);
		chars [count++] = ch;
		}

	public void write (String str, int off, int len)
		{

		ensureCapacity (count + len);
		// Copies str's chars from off up to off+len, exclusive, into the array at count.
		str.getChars (off, off + len, chars, count);
		count += len;
		}

	public void write (char[] cha)
		{

		write (cha, 0, cha.length);
		}

	@Override
	public void write (char[] cha, int off, int len)
		{

		ensureCapacity (count + len);
		System.arraycopy (cha, off, chars, count, len);
		count += len;
		}

	public void reset ()
		{

		count = 0;
		}

	public int getPosition ()
		{
		return count;
		}

	public char[] getBuffer ()
		{
		// This is the live internal array; only the first getPosition() chars are valid.
		return chars;
		}

	/**
	 * flush and close do nothing, so the writer stays usable after close.
	 */
	@Override
	public void flush ()
		{

		}

	@Override
	public void close () throws IOException
		{

		}

	public void copyTo (Writer w) throws IOException
		{

		w.write (chars, 0, count);
		}

	private void ensureCapacity (int length)
		{
		// The growth rule is the same as in the byte stream: double the size, or length*6/5 if
		// that is larger.
		if (chars.length <= length)
			{
			char[] temp = new char [length > (chars.length << 1) ? (length * 6 / 5) : (chars.length << 1)];
			System.arraycopy (chars, 0, temp, 0, count);
			chars = temp;
			}
		}
	}

package com.gp.util;

import com.gp.api.support.MxRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * Bu sınıf URL adreslerinin kodlanabilmesi için geliştirilmiştir.
 */
public class MxEncoder
{
	/**
	 * Verilen değeri kodlamak için varsayılan "UTF-8" karakter takımını kullanır.
	 * 
	 * @param s
	 *            Bir kaynak veri.
	 * @return Kodlanmış veri.
	 */
	public static String encode(String s)
	{
		try
		{
			return encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException ex)
		{
			// Bu olmamalı.
			throw new MxRuntimeException(ex);
		}
	}

	private static BitSet dontNeedEncoding;

	static
	{
		// Characters set here are copied as they are; all others become %XX bytes in the chosen
		// charset.
		dontNeedEncoding = new BitSet(256); // simple filter to match
											// characters
		int i;
		for (i = 'a'; i <= 'z'; i++)
		{ // loop through lowercase alphabet
			dontNeedEncoding.set(i);
		}
		for (i = 'A'; i <= 'Z'; i++)
		{ // loop through uppercase alphabet
			dontNeedEncoding.set(i);
		}
		for (i = '0'; i <= '9'; i++)
		{ // loop through numeric
			dontNeedEncoding.set(i);
		}
		dontNeedEncoding.set(' '); // encoding a space to a + is done in the
									// encode() method
		dontNeedEncoding.set('-');
		dontNeedEncoding.set('_');
		dontNeedEncoding.set('.');
		dontNeedEncoding.set('*');
	}

	/**
	 * Subtracting this turns a lowercase hex digit into uppercase, for example 'a' to 'A'.
	 */
	private static final int caseDiff = ('a' - 'A');

	/**
	 * Verilen değeri istenen karakter takımı ile kodlar.
	 * 
	 * @param s
	 *            Bir kaynak veri.
	 * @param enc
	 *            Kullanılacak karakter takımı.
	 * @return Kodlanmış veri.
	 */
	public static String encode(String s, String enc) throws UnsupportedEncodingException
	{

		boolean needToChange = false;
		// a fresh writer is used after each run of unencoded characters
		boolean needNewWriter = false;
		int numChars = s.length();
		int sz = 10;
		StringBuffer out = new StringBuffer(numChars);
		ByteArrayOutputStream buf = new ByteArrayOutputStream(sz);
		// Throws UnsupportedEncodingException here, before any input is read, when enc is unknown.
		OutputStreamWriter writer = new OutputStreamWriter(buf, enc);

		for (int i = 0; i < numChars; i++)
		{
			int c = s.charAt(i);

			if (dontNeedEncoding.get(c))
			{
				if (c == ' ')
				{
					c = '+';
					needToChange = true;
				}
				out.append((char) c);
				needNewWriter = true;
			}
			else
			{
				// convert to external encoding before hex conversion
				try
				{
					if (needNewWriter)
					{
						// A new writer is used after each run of literal characters, so encoder
						// state does not carry across those runs.
						writer = new OutputStreamWriter(buf, enc);
						needNewWriter = false;
					}
					writer.write(c);
					/*
					 * If this character represents the start of a Unicode surrogate pair, then pass the trailing char as well, since it
					 * may not be writable on its own.
					 */
					if (c >= 0xD800 && c <= 0xDBFF)
					{
						if ((i + 1) < numChars)
						{
							int d = (int) s.charAt(i + 1);
							if (d >= 0xDC00 && d <= 0xDFFF)
							{
								writer.write(d);
								i++;
							}
						}
					}
					writer.flush();
				}
				catch (IOException e)
				{
					// A character that fails to encode is dropped from the output.
					buf.reset();
					continue;
				}
				byte[] ba = buf.toByteArray();
				for (int j = 0; j < ba.length; j++)
				{
					out.append('%');
					char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
					// converting to use uppercase letter as part of the hex value if ch is a letter.
					if (Character.isLetter(ch))
					{
						ch -= caseDiff;
					}
					out.append(ch);
					ch = Character.forDigit(ba[j] & 0xF, 16);
					if (Character.isLetter(ch))
					{
						ch -= caseDiff;
					}
					out.append(ch);
				}
				buf.reset();
				needToChange = true;
			}
		}
		// Returns the input string itself when nothing was changed.
		return (needToChange ? out.toString() : s);
	}
}

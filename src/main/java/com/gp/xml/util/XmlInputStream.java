/*
 * Reader that picks a charset from the first bytes of an XML stream. A UTF-16 byte order mark
 * selects that byte order, a UTF-8 mark is skipped, a leading zero byte selects UTF-16, and
 * anything else is read as UTF-8. Bytes are examined through a three-byte pushback buffer so
 * unmatched bytes go back to the stream. Reading and closing pass through to the chosen reader.
 */
package com.gp.xml.util;

import com.gp.api.support.MxRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;

public class XmlInputStream extends Reader
{
	public static final int[] BOM_BigEndian = { 0xfe, 0xff };
	public static final int[] BOM_LittleEndian = { 0xff, 0xfe };
	public static final int[] BOM_UTF8 = { 0xef, 0xbb, 0xbf };

	private Reader reader;

	public XmlInputStream(File file) throws FileNotFoundException
	{
		this(new FileInputStream(file));
	}

	public XmlInputStream(InputStream inputStream)
	{
		try
		{
			PushbackInputStream pin = new PushbackInputStream(inputStream, 3);
			// An empty stream gets a reader with the platform default charset.
			if (peekFor(pin, -1)) // EOF
			{
				reader = new InputStreamReader(inputStream);
				return;
			}

			String encoding = "UTF-8";
			if (peekFor(pin, BOM_BigEndian))
			{
				encoding = "UTF-16BE";
			} else if (peekFor(pin, BOM_LittleEndian))
			{
				encoding = "UTF-16LE";
			} else if (peekFor(pin, BOM_UTF8))
			{
				// UTF-8 BOM consumed, default encoding kept
			} else
			{
				// With no mark, a zero first byte selects UTF-16; e.g. '<' in big-endian is 00 3C.
				// Java's UTF-16 decoder assumes big-endian when no mark is present.
				int ch = pin.read();
				if (ch == 0)
				{
					encoding = "UTF-16";
				}
				pin.unread(ch);
			}
			reader = new InputStreamReader(pin, encoding);

		} catch (IOException ex)
		{
			throw new MxRuntimeException(ex);
		}
	}

	/**
	 * Writes the mark for UTF-16BE, UTF-16LE or UTF-8, in any letter case; other encodings, plain
	 * "UTF-16" included, get none.
	 */
	public static void writeBOM(OutputStream outputStream, String encoding) throws IOException
	{
		int[] bom = null;
		if (encoding.equalsIgnoreCase("UTF-16BE"))
		{
			bom = BOM_BigEndian;
		} else if (encoding.equalsIgnoreCase("UTF-16LE"))
		{
			bom = BOM_LittleEndian;
		} else if (encoding.equalsIgnoreCase("UTF-8"))
		{
			bom = BOM_UTF8;
		}
		if (bom != null)
		{
			for (int i = 0; i < bom.length; i++)
			{
				outputStream.write(bom[i]);
			}
		}
	}

	public XmlInputStream(String fileName)
	{
		this(openStream(fileName));
	}

	public XmlInputStream(StringReader r)
	{
		this.reader = r;
	}

	private static final InputStream openStream(String fileName)
	{
		try
		{
			// Names with one of these URL schemes are opened as URLs, and all others as local file
			// paths.
			return fileName.startsWith("file:") || fileName.startsWith("http:") || fileName.startsWith("https:") || fileName.startsWith("ftp:") ? new URL(fileName).openStream() : new FileInputStream(fileName);
		} catch (IOException ex)
		{
			throw new MxRuntimeException(ex);
		}
	}

	/**
	 * Consumes the mark when every byte matches. On a mismatch it pushes back the failing byte and
	 * then the matched ones in reverse, which restores the original order; e.g. for ef bb 3c it
	 * unreads 3c, bb, ef. At most three bytes go back, the length of the UTF-8 mark and of the
	 * buffer.
	 */
	private static boolean peekFor(PushbackInputStream pin, int[] bom) throws IOException
	{
		int ch;
		for (int i = 0; i < bom.length; i++)
		{
			if ((ch = pin.read()) != bom[i])
			{
				if (ch != -1)
				{
					pin.unread(ch);
				}
				while (--i >= 0)
				{
					pin.unread(bom[i]);
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Matches one byte; called with -1 it tests for end of stream without consuming a byte.
	 */
	private static boolean peekFor(PushbackInputStream pin, int ch) throws IOException
	{
		int i = pin.read();
		if (i == ch)
		{
			return true;
		}
		if (i != -1)
		{
			pin.unread(i);
		}
		return false;
	}

	@Override
	public int read() throws IOException
	{
		return reader.read();
	}

	@Override
	public int read(char[] buff, int off, int len) throws IOException
	{
		return reader.read(buff, off, len);
	}

	@Override
	public void close()
	{
		// MxRuntimeException is unchecked, since close declares no exceptions, so callers need no
		// catch.
		try
		{
			reader.close();
		} catch (IOException ex)
		{
			throw new MxRuntimeException(ex);
		}
	}

}

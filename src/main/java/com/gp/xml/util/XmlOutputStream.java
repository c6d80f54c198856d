/*
 * Writes XML text through a buffered writer, and the subclass chooses the layout. Compacted puts a
 * space where Expanded starts a new line and indents one tab per level. Callers write markup with
 * lt, gt, space, writeQName and write, escape text with output, and track nesting with tabify and
 * untabify around indent calls. With an encoding, the XML declaration comes first. flush or close
 * is needed before buffered output reaches the stream.
 */
package com.gp.xml.util;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public abstract class XmlOutputStream
{

	public static final String UTF16 = "UTF-16";
	public static final String UTF8 = "UTF-8";
	public static final String DEFAULT_ENCODING = UTF16;
	final Writer writer;

	/**
	 * No indentation, and each newline becomes a single space, so the whole document stays on one
	 * line.
	 */
	public static final class Compacted extends XmlOutputStream
	{
		@Override
		public void indent()
		{
		}

		@Override
		public void newline() throws IOException
		{
			writer.write(' ');
		}

		public Compacted(OutputStream outputStream, String encoding) throws IOException
		{
			super(outputStream, encoding);
		}
	}

	public static final class Expanded extends XmlOutputStream
	{
		public Expanded(OutputStream outputStream, String encoding) throws IOException
		{
			super(outputStream, encoding);
		}

		@Override
		public void indent() throws IOException
		{
			for (int i = 0; i < tabCount; i++)
			{
				writer.write(TAB);
			}

		}

		@Override
		public void newline() throws IOException
		{
			writer.write(CR);
		}
	}

	/**
	 * Private, so the two nested layouts are the only subclasses. A null encoding uses the
	 * platform default charset and writes no declaration. A named encoding must be supported, or
	 * construction fails with an IOException, and it is echoed in the declaration.
	 */
	private XmlOutputStream(OutputStream outputStream, String encoding) throws IOException
	{
		writer = encoding == null ? new OutputStreamWriter(new BufferedOutputStream(outputStream)) : new OutputStreamWriter(new BufferedOutputStream(outputStream), encoding);
		if (encoding != null)
		{
			write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
		}
	}
	private static final char CR = '\n';
	private static final char TAB = '\t';
	private static final char LT = '<';
	private static final char GT = '>';

	private static final char[] entLT = "&lt;".toCharArray();
	private static final char[] entGT = "&gt;".toCharArray();
	private static final char[] entAMP = "&amp;".toCharArray();
	private static final char[] entQUOT = "&quot;".toCharArray();
	private static final char[] entCR = "&#13;".toCharArray();
	private static final char[] entLF = "&#10;".toCharArray();
	private static final char[] entSP = "#x20;".toCharArray();
	private static final char SPACE = ' ';

	/**
	 * Nesting depth read by Expanded.indent; untabify does not stop at zero, and a negative count
	 * indents nothing.
	 */
	int tabCount = 0;

	public final void tabify()
	{
		tabCount++;
	}

	public abstract void indent() throws IOException;

	public final void untabify()
	{
		tabCount--;
	}

	public final void lt() throws IOException
	{
		writer.write(LT);
	}

	public final void gt() throws IOException
	{
		writer.write(GT);
	}

	public final void space() throws IOException
	{
		writer.write(SPACE);
	}

	public final void write(String str) throws IOException
	{
		writer.write(str);
	}

	public final void write(char ch) throws IOException
	{
		writer.write(ch);
	}

	/**
	 * Escapes each character; null or empty writes nothing. E.g. a<"b" becomes a&lt;&quot;b&quot;.
	 * Line breaks become character references so that attribute-value normalization does not turn
	 * them into spaces.
	 */
	public void output(String str) throws IOException
	{
		int len = str == null ? 0 : str.length();
		for (int i = 0; i < len; i++)
		{
			entity(str.charAt(i));
		}
	}

	private void entity(char ch) throws IOException
	{
		switch (ch)
		{
		case '\r':
			writer.write(entCR);
			break;
		case '\n':
			writer.write(entLF);
			break;
		case '\"':
			writer.write(entQUOT);
			break;
		case '<':
			writer.write(entLT);
			break;
		case '>':
			writer.write(entGT);
			break;
		case '&':
			writer.write(entAMP);
			break;
		default:
			writer.write(ch);
		}
	}

	public abstract void newline() throws IOException;

	public void writeQName(String prefix, String localName) throws IOException
	{
		writer.write(prefix);
		writer.write(':');
		writer.write(localName);
	}

	public void flush() throws IOException
	{
		writer.flush();
	}

	public void close() throws IOException
	{
		writer.close();
	}

	/**
	 * Wraps str in a CDATA section, with non-empty content on its own line followed by an indent.
	 * A "]]>" inside would end the section, so each one is split out: a]]>b is written as
	 * a]]>]]&gt;<![CDATA[b, which closes the section, emits "]]>" as escaped text and reopens.
	 */
	public void writeCData(String str) throws IOException
	{
		write("<![CDATA[");
		if (str != null && str.length() > 0)
		{
			newline();
			int i = str.indexOf("]]>");
			if (i == -1)
			{
				write(str);
			} else
			{
				int j = 0;
				while (i != -1)
				{
					write(str.substring(j, i));
					write("]]>]]&gt;<![CDATA[");
					// The search resumes after the three characters just handled.
					i = str.indexOf("]]>", j = i + 3);
				}
				write(str.substring(j));
			}
			newline();
			indent();
		}
		write("]]>");
	}
}

package com.gp.image.servlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Reads a line-oriented request followed by a raw body, counting every byte read in the shared
 * bytes_received total.
 */
public class IcInputStream
{
	private final InputStream is;

	public IcInputStream(Socket s)
		throws IOException
	{
		is = s.getInputStream();
	}

	public IcInputStream(String image_url)
	{
		//
		//	Wraps the given URI in a minimal request line.
		//
		is = new ByteArrayInputStream(("HTTP "+image_url+" HTTP/1.0\n\n").getBytes());
	}

	/**
	 * Shared across all instances and updated without synchronization, so concurrent streams can
	 * lose counts.
	 */
	public static long bytes_received = 0;
	/**
	 * Remembers the byte that ended the previous line so a CR LF pair is treated as one
	 * terminator.
	 */
	private int last = 0;

	public String getString() throws IOException
	{
		StringBuffer sb = new StringBuffer();
		int c = getByte();

		// A line ended by CR leaves its LF unread; dropping it here keeps it from reading as an
		// empty line.
		if (last==13 && c==10) 
			c = getByte(); // Swallow up extra crNewLine

		while (true) {
			// CR, LF or end of stream ends the line; at end of stream an empty string is returned,
			// never null.
			if (c==-1 || c==10 || c==13) {
				break;
			}
			else {
				sb.append((char)c);
				c = getByte();
			}
		}

		last = c;
		return sb.toString();
	}

	public String getStrings() throws IOException
	{
		StringBuffer sb = new StringBuffer();
		String line;

		// Stops at the first blank line or at end of stream, since getString returns "" in both
		// cases.
		while ((line=getString())!=null && line.length()!=0) {
			sb.append(line).append('\n');
		}
		
		return sb.toString();
	}

	private int getByte() throws IOException
	{
		int c = is.read();
		bytes_received++;
		return c;
	}

	public void getBytes(byte to[]) throws IOException
	{
		if (to.length == 0) return;

		// The first byte goes through getByte so a pending LF after a CR can be dropped before the
		// body starts.
		int c = getByte();

		//
		//	Swallow up an extra CR/NL if necessary.
		//
		if (last==13 && c==10) c = getByte(); 

		last = 0;

		if (c != -1) {
			int size = 1;
			int offset = 1;
			int size_grant = to.length-1;

			bytes_received ++;
			to[0] = (byte)c;

			// Stops early if the stream ends, leaving the rest of the array unchanged.
			while (size_grant > 0) {
				size = is.read(to, offset, size_grant);
				if (size == -1) break; // Disconnected.
				bytes_received += size;
				size_grant -= size;
				offset += size;
			}
		}
	}

	//
	//	Reads up to len bytes, growing the result only as data arrives.
	//
	public byte[] getBytes(int len) throws IOException
	{
		// A request ended by CR LF still has its last LF unread; it is read here so that nothing
		// of the request is left unread when the connection closes.
		if (len <= 0) {
			if (last==13) getByte();
			last = 0;
			return new byte[0];
		}

		int c = getByte();

		//
		//	Swallow up an extra CR/NL if necessary.
		//
		if (last==13 && c==10) c = getByte();

		last = 0;

		// The buffer is capped at 2048 so a large declared length does not allocate memory before
		// the data arrives.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 2048));

		if (c != -1) {
			out.write(c);

			int remaining = len-1;
			byte buf[] = new byte[Math.min(Math.max(remaining, 1), 2048)];

			while (remaining > 0) {
				int size = is.read(buf, 0, Math.min(remaining, buf.length));
				if (size == -1) break; // Disconnected.
				bytes_received += size;
				out.write(buf, 0, size);
				remaining -= size;
			}
		}

		return out.toByteArray();
	}

	public void close() throws IOException
	{
		is.close();
	}

}

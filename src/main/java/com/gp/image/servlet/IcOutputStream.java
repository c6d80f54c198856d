/*
 * Wraps an output stream, given directly or taken from a socket, and adds every byte written
 * through it to bytes_sent, a static total shared by all instances. Strings are encoded with the
 * platform default charset, and putString ends each with one LF. putByteStream copies a whole
 * input stream in 2048-byte chunks and closes that input even when a write fails.
 */
package com.gp.image.servlet;

import com.gp.wcis3D.ExImageServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class IcOutputStream
{
	private final OutputStream os;

	public IcOutputStream(OutputStream os)
	{
		this.os = os;
	}

	public IcOutputStream(Socket s)
		throws IOException
	{
		os = s.getOutputStream();
	}

	public static long bytes_sent = 0;

	public final void putString(String S) throws IOException
	{
		putBytes(S.getBytes());
		putByte('\n');
	}

	public final void putByte(int c) throws IOException
	{
		os.write(c);
		bytes_sent++;
	}
	public final void putByteStream(InputStream inp) throws IOException
	{
		byte buf[] = new byte[2048];
		int size;

		try {
			while ((size=inp.read(buf))!=-1) {
				if (size > 0) {
					putBytes(buf,0,size);
				}
			}
		} finally {
			inp.close();
		}
	}

	public final void putBytes(byte X[], int s,int l) throws IOException
	{
		os.write(X, s, l);
		bytes_sent += l;
	}
	public final void putBytes(byte X[]) throws IOException
	{
		os.write(X, 0, X.length);
		bytes_sent += X.length;
	}
	public final void putBytes(String S) throws IOException
	{
		putBytes(S.getBytes());
	}
	public final void flush() throws IOException
	{
		os.flush();
	}

	//
	//	Trace support routines.
	//

	public boolean bTrace = false;

	public final void putTraceString(String S) throws IOException
	{
		putString(S);
		// The text is written to the stream whatever bTrace is; the console echo is only an extra
		// copy.
		if (bTrace) {
			ExImageServer.out.println(S);
			ExImageServer.out.flush();
		}
	}

	public void close() throws IOException
	{
		os.close();
	}
}

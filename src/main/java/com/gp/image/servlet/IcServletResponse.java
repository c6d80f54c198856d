/*
 * Abstract response whose send overloads set content type and length before calling
 * getOutputStream, since an implementation may write its header block on that first call and
 * ignore later settings. setExpires marks the response as expiring now and not to be cached, using
 * getGMTDate, which formats the current time in GMT with US day and month names.
 */
package com.gp.image.servlet;

import com.gp.image.server.IcResourceLocator;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class IcServletResponse
{
	public abstract void setCookie(String key,String value);
	public abstract void setHeader(String key,String value);
	public abstract void setContentType(String type);
	public abstract void setContentLength(int len);
	public abstract void setStatus(int ncode,String code);
	public abstract void metaeqiv(String target) throws IOException;
	public abstract IcOutputStream getOutputStream() throws IOException;

	public void send(String type, String Contents) throws IOException
	{
		setContentType(type);
		// Length is counted in encoded bytes, not characters, so multi-byte text still gets a
		// matching Content-length.
		byte X[] = Contents.getBytes();
		setContentLength(X.length);
		getOutputStream().putBytes(X);
	}

	public void send(String type, byte X[]) throws IOException
	{
		setContentType(type);
		setContentLength(X.length);
		getOutputStream().putBytes(X);
	}

	public final void send(String type, long len, InputStream inp) throws IOException
	{
		setContentType(type);
		setContentLength((int)len);
		getOutputStream().putByteStream(inp);
	}

	public void send(String type, IcResourceLocator src) throws IOException
	{
		// The resource's length and stream go through the long overload, whose putByteStream
		// closes the stream after copying.
		send(type, src.length(), src.getInputStream());
	}

	public void setExpires() 
	{
		setHeader("Expires", getGMTDate());
		setHeader("Cache-Control", "no-cache");
	}

	public static String getGMTDate()
	{
		DateFormat formatter =
			new SimpleDateFormat ("EEE, d MMM yyyy HH:mm:ss zzz",Locale.US);

		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

		String tmp = formatter.format(new Date());

		// Strip a trailing "+00:00" offset if the formatter produced one.
		if (tmp.indexOf("+00:00")==tmp.length()-6) {
			tmp = tmp.substring(0,tmp.length()-6);
		}

		return tmp;
	}
}

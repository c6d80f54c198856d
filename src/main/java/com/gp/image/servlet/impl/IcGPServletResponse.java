/*
 * Collects status, content type, length, headers and cookies in fields until the first
 * getOutputStream call, which writes the status line and header block once through putTraceString
 * and then returns the bare stream. Settings made after that call never reach the output. Cookie
 * names and values are encoded with MxEncoder before being queued.
 */
package com.gp.image.servlet.impl;

import com.gp.image.servlet.IcOutputStream;
import com.gp.image.servlet.IcServletResponse;
import com.gp.util.MxEncoder;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public final class IcGPServletResponse extends IcServletResponse
{
	private final IcOutputStream os;
	private final Vector cookies = new Vector();
	private final Vector headers = new Vector();
	private String mime = null;
	/**
	 * -1 means no Content-length line is written.
	 */
	private int len  = -1;
	private boolean headers_written = false;
	private int code = 200;
	private String message = "OK";
	private String HTTP;

	public IcGPServletResponse(IcOutputStream os,String http)
	{
		this.os = os;
		this.HTTP = http;
	}

	public void setCookie(String key,String value)
	{
		cookies.addElement
			(
				MxEncoder.encode(key)+"="+
				MxEncoder.encode(value)
			);
	}

	public void setHeader(String key,String value)
	{
		headers.addElement(key+": "+value);
	}

	public void setContentType(String type)
	{
		mime = type;
	}

	public void setContentLength(int len)
	{
		this.len = len;
	}

	public void setStatus(int ncode,String code)
	{
		this.code = ncode;
		message = code;
	}

	public final void metaeqiv(String target) throws IOException
	{ 
		// Sends a small HTML page whose refresh directive moves the browser to target with no
		// delay.
		send	(
					"text/html", 
					"<META HTTP-EQUIV=\"REFRESH\" CONTENT=\"0; URL="+target+"\">"
				);
	}

	public IcOutputStream getOutputStream() throws IOException
	{
		if (!headers_written) {
			synchronized (this) {
				StringBuffer control = new StringBuffer();
				// With the default status and an http of HTTP/1.0 this line reads "HTTP/1.0 200
				// OK".
				control.append(HTTP).append(' ').append(code).append(' ').append(message).append('\n');
				control.append("Server: WebCharts IS").append('\n');
				control.append("Date: ").append(getGMTDate()).append('\n');
				if (len != -1) {
					control.append("Content-length: ").append(len).append('\n');
				}
				if (mime != null) {
					control.append("Content-type: ").append(mime).append('\n');
				}

				Enumeration e;
				e = headers.elements();
				while (e.hasMoreElements()) {
					control.append(e.nextElement()).append('\n');
				}

				e = cookies.elements();
				while (e.hasMoreElements()) {
					control.append("Set-Cookie: ").append(e.nextElement()).append('\n');
				}

				// Every header line ends in LF and putTraceString adds one more, producing the
				// empty line that separates headers from the body.
				os.putTraceString(control.toString());
				headers_written = true;
			}
		}

		return os;
	}
}

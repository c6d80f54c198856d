/*
 * Forwards each call to the container's HttpServletResponse, so no header buffering happens here.
 * setStatus passes only the numeric code and drops the message. Each getOutputStream call wraps
 * the servlet stream in a new IcOutputStream, whose writes still count toward the shared
 * bytes_sent. metaeqiv issues a redirect rather than sending a refresh page.
 */
package com.gp.image.servlet.impl;

import com.gp.image.servlet.IcOutputStream;
import com.gp.image.servlet.IcServletResponse;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

public final class IcJXServletResponse extends IcServletResponse
{
	private final HttpServletResponse response;
	public IcJXServletResponse(HttpServletResponse response)
	{
		this.response = response;
	}
	public void setCookie(String key,String value)
	{
		response.addCookie(new Cookie(key,value));
	}
	public void setHeader(String key,String value) 
	{
		response.setHeader(key,value);
	}
	public void setContentType(String type)
	{
		response.setContentType(type);
	}
	public void setContentLength(int len)
	{
		response.setContentLength(len);
	}
	public void setStatus(int ncode,String code)
	{
		response.setStatus(ncode);
	}

	public IcOutputStream getOutputStream() throws IOException
	{
		return new IcOutputStream(response.getOutputStream());
	}

	public void metaeqiv(String target) throws IOException
	{ 
		response.sendRedirect(target);
	}
}

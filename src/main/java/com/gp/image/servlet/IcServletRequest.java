/*
 * Abstract request shared by the image servlets; each construction increments the static
 * request_count. Subclasses supply parameters, headers, path and name, and the methods here build
 * on them: newImageSpec loads getQueryString into a chart description, asFormFields renders
 * parameters as hidden inputs, getCookie scans the Cookie header, and getResource resolves
 * relative names against the directory of getPathInfo.
 */
package com.gp.image.servlet;

import com.gp.api.jsp.MxChartDescription;
import com.gp.api.jsp.MxServerProperties;
import com.gp.image.server.IcQueryString;
import com.gp.image.server.IcResourceLocator;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;

public abstract class IcServletRequest 
{
	public IcServletRequest()
	{
		request_count++;
	}

	public abstract Enumeration keys();
	public abstract String get(String key);
	public abstract String getHeader(String key);

	public abstract String getPathInfo();
	public abstract String getRequestType();
	public abstract String getName();
	public abstract String metaeqiv(String Name);
	public abstract String getImageRef(MxServerProperties properties);
	public abstract IcQueryString getQueryString();
	public MxChartDescription newImageSpec(MxServerProperties  properties)
	{
		MxChartDescription props = new MxChartDescription(properties);
		props.fromQueryString(getQueryString());
		return props;
	}

	public String asFormFields()
	{
		StringBuffer buf = new StringBuffer();
		Enumeration e = keys();

		while (e.hasMoreElements()) {
			String key = e.nextElement().toString();
			// One key, compared case-insensitively, is left out of the hidden fields; key and
			// value are both escaped so neither can end the attribute early.
			if (!key.equalsIgnoreCase("WCISPASSQADF")) {
				buf.append("<INPUT type=\"hidden\" name=\"").append(escapeHtml(key)).append("\" id=\"").append(escapeHtml(key)).append("\" value=\"").append(escapeHtml(get(key))).append("\">\n");
			}
		}

		return buf.toString();
	}

	// Escapes characters that would break out of an HTML attribute value.
	public static String escapeHtml(String value)
	{
		// String.valueOf turns a null value into the text "null", so an absent parameter renders
		// as that word.
		String s = String.valueOf(value);
		StringBuffer out = new StringBuffer(s.length());
		for (int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	public String getCookie(String key)
	{
		String cookie = getHeader("Cookie");
		if (cookie == null)  return null;

		key = key + "=";

		int i = 0;
		while (i<cookie.length()) {
			// A key only matches at the start of the header or right after a space: for "a=1; b=2"
			// and key b, i goes 0 then 3, j is -1 so the value runs to the end, giving "2".
			if (cookie.startsWith(key, i)) {
				int j = cookie.indexOf(";", i+key.length());
				if (j == -1) j = cookie.length();
				return IcQueryString.unescape(cookie.substring(i+key.length(), j));
			}
			// indexOf gives -1 when no space follows, so i becomes 0 and the loop stops.
			i = cookie.indexOf(" ", i)+1;
			if (i == 0) break;
		}

		return null;
	}

	public static int request_count = 0;
	
	public final IcResourceLocator getResource(String Name)
	{
		String pathinfo = getPathInfo();

		if (Name.length()>0 && Name.charAt(0)=='/') {
			return IcResourceLocator.getWCResource(Name);
		}

		int ndx = pathinfo.lastIndexOf('/');
		return IcResourceLocator
						.getWCResource	(	ndx==-1 ? 
											Name : 
											pathinfo.substring(0,ndx)+"/"+Name
										);
	}



	//Returns the IP address of the local host (or "localhost" if it cannot be resolved),
	//followed by ':' and the configured port.
	public String getDefaultHost(MxServerProperties properties)
	{
		String host = null;
		try {
			host = InetAddress.getLocalHost().getHostAddress();
		}
		catch (UnknownHostException e) {
			host = "localhost";
		}

		host = host + ":" + properties.PORT;
		return host;
	}
}

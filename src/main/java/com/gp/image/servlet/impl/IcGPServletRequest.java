/*
 * Parses a raw HTTP request from an IcInputStream inside the constructor: the request line, header
 * lines up to an empty line, then a body of Content-length bytes. setName strips leading slashes
 * from the request path and splits off its query into qs; for POST the body, parsed as a query
 * string, replaces qs. Headers sit in a Hashtable searched case-insensitively. An empty first line
 * ends parsing at once, leaving type, name, qs and the headers null.
 */
package com.gp.image.servlet.impl;

import com.gp.api.jsp.MxServerProperties;
import com.gp.image.server.IcQueryString;
import com.gp.image.servlet.IcInputStream;
import com.gp.image.servlet.IcServletRequest;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public final class IcGPServletRequest extends IcServletRequest
{
	private IcQueryString qs;

	private String type;
	private String name;
	private String http;

	public String getName()
	{
		// A non-empty rqst parameter takes precedence over the name taken from the path.
		return 	get("rqst") != null && get("rqst").length()!=0 ?
				get("rqst") :
				name;
	}
	public String getRequestType() 
	{
		return type;
	}
	public String getParameter(String S)
	{
		return qs.get(S);
	}

	private Hashtable hash;
	public String getHeader(String S) 
	{
		if (hash != null) {
			Enumeration e = hash.keys();
			while (e.hasMoreElements()) {
				Object K = e.nextElement();
				if (S.equalsIgnoreCase((String)K)) {
					return (String)hash.get(K);
				}
			}
		}

		return null;
	}

	public IcGPServletRequest(IcInputStream bis)
						throws IOException
	{
		String S = bis.getString();

		// With these fields left null, toString returns "(null)" and get returns null.
		if (S.length() == 0) return;

		StringTokenizer S_tok = new StringTokenizer(S," ");

		type = S_tok.nextToken();

		if (S_tok.hasMoreElements())
			name = S_tok.nextToken();
		else
			name = "/";


		if (S_tok.hasMoreElements())
			 http = S_tok.nextToken();
		else
			 http = "HTTP/1.0";

		setName(name);
       

		hash = new Hashtable();
        // Each line splits at its first colon, so "Host: h:80" stores key Host with value h:80; a
        // line with no colon is stored with an empty value.
        while ((S=bis.getString())!=null && S.length()!=0) 
		{
            int ndx = S.indexOf(':');
            if (ndx != -1) 
			{
                hash.put(S.substring(0,ndx),S.substring(ndx+1).trim());
            }
            else 
			{
                hash.put(S,"");
            }
        }

		int len = 0;
		// Found whatever the header's case; a missing or unparsable value leaves len at 0, and
		// getBytes(0) still consumes the LF left after a final CR.
		String len_str = getHeader("Content-length");
		if (len_str != null) {
			try {
				len = Integer.parseInt(len_str);
			}
			catch (Exception E) { }
        }

		byte X[] = bis.getBytes(len);

		if (type.equals("POST"))
		{
			qs = new IcQueryString(new String(X));
		}
	}

	//
	//	Parse and manage the URI request string.
	//

	private void setName(String s)
	{
		// For "//img/x.gif?a=1" the name becomes img/x.gif and qs holds a=1.
		while (s.length()>0 && s.charAt(0)=='/')
			s = s.substring(1);

		if (s.indexOf('?') != -1) {
			qs = new IcQueryString(s.substring(s.indexOf('?')+1));
			s = s.substring(0,s.indexOf('?'));
		}
		else {
			qs = new IcQueryString();
		}
		
		name = s;
	}

	public String getPathInfo()
	{
		String queystring = qs.toString();
		StringBuffer sb = new StringBuffer();
		sb.append('/').append(name);
		if (queystring.length()>0) {
			sb.append('?').append(queystring);
		}

		return sb.toString();
	}

	public String getImageRef(MxServerProperties properties)
	{
		final String suffix = "/get.wcis?image=";
		String host = properties.HOST;

		if (host.length()==0) {
			String h = getHeader("Host");
			if (h != null && h.length()>0) {
				host = "http://"+IcQueryString.unescape(h);
			}
			else {
				host = "";
			}
		}

		if (host.length()>0 && host.charAt(host.length()-1)=='/') {
			// Avoids double '/' 
			return host+suffix.substring(1);
		}
		else {
			return host+suffix;
		}
	}

	public String toString()
	{
		if (name == null) return "(null)";

		StringBuffer sb = new StringBuffer(type+" /"+name+" "+http);

		if (qs.size()>0) {
			sb.append('?').append(qs);
		}
		sb.append("\n");

		if (hash != null) {
			Enumeration e = hash.keys();
			while (e.hasMoreElements()) {
				Object K = e.nextElement();
				sb.append(K).append(": ").append(hash.get(K));
				sb.append("\n");
			}
		}

		return sb.toString();
	}

    //**************************************************************************
    //**************************************************************************
	//
	//	Spec query support functions.
	//
    //**************************************************************************
    //**************************************************************************

	public Enumeration keys() {
		return qs.keys();
	}

	public String get(String key) {
		return qs == null ? null : qs.get(key);
	}

	public IcQueryString getQueryString()
	{
		return qs;
	}

	public String metaeqiv(String target)
	{
		return "http://"+getHeader("Host")+"/"+target;
	}
}

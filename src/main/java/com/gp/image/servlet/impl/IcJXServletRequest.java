/*
 * Adapts a container's HttpServletRequest: headers, parameters and the URI are read straight from
 * it, and the request type is always "HTTP". getQueryString copies each parameter name with its
 * first value into a new IcQueryString. getImageRef and metaeqiv build absolute URLs that point
 * back at this request URI, naming the target in a rqst parameter, except for an empty or "/"
 * target in metaeqiv.
 */
package com.gp.image.servlet.impl;

import com.gp.api.jsp.MxServerProperties;
import com.gp.image.server.IcQueryString;
import com.gp.image.servlet.IcServletRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

public final class IcJXServletRequest extends IcServletRequest
{
	private final HttpServletRequest rqst;
	public IcJXServletRequest(HttpServletRequest rq)
	{
		rqst = rq;
	}
	public String getHeader(String key)
	{
		return rqst.getHeader(key);
	}
	public String getPathInfo()
	{
		return rqst.getRequestURI();
	}
	public Enumeration keys()
	{
		return rqst.getParameterNames();
	}
	public String get(String key)
	{
		return rqst.getParameter(key);
	}
	public String getRequestType()
	{
		return "HTTP";
	}

	public String getName()
	{
		//
		//	If 'rqst' has been set then simply return it.
		//

		if (rqst.getParameter("rqst") == null) {
			//
			//	Else parse the URI for the '.wcis' script name.
			//
			String URI = rqst.getRequestURI();
			// Without rqst, the name is the last path segment up to ".wcis": "/app/c/get.wcis/x"
			// gives get.wcis, and a URI without .wcis gives "".
			int ndx = URI.indexOf(".wcis");
			if (ndx == -1) {
				return "";
			}

			URI = URI.substring(0,ndx+5);
			ndx = URI.lastIndexOf('/');
			if (ndx == -1) {
				return URI;
			}
			else {
				return URI.substring(ndx+1);
			}
		}
		return rqst.getParameter("rqst");
	}

	public IcQueryString getQueryString()
	{
		IcQueryString qs = new IcQueryString("");
		Enumeration e = keys();

		while (e.hasMoreElements()) {
			String key = e.nextElement().toString();
			qs.args().put(key, get(key));
		}
		return qs;
	}

	public String getImageRef(MxServerProperties properties)
    {
		String host = properties.HOST;

		//
		//	If host property has not been set (empty string) 
		//	we need to 'guess' the hostname address.
		//

		final String suffix = "?rqst=get.wcis&image=";

		
		if (host.length()==0) {
			String h = getHeader("Host");
			if (h != null && h.length()>0) {
				host = h;
			}
			else {
				host = getDefaultHost(properties);
			}

			try {
				URL url = new URL("http://"+host);
				URL imgurl = new URL(url,rqst.getRequestURI());
				host = imgurl.toExternalForm();
			}
			catch (MalformedURLException MURLE) {
				host = rqst.getRequestURI();
			}
		}

		if (host.charAt(host.length()-1) == '/') {
			// Already has a trailing '/'
			return host.substring(0,host.length()-1)+suffix;
		}
		else {
			return host+suffix;
		}

    }

	public String metaeqiv(String target)
	{
		String queryString = null;
		int ndx;
		if ((ndx=target.indexOf('?'))!=-1) {
			queryString = target.substring(ndx+1);
			target = target.substring(0,ndx);
		}

		String URL = "http://"+getHeader("Host")+rqst.getRequestURI();

		IcQueryString icqs = 
			queryString == null ? 
				new IcQueryString() : 
				new IcQueryString(queryString);

		// An empty or "/" target returns the bare URL, so any query on the target is dropped.
		if (target.length()==0 || (target.length()==1 && target.charAt(0)=='/')) {
			return URL;
		}

		// A relative target takes the directory of the current name: name a/b.wcis and target
		// c.wcis give a/c.wcis.
		if (target.charAt(0)!='/' && getName().indexOf('/')!=-1) {
			target = getName().substring(0,getName().lastIndexOf('/')+1)+target;
		}


		icqs.args().put("rqst",target);
		return URL+"?"+icqs.toString();
	}
}

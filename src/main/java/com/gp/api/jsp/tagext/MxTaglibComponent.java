package com.gp.api.jsp.tagext;

import com.gp.api.jsp.MxChartDescription;
import com.gp.api.jsp.MxServerComponent;
import com.gp.api.model.MxChartModel;
import com.gp.xml.util.XmlInputStream;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Tag that renders a chart image tag; the tag body holds the chart data.
 * */
public class MxTaglibComponent extends BodyTagSupport{
	private int width = 400;
	private int height = 300;
	/**
	 * The style value is trimmed at the end of the tag, so it must not be null; the default empty
	 * string keeps that call safe.
	 */
	private String style = ""; // style name or inline style XML
	private boolean html = false;
	private String type = "PNG";
	private Connection connection;
	private String location;
	
	
	private String getImageURL = "/getImage.jsp";
	
	private int csel = 0;
	/**
	 * Row selection defaults to -1, while column selection defaults to 0.
	 */
	private int rsel = -1; 
	
	
	
	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type The type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	
	/**
	 * @return Returns the getImageURL.
	 */
	public String getGetImageURL() {
		return getImageURL;
	}
	/**
	 * 
	 * @param getImageURL The getImageURL to set.
	 */
	public void setGetImageURL(String getImageURL) {
		this.getImageURL = getImageURL;
	}
	/**
	 * @return Returns the width.
	 */
	public int getWidth() {
		return width;
	}
	/**
	 * @param width The width to set.
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	/**
	 * @return Returns the height.
	 */
	public int getHeight() {
		return height;
	}
	/**
	 * @param height The height to set.
	 */
	public void setHeight(int height) {
		this.height = height;
	}
	/**
	 * @return Returns the style.
	 */
	public String getStyle() {
		return style;
	}
	/**
	 * @param style The style to set.
	 */
	public void setStyle(String style) {
		this.style = style;
	}
	/**
	 * @return Returns the html.
	 */
	public boolean getHtml() {
		return html;
	}
	/**
	 * @param html The html to set.
	 */
	public void setHtml(boolean html) {
		this.html = html;
	}
	/**
	 * @return Returns the column selection.
	 */
	public int getCsel() {
		return csel;
	}
	/**
	 * @return Returns the row selection.
	 */
	public int getRsel() {
		return rsel;
	}
	/**
	 * @param csel The column selection to set.
	 */
	public void setCsel(int csel) {
		this.csel = csel;
	}
	/**
	 * @param rsel The row selection to set.
	 */
	public void setRsel(int rsel) {
		this.rsel = rsel;
	}
	
	public Connection getConnection() {
		return connection;
	}
	
	public void setConnection(Connection connection) {
		this.connection = connection;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	
	/**
	 * Blank or whitespace-only body text is treated as no body (null) before the model source is
	 * chosen.
	 */
	public int doEndTag() throws JspException {
		String body = getBodyContent() == null ? null : getBodyContent().getString();
		if (body != null) {
			body = body.trim();
			if (body.length() == 0) {
				body = null;
			}
		}

		try {
				MxServerComponent comp = MxServerComponent.getDefaultInstance(pageContext.getServletContext());
				MxChartDescription model = comp.newImageSpec();
				model.width  = width;
				model.height = height;
				model.type = type;
				model.rsel = rsel;
				model.csel = csel;
				model.html = html;
				
				// Trimming happens before the first-character test, so leading whitespace does not
				// stop inline XML being recognized.
				style = style.trim();
				// a value starting with '<' is inline style XML, anything else is a style name
				if (style.length() > 0 && style.charAt(0) != '<') {
						model.loadStyles(style);
				} else {
						model.style = style;
				}
				// Source order: a set connection wins over location, and with neither set the body
				// text is passed through unchanged as the model.
				if (connection != null)  {
					model.model = MxChartModel.load(connection, body, comp.getProperties().getXmlParser()).toXML();
				} else if (location != null) {
					if (body == null) {
						model.model = MxChartModel.read(new XmlInputStream(pageContext.getServletContext().getResourceAsStream(location)), comp.getProperties().getXmlParser()).toXML();
					} else {
						model.model = MxChartModel.load(body, comp.getProperties().getXmlParser()).toXML();
					}
				} else {
					model.model = body;
				}

				// The image URL gets "?image=" appended, so getImageURL should not already carry a
				// query string.
				(getBodyContent() == null ? pageContext.getOut() : getBodyContent().getEnclosingWriter()).write( comp.getImageTag(model, this.getImageURL + "?image=") );
				// The body has already been consumed and written out here, so SKIP_BODY keeps it
				// from being evaluated again.
				return SKIP_BODY;
		} catch (IOException e) {
				// Only the exception text is kept; the original cause and its stack trace are not
				// chained.
				throw new JspException(e.toString());
		} 

	}
	

	

}

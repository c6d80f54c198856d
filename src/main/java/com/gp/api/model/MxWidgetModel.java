/*
 * Widget model base: creates instances from content and a file name, and writes XML, UTF-8 by
 * default.
 */
package com.gp.api.model;

public abstract class MxWidgetModel {
	
	public abstract MxWidgetModel newInstance(String content, String fileName);
	public abstract String toXML(String encoding);
	
	public final String toXML() {
		return toXML("UTF-8");
	}
		
}

/*
 * Holds one PDF annotation (subtype, optional text, rectangle, optional link or script action) and
 * writes it as a dictionary. The constructor escapes the text once, so writing only copies stored
 * strings. writeTo always runs writeHeadTo then writeTailTo: the head opens the dictionary,
 * subclasses append their own keys to it, and the tail adds the /A action and closes it.
 * Annotations are collected in the Annots array.
 */
package com.gp.image.graphics.pdf.res.annot;

import com.gp.image.graphics.pdf.PDFOutputStream;
import com.gp.image.graphics.pdf.res.PDFObjectResource;
import com.gp.image.graphics.pdf.res.PDFResourceCollection;

import java.io.IOException;

public class PDFAnnotationResource extends PDFObjectResource {
	final String subtype;				
	final String contents;
	final int x;
	final int y;
	final int w;
	final int h;
	/**
	 * action, akey and aparam are either all null, in which case no /A entry is written, or all
	 * set from a non-empty url.
	 */
	private final String action;
	private final String aparam;
	private final String akey;

	public PDFAnnotationResource(String subtype, String contents, String url, int x, int y, int w, int h) {
		this.subtype = subtype;
		if (contents != null) this.contents = translate(contents); else this.contents = null;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		if (url != null && url.length() != 0) {
			// The javascript: prefix is stripped and the rest becomes the script, e.g.
			// "javascript:print()" stores print() under /JS with /S /JavaScript.
			if (url.startsWith("javascript:")) {
				action = "/JavaScript";
				akey = "/JS";
				aparam = translate(url.substring("javascript:".length()));
			} else {
				// The URL is used whole, scheme included.
				action = "/URI";
				akey = "/URI";
				aparam = translate(url);
			}
		} else {
			aparam = null;
			action = null;
			akey = null;
		}
	}

	//--- implements PDFObject
	
	protected final void writeTo(PDFOutputStream os)	throws IOException {
		writeHeadTo(os);
		writeTailTo(os);
	}

	protected void writeHeadTo(PDFOutputStream os)	throws IOException {
		os.write("<<\t/Subtype "); os.write(subtype); os.write('\n');
		os.write("\t/Rect [ ");
		os.write(Integer.toString(x)); os.write(' ');
		os.write(Integer.toString(y)); os.write(' ');
		os.write(Integer.toString(w)); os.write(' ');
		os.write(Integer.toString(h)); os.writeln(" ]");
	}

	protected final void writeTailTo(PDFOutputStream os)throws IOException {
		if (action != null) {
			os.write("\t/A << /S ");
			os.write(action);
			os.write(' ');
			os.write(akey);
			os.write(' ');
			os.write('(');
			os.write(aparam); 
			os.write(')');
			os.writeln(" >> ");
		}
		// This closes the dictionary that writeHeadTo opened, so a subclass's writeHeadTo must
		// leave it open.
		os.writeln(">>");
	}
	
	/**
	 * Escapes text for a PDF literal string in parentheses. Parentheses and backslashes get a
	 * leading backslash, tab becomes \t, and a lone CR falls through to the LF case. Other
	 * characters below 32 become three octal digits, e.g. char 27 becomes \033, and characters
	 * from 32 up are copied unchanged.
	 */
	private String translate(String s) {
		StringBuffer sb = new StringBuffer(s.length()+10);
		for (int i=0; i<s.length(); i++) {
			for (i=0; i<s.length(); i++) {
				char c;
				switch (c=s.charAt(i)) {
				// a CR followed by LF is dropped, the LF writes the line break escape
				case '\r': if (i < s.length()-1 && s.charAt(i+1)=='\n') break;
				case '\n': sb.append("\\r");  break;
				case '\t': sb.append("\\t"); break;
				case '(': sb.append("\\("); break;
				case ')': sb.append("\\)"); break;
				case '\\': sb.append("\\\\"); break;
				default: {
					if (c >= 32) sb.append(c); else {
						sb.append('\\'); 
						sb.append((char) (((int)'0')+(c>>6)));
						sb.append((char) (((int)'0')+((c>>3) & 7)));
						sb.append((char) (((int)'0')+(c & 7)));
					}
				}
				}
			}
		}
		return sb.toString();
	}
	//--- implements inner classes
	
	public static class Collection extends PDFResourceCollection.Array {
		public Collection() {
			super("Annots"); 
		}
		public void add(PDFAnnotationResource res) {
			list.add(res); 
		}
	}
}

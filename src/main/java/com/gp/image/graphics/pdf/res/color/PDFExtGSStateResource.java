/*
 * Shares graphics states that set stroke and fill opacity through the ExtGState dictionary.
 * getInstance turns each alpha into thousandths and reuses the first stored state that matches.
 * Otherwise it creates, stores and registers a new one, and writeTo emits /CA and /ca only for the
 * channels that were given.
 */
package com.gp.image.graphics.pdf.res.color;

import com.gp.image.graphics.pdf.PDFOutputStream;
import com.gp.image.graphics.pdf.res.PDFObjectResource;
import com.gp.image.graphics.pdf.res.PDFResourceCollection;

import java.io.IOException;

public class PDFExtGSStateResource extends PDFObjectResource {
	public static class Collection extends PDFResourceCollection.Dictionary {
		public Collection() {
			super("ExtGState"); 
		}

		public PDFExtGSStateResource getInstance(PDFOutputStream os, float drawAlpha, float fillAlpha) {
			// NaN marks a channel as unspecified: it becomes -1, matches any stored value and is
			// left out of the output. Otherwise 0.5 becomes 500, and the cast truncates, so 0.4567
			// becomes 456.
			int dwAlpha = (Float.isNaN(drawAlpha) ? -1 : (int) (drawAlpha*1000.F));
			int flAlpha = (Float.isNaN(fillAlpha) ? -1 : (int) (fillAlpha*1000.F));
			for (int i=0; i<size(); i++) {
				PDFExtGSStateResource res = (PDFExtGSStateResource) get(i);
				if ((dwAlpha == -1 || res.drawAlpha == dwAlpha) && (flAlpha == -1 || res.fillAlpha == flAlpha)) 
					return res;
			}
			PDFExtGSStateResource res = new PDFExtGSStateResource(dwAlpha, flAlpha);
			list.add(res);
			os.register(res);
			return res;
		}
		
	}
	
	private int drawAlpha = 255;
	private int fillAlpha = 255;
	
	public String getPrefix() {
		return "GS";
	}
	
	private PDFExtGSStateResource(int draw, int fill) {
		this.drawAlpha = draw;
		this.fillAlpha = fill;
	}

	//--- implements abstract PDFObject
	
	protected void writeTo(PDFOutputStream os)	throws IOException {
		os.write('<'); os.write('<');
		if (drawAlpha != -1) writeTransparencyTo(os, drawAlpha, false);
		if (fillAlpha != -1) writeTransparencyTo(os, fillAlpha, true);
		os.write('>'); os.write('>');
		os.write('\n');
	}

	/**
	 * Writes /CA for stroke or /ca for fill, then the value. 1000 or more gives 1, 0 gives 0, and
	 * the rest give 0. followed by digits with trailing zeros dropped: 500 gives 0.5, 50 gives
	 * 0.05, 125 gives 0.125.
	 */
	protected static void writeTransparencyTo(PDFOutputStream os, int alpha, boolean bAlpha) throws IOException {
		os.write('/');		
		if (bAlpha) {
			os.write('c');
			os.write('a');		
		} else {
			os.write('C');
			os.write('A');			
		}
		os.write(' ');
		if (alpha >= 1000) os.write('1');
		else if (alpha == 0) os.write('0');
		else {
			os.write('0'); os.write('.');
			int h = alpha / 100, d = alpha/10 % 10, s = alpha % 10;
			os.write((char)('0'+h));
			if (d != 0 || s != 0) os.write((char)('0'+d));
			if (s != 0) os.write((char)('0'+s));
		}
		os.write(' ');
	}
}

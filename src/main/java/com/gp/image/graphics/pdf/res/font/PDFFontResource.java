/*
 * Base type for PDF font resources: by default a font is neither Type 1 nor Type 3, needs no
 * preparation, uses the resource prefix "F" and writes each char as its own code. The nested
 * Collection is the "Font" resource dictionary. It hands out one shared resource per font kind and
 * font, creating a resource, registering it with the output stream and appending it only on the
 * first request.
 */
package com.gp.image.graphics.pdf.res.font;

import com.gp.image.graphics.pdf.PDFOutputStream;
import com.gp.image.graphics.pdf.fonts.PDFFont;
import com.gp.image.graphics.pdf.res.PDFObjectResource;
import com.gp.image.graphics.pdf.res.PDFResourceCollection;

public abstract class PDFFontResource extends PDFObjectResource {

	public boolean isType1() {
		return false;
	}
	public boolean isType3() {
		return false;
	}
	public void prepare(PDFOutputStream stream) {}
	public String getPrefix() {
		return "F";
	}
	public char getCode(char c) {
		return c;
	}

	public static class Collection 
	extends PDFResourceCollection.Dictionary {
		
		public Collection() {
			super("Font");
		}

		/**
		 * Fonts are matched by linear scan on name, bold and italic through isEqual, so fonts that
		 * differ only in other attributes share one resource. A miss registers the new resource
		 * with the stream before adding it to the list.
		 */
		public PDFType1FontResource getType1Instance(
			PDFOutputStream stream, PDFFont font
		) {
			for(int i = 0; i < size(); i++) {
				PDFFontResource r = (PDFFontResource)get(i);
				if(r.isType1() && isEqual(((PDFType1FontResource)r).pdfFont,font)) 
					return (PDFType1FontResource) r;
			}
			PDFType1FontResource r = new PDFType1FontResource(font);
			stream.register(r);
			list.add(r);
			return (PDFType1FontResource) r;
		}

		public PDFType3FontResource getType3Instance(
			PDFOutputStream stream, PDFFont font
		) {
			for(int i = 0; i < size(); i++) {
				PDFFontResource r = (PDFFontResource)get(i);
				if(r.isType3() && isEqual(((PDFType3FontResource)r).pdfFont,font)) 
					return (PDFType3FontResource) r;
			}
			PDFType3FontResource r = new PDFType3FontResource(font);
			stream.register(r);
			list.add(r);
			return (PDFType3FontResource) r;
		}
		/**
		 * The name comparison is case-sensitive, so "Arial" and "arial" get separate resources.
		 */
		private static boolean isEqual(PDFFont font1, PDFFont font2) {
			return (
				(font1.getFontName().equals(font2.getFontName())) &&
				(font1.isBold() == font2.isBold()) &&
				(font1.isItalic() == font2.isItalic())
			);
		}
	}
}

/*
 * Refers to one of the built-in Type 1 PDF fonts by name, with no embedded font data. getPDFName
 * maps the requested font name and its bold and italic flags to a base font name, and writeTo
 * writes the font dictionary.
 */
package com.gp.image.graphics.pdf.res.font;

import com.gp.image.graphics.pdf.PDFOutputStream;
import com.gp.image.graphics.pdf.fonts.PDFFont;

import java.io.IOException;

public final class PDFType1FontResource extends PDFFontResource {

	/**
	 * Package-private so that the Collection's lookup can compare fonts.
	 */
	PDFFont pdfFont;
	
	public final void writeTo(PDFOutputStream stream) throws IOException {
		stream.writeln("<< /Type /Font");
		stream.writeln("\t/Subtype /Type1");
		stream.write("\t/BaseFont /");
		stream.writeln(getPDFName());
		// Text is written one Latin-1 byte per char; WinAnsiEncoding reads the printable ones as Latin-1.
		stream.writeln("\t/Encoding /WinAnsiEncoding");
		stream.writeln(">>");
	}

	public boolean isType1() {
		return true;
	}
	public PDFType1FontResource(PDFFont pdfFont) {
		this.pdfFont = pdfFont;
	}

	private static final String ZapfDingbats = "ZapfDingbats";
	private static final String Symbol = "Symbol";
	private static final String Times = "Times";
	private static final String Helvetica = "Helvetica";
	private static final String Courier = "Courier";

	/**
	 * The checks run in order: ZapfDingbats, Symbol, the Courier family, then the Helvetica
	 * family. Any other name, unknown ones included, falls through to Times. For example, "Arial"
	 * bold italic gives "Helvetica-BoldOblique", and "Garamond" plain gives "Times-Roman". Symbol
	 * and ZapfDingbats ignore the bold and italic flags.
	 */
	private String getPDFName() {
		
		String fontName = pdfFont.getFontName();

		String PDFFontName = null;

		if(fontName.equalsIgnoreCase(ZapfDingbats)) 
			PDFFontName = ZapfDingbats;

		else if(fontName.equalsIgnoreCase(Symbol))
		     PDFFontName  = Symbol;

		else if(isCourier(fontName)) {
			PDFFontName = Courier;
			if(pdfFont.isBold()) {
				if(pdfFont.isItalic())
					PDFFontName = PDFFontName + "-BoldOblique";
				else
					PDFFontName = PDFFontName + "-Bold";
			}
			else if(pdfFont.isItalic())
				PDFFontName = PDFFontName + "-Oblique";
		}
		else if(isHelvetica(fontName)) {
			PDFFontName = Helvetica;
			if(pdfFont.isBold()) {
				if(pdfFont.isItalic())
					PDFFontName = PDFFontName + "-BoldOblique";
				else
					PDFFontName = PDFFontName + "-Bold";
			}
			else if(pdfFont.isItalic())
				PDFFontName = PDFFontName + "-Oblique";
		}
		else {
			// Times uses -Italic and -Roman suffixes, while Courier and Helvetica use -Oblique and
			// add no suffix when plain.
			PDFFontName = Times;
			if(pdfFont.isBold() ) {
				if(pdfFont.isItalic())
					PDFFontName = PDFFontName + "-BoldItalic";
				else
					PDFFontName = PDFFontName + "-Bold";
			}
			else if(pdfFont.isItalic())
				PDFFontName = PDFFontName + "-Italic";
			else
				PDFFontName = PDFFontName + "-Roman";
		}
		return PDFFontName;
	}

	private static boolean isCourier(String f) {
		return
			f.equalsIgnoreCase("Courier") ||
			f.equalsIgnoreCase("Courier New") ||
			f.equalsIgnoreCase("monospaced");
	}

	/**
	 * "Dialog" matches case-sensitively, unlike every other name here.
	 */
	private static boolean isHelvetica(String f) {
		return
			f.equalsIgnoreCase("Helvetica") ||
			f.equalsIgnoreCase("SansSerif") ||
			f.equalsIgnoreCase("Helv") ||
			f.equalsIgnoreCase("Arial") ||
			f.equals("Dialog");
	}

	private static boolean isTimes(String f) {
		return
			f.equalsIgnoreCase("Times") ||
			f.equalsIgnoreCase("Times New Roman") ||
			f.equalsIgnoreCase("Times Roman") ||
			f.equalsIgnoreCase("TimesRoman");
	}

	/**
	 * True only for the Courier, Helvetica and Times name lists; Symbol and ZapfDingbats return
	 * false.
	 */
	public static boolean isStandard(String fontName) {
		return isCourier(fontName) || isHelvetica(fontName) || isTimes(fontName);
	}

}

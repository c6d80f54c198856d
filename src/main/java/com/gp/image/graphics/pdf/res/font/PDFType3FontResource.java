/*
 * Writes a Type 3 font whose glyphs are separate drawing procedures in a 1024-unit box. prepare
 * must run before writeTo: it creates and registers one PDFGlyphResource per glyph, and CharProcs
 * refers to those. Codes are given out by glyph index starting at firstChar. CharProcs, the
 * Differences encoding and Widths all walk the glyphs in that same index order.
 */
package com.gp.image.graphics.pdf.res.font;

import com.gp.image.graphics.pdf.PDFOutputStream;
import com.gp.image.graphics.pdf.fonts.PDFFont;
import com.gp.image.graphics.pdf.fonts.PDFGlyph;

import java.io.IOException;
import java.util.ArrayList;

public final class PDFType3FontResource extends PDFFontResource {
	final PDFFont pdfFont;
	private final ArrayList glyphs = new ArrayList();
	/**
	 * This field is never reassigned, so a glyph's code equals its index.
	 */
	private int firstChar = 0;
	
	public PDFType3FontResource(PDFFont pdfFont) {
		this.pdfFont = pdfFont;
	}
	public boolean isType3() {
		return true;
	}

	protected final void writeTo(PDFOutputStream stream) throws IOException {
		stream.writeln("<< /Type /Font");
		stream.writeln("\t/Subtype /Type3");
		stream.writeln("\t/FontBBox [0 0 1024 1024]");
		// The factor is 1/1024, so 1024 glyph units make one text-space unit.
		stream.writeln("\t/FontMatrix [0.0009765625 0 0 0.0009765625 0 0]");
		stream.write("\t/CharProcs <<");
		writeCharProcs(stream);
		stream.writeln("\t>>");
		stream.write("\t/FirstChar ");
		stream.writeInt(firstChar);
		stream.write('\n');
		stream.write("\t/LastChar ");
		// For example, 5 glyphs give LastChar 4.
		stream.writeInt(firstChar + pdfFont.nGlyph() - 1);
		stream.write('\n');
		stream.write("\t/Encoding << /Type /Encoding /Differences [");
		writeEncodingTable(stream);
		stream.writeln(" ] >>");
		stream.write("\t/Widths [");
		writeAdvanceTable(stream);
		stream.writeln(']');
		stream.writeln(">>");
	}
	
	/**
	 * A char at glyph index 3 is written as code 3.
	 */
	public char getCode(char c) {
		return (char)(pdfFont.indexOf(c) + firstChar);
	}

	public void prepare(PDFOutputStream out) {
		int nGlyph = pdfFont.nGlyph();
		for(int i = 0; i < nGlyph; i++)  {
			PDFGlyph glyph = pdfFont.glyphAt(i);
			// The same advance value becomes the d1 width in the glyph stream and the entry in
			// Widths.
			PDFGlyphResource ref = new PDFGlyphResource(glyph,pdfFont.advanceTable()[i]);
			glyphs.add(ref);
			out.register(ref);
		}
	}
	
	private void writeCharProcs(PDFOutputStream stream) throws IOException {
		int n = glyphs.size();
		// This loop iterates the glyphs list built by prepare; if prepare has not run, CharProcs
		// is empty.
		for(int i = 0; i < n; i++) {
			writeCharName(stream,i);
			stream.write(' ');
			((PDFGlyphResource)glyphs.get(i)).writeRef(stream);
		}
	}
	
	private void writeEncodingTable(PDFOutputStream stream) 
	throws IOException {
		int nGlyph = pdfFont.nGlyph();
		for(int i = 0; i < nGlyph; i++) {
			// Each entry is a "code /name" pair, which ties code i to the CharProcs key of glyph
			// i.
			stream.writeInt(i + firstChar);
			stream.write(' ');
			writeCharName(stream,i);
			stream.write(' ');
		}
	}
	
	private void writeCharName(PDFOutputStream stream, int i) 
	throws IOException {
		stream.write('/');
		int c = pdfFont.charAt(i);
		// Only ASCII letters and digits are written as they are; any other character becomes a
		// literal '#' (written as #23) plus its decimal value.
		if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')){
			stream.write((char)c);	
		}
		else {
			stream.write("#23");
			stream.writeInt(c);
		}
	}
	
	/**
	 * Widths are written in glyph index order, so entry i is the width for code firstChar + i.
	 */
	private void writeAdvanceTable(PDFOutputStream stream) throws IOException {
		int nGlyph = pdfFont.nGlyph();
		int[] advance = pdfFont.advanceTable();
		for(int i = 0; i < nGlyph; i++) {
			stream.writeInt(advance[i]);
			stream.write(' ');
		}
	}
	
}

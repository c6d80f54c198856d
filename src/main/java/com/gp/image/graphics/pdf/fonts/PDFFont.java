/*
 * Exposes the base font's code, advance and glyph tables for PDF output; glyphAt maps a table slot
 * through codeTable to a character, then to a glyph index, then to the description's glyph.
 */
package com.gp.image.graphics.pdf.fonts;

import com.gp.image.graphics.general.UOutputStreamInterface;
import com.gp.image.graphics.general.fonts.UFont;

import java.io.IOException;

public class PDFFont extends UFont {

	public PDFFont(PDFFontDescription font) {
		super(font);
	}

	public void writeTo(UOutputStreamInterface os) throws IOException {
	}

	public PDFGlyph glyphAt(int i) {

		return ((PDFFontDescription)font).getGlyph(font.indexOf((char)codeTable[i]));
	}

	public int charAt(int i) {

		return codeTable[i];
	}

	public int nGlyph() {

		return nGlyph;
	}

	public int[] advanceTable() {

		return advanceTable;
	}
}

/*
 * Receives archive glyph outline callbacks; in the code shown each callback does nothing and
 * getGlyph returns null for any data.
 */
package com.gp.image.graphics.pdf.fonts;

import com.gp.image.graphics.general.UGlyphParser;

public class PGlyphParser extends UGlyphParser {

	public void move(int x, int y) {
	}

	public void line(int x, int y) {
	}

	public void vline(int y) {
	}

	public void hline(int x) {
	}

	public void curve(int cx1, int cy1, int cx2, int cy2) {
	}

	public PDFGlyph getGlyph(byte[] data) {

		return null;
	}
}

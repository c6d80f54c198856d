/*
 * Font metrics tied to a font tag, which turn text into glyph indices and advances for text
 * records.
 */
package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.general.UScaledFontMetrics;

import java.awt.Font;

public class FFontMetrics extends UScaledFontMetrics {
	public FFontMetrics(Font defaultFont, FFont flashFont) {
		super(defaultFont, flashFont);
		this.font=flashFont;
	}
	
	public int getId() {
		return ((FFont)font).getId();
	}

	/**
	 * Two metrics are equal when they share a font id and a size. hashCode ORs the two, so equal
	 * objects hash alike.
	 */
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof FFontMetrics)) {
			return false;
		}
		FFontMetrics metrics = (FFontMetrics)object;
		return metrics.getId() == getId() && metrics.getSize() == getSize();
	}
	public int hashCode() {
		return getId() | getSize();
	}
	
	/**
	 * Each character goes through the font's indexOf, which can add glyphs to a subset font.
	 * Glyphs added after that font tag is written are not in it.
	 */
	public FTextRecord resolve(String text) {
		FTextRecord record = new FTextRecord(new int[text.length()], new int[text.length()]);
		for (int i = 0; i < text.length(); i++) {
			int glyph = font.indexOf(text.charAt(i));
			record.glyphs[i] = glyph;
			record.advances[i] = getFlashAdvance(glyph);
		}
		return record;		
	}

	public FTextRecord resolve(char[] data, int start, int length) {
		FTextRecord record = new FTextRecord(new int[length], new int[length]);
		for (int i = 0; i < length; i++) {
			int glyph = font.indexOf(data[i + start]);
			record.glyphs[i] = glyph;
			record.advances[i] = getFlashAdvance(glyph);
		}
		return record;
	}

}

/*
 * Adapts a UFontInterface to AWT FontMetrics. Each of its unscaled metrics is multiplied by the
 * font size divided by RATIO and rounded to whole units. For a 12 point font the scale is 12/960 =
 * 0.0125, so an ascent of 800 is reported as 10.
 */
package com.gp.image.graphics.general;

import com.gp.image.graphics.general.fonts.UFontInterface;

import java.awt.Font;
import java.awt.FontMetrics;

public abstract class UScaledFontMetrics extends FontMetrics {
	public static final float RATIO = 960f;
	protected UFontInterface font;
	private int size;
	private float scale;
	public UScaledFontMetrics(Font font, UFontInterface flashFont) {
		super(font);
		this.font = flashFont;
		setFontSize(font.getSize());
	}

	protected void setFontSize(int s) {
	  scale = s / RATIO;
	  size = s;
	}
	
	public final int getSize() {
	  return size;
	}
	public final int getAscent() {
		return Math.round(font.getAscent() * scale);
	}
	public final int getDescent() {
		return Math.round(font.getDescent() * scale);
	}
	public final int getLeading() {
		return Math.round(font.getLeading() * scale);
	}
	public final int getMaxAdvance() {
		return Math.round(font.getMaxAdvance() * scale);
	}

	/**
	 * Returns twenty times the scaled advance of the glyph at index, rounded.
	 */
	protected int getFlashAdvance(int index) {
		return Math.round(font.getAdvance(index)*20*scale);
	}

	public final int charWidth(char c) {
		return Math.round(font.charWidth(c)*scale);
	}
	/**
	 * Adds up the unscaled widths and rounds only once, so rounding error does not build up per
	 * character; stringWidth works the same way.
	 */
	public final int charsWidth(char chars[], int offset, int len) {
		int advance = 0;
		for (int i = 0; i < len; i++) {
			advance += font.charWidth(chars[i + offset]);
		}
		return Math.round(scale * advance);
	}

	public final int stringWidth(String str) {
		int advance = 0;
		int len = str.length();
		for (int i = 0; i < len; i++) {
			advance += font.charWidth(str.charAt(i));
		}
		return Math.round(scale * advance);
	}

}

/*
 * Provides fonts, metrics and text drawing through a software font manager instead of the
 * context's own fonts. The current font is kept in a field, not on the context. Metrics are built
 * from the font description the manager returns, and text is drawn onto the wrapped context by the
 * size-specific font of that description.
 */
package com.gp.image.graphics.swing;

import com.gp.client.graphics.fonts.BFont;
import com.gp.client.graphics.fonts.BFontDescription;
import com.gp.image.graphics.general.UFontManagerFactory;
import com.gp.image.graphics.general.UFontMetrics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * Delegates fonts to the software font rendering subsystem.<br>
 * @see	MxGraphicsEnvironment#useSoftwareFontRendering
 *
 */
public class MxFontSoftwareGraphics extends MxAWTGraphics {

	/**
	 * Default until setFont is called; the context's own font is never changed.
	 */
	private Font 	font = new Font("Dialog",Font.PLAIN,12);
	private FontMetrics fm;

	/**
	 * @see		com.gp.client.graphics.MxGraphics#getFont
	 */
	public Font getFont() {
		 return font;
	}

	/**
	 * @see		com.gp.client.graphics.MxGraphics#setFont
	 */
	public void setFont(Font newFont) {
		// An equal font keeps the cached metrics, while a different one drops them so they are
		// rebuilt.
		if(!font.equals(newFont)) {
			font = newFont;
			fm = null;
		}
	}

	/**
	 * @see		com.gp.client.graphics.MxGraphics#getFontMetrics
	 */
	public FontMetrics getFontMetrics() {
		// Built on first use and reused until setFont changes the font.
		if(fm==null) {
			fm = getFontMetrics(font);
		}
		return fm;
	}

	/**
	 * @see		com.gp.client.graphics.MxGraphics#getFontMetrics
	 */
	public FontMetrics getFontMetrics(Font fontToMetricise) {
		return new UFontMetrics(fontToMetricise,getFontInterface(fontToMetricise));
	}

	/**
	 * @see		com.gp.client.graphics.MxGraphics#drawString
	 */
	public void drawString(String text, int x, int y, Color fontColor) {
		getCurrentFont().drawString(g,text,x,y,fontColor);
	}

	/**
	 * @see		com.gp.client.graphics.MxGraphics#drawChars
	 */
	public void drawChars(char[] chars, int offset, int length, int x, int y, Color fontColor) {
		getCurrentFont().drawChars(g,chars,offset,length,x,y,fontColor);
	}

	private BFont getCurrentFont() {
	    return getFontInterface(font).getFont(font.getSize());
	}


	private static BFontDescription getFontInterface(Font fontToMetricise) {
		// The manager must return a BFontDescription, or this cast fails.
		return (BFontDescription)UFontManagerFactory.AWT().getFontManager().getFontInstance(fontToMetricise);
	}
}

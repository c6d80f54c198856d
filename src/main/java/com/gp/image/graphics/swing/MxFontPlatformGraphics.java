package com.gp.image.graphics.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * Delegates fonts to the JVM, which uses the Operating System sub-system.
 */
public class MxFontPlatformGraphics extends MxAWTGraphics {

	/**
	 * @see		com.gp.client.graphics.MxGraphics#getFont
	 */
	public Font getFont() {
		 return g.getFont();
	}

	/**
	 * @see		com.gp.client.graphics.MxGraphics#setFont
	 */
	public void setFont(Font newFont) {
		// Setting a font is ignored until a graphics is set. The other methods need one.
		if(g != null) {
			g.setFont(newFont);
		}
	}
	
	/**
	 * @see		com.gp.client.graphics.MxGraphics#getFontMetrics
	 */
	public FontMetrics getFontMetrics(Font fontToMetricise) {
		return g.getFontMetrics(fontToMetricise);
	}		
	
	/**
	 * @see	com.gp.client.graphics.MxGraphics#drawString
	 */
	public void drawString(String text, int x, int y, Color fontColor) {
		g.setColor(fontColor);		
		g.drawString(text,x,y);
	}
	
	/**
	 * @see	com.gp.client.graphics.MxGraphics#drawChars
	 */
	public void drawChars(char[] chars, int offset, int length, int x, int y, Color fontColor) {
		// Empty or negative lengths draw nothing and leave the color unchanged.
		if(length<=0) return;

		g.setColor(fontColor);
		g.drawChars(chars, offset, length, x, y);
	}	
}

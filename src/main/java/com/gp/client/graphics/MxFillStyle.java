/*
 * Holds a fill color plus darker and brighter variants, chosen by a mode flag and computed once
 * and then cached; getFillColor and getPaint return the variant for the current mode. Type queries
 * default to false and bounds to 0, for solid and gradient subclasses to override.
 */
package com.gp.client.graphics;

import java.awt.Color;
import java.awt.Paint;

/**
 * A fill style: a color that can be darkened or brightened, or a gradient.
 */
public abstract class MxFillStyle
{
	public static final Color ShadowColor = new Color(192, 192, 192, 128);
	/**
	 * Shared instances: a mode set on them through darker or brighter is seen by every holder.
	 */
	public static final MxFillStyleSolid SHADOW = new MxFillStyleSolid(ShadowColor);
	public static final Color TransparentColor = new Color(0,0,0,0);
	public static final MxFillStyleSolid TRANSPARENT = new MxFillStyleSolid(TransparentColor);
	public boolean isGradient() {
		return false;
	}
	public boolean isSolid() {
		return false;
	}

	public boolean isTexture() {
		return false;
	}
	public boolean isVertical() {
		return false;
	}
	public Color color = new Color(255,0,0,128);
	public Color getUpperColor(){
		return getFillColor();
	}
	public Color getLowerColor(){
		return getFillColor();
	}
	public Color getMiddleColor(){
		return getFillColor();
	}
	private Color darker, brighter;
	private int flags;
	private static final int isDarker = 1, isBrighter = 2;
	public void setRange(float min, float max) {
	}
	public void darker(){
		flags = 1;
	}
	public void brighter(){
		flags = 2;
	}
	public void normal(){
		flags = 0;
	}
	protected Color getBaseColor() {
		return color;
	}
	public Color getFillColor(){
		if (color == null) return null;
		else if ((flags & isDarker) != 0){
			if (darker == null)
				darker = new Color(color.getRed()*7/10, color.getGreen()*7/10, color.getBlue()*7/10, color.getAlpha());
			return darker;
		} else if ((flags & isBrighter) != 0){
			if (brighter == null)
			{
				int r = color.getRed(), g = color.getGreen(), b = color.getBlue();
				// Black becomes (4,4,4), and channels of 1 to 3 are first raised to 4. All
				// channels then scale by at most 5/3.5 ≈ 1.43, or less if the largest channel
				// would pass 255; zero channels give an infinite ratio and are ignored. For
				// example, (100,50,0) becomes (143,71,0).
				if (r == 0 && g == 0 && b == 0) brighter = new Color(4, 4, 4, color.getAlpha());
				else 
				{
					if (r > 0 && r < 4) r = 4;
					if (g > 0 && g < 4) g = 4;
					if (b > 0 && b < 4) b = 4;
					float c = Math.min(Math.min(5/3.5f, 255/(float)r), Math.min(255/(float)g, 255/(float)b));
					brighter = new Color(Math.min(Math.round(r*c), 255), Math.min(Math.round(g*c), 255),
							Math.min(Math.round(b*c), 255), color.getAlpha());
				}
			};
			return brighter;
		} else return color;
	}
	public void setFillColor(Color fillColor){
		this.color = fillColor;
		// Only here are the cached variants cleared.
		this.brighter = this.darker = null;
	}
	public boolean isStraight(){
		return true;
	}
	public float getLBound(){
		return 0;
	}
	public float getUBound(){
		return 0;
	}
	public Paint getPaint(){
		return getFillColor();
	}

	public boolean isTransparent() {
		// Alpha below 250 already counts as transparent.
		return color.getAlpha() < 250;
	}
	public boolean isVisible() {
		return color.getAlpha() > 0;
	}
	public Color transparent(){
		Color color = getFillColor();
		// Keeps three quarters of the current variant's alpha, so 200 becomes 150.
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()*3/4);
	}
}

/*
 * Shades one base color by position: setRange picks a slice of a 0–1023 scale, getGradientColor
 * maps a position into that slice, and the private overload shades the base color with a peak at
 * 512. Upper, middle and lower colors sample positions 1023, 512 and 0.
 */
package com.gp.client.graphics;

import com.gp.api.styles.MxElementStyle;

import java.awt.Color;

public class MxFillStyleGradient3 extends MxFillStyleGradient {
	private MxElementStyle.Paint paintStyle;

	public MxElementStyle.Paint getPaintStyle() {
		return paintStyle;
	}
	public void setPaintStyle(MxElementStyle.Paint paintStyle) {
		this.paintStyle = paintStyle;
	}

	public float getLBound(){return min1024 / 1024f;};
	public float getUBound(){return (min1024+len1024) / 1024f;};
	public Color getUpperColor() {
		return getGradientColor(1023, 1024);
	}
	public Color getMiddleColor() {
		return getGradientColor(512, 1024);
	}
	public Color getLowerColor() {
		return getGradientColor(0, 1024);
	}
	public Color getGradientColor(int get, int maxValue){
		// Rounds by half a step: for the range 0 to 1, get values 0, 512 and 1023 of 1024 give 0,
		// 513 and 1024, the last clamped to 1023.
		get = (get * len1024+len512) / Math.max(maxValue-1, 1) + min1024;
		get = Math.max(0, Math.min(1023, get));
		// Vertical gradients ignore the darker and brighter modes.
		return getGradientColor(isVertical ? getBaseColor() : getFillColor(), get, 1024);
	}

	// LIGHT brightens toward the middle of the range; other styles darken toward the ends.
	private Color getGradientColor(Color color0, int get, int maxValue)
	{
		int redMin = color0.getRed();
		int greenMin = color0.getGreen();
		int blueMin = color0.getBlue();

		int red, green, blue;
		// For maxValue 1024, LIGHT on base 100 gives 100 at 0 and 177 at 512, adding half the 155
		// headroom. Other styles give base/4 at both ends and the base at 512, so a base of 200
		// gives 50, 200, 50.
		int r2 = get<<1;
		if (paintStyle == MxElementStyle.Paint.LIGHT)
		{
			int redLen = (255-redMin);
			int greenLen = (255-greenMin);
			int blueLen = (255-blueMin);

			int redLen2 = redLen/2;
			int greenLen2 = greenLen/2;
			int blueLen2 = blueLen/2;

			if (r2 <= maxValue)
			{
				red = redMin + redLen2 * r2 / maxValue;
				green = greenMin + greenLen2 * r2 / maxValue;
				blue = blueMin + blueLen2 * r2 / maxValue;
			}else
			{
				red = redMin + redLen2*2 - redLen2 * r2 / maxValue;
				green = greenMin + greenLen2*2 - greenLen2 * r2 / maxValue;
				blue = blueMin + blueLen2*2 - blueLen2 * r2 / maxValue;
			}
		}else
		{
			int redLen3 = 3*redMin;
			int greenLen3 = 3*greenMin;
			int blueLen3 = 3*blueMin;
			if (r2 <= maxValue)
			{
				red = (redMin + redLen3 * r2 / maxValue)/4;
				green = (greenMin + greenLen3 * r2 / maxValue)/4;
				blue = (blueMin + blueLen3 * r2 / maxValue)/4;
			}else
			{
				red = (redMin + redLen3*2 - redLen3 * r2 / maxValue)/4;
				green = (greenMin + greenLen3*2 - greenLen3 * r2 / maxValue)/4;
				blue = (blueMin + blueLen3*2 - blueLen3 * r2 / maxValue)/4;
			}
		}
		return new Color(red, green, blue, color0.getAlpha());
	}

	private int min1024, len1024, len512;
	public void setRange(float min, float max) {
		// Truncated to 1/1024 units, so 0.3 becomes 307; max below min gives a negative length.
		this.min1024 = (int)(min*1024);
		this.len1024 = (int)((max-min)*1024);
		len512 = len1024>>1;
	}
	public boolean isStraight(){
		// True when the slice does not cross 512 in either direction: 0.6 to 1 is straight, 0 to 1
		// is not.
		return len1024 >= 0 ? min1024 >= 512 || min1024+len1024 <= 512 : min1024 <= 512 || min1024+len1024 >= 512;
	}
	public MxFillStyleGradient3 (MxElementStyle.Paint paintStyle, Color color, float min, float max, boolean isVertical)
	{
		this.paintStyle = paintStyle;
		setFillColor(color);
		setRange(min, max);
		this.isVertical = isVertical;
	}
	public MxFillStyleGradient3 () {
		this(MxElementStyle.Paint.SHADE, new Color(255,0,0), 0, 1, false);
	}
}

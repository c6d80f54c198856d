/*
 * Two-color gradient from min (lower) to max (upper), whose fill color is min. The middle color
 * averages each channel and alpha, so black and white give gray 127.
 */
package com.gp.client.graphics;

import java.awt.Color;

public class MxFillStyleGradient2 extends MxFillStyleGradient {
	private Color minColor, midColor, maxColor;
	public Color getUpperColor() {
		return maxColor;
	}
	public Color getMiddleColor() {
		return midColor;
	}
	public Color getLowerColor() {
		return minColor;
	}
	public Color getGradientColor(int get, int maxValue){
		return null;
	}
	
	public MxFillStyleGradient2(Color min, Color max)
	{
		this.minColor = min;
		this.maxColor = max;
		this.midColor = new Color((min.getRed()+max.getRed())/2, (min.getGreen()+max.getGreen())/2, 
				(min.getBlue()+max.getBlue())/2, (min.getAlpha()+max.getAlpha())/2);
		setFillColor(minColor);
	}
}

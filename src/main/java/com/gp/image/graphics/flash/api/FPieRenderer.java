/*
 * Turns the path of one pie slice from the arc builder into a morph shape in g, with the end
 * outline collapsed toward the oval centre. init opens the shape and sets its styles. moveTo,
 * lineTo and curveTo add edges while tracking the pen position, close returns to the start, and
 * draw closes the shape and places a button at the average point.
 */
package com.gp.image.graphics.flash.api;

import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.graphics.MxArcBuilder;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.image.graphics.flash.FFillStyle;
import com.gp.image.graphics.flash.FGraphics;

import java.awt.Color;
import java.io.IOException;

public class FPieRenderer extends MxArcBuilder {
	private final FGraphics g;
	private int mx;
	private int my; 
	private int mn;
	private int tx;
	private int ty;
	private int bx;
	private int by;
	private int ovalcx;
	private int ovalcy;
	
	public FPieRenderer(FGraphics g)
	{
		this.g=g;
	}
	public MxGraphics getGraphics() {return g;}
	
	public void setBounds(MxPieOval oval, int startAngle, int arc)
	{
		super.setBounds(oval, startAngle, arc);
		// The centre, scaled by 20, serves as the end shape's move target.
		ovalcx = oval.cx()*20;
		ovalcy = oval.cy()*20;
	}
	
	public void init(Color strokeColor, MxFillStyle fillStyle) {
		super.reset();
		try {
			g.setFillStyle(fillStyle);
			g.openShape();
			g.shape.setStyles(strokeColor!=null? g.getSolidLine(strokeColor) :null, g.fillStyle);
		} catch (IOException ioe) {
			FGraphics.rethrow(ioe);
		}
	}
	public void init(Color strokeColor, Color fillColor)
	{
		super.reset();
		try {
			g.openShape();
			g.shape.setStyles(strokeColor!=null? g.getSolidLine(strokeColor) :null, 
				fillColor!=null? g.getSolidFill(fillColor) :null
			);
		} catch (IOException ioe) {
			FGraphics.rethrow(ioe);
		}
	}
	
	public void close()
	{
		// Closes the path with a line from the pen back to the start point.
		if (tx != bx || ty != by) {
			lineTo(bx - tx, by - ty);
		}
		isDirty = false;
	}

	public void draw() 
	{
		try {
			g.closeShape();
			// The button position is the average pen position divided by 20.
			g.defineButton(mx / mn / 20 , my / mn /20);
		} catch (IOException ioe) {
			FGraphics.rethrow(ioe);
		}
	}
	
	public void moveTo(float x, float y)
	{
		try{
			// The start resets the averaging sums; the start point counts in mn but not in mx or
			// my.
			mx = my = 0;
			mn = 1;
			tx = bx = Math.round(x);
			ty = by = Math.round(y);
			g.shape._move(bx, by, ovalcx, ovalcy);
		}catch(IOException ioe)	{
			FGraphics.rethrow(ioe);
		}
	}

	public void lineTo(float x, float y)
	{
		try{
			mn++;
			// Deltas are relative. tx and ty track the absolute pen position, and mx and my sum
			// those positions. The end shape gets only the sign of each delta, so (-30, 12)
			// becomes (-1, 1).
			mx += tx += Math.round(x);
			my += ty += Math.round(y);
			int cx=Math.round(x), cy=Math.round(y);
			g.shape._line(cx, cy, cx==0? 0 : cx > 0? 1 : -1, cy==0? 0 : cy > 0? 1 : -1);
		}catch(IOException ioe)	{
			FGraphics.rethrow(ioe);
		}
	}

	public void curveTo(float cx, float cy, float x, float y)
	{
		int icx = Math.round(cx);
		int icy = Math.round(cy);
		int ix = Math.round(x);
		int iy = Math.round(y);
		try {
			mn++;
			// Control and anchor are both relative, so the pen moves by their sum. The end shape
			// gets a zero control and a sign-only anchor.
			mx += tx = (tx + ix + icx);
			my += ty = (ty + iy + icy);
			g.shape._curve(icx, icy, ix, iy, 0, 0, ix==0? 0 : ix> 0? 1 : -1, iy==0? 0: iy > 0? 1 : -1);
		} catch (IOException ioe) {
			FGraphics.rethrow(ioe);
		}
	}

	protected void cubicTo(float cx1, float cy1, float cx2, float cy2, float x, float y)
	{
		throw new RuntimeException("not used");
	}

	protected boolean isCubic()
	{
		return false;
	}

	public void initRadialGradient(Color[] colors, int[] ratio, int centerX, int centerY, int innerRadius, int outerRadius)
	{
		FFillStyle.Gradient gradient = FFillStyle.Gradient.newRadialGradient(colors, ratio);
		// Each radius is divided by 1638.4 to give the gradient's x and y scale.
		gradient.matrix.setTransform(innerRadius/1638.4f, 0, 0, outerRadius/1638.4f, centerX, centerY);
		try {
			g.openShape();
			g.shape.setStyles(null, gradient);
		} catch (IOException ioe) {
			FGraphics.rethrow(ioe);
		}
	}
}

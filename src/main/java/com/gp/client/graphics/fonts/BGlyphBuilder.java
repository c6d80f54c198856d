/*
 * Converts a java.awt Shape outline into a BVectorGlyph. It does this by passing scaled, rounded
 * integer path steps into a shared BFontVectorizer. process stores the scale and resets the
 * vectorizer for the character, then hands the shape to the inherited build. The protected
 * overrides forward each step to fv, and the current and previous end points are kept so that
 * curve arguments can be given relative to the previous point.
 */
package com.gp.client.graphics.fonts;

import com.gp.image.graphics.general.UGlyphBuilder;

import java.awt.Shape;

public class BGlyphBuilder extends UGlyphBuilder
{
	//--------------------------------------------------------------------------
	private final BFontVectorizer fv;
	private float scale;
	/**
	 * The previous (last) and current (this) end points are in scaled integer units, and they
	 * carry over between callbacks.
	 */
	private int lastX, lastY, thisX, thisY;
	private final int scaleBy;
	//--------------------------------------------------------------------------
	public BGlyphBuilder(BFontVectorizer a_fv, int a_scaleBy)
	{
		super();
		fv = a_fv;
		scaleBy = a_scaleBy;
	}
	//--------------------------------------------------------------------------
	public BVectorGlyph process(char cdef, Shape s, float a_scale)
	{
		// scale has to be stored before build runs, because every callback rounds through
		// scaled().
		scale = a_scale;
		fv.init(cdef,scaleBy);
		build(s);
		// true makes the glyph copy fv's arrays, so fv can be reused for the next character.
		return new BVectorGlyph(fv,true);
	}
	//--------------------------------------------------------------------------
	protected void init()
	{
		fv.init();
	}
	//--------------------------------------------------------------------------
	protected void move(float x, float y)
	{
		shift(x,y);
		fv.move(thisX,thisY);
	}
	//--------------------------------------------------------------------------
	protected void line(float x, float y)
	{
		shift(x,y);
		fv.lineTo(thisX,thisY);
	}
	//--------------------------------------------------------------------------
	protected void quadratic(float cx, float cy, float x, float y)
	{
		shift(x,y);
		// Curve arguments are the control point relative to the previous point, then the end point
		// relative to the control point. For example, last (0,0), control (10,5) and end (20,0) at
		// scale 1 give curve(10,5,10,-5).
		int dx = scaled(cx)-lastX;
		int dy = scaled(cy)-lastY;
		fv.curve(dx, dy, thisX-lastX-dx, thisY-lastY-dy);
	}
	//--------------------------------------------------------------------------
	protected void close(){}
	protected void finish()
	{
		fv.done();
	}
	//--------------------------------------------------------------------------
	private int scaled(float val)
	{
		return Math.round(val*scale);
	}
	//--------------------------------------------------------------------------
	private void shift(float x, float y)
	{
		// The old current point becomes the previous point before the new scaled point replaces
		// it.
		lastX = thisX;
		thisX = scaled(x);
		lastY = thisY;
		thisY = scaled(y);
	}
	//--------------------------------------------------------------------------
}

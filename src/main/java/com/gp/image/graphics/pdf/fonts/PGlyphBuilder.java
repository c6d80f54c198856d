/*
 * Turns Shape path segments from UGlyphBuilder callbacks into a PDFGlyph, tracking the current and
 * previous points. Quadratic segments are raised to cubic curves, since PDFGlyph stores only cubic
 * curves. getGlyph builds into one reused glyph that init resets, then returns a copy of it.
 */
package com.gp.image.graphics.pdf.fonts;

import com.gp.image.graphics.general.UGlyphBuilder;

import java.awt.Shape;

public class PGlyphBuilder extends UGlyphBuilder {

	private PDFGlyph glyph = new PDFGlyph();

	public PDFGlyph getGlyph(Shape shape) {

		build(shape);
		return glyph.copy();
	}

	protected void init() {

		glyph.reset();
	}

	protected void finish() {
	}

	protected void move(float x, float y) {

		shift(x, y);
		glyph.move(thisX, thisY);
	}

	protected void line(float x, float y) {

		shift(x, y);
		glyph.line(thisX, thisY);
	}

	protected void quadratic(float cx, float cy, float x, float y) {

		// Shifting first makes lastX and lastY the segment's start point.
		shift(x, y);

		// control point offsets relative to the previous point
		float c1x = 2*(cx-lastX)/3;
		float c1y = 2*(cy-lastY)/3;

		// Gives the second control point as end plus two thirds of control minus end, e.g. start
		// (0,0), control (3,3) and end (6,0) give (2,2) and (4,2).
		float c2x = c1x + (thisX-lastX)/3;
		float c2y = c1y + (thisY-lastY)/3;

		glyph.curve(lastX + c1x, lastY + c1y,
				    lastX + c2x, lastY + c2y, thisX, thisY);
	}

	protected void cubic(float c1x, float c1y, float c2x, float c2y, float x, float y) {

		shift(x, y);
		glyph.curve(c1x, c1y, c2x, c2y, thisX, thisY);
	}

	protected void close() {

		glyph.close();
	}

	private void shift(float x, float y) {

		// The current point becomes the previous one before the new point is stored.
		lastX = thisX;
		lastY = thisY;

		thisX = x;
		thisY = y;
	}

	private float thisX;
	private float thisY;

	private float lastX;
	private float lastY;
}

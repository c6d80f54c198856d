/*
 * Turns the inherited curve renderer's drawing calls into commands on an FGraphics shape, scaling
 * every coordinate by 20 and rounding it to an integer. init opens the shape on g and sets its
 * styles. moveTo, lineTo and curveTo then write into g.shape, and draw passes the shape back
 * through closeShape. lineTo and curveTo take offsets from the current point, and the running
 * totals dX and dY let close return to the last moveTo point.
 */
package com.gp.image.graphics.flash.api;

import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxFillStyle;
import com.gp.image.graphics.flash.FFillStyle;
import com.gp.image.graphics.flash.FGraphics;
import com.gp.image.graphics.flash.FLineStyle;

import java.awt.Color;
import java.io.IOException;

public class FCurveRenderer extends MxCurveRenderer.QuadCurveRenderer {
	private boolean isVisible = true;
	private final FGraphics g;
	private int dX, dY;
	public FCurveRenderer(FGraphics g) {
		this.g = g;
	}

	/**
	 * A null colour yields a null style, so the shape gets no line or no fill.
	 */
	public void init(Color colorl, Color colorf, int width) {
		init(colorl != null ? g.getSolidLine(colorl) : null,
				colorf != null ? g.getSolidFill(colorf) : null, width);
	}

	public void init(Color colorl, MxFillStyle colorf, int width) {
		FLineStyle ls = colorl != null ? g.getSolidLine(colorl) : null;
		// The fill is set on g and then read back from g.fillStyle.
		g.setFillStyle(colorf);
		init(ls, g.fillStyle, width);
	}

	private void init(FLineStyle ls, FFillStyle fs, int width) {
		super.setLineWidth(width);
		try {
			g.openShape();
			if (ls != null)
				ls.width = (width * 20 + 1);
			g.shape.setStyles(ls, fs);
		} catch (IOException ex) {
			FGraphics.rethrow(ex);
		}
	}

	public void moveTo(float x, float y) {
		super.moveTo(x, y);
		// Resetting the totals makes close measure from this point.
		dY = dX = 0;
		try {
			g.shape
					._move(Math.round(x * 20F), Math.round(y * 20F),
							morphX * 20, morphY * 20);
		} catch (IOException ex) {
			FGraphics.rethrow(ex);
		}
	}

	public void lineTo(float x, float y) {
		try {
			int px = Math.round(x * 20F);
			int py = Math.round(y * 20F);
			// Example: lineTo(1.5, 0) adds 30 to dX. The morph step is the shape step scaled by
			// morphW and morphH.
			dX += px;
			dY += py;
			g.shape._line(px, py, Math.round(px * morphW), Math.round(py
					* morphH));
		} catch (IOException ex) {
			FGraphics.rethrow(ex);
		}
	}

	public void curveTo(float x1, float y1, float x2, float y2) {
		try {
			int p1x = Math.round(x1 * 20F), p1y = Math.round(y1 * 20F);
			int p2x = Math.round(x2 * 20F), p2y = Math.round(y2 * 20F);
			// Both the control offset and the anchor offset move the pen, so both enter the
			// totals.
			dX += (p1x + p2x);
			dY += (p1y + p2y);
			g.shape._curve(p1x, p1y, p2x, p2y, Math.round(p1x * morphW), Math
					.round(p1y * morphH), Math.round(p2x * morphW), Math
					.round(p2y * morphH));
		} catch (IOException ex) {
			FGraphics.rethrow(ex);
		}
	}

	public void close() {
		// Nothing is drawn when the pen is already back at the start. After lineTo(5, 0) and
		// lineTo(0, 5), the totals are 100 and 100, and the closing step is (-100, -100).
		if (((dX != 0) || (dY != 0)))
			try {
				g.shape._line(-dX, -dY, -Math.round(dX * morphW), -Math
						.round(dY * morphH));
			} catch (IOException ex) {
				FGraphics.rethrow(ex);
			}
	}

	public void draw() {
		// Passes true when the renderer has been marked invisible.
		g.closeShape(!isVisible);
	}

	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
}

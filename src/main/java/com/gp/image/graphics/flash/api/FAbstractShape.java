/*
 * Builds shape outlines from move, line and curve primitives that subclasses implement. Every
 * primitive takes one coordinate set for the shape and a second for its morph target. After the
 * opening _move, which takes absolute positions, each _line and _curve takes offsets from the
 * previous point, for shape and morph alike. The helpers here expand rectangles, point arrays,
 * polygons, parallel bands and ovals into those calls; _init, _styles and _done are left to
 * subclasses.
 */
package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.flash.FFillStyle;
import com.gp.image.graphics.flash.FLineStyle;
import com.gp.image.graphics.flash.io.FOutputStream;

import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public abstract class FAbstractShape extends FElement {

	private static final double C0 = 0.8535;
	private static final double C1 = 0.1465;
	private static final double C2 = 0.207;

	public abstract void _init(int id, FRectangle bounds) throws IOException;
	public abstract void _styles(FLineStyle lineStyle, FFillStyle fillStyle,
			AffineTransform morphMatrix) throws IOException;
	public abstract void _move(int sx, int sy, int ex, int ey)
			throws IOException;
	public abstract void _line(int sx, int sy, int ex, int ey)
			throws IOException;
	public abstract void _curve(int sx, int sy, int cx, int cy, int ex, int ey,
			int toX, int toY) throws IOException;
	public abstract void _done(FOutputStream os) throws IOException;
	
	
	/**
	 * These short forms pass identical values for the shape and the morph, so the morph follows
	 * the shape exactly.
	 */
	public final void _move(int x, int y) throws IOException {
		this._move(x, y, x, y);
	}

	public final void _line(int x, int y) throws IOException {
		this._line(x, y, x, y);
	}

	public final void _curve(int cx, int cy, int ex, int ey) throws IOException {
		this._curve(cx, cy, ex, ey, cx, cy, ex, ey);
	}

	/**
	 * The shape's corner is (x, y) and the morph's corner is (morphW, morphH). The four edges sum
	 * to zero, so the outline closes: w 100 and h 50 give steps (100,0), (0,50), (-100,0),
	 * (0,-50).
	 */
	public void _rect(int x, int y, int w, int h, int morphW, int morphH,
			int morphdW, int morphdH) throws IOException {
		_move(x, y, morphW, morphH);
		_line(w, 0, morphdW, 0);
		_line(0, h, 0, morphdH);
		_line(-w, 0, -morphdW, 0);
		_line(0, -h, 0, -morphdH);
	}

	/**
	 * The flag picks where the morph points come from, and the outline is always closed. When the
	 * flag is true, the arrays hold 2n points: the first n for the shape and the next n for the
	 * morph. When it is false, the morph equals the shape.
	 */
	public void _poly(int[] x, int[] y, int n, boolean _closed)
			throws IOException {
		if (_closed)
			_line(x, y, n, n, true);
		else
			_line(x, y, n, 0, true);
	}

	/**
	 * Splits the points the same way as _poly, but draws no closing segment.
	 */
	public void _line(int[] x, int[] y, int n, boolean _closed)
			throws IOException {
		if (_closed)
			_line(x, y, n, n, false);
		else
			_line(x, y, n, 0, false);
	}

	public void _poly(Polygon p, int morphW, int morphH) throws IOException {
		// Draws a closed polygon whose morph is the same outline shifted by (-morphW, -morphH).
		this._line(p.xpoints, p.ypoints, p.npoints, morphW, morphH, true);
	}

	public void _line(Polygon p, int morphW, int morphH) throws IOException {
		this._line(p.xpoints, p.ypoints, p.npoints, morphW, morphH, false);
	}

	/**
	 * Draws p forward, steps by (morphdW, morphdH), walks p backward at that shift, then steps
	 * back. The result is a closed band between p and p shifted by (morphdW, morphdH).
	 */
	public void _pathParalel(Polygon p, int morphdW, int morphdH,
			boolean invLeft2Right) throws IOException {
		int dX = 0;
		// When invLeft2Right is true, the morph's forward edge sits at p shifted by (0, morphdH -
		// 1), one unit from its far edge. Otherwise the morph matches the shape.
		int morphdHY = invLeft2Right ? 1 - morphdH : 0;

		this._line(p.xpoints, p.ypoints, p.npoints, dX, morphdHY, false);

		int totalDiffW = p.xpoints[p.npoints - 1] - morphdW;
		int totalDiffH = p.ypoints[p.npoints - 1] - morphdH;

		this._back(p.xpoints, p.ypoints, p.npoints, totalDiffW, totalDiffH,
				totalDiffW, totalDiffH - morphdHY);

		this._line(-morphdW, -morphdH, -morphdW, -morphdH - morphdHY);
	}

	public void _pathVertex(int x, int y, Polygon p) throws IOException {
		// The point is appended only for this call and removed again by decrementing npoints. The
		// outline is closed and the morph matches the shape.
		p.addPoint(x, y);
		_poly(p.xpoints, p.ypoints, p.npoints, false);
		p.npoints--;
	}

	public void _pathBounded(Polygon p1, Polygon p2) throws IOException {
		_poly(p1.xpoints, p1.ypoints, p1.npoints, false);
		int endX = p1.xpoints[p1.npoints - 1];
		int endY = p1.ypoints[p1.npoints - 1];

		int i = p2.npoints;
		// Walks p2 from its last point to its first. Each step is measured from the previous p2
		// point, and the first step is measured from p1's last point.
		while (--i >= 0) {
			this._line(p2.xpoints[i] - endX, p2.ypoints[i] - endY);
			endX = p2.xpoints[i];
			endY = p2.ypoints[i];
		}
		this._line(p1.xpoints[0] - endX, p1.ypoints[0] - endY);
	}

	public void _animline(int[] x, int[] y, int n, int initY,
			int finalY) throws IOException {
		// Fewer than two points draw nothing. If the last x equals the first, dx is zero and the
		// division below throws ArithmeticException.
		if (n <= 1)
			return;
		int startX = x[0];
		int startY = y[0];
		this._move(startX, startY, startX, initY);
		int dx = x[n - 1] - startX;
		int dy = finalY - initY;
		for (int i = 1; i < n; i++) {
			int ex = x[i] - startX;	
			// Each segment's morph y is its share of the total rise. With x {0, 50, 100}, initY 0
			// and finalY 200, each step rises 50 * 200 / 100 = 100 and ends at 200, while the
			// shape keeps its own y values.
			_line(ex, y[i] - startY, ex, ex * dy / dx);
			startX = x[i];
			startY = y[i];
		}		
	}

	private void _line(int[] x, int[] y, int n, int offset, boolean _closed)
			throws IOException {
		if (n == 0)
			return;
		int startX = x[0];
		int startY = y[0];
		// With offset n, the morph points are read from x[n] to x[2n-1]; with offset 0, they are
		// the shape points themselves.
		int morphW = x[offset];
		int morphH = y[offset];
		_move(startX, startY, morphW, morphH);	
		if (offset == 0) {
			for (int i = 1; i < n; i++) {
				int endX = x[i];
				int endY = y[i];
				this._line(endX - startX, endY - startY,
						endX - startX, endY - startY);
				startX = endX;
				startY = endY;
			}
		} else {
			for (int i = 1; i < n; i++) {
				int endX = x[i];
				int endY = y[i];
				this._line(endX - startX, endY - startY,
						x[i + offset] - morphW, y[i + offset] - morphH);
				startX = endX;
				startY = endY;
				morphW = x[i + offset];
				morphH = y[i + offset];
			}
		}
		if (_closed) {			
			int dX = x[0] - startX;
			int dY = y[0] - startY;
			int morphdW = x[0 + offset] - x[offset + n - 1];
			int morphdH = y[0 + offset] - y[offset + n - 1];
			// The closing segment is skipped when both the shape and the morph already end at
			// their start.
			if (dX != 0 || dY != 0 || morphdW != 0 || morphdH != 0)
				_line(dX, dY, morphdW, morphdH);
		}
	}

	private void _line(int[] x, int[] y, int n, int morphW, int morphH,
			boolean _closed) throws IOException {
		if (n == 0)
			return;
		int startX = x[0];
		int startY = y[0];
		// The morph starts at the first point minus (morphW, morphH) and then takes the same steps
		// as the shape.
		_move(startX, startY, startX - morphW, startY - morphH);		
		for (int i = 1; i < n; i++) {
			int dX = x[i] - startX;
			int dY = y[i] - startY;
			_line(dX, dY, dX, dY);
			startX = x[i];
			startY = y[i];
		}		
		if (_closed && (x[0] != startX || y[0] != startY)) {
			int dX = x[0] - startX;
			int dY = y[0] - startY;
			_line(dX, dY, dX, dY);
		}
	}

	// walks the points backwards, drawing relative lines for shape and morph
	private void _back(int x[], int y[], int n, int startX, int startY,
			int morphW, int morphH) throws IOException {
		if (n == 0)
			return;
		for (int i = n - 1; i >= 0; i--) {
			// Only the first step differs between shape and morph. After it, both track the actual
			// points, so all later steps are identical.
			_line(x[i]-startX, y[i]-startY,x[i]-morphW, y[i]-morphH);
			
			startX = x[i];
			startY = y[i];

			morphW = x[i];
			morphH = y[i];
		}
	}

	// approximates the ellipse with eight quadratic curves
	public void _oval(int x, int y, int width, int height, int morphW,
			int morphH) throws IOException {
		// Example with width 100: c0x is 85, c1x is 14 and c2x is 20. The path starts at x + 85,
		// and the x offsets over the eight curves sum to zero, as do the y offsets, so the path
		// returns exactly to its start.
		int c0x = (int) (C0 * width);
		int c1x = (int) (C1 * width);
		int c2x = (int) (C2 * width);

		int c0y = (int) (C0 * height);
		int c1y = (int) (C1 * height);
		int c2y = (int) (C2 * height);

		// The morph oval has the same size and is placed at (morphW, morphH) as the shape is
		// placed at (x, y).
		this._move(x + c0x, y + c0y, morphW + c0x, morphH + c0y);

		this._curve(-c1x, c1y, -c2x, 0);
		this._curve(-c2x, 0, -c1x, -c1y);

		this._curve(-c1x, -c1y, 0, -c2y);
		this._curve(0, -c2y, c1x, -c1y);

		this._curve(c1x, -c1y, c2x, 0);
		this._curve(c2x, 0, c1x, c1y);

		this._curve(c1x, c1y, 0, c2y);
		this._curve(0, c2y, -c1x, c1y);

	}
}

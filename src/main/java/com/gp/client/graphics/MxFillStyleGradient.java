/*
 * Gradient fill geometry: setTransform stores an origin v, two reference points and a center.
 * getPaint builds a GradientPaint from v in the lower color to an end point t in the upper color.
 * t is computed lazily and cached, with NaN marking it stale after each setTransform.
 */
package com.gp.client.graphics;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.geom.AffineTransform;

public abstract class MxFillStyleGradient extends MxFillStyle {
	public float getLBound(){return 0;};
	public float getUBound(){return 1;};

	public abstract Color getUpperColor();
	public abstract Color getMiddleColor();
	public abstract Color getLowerColor();
	public abstract Color getGradientColor(int get, int maxValue);

	public final boolean isGradient() {
		return true;
	}

	protected boolean isVertical;
	public final boolean isVertical() {
		return isVertical;
	}
	public final void isVertical(boolean vertical) {
		this.isVertical = vertical;
	}
	public final boolean isSolid() {
		return false;
	}

	// Gradient end point (tx, ty): projection of (x1, y1) onto the line through (vx, vy)
	// perpendicular to (x0 - vx, y0 - vy). Cached until setTransform resets it.
	final private void compute()
	{
		if (!Float.isNaN(tx)) return;

		int px0 = x0-vx, py0 = y0-vy;
		float len2 = px0 * px0 + py0 * py0;
		if (px0 == 0 && py0 == 0)
		{
			tx = vx; ty = vy;
		}else
		{
			// xA and xB are the right sides of (t − v)·d = 0 and d × t = d × (x1, y1), with d =
			// (px0, py0). For example, v (0,0), (x0, y0) (0,10) and (x1, y1) (5,7) give t (5,0).
			int xA = py0*vy + vx*px0;
			int xB = y1*px0 - py0*x1;
			tx = (xA * px0 - xB * py0)/len2;
			ty = px0==0? (tx*-px0 + xA)/py0 : (tx*py0 + xB)/px0;
		}
	};
	private int vx, vy, x0, y0, x1, y1;
	private float cx, cy, tx, ty;
	public final void setTransform(int vx, int vy, int x0, int y0, int x1, int y1, float cx, float cy)
	{
		this.vx = vx; this.vy = vy;
		this.x0 = x0;  this.y0 = y0;
		this.x1 = x1;  this.y1 = y1;
		this.cx = cx; this.cy = cy;
		this.tx = this.ty = Float.NaN;
	}
	public final Paint getPaint(){
		this.compute();
		return new GradientPaint(vx, vy, getLowerColor(), tx, ty, getUpperColor());
	}

	public final void setTransform(AffineTransform transform, float halfLineWidth, boolean centered)
	{
		// Unit x maps to (x1, y1) − v and unit y to (x0, y0) − v, each divided by halfLineWidth;
		// the origin goes to the center or to v.
		transform.setTransform((x1-vx)/halfLineWidth, (y1-vy)/halfLineWidth, (x0-vx)/halfLineWidth, (y0-vy)/halfLineWidth,
				centered ? cx : vx, centered ? cy : vy);
	}
	public float getX0() {
		return vx;
	}
	public float getY0() {
		return vy;
	}
	public float getX1() {
		this.compute();
		return tx;
	}
	public float getY1() {
		this.compute();
		return ty;
	}
}

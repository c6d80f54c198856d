/*
 * Turns point lists into path commands: two points give a straight line, three or more a smooth
 * cubic spline whose per-axis tangents come from thomas. Subclasses supply lineTo, curveTo and
 * cubicTo, which take offsets chained from the current point (lastVx, lastVy). The
 * absolute-coordinate helpers line, curve, cubic, quadHead and quadTail convert to such offsets
 * and then move that point. QuadCurveRenderer and CubicCurveRenderer convert between quadratic and
 * cubic forms, and ShapeCurveRenderer records the commands into a GeneralPath.
 */
package com.gp.client.graphics;

import com.gp.client.awt.MxPolygon;
import com.gp.image.graphics.general.UGlyphBuilder;
import com.gp.image.graphics.general.fonts.USwingFontBuilder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.GeneralPath;

public abstract class MxCurveRenderer {
	public void curve(Polygon poly)
	{
		drawCurve(poly.xpoints, poly.ypoints, poly.npoints);
	}
	public void drawCurve(int[] xp, int[] yp, int n)
	{
		// Fewer than two points emit nothing and skip draw(); the first point only positions the
		// pen.
		if (n < 2) return;
		moveTo(xp[0], yp[0]);
		if (n == 2) line(xp[1], yp[1]);
		else followCurve(xp, yp, n);

		draw();
	}

	protected int lineWidth = 3;
	public abstract void init(Color c, Color fillColor, int lineWidth);
	public abstract void init(Color c, MxFillStyle fillStyle, int lineWidth);
	float lastVx, lastVy;
	public void moveTo(float x, float y)
	{
		lastVx = x;
		lastVy = y;
	}
	public abstract void lineTo(float x, float y);
	public abstract void curveTo(float dx, float dy, float ax, float ay);
	public abstract void cubicTo(float dx, float dy, float ex, float ey, float ax, float ay);
	public abstract void close();
	public abstract void draw();

	public void setIsVisible(boolean b) {}

	/**
	 * Takes the absolute control (dx, dy) and end (ax, ay) and raises the quadratic to a cubic
	 * whose controls lie two thirds of the way from each end toward the control. For example, from
	 * (0,0) via (30,0) to (30,30) it emits the offsets (20,0), (10,10), (0,20).
	 */
	protected void quadToCubic(float dx, float dy, float ax, float ay)
	{
		float sx = 2*(dx - lastVx)/3, ex = sx + (ax-lastVx)/3;
		float sy = 2*(dy - lastVy)/3, ey = sy + (ay-lastVy)/3;
		cubicTo(sx, sy, ex-sx, ey-sy, ax-lastVx-ex, ay-lastVy-ey);
	}
	/**
	 * Splits the cubic into num equal parameter steps and emits one quadratic or line per step; it
	 * emits relative offsets but leaves lastVx and lastVy unchanged.
	 */
	final protected void cubicToQuad(float dx1, float dy1, float dx2, float dy2, float a2x, float a2y)
	{
		final float maxFlatness = 0.5f;
		// (ax, ay) is the cubic's t³ coefficient, which is zero when the curve is really a
		// quadratic or a line; its length sets the segment count below.
		float ax = -lastVx + 3 * dx1 - 3 * dx2 + a2x;
		float ay = -lastVy + 3 * dy1 - 3 * dy2 + a2y;
		// Segment count grows with the cube root of that length, e.g. length 1000 gives
		// ceil((1000/10)^(1/3)) = 5. A degenerate cubic still gets one segment.
		int num = Math.max(1, (int) Math.ceil(Math.pow(Math.sqrt(ax*ax + ay*ay)/(20*maxFlatness), 0.333333)));

		float startt = 1.f/(num * 2);

		float preVx = lastVx, preVy = lastVy;
		float Vx = lastVx, Vy = lastVy;

		for (int i=1; i<=num; i++)
		{
			preVx = Vx;
			preVy = Vy;

			float t = i * 2 * startt;
			Vx = xAt(t, lastVx, dx1, dx2, a2x); // point on the cubic at t
			Vy = yAt(t, lastVy, dy1, dy2, a2y);

			ax = (4* xAt(t-startt, lastVx, dx1, dx2, a2x) - preVx - Vx)/2; // quadratic control point through the midpoint
			ay = (4* yAt(t-startt, lastVy, dy1, dy2, a2y) - preVy - Vy)/2;

			if (isMid(ax, preVx, Vx) && isMid(ay, preVy, Vy))
				lineTo(Vx-preVx, Vy-preVy);
			else curveTo(ax-preVx, ay-preVy, Vx-ax, Vy-ay);
		}
	}
	private static final boolean isMid(float mid, float low, float high)
	{
		return Math.abs(2 * mid - low - high) < 0.1;
	}
	/**
	 * Horner-form Bézier value with start p2x, controls p3x and p4x, and end p5x; t 0 gives p2x
	 * and t 1 gives p5x. yAt has the same body.
	 */
	public static final float xAt(float t, float p2x, float p3x, float p4x, float p5x)
	{
		return (((-p2x+3*p3x-3*p4x+p5x)*t + (3*p2x-6*p3x+3*p4x))*t
				+ (-3*p2x+3*p3x))*t + p2x;
	}
	public static final float yAt(float t, float p2x, float p3x, float p4x, float p5x)
	{
		return (((-p2x+3*p3x-3*p4x+p5x)*t + (3*p2x-6*p3x+3*p4x))*t
				+ (-3*p2x+3*p3x))*t + p2x;
	}

	public void line(float x, float y)
	{
		lineTo(x - lastVx, y - lastVy);
		swap(x, y);
	}
	public void curve(float x1, float y1, float x2, float y2)
	{
		curveTo(x1-lastVx, y1-lastVy, x2-x1, y2-y1);
		swap(x2, y2);
	}
	public void cubic(float x1, float y1, float x2, float y2, float x3, float y3)
	{
		cubicTo(x1-lastVx, y1-lastVy, x2-x1, y2-y1, x3-x2, y3-y2);
		swap(x3, y3);
	}

	private float x_prime, y_prime;
	/**
	 * The control (4m − start − b)/2 makes the quadratic pass through (mx, my) at its middle, and
	 * 2·(b − control) is its end tangent, kept for quadTail or cubic. For example, from (0,0)
	 * through (5,5) to (10,0) the control is (5,10) and the tangent is (10,−20).
	 */
	public void quadHead(float mx, float my, float bx, float by)
	{
		float ax = (4*mx-lastVx-bx)/2, bax=bx-ax, ay = (4*my-lastVy-by)/2, bay=by-ay;
		curveTo(ax-lastVx, ay-lastVy, bax, bay);

		x_prime = 2*bax; y_prime = 2*bay;
		swap(bx, by);
	}
	private void swap(float x, float y) {
		this.lastVx = x;
		this.lastVy = y;
	}
	public void quadTail(float x, float y)
	{
		// Mirrors the previous control about the current point, rounded to whole units, so the
		// join has no kink.
		float mx= lastVx + Math.round(x_prime / 2), my = lastVy + Math.round(y_prime / 2);
		curveTo(mx-lastVx, my-lastVy, x-mx, y-my);
		swap(x, y);
		// x_prime, y_prime does not need reset.
	}
	/**
	 * The first control, current + x_prime/3, matches the incoming tangent, and ctrl1 picks the
	 * second so the curve passes through (dx, dy) at t 0.6. The new end tangent 3·(e − second
	 * control) is stored for the next call.
	 */
	public void cubic(float dx, float dy, float ex, float ey)
	{
		float sx = lastVx + (x_prime) / 3;
		float sy = lastVy + (y_prime) / 3;

		float ox = ctrl1(lastVx, sx, dx, ex, 0.6f);
		float oy = ctrl1(lastVy, sy, dy, ey, 0.6f);

		cubicTo(sx-lastVx, sy-lastVy, ox-sx, oy-sy, ex-ox, ey-oy);

		x_prime = 3*(ex-ox); y_prime = 3*(ey-oy);
		swap(ex, ey);
	}
	// Second control point of a cubic passing through d at parameter t.
	private final float ctrl1(float s, float c, float d, float e, float t)
	{
		// Solves B(t) = d for the second control after dividing by 3(1−t)t²; t2 is (1−t)/t, which
		// is 2/3 for t 0.6.
		float t2 = (1-t)/t;
		return d/3/(1-t)/t/t - t2*t2*s/3 - c*t2 - e/3/t2;
	}
	/**
	 * The first segment starts from the current point, not xp[0]. Segment j ends at point j+1,
	 * with controls one third of each end's tangent away, so slopes match at every joint.
	 */
	public void followCurve(int[] xp, int[] yp, int n)
	{
		if (n < 2) return;
		if (n == 2)
		{
			line(xp[1], yp[1]);
			return;
		};
		float[] curvex = thomas(xp, n, false),
		curvey = thomas(yp, n, false);
		float cx = lastVx, cy = lastVy;
		for (int j=0; j<(n-1); j++)
		{
			float x1 = cx, x4 = xp[j+1];
			float y1 = cy, y4 = yp[j+1];
			float x2 = x1+curvex[j]/3, x3 = x4-curvex[j+1]/3;
			float y2 = y1+curvey[j]/3, y3 = y4-curvey[j+1]/3;
			cubicTo(x2-x1, y2-y1, x3-x2, y3-y2, x4-x3, y4-y3);
			cx = x4; cy = y4;
		}
		swap(cx, cy);
	}
	/**
	 * Thomas algorithm for curve points, curve with degree 3.
	 * @param points 1-d coordinates array. x or y.
	 * @return the control points array on along a curve (curve points used as anchor points)
	 */
	public static float[] thomas(int[] points, int n, boolean connect)
	{
		// Solves the natural-spline tridiagonal system for the tangent at each point. End rows
		// have 2 on the diagonal and inner rows 1, 4, 1, with right sides of three times the
		// neighbour differences. n must be at least 2, and for n of 3 connect has no effect.
		switch (n)
		{
		case 3: return direct3(points, n);
		default:
			float[] sx = new float[n], w = new float[n];
			float[] bx = new float[n];

			bx[0] = 3*(points[1] - points[0]);
			bx[n-1] = 3*(points[n-1] - points[n-2]);
			for (int i=1; i<n-1; i++)
				bx[i] = 3*(points[i+1] - points[i-1]);
			if (connect)
			{
				bx[0] = 3*(points[1] - points[n-1]);
				bx[n-1] = 3*(points[0] - points[n-2]);
			}
			// Forward sweep with pivot c and multipliers w, then back substitution; points
			// 0,10,20,30 give bx 30,60,60,30 and a tangent of 10 at each point.
			sx[0] = bx[0] / 2;
			float c = 2;
			for (int i=1; i<n; i++)
			{
				w[i] = 1/c;
				c = (i==n-1 ? 2 : 4) - w[i];
				sx[i] = (bx[i] - sx[i-1]) / c;
			}

			for (int i=n-2; i>=0; i--)
				sx[i] = sx[i] - w[i+1] * sx[i+1];
			return sx;
		}
	}
	/**
	 * Shortcut to direct compute control points for a three-point-curve.
	 * @param points 1-d coordinates array. x or y.
	 * @return the control points array on along a curve (curve points used as anchor points)
	 */
	private static float[] direct3(int[] points, int n)
	{
		float dBoth = 3*(points[1] - points[0]);
		float dEnd = 3*(points[2] - points[1]);
		float dBoth_ = 3*(points[2] - points[0]);
		// Closed form of the three-row system; the points 0,10,20 give tangents 10,10,10.
		return new float[]{(7*dBoth-2*dBoth_+dEnd)/12, (2*dBoth_-dBoth-dEnd)/6, (7*dEnd-2*dBoth_+dBoth)/12};
	}
	public int getLineWidth() {
		return this.lineWidth;
	}
	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}
	public int morphX = 0, morphY = 0;
	public void setMorhpPoint(int morphX, int morphY)
	{
		this.morphX = morphX;
		this.morphY = morphY;
	}
	public float morphW = 1, morphH = 0;
	public MxCurveRenderer()
	{
	}
	public void setMorphRatio(float morphW, float morphH)
	{
		this.morphW = morphW;
		this.morphH = morphH;
	}

	public static abstract class QuadCurveRenderer extends MxCurveRenderer {
		public void cubicTo(float dx, float dy, float ex, float ey, float ax, float ay) {
			float dx2 = lastVx+dx, dy2 = lastVy+dy;
			float ex2 = dx2+ex, ey2 = dy2+ey;
			cubicToQuad(dx2, dy2, ex2, ey2, ax+ex2, ay+ey2);
		}
	}

	public static abstract class CubicCurveRenderer extends MxCurveRenderer {
		@Override
		final public void curveTo(float dx, float dy, float ax, float ay) {
			float dx2 = lastVx+dx, dy2 = lastVy + dy;
			quadToCubic(dx2, dy2, dx2+ax, dy2+ay);
		};
	}

	public static GeneralPath getCurve(MxPolygon poly, boolean fill)
	{
		// Null below two points; fill closes the path only when a spline was fitted.
		if (poly.npoints <= 1) return null;
		MxCurveRenderer curveRenderer = new ShapeCurveRenderer();
		curveRenderer.moveTo(poly.xpoints[0], poly.ypoints[0]);
		if (poly.npoints == 2)
			curveRenderer.line(poly.xpoints[1], poly.ypoints[1]);
		else {
			curveRenderer.followCurve(poly.xpoints, poly.ypoints, poly.npoints);
			if (fill) curveRenderer.close();
		}
		return ((ShapeCurveRenderer)curveRenderer).path;
	}
	private static class ShapeCurveRenderer extends MxCurveRenderer.CubicCurveRenderer
	{
		private GeneralPath path = new GeneralPath();
		@Override
		public void init(Color c, Color fillColor, int lineWidth) {}
		@Override
		public void init(Color c, MxFillStyle fillStyle, int lineWidth) {}

		@Override
		public void moveTo(float x, float y) {
			super.moveTo(x, y); thisX = x; thisY = y;
			path.reset();
			path.moveTo(x, y);
		}
		/**
		 * Path end point, advanced after every segment, since followCurve moves lastVx only after
		 * its last segment.
		 */
		private float thisX, thisY;
		public void lineTo(float x, float y) {
			x += thisX; y += thisY;
			path.lineTo(x, y);
			thisX = x; thisY = y;
		}
		@Override
		public void cubicTo(float dx, float dy, float ex, float ey, float ax, float ay) {
			dx += thisX; dy += thisY;
			ex += dx; ey += dy;
			float x = ex+ax, y = ey+ay;
			path.curveTo(dx, dy, ex, ey, x, y);
			thisX = x; thisY = y;
		}
		@Override
		public void close() {
			path.closePath();
		}
		@Override
		public void draw() {
		}
	}
	public void drawShape(Shape shape, float lineWidth, Color color)
	{
		if (glyphBuilder == null) glyphBuilder = new UGlyphBuilder.Outline(this);
		glyphBuilder.draw(shape, color, 0, 0);
	}
	private UGlyphBuilder.Outline glyphBuilder;
	public void drawText(char[] chars, int x, int y, Font font, Color color) {
		if (glyphBuilder == null) glyphBuilder = new UGlyphBuilder.Outline(this);
		// Glyph outlines built with the shared USwingFontBuilder.frc context are drawn one per
		// char index, offset by (x, y), through the lazily built Outline builder.
		GlyphVector gv = font.createGlyphVector(USwingFontBuilder.frc, chars);
		for (int i=0; i<chars.length; i++) {
			Shape shape = gv.getGlyphOutline(i);
			glyphBuilder.draw(shape, color, x, y);
		}
	}
}

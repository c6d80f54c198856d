/*
 * Wraps an MxPolygon as a Shape whose outline is a smooth spline through the vertices, kept in a
 * lazily built GeneralPath. setPoints and setClosed rebuild the path. Every Shape method first
 * calls checkPath and then delegates to the path. onBorder walks the path segment by segment and
 * tests a point against each line or cubic, using a cubic-equation solver for the curved segments.
 */
package com.gp.map;

import com.gp.client.awt.MxPolygon;
import com.gp.client.graphics.MxCurveRenderer;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class MxPolycurve implements Shape
{
	public MxPolycurve(MxPolygon polygon)
	{
		this.polygon = polygon;
	}

	public MxPolycurve()
	{
		polygon = new MxPolygon();
	}

	private final MxPolygon polygon;
	private GeneralPath path;
	private boolean isClosed = false;

	public void setPoints(int xpoints[], int ypoints[], int npoints)
	{
		// The arrays are assigned, not copied, so the caller's arrays become the vertex data.
		polygon.xpoints = xpoints;
		polygon.ypoints = ypoints;
		polygon.npoints = npoints;
		buildPath();
	}

	public void setClosed(boolean closed)
	{
		isClosed = closed;
		// Only rebuilds a path that already exists; otherwise the flag takes effect at the next
		// lazy build.
		if (path != null)
		{
			buildPath();
		}
	}

	private void checkPath()
	{
		if (path == null)
		{
			buildPath();
		}
	}

	private void buildPath()
	{
		if (path == null)
		{
			path = new GeneralPath();
		}
		else
		{
			path.reset();
		}

		// With zero or one vertex the path stays empty, so onBorder finds no segment to test.
		if (polygon.npoints <= 1)
		{
			return;
		}

		path.moveTo(polygon.xpoints[0], polygon.ypoints[0]);

		if (polygon.npoints == 2)
		{
			path.lineTo(polygon.xpoints[1], polygon.ypoints[1]);
		}
		else
		{
			float[] xTangents = MxCurveRenderer.thomas(polygon.xpoints, polygon.npoints, false);
			float[] yTangents = MxCurveRenderer.thomas(polygon.ypoints, polygon.npoints, false);

			float x1 = polygon.xpoints[0];
			float y1 = polygon.ypoints[0];
			float x2;
			float y2;
			float xc1, yc1, xc2, yc2;

			for (int i = 0; i < polygon.npoints - 1; i++)
			{
				// x2, y2 take the start of the segment and x1, y1 its end, so x1, y1 carry over as
				// the next segment's start.
				x2 = x1;
				x1 = polygon.xpoints[i + 1];
				y2 = y1;
				y1 = polygon.ypoints[i + 1];

				// Hermite-to-Bezier step: each control point sits a third of the tangent past the
				// start or before the end. For example, start x 0 with tangent 9 gives a first
				// control x of 3.
				xc1 = x2 + xTangents[i] / 3.0f;
				yc1 = y2 + yTangents[i] / 3.0f;
				xc2 = x1 - xTangents[i + 1] / 3.0f;
				yc2 = y1 - yTangents[i + 1] / 3.0f;

				path.curveTo(xc1, yc1, xc2, yc2, x1, y1);
			}

			if (isClosed)
			{
				// Joins the last vertex back to the first with a curve built from their tangents,
				// without adding a closePath segment.
				xc1 = x1 + xTangents[polygon.npoints - 1] / 3.0f;
				yc1 = y1 + yTangents[polygon.npoints - 1] / 3.0f;
				xc2 = polygon.xpoints[0] - xTangents[0] / 3.0f;
				yc2 = polygon.ypoints[0] - yTangents[0] / 3.0f;
				path.curveTo(xc1, yc1, xc2, yc2, polygon.xpoints[0], polygon.ypoints[0]);
			}
		}
	}

	public boolean contains(double x, double y)
	{
		checkPath();
		return path.contains(x, y);
	}

	public boolean contains(double x, double y, double w, double h)
	{
		checkPath();
		return path.contains(x, y, w, h);
	}

	public boolean intersects(double x, double y, double w, double h)
	{
		checkPath();
		return path.intersects(x, y, w, h);
	}

	public Rectangle getBounds()
	{
		checkPath();
		return path.getBounds();
	}

	// implement Shape methods
	public boolean contains(Point2D p)
	{
		checkPath();
		return path.contains(p);
	}

	public Rectangle2D getBounds2D()
	{
		checkPath();
		return path.getBounds2D();
	}

	public boolean contains(Rectangle2D r)
	{
		checkPath();
		return path.contains(r);
	}

	public boolean intersects(Rectangle2D r)
	{
		checkPath();
		return path.intersects(r);
	}

	public PathIterator getPathIterator(AffineTransform at)
	{
		checkPath();
		return path.getPathIterator(at);
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness)
	{
		checkPath();
		return path.getPathIterator(at, flatness);
	}

	/**
	 * Keeps the current point in x1, y1 from each segment's end, because PathIterator reports only
	 * a segment's remaining points. Paths from buildPath hold only move, line and cubic segments.
	 */
	public boolean onBorder(float x, float y)
	{
		float x1, y1, x2, y2, x3, y3, x4, y4;
		x1 = y1 = 0;
		x4 = y4 = 0;
		float[] segment = new float[6];
		PathIterator iterator = getPathIterator(null);
		while (!iterator.isDone())
		{
			switch (iterator.currentSegment(segment))
			{

			case PathIterator.SEG_MOVETO:
				x1 = segment[0];
				y1 = segment[1];
				break;

			case PathIterator.SEG_LINETO:
				x2 = segment[0];
				y2 = segment[1];
				if (onLine(x1, y1, x2, y2, x, y))
				{
					return true;
				}

				x1 = x2;
				y1 = y2;
				break;

			case PathIterator.SEG_QUADTO:
				x2 = segment[0];
				y2 = segment[1];
				x3 = segment[2];
				y3 = segment[3];
				if (onQuad(x1, y1, x2, y2, x3, y3, x, y))
				{
					return true;
				}

				x1 = x3;
				y1 = y3;
				break;

			case PathIterator.SEG_CUBICTO:
				x2 = segment[0];
				y2 = segment[1];
				x3 = segment[2];
				y3 = segment[3];
				x4 = segment[4];
				y4 = segment[5];
				if (onCurve(x1, y1, x2, y2, x3, y3, x4, y4, x, y))
				{
					return true;
				}

				x1 = x4;
				y1 = y4;
				break;

			default:
				break;
			}
			iterator.next();
		}
		return false;
	}

	private boolean onCurve(float x1, float y1, float xc1, float yc1, float xc2, float yc2, float x2, float y2, float x, float y)
	{
		float p = getParameter(x1, y1, xc1, yc1, xc2, yc2, x2, y2, x, y);

		return !Float.isNaN(p);
	}

	public boolean isVertex(int x, int y)
	{
		for (int index = 0; index < polygon.npoints; index++)
		{
			// Accepts points within 2 units of a vertex on both axes. For example, vertex (10,10)
			// accepts (12,8) but not (13,10).
			if (Math.abs(polygon.xpoints[index] - x) <= 2 && Math.abs(polygon.ypoints[index] - y) <= 2)
			{
				return true;
			}
		}
		return false;
	}

	private float getParameter(float x1, float y1, float xc1, float yc1, float xc2, float yc2, float x2, float y2, float x, float y)
	{
		// Uses the integer bounds of the whole path, not of this segment, as a quick rejection.
		if (!getBounds().contains(x, y))
		{
			return Float.NaN;
		}

		float Cx1 = xc1 - x1;
		float Cy1 = yc1 - y1;
		float Cx2 = xc2 - x1;
		float Cy2 = yc2 - y1;
		float Cx3 = x2 - x1;
		float Cy3 = y2 - y1;

		float Dx = x - x1;
		float Dy = y - y1;

		// Bernstein expansion with the segment translated to the origin; the constant term is
		// minus the target offset, so solve returns the t values where the curve reaches it. For
		// example, controls (10,10), (20,20) and end (30,30) give a = b = 0 and c = 30 on both
		// axes, so the point (15,15) yields t = 0.5 from each.
		float ax = 3 * Cx1 - 3 * Cx2 + Cx3;
		float bx = 3 * Cx2 - 6 * Cx1;
		float cx = 3 * Cx1;
		float dx = -Dx;

		float ay = 3 * Cy1 - 3 * Cy2 + Cy3;
		float by = 3 * Cy2 - 6 * Cy1;
		float cy = 3 * Cy1;
		float dy = -Dy;

		float[] rx = solve(ax, bx, cx, dx);
		float[] ry = solve(ay, by, cy, dy);

		// Only x roots are range-checked. A y root within 0.1 of one counts as the same parameter,
		// and the mean of the two is returned.
		for (int i = 0; i < rx.length; i++)
		{
			if (rx[i] >= 0 && rx[i] <= 1)
			{
				for (int j = 0; j < ry.length; j++)
				{
					if (Math.abs(rx[i] - ry[j]) < 0.1)
					{
						return (rx[i] + ry[j]) / 2f;
					}
				}
			}
		}
		return Float.NaN;
	}

	/**
	 * ax³ + bx² + cx + d = 0 tarafý çözüm üretir
	 */
	public static float[] solve(float a, float b, float c, float d)
	{
		float resultx1, resultx2, resulty1, resulty2;
		if (a == 0)
		{
			return solveQuadratic(b, c, d);
		}
		float sqb = b * b;
		float sqa = a * a;
		// Cardano substitution x = t - b/(3a) gives the depressed cubic t³ + pt + q = 0.
		float p = (3 * c / a - sqb / sqa) / 3;
		float q = (2.0f * sqb / sqa * b / a - 9.0f * b * c / sqa + 27 * d / a) / 27;

		// With p and q both near zero the cubic has a triple root, returned as the cube root of
		// -d/a.
		if (Math.abs(p) < 0.00001 && Math.abs(q) < 0.00001 && (Math.abs(q * q / 4 + p * p * p / 27) < 0.00001))
			return new float[] { (float) -cbrt(d / a) };

		else if (q * q / 4 + p * p * p / 27 > 0)
		{

			// A positive discriminant means one real root: the sum of two real cube roots, shifted
			// back by b/(3a).
			double u = cbrt(-(q / 2) + Math.sqrt(q * q / 4 + p * p * p / 27));
			double v = cbrt(-(q / 2) - Math.sqrt(q * q / 4 + p * p * p / 27));
			return new float[] { (float) ((u + v) - b / (3 * a)) };
		}

		else
		{
			// Trigonometric form: the radicand reduces to -p³/27, so h is the modulus and j three
			// times the base angle.
			double h = Math.sqrt(q * q / 4 - (q * q / 4 + p * p * p / 27));
			double i = cbrt(h);
			double j = Math.acos(-q / (2 * h));
			double k = -cbrt(h);
			resultx1 = (float) (2 * i * Math.cos(j / 3) - b / (3 * a));
			resultx2 = (float) (k * (Math.cos(j / 3) + Math.sqrt(3) * Math.sin(j / 3)) - b / (3 * a));
			resulty1 = (float) (k * (Math.cos(j / 3) - Math.sqrt(3) * Math.sin(j / 3)) - b / (3 * a));
			resulty2 = b / 3 * a * -1;
			return new float[] { resultx1, resultx2, resulty1 };

		}
	}

	/**
	 * Real roots of bx² + cx + d = 0, falling back to the linear case; empty when there are none.
	 */
	private static float[] solveQuadratic(float b, float c, float d)
	{
		if (b == 0)
		{
			return c == 0 ? new float[0] : new float[] { -d / c };
		}
		double disc = (double) c * c - 4.0 * b * d;
		if (disc < 0)
		{
			return new float[0];
		}
		double s = Math.sqrt(disc);
		return new float[] { (float) ((-c + s) / (2 * b)), (float) ((-c - s) / (2 * b)) };
	}

	private static double cbrt(double q)
	{
		// Math.pow returns NaN for a negative base with a fractional exponent, so the sign is
		// split off and restored.
		if (q >= 0)
		{
			return Math.pow(q, 1f / 3);
		}
		return -Math.pow(-q, 1f / 3);
	}

	private boolean onQuad(float x1, float y1, float xc1, float yc1, float x2, float y2, float x, float y)
	{
		float t1x = xc1 - x1;
		float t1y = yc1 - y1;
		float t2x = x2 - x1;
		float t2y = y2 - y1;
		float t3x = x - x1;
		float t3y = y - y1;

		return false;
	}

	// y1 = x1*m + b
	// y2 = x2*m + b
	// ------------------------------ => y1 - y2 = x1*m - x2*m =
	// (x1 - x2)*m
	// m = y1 - y2 / x1 - x2
	// y = x*m + b
	// b = y - x*m

	public static boolean onLine(float x1, float y1, float x2, float y2, float px, float py)
	{
		// Near-horizontal and near-vertical segments are handled first, because the general test
		// divides by the y difference.
		if (equals(y1, y2))
		{
			return equals(y1, py) && (Math.min(x1, x2) <= px && px <= Math.max(x1, x2));
		}
		else if (equals(x1, x2))
		{
			return equals(x1, px) && (Math.min(y1, y2) <= py && py <= Math.max(y1, y2));
		}
		else
		{
			// Compares the segment's dx/dy with the point's. For example, segment (0,0)-(10,10)
			// and point (5,5) both give 1, and the box check below then accepts the point.
			if (!equals((x2 - x1) / (y2 - y1), (px - x1) / (py - y1)))
			{
				return false;
			}
		}
		return (Math.min(x1, x2) <= px && px <= Math.max(x1, x2)) && (Math.min(y1, y2) <= py && py <= Math.max(y1, y2));
	}

	private static boolean equals(double a, double b)
	{
		// Fixed quarter-unit tolerance, used both for coordinates and for the slope ratios in
		// onLine.
		return Math.abs(a - b) < 0.25;
	}
}

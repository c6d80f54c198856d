/*
 * Renders pie slices into a Java2D path built from relative move, line and curve commands scaled
 * down by 20, then fills and strokes that path through the wrapped AWT graphics. When a fill is
 * set and the graphics is interactive, the path's outline is also registered in the image map. The
 * inherited arc and center helpers can only change the private path through the protected plotting
 * routines here, so a slice is built as init, one or two arcs, close, draw, and then reset.
 * Gradient slices are painted in layers, with antialiasing switched for each layer and restored to
 * its saved value at the end.
 */
package com.gp.image.graphics.swing;

import com.gp.client.awt.MxPolygon;
import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.graphics.MxArcBuilder;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleGradient;
import com.gp.client.graphics.MxFillStyleGradient3;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

public class MxSwingPieRenderer extends MxArcBuilder {
    /**
     * Wrapped graphics; it also supplies the image map and the interactive and antialiasing flags.
     */
    private final MxAWTGraphics g;
	/**
	 * Shape under construction; each init clears it, and retrieve reads it directly from a
	 * temporary renderer.
	 */
	private GeneralPath p = new GeneralPath();
    /**
     * Current pen position in scaled-down units; lineTo and the curve routines add to it, so a
     * moveTo must start each new path.
     */
    private float thisX, thisY;

	/**
	 * Each init sets either fillColor or fillStyle and nulls the other; a null lineColor means the
	 * path is not stroked.
	 */
	private Color lineColor, fillColor;
	private MxFillStyle fillStyle;

	public MxSwingPieRenderer(MxAWTGraphics g) {
		this.g = g;
	}

	public MxGraphics getGraphics() { return g; }

	/*
	 * Initialize shape attributes
	 */
	public void init(Color lineColor, MxFillStyle fillStyle) {
		// Both the builder state and the path are cleared, so arcs from the previous slice cannot
		// join this one.
		super.reset();
		this.lineColor = lineColor;
		this.fillColor = null;
		this.fillStyle = fillStyle;
		p.reset();
	}

	public void init(Color lineColor, Color fillColor) {
		super.reset();
		this.lineColor = lineColor;
		this.fillColor = fillColor;
		this.fillStyle = null;
		p.reset();
	}

	/*
	 * Basic plotting routines; incoming coordinates are relative and
	 * scaled down by 20
	 */
	protected void moveTo (float x, float y) {
		// Absolute rather than relative: moveTo(200,100) puts the pen at (10,5), and a following
		// lineTo(40,-20) then moves it to (12,4).
		p.moveTo(thisX = (x/20.0f), thisY = (y/20.0f));
	}
	protected void lineTo (float x, float y) {
		p.lineTo(thisX+=(x/20.0f), thisY+=(y/20.0f));
	}
	/**
	 * The control point is relative to the pen, and the end point is relative to that control
	 * point.
	 */
	protected void urveTo (int sx, int sy, int x, int y) {
		float cx = thisX+(sx/20.0f), cy = thisY+(sy/20.0f);
		p.quadTo(cx, cy, thisX = cx + (x/20.0f), thisY = cy + (y/20.0f));
	}
    protected void curveTo (float sx, float sy, float x, float y) {
		// Raises a relative quadratic to a cubic with whole-pixel control points: pen 0, sx 60, x
		// 60 gives cx 3 and ax 6, then x1 = round(2) = 2, x2 = 2 + round(2) = 4, ending at 6.
		float cx = sx/20.0f, cy = sy/20.0f, ax = x/20.0f + cx, ay = y/20.0f + cy ;
		int x1 = Math.round(cx*2.0f/3.0f + thisX),
			x2 = x1 + Math.round(ax/3.0f),
			y1 = Math.round(cy*2.0f/3.0f + thisY),
			y2 = y1 + Math.round(ay/3.0f);

		p.curveTo(x1, y1, x2, y2, thisX+=ax, thisY+=ay);
    }
	protected void cubicTo(float sx, float sy,
		float sx1, float sy1, float sx2, float sy2) {
			// Offsets are chained: sx is taken from the pen, sx1 from the first control point and
			// sx2 from the second, so sx = sx1 = sx2 = 20 from pen 0 puts the controls at 1 and 2
			// and the end at 3.
			float cx =   thisX + sx/20.0f,
				cy =   thisY + sy/20.0f,
				ax =   thisX + (sx+sx1)/20.0f,
				ay =   thisY + (sy+sy1)/20.0f,
				bx =   thisX + (sx+sx1+sx2)/20.0f,
				by =   thisY + (sy+sy1+sy2)/20.0f;
				p.curveTo(cx, cy, ax, ay, thisX = bx, thisY = by);
	}
	public void draw () {

		// if any fill exists, register the flattened shape
		// in the image map
		if ((fillStyle != null || fillColor != null) && g.isInteractive()) {
			MxPolygon plgn = new MxPolygon();
			// flatten the path into polygons
			float[] coords = new float[6];
			// A coarse flattening (flatness 4.0, depth limit 4) is enough for hit areas; the
			// segment cases read the end coordinates that each segment type stores.
			PathIterator pi = new FlatteningPathIterator(p.getPathIterator(null), 4.0, 4);
			while (!pi.isDone()) {
				switch (pi.currentSegment(coords)) {
					case PathIterator.SEG_MOVETO:
					case PathIterator.SEG_LINETO:
						plgn.append(Math.round(coords[0]),
							Math.round(coords[1]));
						break;
					case PathIterator.SEG_QUADTO:
						plgn.append(Math.round(coords[2]),
							Math.round(coords[3]));
						break;
					case PathIterator.SEG_CUBICTO:
						plgn.append(Math.round(coords[4]),
							Math.round(coords[5]));
						break;
					// Each closed subpath becomes its own polygon; a trailing unclosed subpath is
					// added after the loop.
					case PathIterator.SEG_CLOSE:
						g.getImageMap().addPolygon(g, plgn.xpoints,
							plgn.ypoints, plgn.npoints);
						plgn = new MxPolygon();
						break;
				}
				pi.next();
			}
			if (plgn.npoints > 0) g.getImageMap().addPolygon(g,
					plgn.xpoints, plgn.ypoints, plgn.npoints);
		}

		// A solid color takes precedence over a paint style, and the fill comes before the stroke
		// so the outline stays on top.
		if (fillColor != null) {
			g.getGraphics().setColor(fillColor);
			g.getGraphics().fill(p);
		} else if (fillStyle != null) {
			g.getGraphics().setPaint(fillStyle.getPaint());
			g.getGraphics().fill(p);
		}

		if (lineColor != null) {
			g.getGraphics().setColor(lineColor);
			g.getGraphics().draw(p);
		}
	}
	// close path
	public void close() { p.closePath(); }

	protected void initRadialGradient(Color[] colors, int[] fractions, int cx, int cy, int dA, int dB) {
		// not implemented !
	}
	/*
	 * Paints a pie slice with a horizontal gradient, either with 3D sides
	 * or flat
	 */
	public void gradientH (MxPieOval outer, MxPieOval inner, int startAngle, int angle, int texture,
		MxFillStyleGradient fillStyle, int delta, int cx, int cy, boolean fill3D) {
		if (fill3D) {
			boolean aa = g.isAntialiasing();
			reset();
			// The gradient body is painted without antialiasing and the side band with it; texture
			// 2 or 3 puts the band on the outer oval, otherwise it goes on the inner oval if there
			// is one.
			g.setAntialiasing(false);
			gradientH3D(outer, inner, startAngle, angle, texture, fillStyle, delta, cx, cy);
			g.setAntialiasing(true);
			if (texture == 3 || texture == 2)
				fillSide(outer, cx, cy, startAngle, angle, fillStyle.getUpperColor(), fillStyle, delta);
			else if (inner != null)
				fillSide(inner, cx, cy, startAngle, angle, fillStyle.getLowerColor(), fillStyle, delta);
			g.setAntialiasing(aa);
		} else
			gradientH2D(outer, inner, startAngle, angle, texture, fillStyle, delta, cx, cy);
	}

	// Method to draw 2D gradients by shrinking the slice step by step
	private void gradientH2D(MxPieOval outer, MxPieOval inner, int startAngle, int angle, int texture, MxFillStyleGradient fillStyle,
							int delta, int cx, int cy) {
		boolean aa = g.isAntialiasing();
		g.setAntialiasing(true);
		prepareH(inner, outer, fillStyle, cx, cy, startAngle, angle);
		g.setAntialiasing(false);
		// make oval pie
		MxPieOval pie = new MxPieOval();
		pie.setOval(outer.cx(), outer.cy(), outer.a(), outer.b());
		int rA, dA, dB;
		// Ring thickness per axis. For example, outer a=50 and b=30 with no inner oval give dA 50,
		// dB 30 and rA 30, so thirty steps are not all painted: p runs 1..28.
		dA = (outer.a() - (inner == null ? 0 : inner.a()));
		dB = (outer.b() - (inner == null ? 0 : inner.b()));
		rA = Math.min(dA, dB);
		// This loop's p shadows the path field; init, arc and draw still work on the field.
		for (int p= 1; p < rA-1; p++) {

			reset();
			init(null, fillStyle.getGradientColor(rA-p, rA));
			// The inner arc is traced backwards so it joins the outer arc into one closed ring.
			if (inner != null)
				arc(inner, cx, cy, startAngle+angle, -angle);
			else
				center(outer, cx, cy);
			arc(pie, cx, cy, startAngle, angle);
			close();
			draw();
			// Integer shrink: at p=1 with dA 50 and rA 30, a drops by 50/29 = 1; by p=28 it has
			// dropped by 48.
			pie.setOval( outer.cx(), outer.cy(), outer.a() - (dA*p)/(rA-1), outer.b() - (dB*p)/(rA-1));
		}
		g.setAntialiasing(aa);
	}

	/**
	 * Paint either sides of the pie slice
	 */
	private void fillSide(MxPieOval inner, int cx, int cy,
							int startAngle, int angle, Color c, MxFillStyleGradient fillStyle, int delta) {
		// fill vertical rectangle
		fillStyle.darker();
		init(null, fillStyle.getFillColor());
		fillStyle.normal();
		arc(inner, cx, cy, startAngle, angle);
		// The reversed arc shifted down by delta closes a band between the edge and its copy
		// below, forming the slice's visible side.
		arc(inner, cx, cy + delta, startAngle+angle, -angle);
		close();
		draw();
		reset();
	}
	/**
	 * Make a horizontal format pie slice, ready to add gradient texture
	 */
	private void prepareH( MxPieOval inner, MxPieOval outer, MxFillStyleGradient fillStyle, int cx, int cy,
							int startAngle, int angle) {
		reset();
		MxPieOval pie = new MxPieOval();
		if (inner != null) {
			// pre-drawn antialiased pie
			pie.setOval(inner.cx(), inner.cy(), inner.a()+2, inner.b()+2);
			init(fillStyle.getLowerColor(),fillStyle.getLowerColor());
			arc(inner, cx, cy, startAngle+angle, -angle);
			arc(pie, cx, cy, startAngle, angle);
			draw();
			reset();
		}
		// pre-drawn outer rim
		init(fillStyle.getUpperColor(),fillStyle.getUpperColor());
		// Pre-paints a two-pixel band inside the outer edge in the upper color.
		pie.setOval(outer.cx(), outer.cy(), outer.a()-2, outer.b()-2);
		arc(outer, cx, cy, startAngle, angle);
		arc(pie, cx, cy, startAngle+angle, -angle);
		close();
		draw();
		reset();
	}
	/*
	 * Expanded 3D gradient for convenience of composition
	 */
	private void gradientH3D(MxPieOval outer, MxPieOval inner, int startAngle, int angle, int texture, MxFillStyleGradient fillStyle,
							int delta, int cx, int cy) {
		boolean aa = g.isAntialiasing();
		g.setAntialiasing(false);
		// A slice that starts above 0 and sweeps down past it is split at 0. For example, start 30
		// and angle -90 become start 30 sweeping -30, then start 0 sweeping -60.
		if (startAngle > 0 && startAngle < -angle) {
			_gradientH(outer, inner, startAngle, -startAngle, texture, fillStyle, delta, cx, cy);
			_gradientH(outer, inner, 0, startAngle+angle, texture, fillStyle, delta, cx, cy);
		} else
			_gradientH(outer, inner, startAngle, angle, texture, fillStyle, delta, cx, cy);

		g.setAntialiasing(true);
		// After the fill, the rims are stroked antialiased with no fill.
		init(fillStyle.getUpperColor(), (Color) null);
		arc(outer, cx, cy, startAngle+angle, -angle);
		draw();
		reset();
		if (inner != null) {
			init(fillStyle.getLowerColor(), (Color) null);
			arc(inner, cx, cy, startAngle, angle);
			draw();
			reset();
		}
		g.setAntialiasing(aa);
	}

	/**
	 * Method to produce horizontal 3D gradients in 10 degree steps
	 */
	private void _radientH(	MxPieOval outer,  MxPieOval inner, int startAngle, int angle,
							int texture, MxFillStyleGradient fillStyle, int delta, int cx, int cy) {
		// The passed style must be an MxFillStyleGradient3 at runtime, or the cast fails.
		MxFillStyleGradient3 fillStyle3 = new MxFillStyleGradient3();
		if (angle == 0) return;
		fillStyle3.setFillColor(fillStyle.color);
		fillStyle3.setRange(fillStyle.getLBound(), fillStyle.getUBound());
		fillStyle3.setPaintStyle(((MxFillStyleGradient3) fillStyle).getPaintStyle());
		fillStyle3.isVertical(true);
		g.setFillStyle(fillStyle3);
		g.setLineStyle(null);
		int v = 10;
		// Steps are 10 degrees and follow the sign of angle; start 0 and angle 25 draw wedges at p
		// = 0, 10 and 20.
		if (angle <= 0) v = -v;

		for (int lim = angle, p= startAngle; v > 0 ? (p < lim+startAngle) : (p > lim+startAngle); p+= v) {
			reset();
			init(null, fillStyle3);
			if (inner == null)
				center(outer,cx,cy);
			else
				arc(inner, cx, cy, p+v, -v);
			arc(outer, cx, cy, p, v);
			close();
			draw();
		}
	}
	/*
	 * Fills the slice segment by segment along its flattened boundary
	 * with a vertical gradient.
	 */
	private void _gradientH(MxPieOval outer, MxPieOval inner, int startAngle, int angle,
		int texture, MxFillStyleGradient fillStyle, int delta, int cx, int cy) {
		MxFillStyleGradient3 fillStyle3 = new MxFillStyleGradient3();
		Polygon plgn = new Polygon();
		Polygon poly = new Polygon(), poly2 = null;
		fillStyle3.setFillColor(fillStyle.color);
		fillStyle3.setRange(fillStyle.getLBound(), fillStyle.getUBound());
		fillStyle3.setPaintStyle(((MxFillStyleGradient3) fillStyle).getPaintStyle());
		fillStyle3.isVertical(true);
		plgn.npoints = 0;

		// Both boundaries are flattened into point lists; an inner list with no points is treated
		// as having no inner oval.
		retrieve(poly, outer, startAngle, angle, cx, cy);
		if (inner != null) {
			poly2 = new Polygon();
			retrieve(poly2, inner, startAngle, angle, cx, cy);
			if (poly2.npoints <= 0) {
				inner = null;
				poly2 = null;
			}
		}

		// step through the boundary one point at a time
		int v = 1;
		if (v <= 0) return;
		int l = 0, k = 0, q = 0;
		for (int i = v; i < poly.npoints; i += v ) {
			int p;
			// The last step snaps to the final point so the slice edge is reached, and the inner
			// index is mapped proportionally: with 100 outer and 40 inner points, i = 50 gives q =
			// 20.
			if (i + v >= poly.npoints) {
				p = poly.npoints - 1;
				if (inner != null)
					q = poly2.npoints - 1;
			} else {
				p = i;
				if (inner != null)
					q = i*poly2.npoints/poly.npoints;
			}

			// Each step fills the quadrilateral inner k, outer l, outer p, inner q; without an
			// inner oval both inner corners are the offset centre, making a triangle.
			if (inner != null)
				g.drawBounded(poly2.xpoints[k], poly2.ypoints[k], poly.xpoints[l], poly.ypoints[l],
					poly.xpoints[p], poly.ypoints[p],
					poly2.xpoints[q], poly2.ypoints[q], null, fillStyle3,0,0,0,0,0,0,0,0,null,true);

			else
				g.drawBounded(cx+outer.cx(), cy+outer.cy(), poly.xpoints[l], poly.ypoints[l], poly.xpoints[p],
					poly.ypoints[p], cx+outer.cx(), cy+outer.cy(), null, fillStyle3, 0,0,0,0,0,0,0,0,null,true);

			// Carrying the end indices forward makes each piece share its edge with the next one.
			l=p; k=q;
		}
		fillStyle3.isVertical(false);
	}
	/**
	 * Method to draw pie splits for 2D
	 */
	private void outline(Polygon poly, int i, int j, int dy, Color c) {
		// Draws the chord between two boundary points and a copy dy lower; antialiasing is left
		// off afterwards rather than restored.
		g.setAntialiasing(true); // wrapped antialising
		g.setSolidLine(c);
		g.drawLine(poly.xpoints[i],poly.ypoints[i], poly.xpoints[j],poly.ypoints[j]);
		g.drawLine(poly.xpoints[i], poly.ypoints[i]+dy, poly.xpoints[j],poly.ypoints[j]+dy);
		g.setAntialiasing(false); // wrapped antialising
	}
	/**
	 * Method to retrieve pie boundary values
	 */
	private void retrieve(Polygon pie, MxPieOval oval, int startAngle, int angle,
							int cx, int cy) {
		// A temporary renderer builds the arc in its own path, so this renderer's path is
		// untouched.
		MxSwingPieRenderer imr = new MxSwingPieRenderer(g);
		imr.arc(oval, cx, cy, startAngle, angle);
		GeneralPath path = imr.p;
		// Initiate PathIterator and corresponding coodinate array
		float[] coords = new float[6];
		// A finer flattening (0.5, depth limit 10) than the image-map pass gives a dense point
		// list for segment-by-segment filling.
		PathIterator pi = new FlatteningPathIterator(path.getPathIterator(null), 0.5, 10);
		while (!pi.isDone()) {
			switch (pi.currentSegment(coords)) {
				case PathIterator.SEG_MOVETO:
				case PathIterator.SEG_LINETO:
					pie.addPoint(Math.round(coords[0]), Math.round(coords[1]));
					break;
				case PathIterator.SEG_QUADTO:
					pie.addPoint(Math.round(coords[2]), Math.round(coords[3]));
					break;
				case PathIterator.SEG_CUBICTO:
					pie.addPoint(Math.round(coords[4]), Math.round(coords[5]));
					break;
			}
			pi.next();
		}
	}
}

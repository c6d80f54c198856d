package com.gp.client.chart.pie;

import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleGradient;
import com.gp.client.graphics.MxLineStyle;
import com.gp.client.graphics.MxPieRenderer;

import java.awt.Color;

/**
 * Draws the faces of the current slice of its slice vector through a pie renderer. The vector
 * sets slice before each call; its ovals, depth and 3D flag are read at drawing time, since the
 * segment is made before the vector has them.
 */
class MxPieSegment {

	private final MxSliceVector owner;

	/** The slice drawn by the next call. */
	MxPieSlice slice;

	MxPieSegment(MxSliceVector owner) {
		this.owner = owner;
	}

	/**
	 * The top face at the slice offset. A gradient is painted by the renderer, which in 3D also
	 * paints the side band of the front or of the hole; other fills go through the renderer's
	 * outline: centre or reversed inner arc, then the outer arc.
	 */
	void fill(MxPieRenderer r, MxFillStyle fs) {
		// interior is null for a plain pie, which has no hole.
		MxPieOval ext = owner.exterior;
		MxPieOval in = owner.interior;
		int ox = slice.offsetX;
		int oy = slice.offsetY;
		int start = slice.getStartAngle();
		int sweep = slice.getSweepAngle();
		if (fs.isGradient()) {
			// A gradient returns here, so it gets neither the seam overlap nor the outline path
			// below.
			r.gradientH(ext, in, start, sweep, slice.quadrant(), (MxFillStyleGradient) fs,
					owner.is3D ? owner.depth : 0, ox, oy, owner.is3D);
			return;
		}
		// A piece reaches a degree into the pieces next to it, so no seam shows where they meet.
		if (slice.prev != null) {
			// Moving start back and growing sweep together keeps the stop. A slice 30..60 with
			// both neighbours becomes 29..61, a sweep of 32.
			start--;
			sweep++;
		}
		if (slice.next != null) {
			sweep++;
		}
		r.init((Color) null, fs);
		if (in == null) {
			r.center(ext, ox, oy);
		}
		else {
			// The inner arc runs backwards from the stop, so inner and outer arcs form one closed
			// ring outline.
			r.arc(in, ox, oy, start + sweep, -sweep);
		}
		r.arc(ext, ox, oy, start, sweep);
		r.close();
		r.draw();
	}

	/**
	 * The 3D side band (the outer one in the front quadrants 2 and 3, the wall of the hole in the
	 * back quadrants 0 and 1) in the darker fill colour, then the outlines when a line style is
	 * given. A gradient band was already painted by fill. In 3D a slice comes in pieces, so the
	 * radial and vertical edges are drawn only where the slice itself begins or ends.
	 */
	void draw(MxPieRenderer r, MxLineStyle ls, MxFillStyle fs) {
		MxPieOval ext = owner.exterior;
		MxPieOval in = owner.interior;
		int depth = owner.depth;
		int ox = slice.offsetX;
		int oy = slice.offsetY;
		int start = slice.getStartAngle();
		int sweep = slice.getSweepAngle();
		int stop = start + sweep;
		Color line = ls == null ? null : ls.color;
		// With a depth of 0 there is no side band to paint.
		if (owner.is3D && depth > 0) {
			int q = slice.quadrant();
			// In the back quadrants with no hole, band is null and nothing is painted.
			MxPieOval band = (q == 2 || q == 3) ? ext : in;
			if (band != null) {
				if (!fs.isGradient()) {
					r.init((Color) null, fs.getFillColor().darker());
					r.arc(band, ox, oy, start, sweep);
					// The lower arc runs back from the stop at depth below, closing the band into
					// one shape.
					r.arc(band, ox, oy + depth, stop, -sweep);
					r.close();
					r.draw();
				}
				if (line != null) {
					// the lower rim, with the vertical edges where the slice ends
					r.init(line, (Color) null);
					if (slice.isFirst()) {
						// Starting on the top rim makes the first stroke the vertical edge down to
						// the lower rim.
						r.move(band, start, ox, oy);
					}
					r.arc(band, ox, oy + depth, start, sweep);
					if (slice.isLast()) {
						r.move(band, stop, ox, oy);
					}
					r.draw();
				}
			}
		}
		if (line != null) {
			// the outer rim, with the radial edges where the slice ends
			r.init(line, (Color) null);
			if (slice.isFirst()) {
				edge(r, ext, in, start, ox, oy);
			}
			r.arc(ext, ox, oy, start, sweep);
			if (slice.isLast()) {
				edge(r, ext, in, stop, ox, oy);
			}
			r.draw();
			if (in != null) {
				// The hole's rim is a separate path, since it does not join the outer rim.
				r.init(line, (Color) null);
				r.arc(in, ox, oy, start, sweep);
				r.draw();
			}
		}
	}

	/**
	 * Goes to the inner end of the radial edge at angle: the centre, or the rim of the hole.
	 */
	private static void edge(MxPieRenderer r, MxPieOval ext, MxPieOval in, int angle, int ox, int oy) {
		if (in == null) {
			r.center(ext, ox, oy);
		}
		else {
			r.move(in, angle, ox, oy);
		}
	}

	/**
	 * The vertical silhouette edge of the side at angle (0 or 180 degrees).
	 */
	void drawLine(MxPieRenderer r, MxPieOval o, int angle, Color c) {
		int ox = slice.offsetX;
		int oy = slice.offsetY;
		r.init(c, (Color) null);
		r.move(o, angle, ox, oy);
		// The edge runs straight down by the depth from the top rim.
		r.move(o, angle, ox, oy + owner.depth);
		r.draw();
	}

	/**
	 * The radial cut face at angle: from the centre, or the hole's rim, out to the rim and down
	 * by the depth.
	 */
	void fillSide(MxPieRenderer r, int angle, Color line, Color fill) {
		MxPieOval ext = owner.exterior;
		MxPieOval in = owner.interior;
		int depth = owner.depth;
		int ox = slice.offsetX;
		int oy = slice.offsetY;
		r.init(line, fill);
		// Without a hole the face is a triangle in plan: the centre is a single point at both top
		// and bottom.
		if (in == null) {
			r.center(ext, ox, oy);
		}
		else {
			r.move(in, angle, ox, oy);
		}
		r.move(ext, angle, ox, oy);
		r.move(ext, angle, ox, oy + depth);
		if (in == null) {
			r.center(ext, ox, oy + depth);
		}
		else {
			r.move(in, angle, ox, oy + depth);
		}
		r.close();
		r.draw();
	}
}

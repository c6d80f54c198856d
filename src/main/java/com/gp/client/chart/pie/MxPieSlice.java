package com.gp.client.chart.pie;

import com.gp.client.chart.chart2d.MxChart2d;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.MxTextRenderer;

import java.awt.Color;

/**
 * One slice of a pie or, in 3D, one piece of a slice cut at the quadrant boundaries.
 */
class MxPieSlice {

	/** The model column of the slice. */
	int index;
	/** Start angle, stop = start + angle (not normalised, up to 719), sweep and middle angle. */
	int start, stop, angle, middle;
	/** Explode offset of the slice. */
	int offsetX, offsetY;
	String label;
	/** The neighbouring pieces cut from the same slice. */
	MxPieSlice prev, next;

	/** 0 the only piece of its slice, 1 the first, 2 the last, 3 one in the middle. */
	private final int position;
	private boolean isExploded;

	MxPieSlice(int index, int start) {
		this(index, start, 0, 0, 0, 0);
	}

	MxPieSlice(int index, int start, int sweep, int offX, int offY, int position) {
		this.index = index;
		this.start = start;
		this.offsetX = offX;
		this.offsetY = offY;
		this.position = position;
		setSweep(sweep);
	}

	void setSweep(int sweep) {
		angle = sweep;
		stop = start + sweep;
		// Integer halving, so an odd sweep rounds the middle down. For example, start 350 and
		// sweep 45 give middle 372, which is left unnormalised here; readers pass it through norm.
		middle = start + sweep / 2;
	}

	/**
	 * Marks the slice to be drawn apart from the pie; the offset follows in prebind, once the
	 * ovals are known.
	 */
	void explode() {
		isExploded = true;
	}

	/**
	 * An exploded slice is moved out along its middle angle by a tenth of the exterior
	 * semi-axes, which stays inside the margin the pie keeps around it.
	 */
	void prebind(MxPieOval ext, MxPieOval in) {
		if (isExploded) {
			// Screen y grows downward, so the vertical offset is negated. The explode distance is
			// one tenth of each semi-axis along the middle angle.
			offsetX = Math.round(ext.a() / 10 * MxPieOval.cos(middle));
			offsetY = -Math.round(ext.b() / 10 * MxPieOval.sin(middle));
		}
	}

	int getStartAngle() {
		return start;
	}

	int getFinalAngle() {
		return start + angle;
	}

	int getSweepAngle() {
		return angle;
	}

	/**
	 * The quadrant of the middle angle. A whole 360 degree slice starting at 0 lies in quadrant
	 * 2, as the doughnut's drawing order expects.
	 */
	int quadrant() {
		return MxPieOval.quadrant(MxPieOval.norm(middle));
	}

	/**
	 * The quadrant that decides which cut faces show. Pieces never cross a quadrant boundary, so
	 * this is the quadrant of the piece itself.
	 */
	int getQuadrant() {
		return quadrant();
	}

	boolean isFirst() {
		// Position 0 is the whole slice, so it counts as both first and last.
		return position == 0 || position == 1;
	}

	boolean isLast() {
		return position == 0 || position == 2;
	}

	/**
	 * Centres the computed label on the middle angle, halfway across the ring or at two thirds of
	 * the radius when the pie has no hole.
	 */
	void drawLabelsInside(MxGraphics g, MxTextRenderer r, MxPieOval ext, MxPieOval in, int depth, Color color) {
		// Without a hole, the label sits at two thirds of the radius. With a hole, it sits halfway
		// between the inner and outer rims.
		float ra = in == null ? ext.a() * 2 / 3f : (ext.a() + in.a()) / 2f;
		float rb = in == null ? ext.b() * 2 / 3f : (ext.b() + in.b()) / 2f;
		int x = ext.cx() + offsetX + Math.round(ra * MxPieOval.cos(middle));
		int y = ext.cy() + offsetY - Math.round(rb * MxPieOval.sin(middle));
		// Shifts by half the text size so the text box is centred on the computed point.
		r.draw(g, x - r.requiredWidth() / 2, y - r.requiredHeight() / 2, color);
	}

	/**
	 * Puts the label outside the oval at the middle angle, with a short leader from the rim. In
	 * the front half the rim seen is the lower edge of the 3D side, so it is moved down by depth.
	 */
	void drawLabelsOutside(MxGraphics g, MxTextRenderer r, MxPieOval ext, int depth, Color color) {
		int cx = ext.cx() + offsetX;
		// Normalised angles above 180 lie below the centre, in the front half.
		int cy = ext.cy() + offsetY + (MxPieOval.norm(middle) > 180 ? depth : 0);
		float cos = MxPieOval.cos(middle);
		float sin = MxPieOval.sin(middle);
		// The leader runs from the rim outward by half a line height.
		int lead = r.getLineHeight() / 2;
		g.drawLine(cx + Math.round(ext.a() * cos), cy - Math.round(ext.b() * sin),
				cx + Math.round((ext.a() + lead) * cos), cy - Math.round((ext.b() + lead) * sin), color);
		MxChart2d.paintTextAtAngle(g, r, cx, cy, MxPieOval.norm(middle), ext.a(), ext.b(), false, color);
	}
}

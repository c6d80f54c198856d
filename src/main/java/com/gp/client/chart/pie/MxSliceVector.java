/*
 * Turns one row of a chart model into pie slices and paints them. The constructor sizes each
 * column's slice from its share of the row's absolute total, attaches data labels and binds each
 * slice to the outer and optional inner oval. For 3D styles it then cuts the slices at quadrant
 * boundaries and sorts the pieces into drawing order. Callers paint ranges of the slice list with
 * drawShadow and drawSlices, and draw labels with drawLabels.
 */
package com.gp.client.chart.pie;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxDataLabelStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;
import com.gp.client.graphics.MxPieRenderer;
import com.gp.client.text.MxTextRenderer;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.ArrayList;

public class MxSliceVector {
	private final MxPieChartStyle style;
	private final MxChartModel model;
	/**
	 * These are the pieces that get painted: the same list as initial for flat pies, or the split
	 * and sorted pieces in 3D, so an index into it is not a column index.
	 */
	protected final ArrayList slices;
	/**
	 * Holds one slice per model column, in column order; labels are attached to and drawn from
	 * this list, so a slice split in 3D still gets a single label.
	 */
	protected final ArrayList initial;
	private final int rowIndex;
	protected final MxPieOval exterior;
	protected final MxPieOval interior;
	protected int depth;
	protected boolean is3D;
	private final boolean isInternal;
	/**
	 * Each draw loop sets segment.slice before drawing, and the private helpers read the current
	 * slice from here rather than taking it as a parameter.
	 */
	private final MxPieSegment segment = new MxPieSegment( this);

	public MxSliceVector( MxPieChartStyle style, MxChartModel model, MxPieOval exterior, MxPieOval interior, int rowIndex, int startAngle) {
		this( style, model, exterior, interior, rowIndex, startAngle, false);
	}

	public MxSliceVector( MxPieChartStyle style, MxChartModel model, MxPieOval exterior, MxPieOval interior, int rowIndex, int startAngle, boolean isInternal) {
		this.style = style;
		this.model = model;
		this.depth = style.getPieDepth();
		this.is3D = style.is3D;
		this.isInternal = isInternal;
		this.rowIndex = rowIndex;
		this.exterior = exterior;
		this.interior = interior;
		// The label index i is the column index because initial holds one slice per column in
		// order.
		this.initial = getInitialSlices( rowIndex, startAngle);
		NumberFormat nf = style.axis.labelFormat.getNumberFormat();
		for (int i = 0; i < initial.size(); ++i) {
			MxPieSlice s = (MxPieSlice) initial.get( i);
			s.label = style.getDataLabel( model, rowIndex, i, nf);
			s.prebind( exterior, interior);
		}
		// The pieces copy each slice's offsetX and offsetY, so all pieces of an exploded slice
		// move together.
		if (style.is3D) {
			this.slices = split( initial);
			sort( slices);
		}
		else {
			this.slices = initial;
		}
	}

	public MxPieSlice get( int index) {
		return (MxPieSlice) slices.get( index);
	}

	protected void drawLabels( MxGraphics g, MxTextRenderer textRenderer) {
		if (style.dataLabels.style == MxDataLabelStyle.DataLabels.NONE) return;
		textRenderer.setAlignH( MxStandardConstants.HAlignment.CENTER);
		Color labelColor = style.getDataLabelForeground();
		g.setFont( style.getDataLabelFont());
		int depth = style.getPieDepth();
		// Pending drawing is committed before the cell indices are swapped out, so it keeps its
		// indices; Integer.MIN_VALUE keeps the labels under no cell until the saved indices are
		// restored after a second commit.
		g.commit();
		int colIndex = g.getColIndex(), rowIndex = g.getRowIndex();
		g.setColIndex( Integer.MIN_VALUE);
		g.setRowIndex( Integer.MIN_VALUE);
		for (int i = 0; i < initial.size(); i++) {
			MxPieSlice slice = (MxPieSlice) initial.get( i);
			textRenderer.setFontMetrics( g.getFontMetrics());
			textRenderer.setText( slice.label);
			textRenderer.compute();
			if (style.dataLabels.placement.isInside()) {
				slice.drawLabelsInside( g, textRenderer, exterior, interior, depth, labelColor);
			}
			else {
				slice.drawLabelsOutside( g, textRenderer, exterior, depth, labelColor);
			}
		}
		g.commit();
		g.setColIndex( colIndex);
		g.setRowIndex( rowIndex);
	}

	protected void drawShadow( MxGraphics g, int i, int j) {
		MxPieRenderer r = g.getPieRenderer();
		// For example, a()=100, b()=60 and depth 10 give dx -10 and dy 16; each slice is shifted
		// by this, drawn, then shifted back, so its offsets are unchanged after the loop.
		final int shadowOffsetY = (int) +(exterior.b() / 10 + depth);
		final int shadowOffsetX = (int) -(exterior.a() / 10);
		g.resetInteractive();
		for (int k = i; k < j; k++) {
			MxPieSlice s = (MxPieSlice) slices.get( k);
			// Slices with no sweep are skipped; a NaN column ends up here because its value is
			// treated as 0.
			if (s.getSweepAngle() == 0) continue;
			segment.slice = s;
			g.setRowIndex( rowIndex);
			g.setColIndex( s.index);
			s.offsetX += (int) shadowOffsetX;
			s.offsetY += (int) shadowOffsetY;
			r.init( Color.lightGray, Color.lightGray);
			// Without an interior the wedge starts at the centre; with one, the inner arc runs
			// backward from the final angle, so the outer arc then runs forward and close() joins
			// them into a ring sector.
			if (interior == null) {
				r.center( exterior, segment.slice.offsetX, segment.slice.offsetY);
			}
			else {
				r.arc( interior, segment.slice.offsetX, segment.slice.offsetY, segment.slice.getFinalAngle(), -segment.slice.getSweepAngle());
			}
			r.arc( exterior, segment.slice.offsetX, segment.slice.offsetY, segment.slice.getStartAngle(), segment.slice.getSweepAngle());
			r.close();
			r.draw();
			s.offsetX -= (int) shadowOffsetX;
			s.offsetY -= (int) shadowOffsetY;
		}
		g.setColIndex( -1);
		g.setRowIndex( -1);
	}

	protected void drawSlices( MxGraphics g, int i, int j) {
		MxPieRenderer r = g.getPieRenderer();
		MxLineStyle lineStyle = style.getLineStyle();
		// With depth and no outline, every side face in [i, j) is painted before any top, so later
		// tops cover earlier sides; with an outline, drawSegment draws each piece's sides instead.
		if (depth > 0 && lineStyle == null) {
			for (int k = i; k < j; k++) {
				MxPieSlice s = (MxPieSlice) slices.get( k);
				if (s.getSweepAngle() == 0) continue;
				MxFillStyle fillStyle = style.getFillStyle( s.index, rowIndex);
				segment.slice = s;
				Color fillColor = fillStyle.getFillColor();
				// Solid fills get a darker side colour; gradient fills keep theirs.
				if (!fillStyle.isGradient()) {
					fillColor = fillColor.darker();
				}
				g.setRowIndex( rowIndex);
				g.setColIndex( segment.slice.index);
				fillSide( null, fillStyle, fillColor, g, s, s.getQuadrant(), r);
				g.setRowIndex( -1);
				g.setColIndex( -1);
			}
		}
		for (int k = i; k < j; k++) {
			MxPieSlice s = (MxPieSlice) slices.get( k);
			if (s.getSweepAngle() == 0) continue;
			MxFillStyle fillStyle = style.getFillStyle( s.index, rowIndex);
			segment.slice = s;
			// The fill is drawn as an interactive region first; the cell indices are set only for
			// the outline pass.
			fillSegment( g, r, fillStyle);
			g.setRowIndex( rowIndex);
			g.setColIndex( segment.slice.index);
			drawSegment( g, r, lineStyle, fillStyle);
			g.setRowIndex( -1);
			g.setColIndex( -1);
		}
	}

	private void drawSegment( MxGraphics g, MxPieRenderer r, MxLineStyle lineStyle, MxFillStyle fillStyle) {
		// A flat pie without a line style needs no outline or sides.
		if (lineStyle == null && depth == 0) return;
		MxPieSlice s = segment.slice;
		Color fillColor = fillStyle.getFillColor();
		if (!fillStyle.isGradient()) {
			fillColor = fillColor.darker();
		}
		if (depth > 0 && lineStyle != null) {
			fillSide( lineStyle, fillStyle, fillColor, g, s, s.getQuadrant(), r);
		}
		segment.draw( r, lineStyle, fillStyle);
		// In 3D with an outline, a piece that starts exactly at 0 or 180 degrees also gets a line
		// drawn at that angle, in the line style's colour.
		if (depth > 0 && lineStyle != null) {
			int x = exterior.x() + s.offsetX;
			int y = exterior.y() + s.offsetY + exterior.height() / 2;
			Color color = lineStyle == null ? fillStyle.isGradient() ? fillColor.darker() : null
					: lineStyle.color;
			if (s.getStartAngle() == 0 && color != null) segment.drawLine( r, exterior, 0, color);
			if (s.getStartAngle() == 180 && color != null) segment.drawLine( r, exterior, 180, color);
		}
	}

	private void fillSide( MxLineStyle lineStyle, MxFillStyle fillStyle, Color fillColor, MxGraphics g, MxPieSlice s, int quadrant, MxPieRenderer r) {
		if (depth > 0) {
			boolean isAntialiasing = g.isAntialiasing();
			Color lineColor = lineStyle == null ? fillColor : lineStyle.color;
			// Antialiasing is turned off for the side face and restored to its saved state
			// afterward.
			g.setAntialiasing( false);
			// A side is filled at the start angle only for a first piece in quadrant 0 or 3, and
			// at the final angle only for a last piece in quadrant 1 or 2; other radial edges get
			// no side.
			if (s.isFirst() && (quadrant == 0 || quadrant == 3)) {
				segment.fillSide( r, s.getStartAngle(), lineColor, fillColor);
			}
			if (s.isLast() && (quadrant == 1 || quadrant == 2)) {
				segment.fillSide( r, s.getFinalAngle(), lineColor, fillColor);
			}
			g.setAntialiasing( isAntialiasing);
		}
	}

	private void fillSegment( MxGraphics g, MxPieRenderer r, MxFillStyle fillStyle) {
		String tag1 = "";
		// Tags combine the model cell, the axis number format and the axis title text without line
		// breaks; the interactive region covers only the fill, and resetInteractive ends it.
		String tags = this.style.getTags( model, rowIndex, segment.slice.index, this.style.axis.labelFormat.getNumberFormat(), this.style.axis.titleStyle.text.toNoCRString(), tag1);
		g.setInteractive( this.style, model, rowIndex, segment.slice.index, this.style.axis.labelFormat.getNumberFormat(), tags);
		segment.fill( r, fillStyle);
		g.resetInteractive();
	}

	private ArrayList getInitialSlices( int i, int startAngle) {
		// The total sums absolute values with NaN columns left out, so a negative value takes
		// space by its magnitude.
		double w = 0.0;
		for (int j = 0; j < model.getColCount(); j++) {
			double value = model.valueAt( i, j);
			if (Double.isNaN( value)) continue;
			w += Math.abs( value);
		}
		ArrayList slices = new ArrayList();
		int f, s = f = MxPieOval.norm( startAngle);
		MxPieSlice slice = null;
		for (int j = 0; j < model.getColCount(); j++) {
			double value = model.valueAt( i, j);
			if (Double.isNaN( value)) {
				value = 0.0;
			}
			// For example, values 1, 2 and 1 give w = 4 and sweeps of 90, 180 and 90, each
			// starting where the last one ended.
			s = (int) Math.round( 360.0 * Math.abs( value) / w);
			slice = new MxPieSlice( j, f);
			slice.setSweep( s);
			// Internal vectors never explode; otherwise every slice explodes in SLICED style, and
			// only the selected column does in DEFAULT style.
			if (!isInternal && (style.style == MxPieChartStyle.Style.SLICED || (style.style == MxPieChartStyle.Style.DEFAULT && slice.index == model.getColSelection()))) {
				slice.explode();
			}
			slices.add( slice);
			f = MxPieOval.norm( f + s);
		}
		// Rounding can leave a gap; seven equal values get 51 degrees each, 357 in all, so the
		// last slice is stretched to end back at the start angle.
		if (slice != null && slice.angle != 360) {
			int initialAngle = MxPieOval.norm( startAngle);
			slice.setSweep( MxPieOval.norm( initialAngle - slice.start));
		}
		return slices;
	}

	private final static void sort( ArrayList slices) {
		// For each position i, any later slice that compare says may not follow slice i is swapped
		// in, so position i ends up holding the slice that compare puts first among the rest.
		for (int i = 0; i < slices.size(); ++i) {
			for (int j = i + 1; j < slices.size(); ++j) {
				MxPieSlice slice_i = (MxPieSlice) slices.get( i);
				MxPieSlice slice_j = (MxPieSlice) slices.get( j);
				if (compare( slice_i, slice_j)) continue;
				slices.set( j, slice_i);
				slices.set( i, slice_j);
			}
		}
	}

	// Splits every slice at the quadrant boundaries it crosses.
	private final static ArrayList split( ArrayList slices) {
		ArrayList result = new ArrayList( slices.size() * 4);
		for (int i = 0; i < slices.size(); i++) {
			MxPieSlice slice = (MxPieSlice) slices.get( i);
			int angle = slice.start;
			int limit = slice.stop;
			// For start 60 and stop 200, with quadrants cut at multiples of 90, a=1 and b=3 give
			// cuts at 90, 180 and 200, which yields pieces 60+30, 90+90 and 180+20.
			int a = MxPieOval.quadrant( angle) + 1;
			int b = MxPieOval.quadrant( limit) + 1;
			int[] subsweeps = new int[b - a + 1];
			int[] subangles = new int[b - a + 1];
			int c = 0;
			for (int j = a; j <= b; j++) {
				int limited = Math.min( 90 * j, limit);
				int sweep = MxPieOval.norm( limited - angle);
				// A cut that falls on the current angle yields no piece, so c can be smaller than
				// the array length.
				if (sweep != 0) {
					subsweeps[c] = sweep;
					subangles[c] = angle;
					c++;
				}
				angle += sweep;
			}
			MxPieSlice last = null;
			for (int j = 0; j < c; ++j) {
				// Position codes: 0 for an unsplit slice, 1 for the first piece, 2 for the last
				// piece and 3 for a middle piece.
				int position = c == 1 ? 0 : j == 0 ? 1 : j == c - 1 ? 2 : 3;
				MxPieSlice sub = new MxPieSlice( slice.index, MxPieOval.norm( subangles[j]), subsweeps[j], slice.offsetX, slice.offsetY, position);
				sub.prev = last;
				if (last != null) {
					last.next = sub;
				}
				last = sub;
				result.add( sub);
			}
		}
		return result;
	}

	// Drawing order for 3D slices: true if slice_i may stay before slice_j.
	private final static boolean compare( MxPieSlice slice_i, MxPieSlice slice_j) {
		// Pieces in quadrants 0 and 1 sort before those in 2 and 3. Within the top pair, a piece
		// nearer 90 degrees comes first; within the bottom pair, a piece nearer 270 degrees comes
		// last.
		int i = slice_i.quadrant();
		int j = slice_j.quadrant();
		if (i != j) {
			switch (i) {
			case 0:
				// For example, middles 30 and 160 lie 60 and 70 degrees from 90; since 160 > 150,
				// the piece at 30 stays first.
				return j == 1 ? (slice_j.middle > 180 - slice_i.middle) : true;
			case 1:
				return !compare( slice_j, slice_i);
			case 2:
				return j != 3 ? false : !compare( slice_j, slice_i);
			case 3:
				if (j != 2) return false;
				// A quadrant 3 piece stays before a quadrant 2 piece when its start is closer to
				// 360 than the other piece's final angle is to 180.
				return MxPieOval.norm( 360 - slice_i.getStartAngle()) < MxPieOval.norm( slice_j.getFinalAngle() - 180);
			}
		}
		if (i == 2 || i == 1) {
			return slice_i.middle < slice_j.middle;
		}
		return slice_i.middle > slice_j.middle;
	}
}

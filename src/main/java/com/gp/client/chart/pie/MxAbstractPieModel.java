/*
 * Base for the pie models. It holds the style, model and bounds, and computes the outer oval and
 * the optional hole oval that subclasses cut into slices and paint. buildExterior has to run
 * before buildInterior, angleTo and mouseDragged, since all three read exterior. A text renderer
 * exists only when data labels are enabled.
 */
package com.gp.client.chart.pie;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxDataLabelStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.MxLegendElementProducer;
import com.gp.client.text.MxTextRenderer;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.FontMetrics;
import java.awt.Point;
import java.text.NumberFormat;

abstract public class MxAbstractPieModel implements MxPieModelInterface {

	protected MxTextRenderer textRenderer; 
	
	protected MxPieChartStyle style;
	protected MxChartModel  model;
	protected MxRectangle bounds;
	protected MxPieOval exterior;
	protected MxPieOval interior;
	
	
	public MxAbstractPieModel(final MxPieChartStyle style, final MxChartModel model) {
		this.style = style;
		this.model = model;
		if (style.dataLabels.style != MxDataLabelStyle.DataLabels.NONE) {
			textRenderer = style.dataLabels.newTextRenderer();
		}
	}
	
	@Override
	public void setBounds(final MxRectangle bounds) {
		this.bounds = bounds;
	}
	
	@Override
	public int angleTo(final int x, final int y) {
		return exterior.angleTo(x, y);
	}
	
	public final MxLegendElement[] getLegendElements() {
		return MxLegendElementProducer.getLegendElementsPie(style, model);
	}
	
	/**
	 * Fits the outer oval into the given box in three stages, each shrinking it further: room for
	 * outside labels, a square shape when the pie is not 3D, and a margin plus depth and shadow
	 * allowances.
	 */
	protected void buildExterior(final FontMetrics fm, int x, int y, int width, int height, int rowIndex) {
		// 1) Determine the maximum data label size.
		if ((style.dataLabels.style != MxDataLabelStyle.DataLabels.NONE) 
		 && (style.dataLabels.placement != MxDataLabelStyle.Placement.INSIDE)) {
			textRenderer.setFontMetrics(fm);
			int maxLabelWidth   = 0;
			int maxLabelHeight  = 0;
			final NumberFormat format = style.axis.labelFormat.getNumberFormat();
			for (int i = 0; i < model.getColCount(); i++) {
				final String dataLabel = style.getDataLabel(model, rowIndex, i, format);
				textRenderer.setText(dataLabel);
				textRenderer.compute();
				maxLabelWidth = Math.max(maxLabelWidth, textRenderer.requiredWidth());
				maxLabelHeight = Math.max(maxLabelHeight, textRenderer.requiredHeight());
			}
			// Outside labels reserve the widest and tallest label plus half a line height on every
			// side. With a widest label of 40 and a line height of 12, dx is 46 and the width
			// shrinks by 92.
			int dx = maxLabelWidth  + textRenderer.getLineHeight()/2;
			int dy = maxLabelHeight + textRenderer.getLineHeight()/2;
			x = x + dx;
			width = width - 2*dx;
			y = y + dy;
			height = height - 2*dy;
		}
		// 2) Keep the pie circular unless it is drawn in 3D.
		if (!style.is3D) {
			// Centers a square of the shorter side: width 300 and height 200 move x right by 50
			// and set both sides to 200.
			final int minimum = Math.min(width, height);	
			x = x + (width-minimum)/2;
			y = y + (height-minimum)/2;
			height = width = minimum;
		}
		// 3) Leave a margin around the pie.
		height = height - style.getPieDepth();
		int dx;
		int dy;
		// The margin is an eighth of the size plus 1: width 200 gives dx 26, and SOLID halves that
		// to 13, leaving width 174.
		dx = (width >> 3) + 1;
		dy = (height >> 3) + 1;
		if (style.style == MxPieChartStyle.Style.SOLID) {
			dx = dx >> 1;
			dy = dy >> 1;
		}
		x = x + dx;
		y = y + dy;
		width = width - 2*dx;
		height = height-2*dy;
		// Shadow
		if (style.elements.drawShadow) {
			// The shadow takes a twentieth of the height, and also of the width, with x shifted
			// right by that same amount.
			height = height * 19/20;
			x = x + width/20;
			width = width - width/20;
		}
		exterior = new MxPieOval();
		exterior.setBounds(x, y, width, height);
	}
	
	/**
	 * Reads exterior, so it must follow buildExterior.
	 */
	protected void buildInterior() {
		switch (style.type.value()) {
		// The hole size depends on the type. Types 1, 2 and 3 scale the exterior oval by 0.25,
		// 0.50 and 0.75 both ways, and any other type has no hole.
		case 1: 	interior = exterior.transformed(0.25, 0.25, 0, 0); break;
		case 2: 	interior = exterior.transformed(0.50, 0.50, 0, 0); break;
		case 3: 	interior = exterior.transformed(0.75, 0.75, 0, 0); break;
		default: 	interior = null; break;
		}
	}
	
	/**
	 * Rotates the pie by the angle between the drag's start and end points, both measured around
	 * the exterior oval; norm keeps the new angle in range.
	 */
	public void mouseDragged(final Point from, final Point to, final boolean shift) {
		final int a1 = angleTo(from.x, from.y);
		final int a2 = angleTo(to.x, to.y);
		style.angle = MxPieOval.norm(style.angle + a2 - a1);
	}
	
	@Override
	public MxChartModel getTableModel() {
		return model;
	}
}

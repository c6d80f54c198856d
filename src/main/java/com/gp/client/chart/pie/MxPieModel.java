/*
 * Draws a single pie for one model row. Each paint rebuilds the outer and inner ovals from the
 * current bounds, then builds the slices and draws shadow, slices and labels in that order.
 */
package com.gp.client.chart.pie;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxGraphics;

public final class MxPieModel extends MxAbstractPieModel {

	protected MxSliceVector slices;
	protected int rowIndex;
	
	public MxPieModel(MxPieChartStyle style, final MxChartModel model) {
		super(style, model);
	}
	
	@Override
	public void setBounds(final MxRectangle bounds) {
		super.setBounds(bounds);
		rowIndex = 0;
	}
	
	/**
	 * Picks the row to draw; the overload without an index resets it to row 0.
	 */
	public void setBounds(final MxRectangle bounds, final int rowIndex) {
		super.setBounds(bounds);
		this.rowIndex = rowIndex;
	}
	
	@Override
	public void layout(MxGraphics g) {
		
	}
	
	@Override
	public void paint(MxGraphics g) {
		buildExterior(g.getFontMetrics(style.getDataLabelFont()), bounds.x, bounds.y, bounds.width, bounds.height, rowIndex);
		buildInterior();
		// Nothing is drawn when the label and margin space leaves the oval no positive width or
		// height.
		if ((exterior.width() <= 0) || (exterior.height() <= 0)) {
			return;
		}
		slices = new MxSliceVector(style, model, exterior, interior, rowIndex, style.angle);
		style.elements.applyMorphTo(g, rowIndex);
		if (style.elements.drawShadow) {
			slices.drawShadow(g, 0, slices.slices.size());
		}
		slices.drawSlices(g, 0, slices.slices.size());
		slices.drawLabels(g, textRenderer);
	}

}

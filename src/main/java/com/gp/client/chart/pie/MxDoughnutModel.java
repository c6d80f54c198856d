/*
 * Draws one concentric ring per model row, with row 0 outermost and each inner ring inset from the
 * one before it. paint rebuilds all rings on every call. Drawing goes in two passes split at each
 * ring's first slice past quadrant 1: the earlier slices go from the outer ring inward, and the
 * rest go from the inner ring outward. Shadows follow the same order before the slices.
 */
package com.gp.client.chart.pie;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.client.graphics.MxGraphics;

public class MxDoughnutModel extends MxAbstractPieModel {

	private MxSliceVector[] slices;
	
	public MxDoughnutModel(final MxPieChartStyle style, final MxChartModel model) {
		super(style, model);
	}

	@Override
	public void layout(MxGraphics g) {
	}

	@Override
	public void paint(MxGraphics g) {
		slices = new MxSliceVector[model.getRowCount()];
		// With no rows, or bounds no taller than the depth, paint leaves an empty slice array and
		// draws nothing.
		if ((model.getRowCount() == 0) || (bounds.height <= style.depth.depth())) {
			return;
		}
		buildExterior(g.getFontMetrics(style.getDataLabelFont()), bounds.x, bounds.y, bounds.width, bounds.height, 0);
		MxPieOval e = this.exterior;
		// Each ring scales the previous one by 1 - 1/n. With 4 rows the factor is 0.75, so the
		// rings measure 1, 0.75, 0.5625 and 0.42 of the exterior.
		final double inset = 1.-1./model.getRowCount();			
		for (int i = 0; i < model.getRowCount(); i++) {
			final MxPieOval ii = e.transformed(inset, inset, 0, 0);
			// Each ring's start angle is style.angle times its ring number, and the last argument
			// is true for every ring but the outermost.
			slices[i] = new MxSliceVector(style, model, e, ii, i, style.angle * (i+1), i > 0);
			e = ii;
			if ((style.type == MxPieChartStyle.Type.RAISEDDOUGHNUT) && style.is3D) {
				// A raised doughnut in 3D lifts each inner ring by the depth.
				e = e.transformed(1.0, 1.0, 0, -style.depth.depth());
			}
		}
		if (slices.length == 0) {
			return;
		}
		style.elements.applyMorphTo(g, 0);
		if (style.elements.drawShadow) {
			for (int i = 0; i < slices.length; i++) {
				slices[i].drawShadow(g, 0, getSeparationIndex(i));
			}
			for (int i = slices.length-1; i >= 0; i--) {
				slices[i].drawShadow(g, getSeparationIndex(i), slices[i].slices.size());
			}
		}
		for (int i = 0; i < slices.length; i++) {
			slices[i].drawSlices(g, 0, getSeparationIndex(i));
		}
		for (int i = slices.length-1; i >= 0; i--) {
			slices[i].drawSlices(g, getSeparationIndex(i), slices[i].slices.size());
		}
		// Only row 0, the outer ring, gets data labels.
		slices[0].drawLabels(g, textRenderer);
	}
	
	private int getSeparationIndex(final int rowIndex) {
		final MxSliceVector sliceX = slices[rowIndex];
		for (int sliceIndex = 0; sliceIndex < sliceX.slices.size(); sliceIndex++) {
			if (sliceX.get(sliceIndex).quadrant() > 1) {
				return sliceIndex;
			}
		}
		// A ring with no slice beyond quadrant 1 is drawn entirely in the first pass.
		return sliceX.slices.size();
	}
}

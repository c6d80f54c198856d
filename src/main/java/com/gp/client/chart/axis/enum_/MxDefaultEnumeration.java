/*
 * Default enumeration for shapes drawn cell by cell. init widens minY and maxY over the range's
 * non-missing values, and the public draw hands the range to enumerateLevel starting at rowFrom
 * with step 1. The per-cell draw renders each value, and switches to a floating shape when the
 * row's shape needs two rows.
 */
package com.gp.client.chart.axis.enum_;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;

public class MxDefaultEnumeration extends MxEnumeration {

	public MxDefaultEnumeration(MxFrameChartStyle chartStyle, MxChartModel dataModel, int frow, int trow,
			MxChartAxis xAxis, MxChartAxis yAxis, int z) {
		super(chartStyle, dataModel, frow, trow, xAxis, yAxis, z);
	}

	/**
	 * Recalculates minY and maxY values
	 */
	public void init() {
		// Rows past the model's row count are left out of the scan.
		int mrow = Math.min(rowTo, model.getRowCount());
		for (int j = colFrom; j < colTo; j++) {
			for (int i = rowFrom; i < mrow; i++) {
				double d;
				d = model.valueAt(i, j);
				if (!Double.isNaN(d)) {
					minY = Math.min(d, minY);
					maxY = Math.max(d, maxY);
				}
			}
		}
	}

	public int getZIndexExtent() {
		// Gives one z index per row in the range.
		return rowTo - rowFrom;
	}

	public void draw(MxGraphics g, final MxShapeRenderer renderer,
			int zIndex, boolean clipping) {
		enumerateLevel(g, renderer, rowFrom, zIndex, 1, clipping);
	}

	/**
	 * Draws the shape for one cell; a missing value closes the current shape
	 */
	protected void draw(MxGraphics g, final MxShapeRenderer renderer,
			int row, int column, boolean clipping) {
		double d = model.valueAt(row, column);
		if (Double.isNaN(d)) {
			renderer.close(g);
		} else {
			// The model's last row has no next value, so it draws at a single y even for a two-row
			// shape.
			if (style.elements.getShapeAt(row + model.getFirstRowIndex()).getRequiredRows() == 1 || row == model.getRowCount() - 1) {
				renderer.draw(g, model, getPositionX(column), getPositionY(d), column, row, getDataLabel(row, column),
						clipping);
			} else {
				renderer.drawFloating(g, model, getPositionX(column), getPositionY(d), getPositionY(model
						.valueAt(row + 1, column)), column, row, getDataLabel(row, column), clipping);
			}
		}
	}
}

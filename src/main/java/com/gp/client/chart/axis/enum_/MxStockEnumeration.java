package com.gp.client.chart.axis.enum_;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;

/**
 * Draws stock glyphs: each group of rows a stock shape requires (high, low, then open, close or
 * the box values) makes one glyph per column.
 */
public class MxStockEnumeration extends MxEnumeration {

	public MxStockEnumeration(MxFrameChartStyle chartStyle, MxChartModel xmodel, int frow, int trow,
			MxChartAxis xAxis, MxChartAxis yAxis, int z) {
		super(chartStyle, xmodel, frow, trow, xAxis, yAxis, z);
	}

	/**
	 * Recalculates minY and maxY values over all rows
	 */
	public void init() {
		// Rows past the end of the model are never read, even when rowTo is larger.
		int mrow = Math.min(rowTo, model.getRowCount());
		for (int j = colFrom; j < colTo; j++) {
			for (int i = rowFrom; i < mrow; i++) {
				double d = model.valueAt(i, j);
				if (!Double.isNaN(d)) {
					// minY and maxY are widened from the values they hold on entry, not reset
					// here.
					minY = Math.min(d, minY);
					maxY = Math.max(d, maxY);
				}
			}
		}
	}

	public void draw(MxGraphics g, final MxShapeRenderer renderer, int zIndex, boolean clipping) {
		startLevel(renderer, zIndex, 1);
		int mrow = Math.min(rowTo, model.getRowCount());
		// The style's shapes are looked up by the absolute row index, so the model's first row
		// index is added to row.
		int firstRow = model.getFirstRowIndex();
		for (int row = rowFrom; row < mrow;) {
			// The glyph takes the rows its shape requires, fewer at the end of the model.
			int count = Math.min(style.elements.getShapeAt(row + firstRow).getRequiredRows(), mrow - row);
			renderer.setShape(model, row);
			if (isColReversed) {
				for (int column = colTo - 1; column >= colFrom; column--) {
					draw(g, renderer, row, count, column, clipping);
				}
			} else {
				for (int column = colFrom; column < colTo; column++) {
					draw(g, renderer, row, count, column, clipping);
				}
			}
			// Each glyph group is closed once, after all its columns.
			renderer.close(g);
			// The next glyph starts right after the rows this one took.
			row += count;
		}
	}

	/**
	 * Draws the glyph of one column; a missing value is passed as Integer.MAX_VALUE.
	 */
	private void draw(MxGraphics g, final MxShapeRenderer renderer, int row, int count, int column, boolean clipping) {
		// One entry per row of the glyph, in row order. Integer.MAX_VALUE marks a missing value.
		int[] ys = new int[count];
		for (int k = 0; k < count; k++) {
			double d = model.valueAt(row + k, column);
			ys[k] = Double.isNaN(d) ? Integer.MAX_VALUE : getPositionY(d);
		}
		// The data label is taken from the first row of the group.
		renderer.drawStock(g, model, getPositionX(column), ys, column, row, getDataLabel(row, column), clipping);
	}

	public void checkCurve() {
		;
	}

	public void checkLines(int zIndex) {
		;
	}
}

/*
 * Draws column shapes for a range of rows and columns. init widens minY and maxY over every
 * non-missing value, and draw picks a path from the shape code. With 1, each value is a column
 * from the renderer's zero baseline; with 2, rows come in pairs and the second value sets the
 * column's other end. Each path wraps its drawing in startLevel and close.
 */
package com.gp.client.chart.axis.enum_;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;

public class MxColumnEnumeration extends MxEnumeration {

	private final int shape;

	public MxColumnEnumeration(MxFrameChartStyle chartStyle, MxChartModel xmodel, int frow, int trow,
			MxChartAxis xAxis, MxChartAxis yAxis, int z, int shape) {
		super(chartStyle, xmodel, frow, trow, xAxis, yAxis, z);
		this.shape = shape;
	}

	/**
	 * Recalculates minY and maxY values
	 */
	public void init() {
		for (int j = colFrom; j < colTo; j++) {
			for (int i = rowFrom; i < rowTo; i++) {
				double d;
				d = model.valueAt(i, j);
				if (!Double.isNaN(d)) {
					minY = Math.min(d, minY);
					maxY = Math.max(d, maxY);
				}
			}
		}
	}

	public void draw(MxGraphics g, final MxShapeRenderer renderer,
			int zIndex, boolean clipping) {
		// two required rows: each column spans a pair of values
		if (shape == 2) {
			draw2(g, renderer, zIndex, clipping);
		} else {
			draw1(g, renderer, clipping);
		}
	}

	private void draw1(MxGraphics g, final MxShapeRenderer renderer, boolean clipping) {
		renderer.startLevel(xAxis, yAxis, 0, 1);
		renderer.setShape(model, rowFrom);
		int bx = renderer.getZeroY();
		// Columns are walked from last to first unless the x axis is reversed.
		if (!xAxis.isReversed()) {
			for (int column = colTo - 1; column >= colFrom; column--) {
				draw1(g, renderer, bx, column, clipping);
			}
		} else {
			for (int column = colFrom; column < colTo; column++) {
				draw1(g, renderer, bx, column, clipping);
			}
		}
		renderer.close(g);
	}

	/**
	 * Draws column-styled shapes for one column
	 */
	protected void draw1(MxGraphics g, final MxShapeRenderer renderer,
			int bx, int column, boolean clipping) {
		for (int row = rowFrom; row < rowTo; row++) {
			double d = model.valueAt(row, column);
			if (!Double.isNaN(d)) {
				renderer.drawColumn(g, model, getPositionX(column), getPositionY(d), bx, column, row,
						d < 0 == yAxis.isReversed(), getDataLabel(row, column), clipping);
			}
		}
	}

	private void draw2(MxGraphics g, final MxShapeRenderer renderer,
			int zIndex, boolean clipping) {
		// Pairs are visited from the last one down, starting at rowTo - 2, and each gets its own
		// level; rowFrom 0 and rowTo 4 give pairs at rows 2 and 0.
		for (int row = rowTo - 2; row >= rowFrom; row -= 2) {
			renderer.startLevel(xAxis, yAxis, 0, 1);
			renderer.setShape(model, row);
			if (!xAxis.isReversed()) {
				for (int column = colTo - 1; column >= colFrom; column--) {
					draw2(g, renderer, row, column, clipping);
				}
			} else {
				for (int column = colFrom; column < colTo; column++) {
					draw2(g, renderer, row, column, clipping);
				}
			}
			renderer.close(g);
		}
	}

	protected void draw2(MxGraphics g, final MxShapeRenderer renderer,
			int row, int column, boolean clipping) {
		double d = model.valueAt(row, column);
		// With no following row, the other end is NaN.
		double b = row < model.getRowCount() - 1 ? model.valueAt(row + 1, column) : Double.NaN;
		if (!Double.isNaN(d)) {
			renderer.drawColumn(g, model, getPositionX(column), getPositionY(d), getPositionY(b), column, row,
					true, getDataLabel(row, column), clipping);
		}
	}
}

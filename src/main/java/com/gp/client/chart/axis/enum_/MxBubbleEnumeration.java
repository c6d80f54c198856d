/*
 * Computes the vertical range of bubble data and draws each bubble through a shape renderer,
 * reading rows in pairs: a value row followed by a size row. init scans the pairs for minY, maxY
 * and the largest size, and draw divides each size by that largest one before handing it to the
 * renderer.
 */
package com.gp.client.chart.axis.enum_;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;

public class MxBubbleEnumeration extends MxEnumeration {

	private double bubble;

	public MxBubbleEnumeration(MxFrameChartStyle chartStyle, MxChartModel xmodel, int frow, int trow,
			MxChartAxis xAxis, MxChartAxis yAxis, int z) {
		super(chartStyle, xmodel, frow, trow, xAxis, yAxis, z);
	}

	/**
	 * Recalculates minY and maxY values
	 */
	public void init() {
		bubble = 0;
		int mrow = Math.min(rowTo, model.getRowCount());
		for (int j = colFrom; j < colTo; j++) {
			for (int i = rowFrom; i < mrow; i++) {
				double d, b;
				d = model.valueAt(i, j);
				if (!Double.isNaN(d)) {
					minY = Math.min(d, minY);
					maxY = Math.max(d, maxY);
					// Stepping ahead here means each loop pass consumes a value row and its size
					// row; when the value sits in the last row there is no size to read.
					if (++i == mrow) {
						break;
					}
					b = model.valueAt(i, j);
					if (!Double.isNaN(b)) {
						bubble = Math.max(bubble, b);
					}
				} else {
					// The size row of a missing value is skipped as well.
					i++;
				}
			}
		}
	}

	/**
	 * Draws one bubble, sized relative to the largest bubble value
	 */
	protected void draw(MxGraphics g, final MxShapeRenderer renderer,
			int row, int column, boolean clipping) {
		int mrow = Math.min(rowTo, model.getRowCount()) - rowFrom;
		double d = model.valueAt(rowFrom, column);
		// A missing value is given Integer.MAX_VALUE as its y position.
		final int y = Double.isNaN(d) ? Integer.MAX_VALUE : getPositionY(d);
		double b = rowFrom + 1 < model.getRowCount() ? model.valueAt(row + 1, column) : 0;
		if (Double.isNaN(b)) { b = 0; }
		// Scales the size so the largest bubble comes out as 1; for example, size 2 with bubble 8
		// gives 0.25. When bubble stayed 0, the raw size passes through.
		b = bubble == 0 ? b : b / bubble;
		int x = getPositionX(column);
		renderer.drawBubble(g, model, x, y, (float) b, column, row, getDataLabel(rowFrom, column), clipping);
	}

	public void checkCurve() {
		;
	}

	public void draw(MxGraphics g, final MxShapeRenderer renderer,
			int zIndex, boolean clipping) {
		enumerateLevel(g, renderer, rowFrom, zIndex, 1, clipping);
	}

	public void checkLines(int zIndex) {
		;
	}
}

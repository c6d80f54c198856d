/*
 * Draws clustered shapes along columns and gives each discrete shape in a column its own z index,
 * within a level whose depth is the count of discrete shapes. init computes that depth after the
 * base range scan. draw opens one renderer level with it, draws the rows before firstNonShapeRow
 * as clusters column by column, then hands each remaining shape to enumerateLevel. Rows are
 * stepped by each shape's required row count.
 */
package com.gp.client.chart.axis.enum_;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;

public class MxClusteredEnumeration extends MxDefaultEnumeration {

	private int depth;
	
	private final boolean isXYReversed;

	/**
	 * @param clusteredMode if <code>clusteredMode</code> then <b>xAxis</b> and <b>yAxis</b> are swapped
	 */
	public MxClusteredEnumeration(MxFrameChartStyle chartStyle, MxChartModel xmodel, int frow, int trow,
			MxChartAxis xAxis, MxChartAxis yAxis, int z, boolean clusteredMode) {
		super(chartStyle, xmodel, frow, trow, xAxis, yAxis, z);
		this.isXYReversed = clusteredMode;
	}

	/**
	 * Recalculates minY and maxY values
	 */
	public void init() {
		super.init();
		computeFirstNonShapeRow();
		depth = 0;
		// Stepping by each shape's required rows makes a two-row shape count once. depth is kept
		// at least 1, so a range without discrete shapes still gives startLevel a nonzero depth.
		for (int i = rowFrom; i < rowTo;) {
			MxElementStyle.Shape s = style.elements.getShapeAt(i + model.getFirstRowIndex());
			if (s.isDiscrete()) {
				depth++;
			}
			i += s.getRequiredRows();
		}
		if (depth == 0) {
			depth = 1;
		}
	}

	public final int getZIndexExtent() {
		return 1;
	}

	public void draw(MxGraphics g, final MxShapeRenderer renderer,
			int zIndex, boolean clipping) {
		renderer.startLevel(xAxis, yAxis, zIndex, depth);
		// Rows before firstNonShapeRow are drawn as clusters; the remaining shapes each get their
		// own level, stepping by the rows each shape takes.
		if (firstNonShapeRow > rowFrom) {
			enumerateShapes(g, renderer, zIndex, firstNonShapeRow, clipping);
		}
		for (int i = firstNonShapeRow; i < rowTo; i += style.elements.getShapeAt(i + model.getFirstRowIndex()).getRequiredRows()) {
			enumerateLevel(g, renderer, i, zIndex, 1, clipping);
		}
	}

	private void enumerateShapes(MxGraphics g, final MxShapeRenderer renderer,
			int zIndex, int to, boolean clipping) {
		// m selects bottom-up row order and d selects reverse column order. With x and y reversed,
		// rows always go bottom-up and columns follow the x axis's direction; otherwise the
		// frame's xDepth sign and isColReversed decide.
		boolean m = isXYReversed ? true : style.frame.xDepth < 0;
		boolean d = isXYReversed ? !xAxis.isReversed() : isColReversed;
		if (d) {
			for (int column = colTo - 1; column >= colFrom; column--) {
				enumrows(g, renderer, column, m, to, clipping);
			}
		} else {
			for (int column = colFrom; column < colTo; column++) {
				enumrows(g, renderer, column, m, to, clipping);
			}
		}
	}

	private void enumrows(MxGraphics g, final MxShapeRenderer renderer,
			int column, final boolean m, final int to, boolean clipping) {
		int i = 0;
		if (m) {
			for (int row = to - 1; row >= rowFrom; row -= style.elements.getShapeAt(row + model.getFirstRowIndex()).getRequiredRows()) {
				// When the shape at the row above needs more than one row, drawing starts at that
				// row instead. Z indices count down from depth - 1, giving 2, 1, 0 for depth 3.
				if (row > rowFrom && style.elements.getShapeAt(row-1 + model.getFirstRowIndex()).getRequiredRows() > 1) {
					draw(g, renderer, row - 1, column, depth - (++i), clipping);
				} else {
					draw(g, renderer, row, column, depth - (++i), clipping);
				}
			}
		} else {
			for (int row = rowFrom; row < to; row += style.elements.getShapeAt(row + model.getFirstRowIndex()).getRequiredRows()) {
				// Top-down order gives z indices counting up from 0.
				draw(g, renderer, row, column, i++, clipping);
			}
		}
	}

	/**
	 * Draw clustered elements for one column
	 */
	protected void draw(MxGraphics g, final MxShapeRenderer renderer,
			int row, int column, int zIndex, boolean clipping) {
		// handle discrete shapes only
		if (!style.elements.getShapeAt(row + model.getFirstRowIndex()).isDiscrete()) {
			return;
		}
		double d = model.valueAt(row, column);
		if (Double.isNaN(d))
			return;
		renderer.setShape(model, row);
		int x = getPositionX(column);
		int y = getPositionY(d);
		// A shape that needs one row, or one on the model's last row, draws at a single y.
		// Otherwise the next row's value gives the second y of a floating shape.
		if (style.elements.getShapeAt(row + model.getFirstRowIndex()).getRequiredRows() == 1 || row == model.getRowCount() - 1) {
			renderer.draw(g, model, x, y, column, row, zIndex, getDataLabel(row, column), clipping);
		} else {
			int y2 = getPositionY(model.valueAt(row + 1, column));
			renderer.drawFloating(g, model, x, y, y2, column, row, zIndex, getDataLabel(row, column), clipping);
		}
	}
}

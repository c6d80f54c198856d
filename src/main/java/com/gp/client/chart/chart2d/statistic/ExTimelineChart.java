/*
 * Draws each model row as vertical lines, one per column, from the zero line to each value, over
 * an optional value-at-risk band for the first sequence. layout builds a category x axis from the
 * column labels and value y axes, which paint then reads from the chart.
 */
package com.gp.client.chart.chart2d.statistic;

import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;

public class ExTimelineChart extends ExImplementor {
	
	public ExTimelineChart(MxStatisticalChart chart) {
		super(chart);
		this.model = new MxStatisticalModel(chart.getModel());
	}

	public void layout(MxGraphics g) throws MxLayoutFailedException {
		MxStatisticalChartStyle style = (MxStatisticalChartStyle) chart
				.getStyle();

		chart.xAxis = new MxChartAxis(style.xAxis, style.foreground,
				3, style.xAxis.isReversed, style.dashSize);
		chart.xAxis.initialize(model.getColLabels());

		chart.yAxis = new MxChartAxis(style.yAxis, style.foreground,
				0, !style.yAxis.isReversed, style.dashSize);
		chart.yAxis2 = new MxChartAxis(style.yAxis2, style.foreground,
				2, !style.yAxis2.isReversed, style.dashSize);

		// yAxis spans the model's min and max. yAxis2 reuses that range together with row 0's mean
		// and stddev.
		chart.yAxis.initialize(model.min(), model.max(), null);
		chart.yAxis2.initialize(chart.yAxis.getRange().min(),
				chart.yAxis.getRange().max(), model.sequence[0].mean(),
				model.sequence[0].stddev(), false);
	}

	public void paint(MxGraphics g) {

		// Pixel row of the value 0, the base of every line and of the horizontal line drawn after
		// them.
		final int axisPositionY = chart.yAxis.getPositionY(0.0);

		MxStatisticalChartStyle style = (MxStatisticalChartStyle) chart
				.getStyle();
		MxRectangle bounds = chart.getBounds();
		
		paintGrid(g);

		if (style.valueAtRisk.type != MxStatisticalChartStyle.VarType.NONE) {
			// Band edges are the normal-model quantiles at 1 − level and level; for example, level
			// 0.95 gives the mean ∓ about 1.645 stddev.
			final int varFromMax = chart.yAxis.getPositionY(model.sequence[0]
					.varNormal(1 - style.valueAtRisk.level));
			final int varFromMin = chart.yAxis.getPositionY(model.sequence[0]
					.varNormal(style.valueAtRisk.level));
			Color Jlight = chart.getStyle().getFillStyle(1, 0).color;
			// Any type other than NONE and DRAW fills the band between the two heights; DRAW draws
			// only its two edges.
			if (style.valueAtRisk.type != MxStatisticalChartStyle.VarType.DRAW) {
				g.fillRect(chart.getBounds().x, Math.min(varFromMax,
						varFromMin), chart.getBounds().width, Math
						.abs(varFromMin - varFromMax), Jlight);
			} else {
				g.drawLine(chart.getBounds().x, varFromMax, chart.getBounds().x
						+ chart.getBounds().width, varFromMax, Jlight);
				g.drawLine(chart.getBounds().x, varFromMin, chart.getBounds().x
						+ chart.getBounds().width, varFromMin, Jlight);
			}
		}

		for (int i = 0; i < model.getRowCount(); i++) {
			// Row i takes fill style i's colour, and each line sits at column index j on the
			// category axis.
			Color c = chart.getStyle().getFillStyle(i, 0).color;

			for (int j = 0; j < model.getColCount(); j++) {
				int xPos = chart.xAxis.getPositionX(j);
				g.drawLine(xPos, axisPositionY, xPos, chart.yAxis
						.getPositionY(model.valueAt(i, j)), c);
			}
		}

		g.drawLine(bounds.x, axisPositionY, bounds.x + bounds.width,
				axisPositionY, chart.getStyle().foreground);

		// layout always sets yAxis2, so after layout this top border is drawn.
		if (chart.yAxis2 != null)
			g.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y,
					chart.getStyle().foreground);

	}
}

/*
 * Plots the first two model rows as x,y scatter points with a least-squares line, and puts summary
 * statistics in the legend. The constructor fits the line once, skipping any column where either
 * value is NaN. paint and the legend then read the stored alpha, beta and correlation. layout
 * builds the axes that paint uses. layout and paint return early, and getLegendElements returns
 * null, unless the model has exactly two rows.
 */
package com.gp.client.chart.chart2d.statistic;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Color;
import java.text.NumberFormat;

public class ExRegressionChart extends ExImplementor {

	/**
	 * beta is the slope, alpha the intercept, and correlation the Pearson coefficient of the
	 * usable pairs.
	 */
	private double alpha, beta, correlation;

	public ExRegressionChart(MxStatisticalChart chart) {
		super(chart);
		this.model = new MxStatisticalModel(chart.getModel());

		// Running sums of x, x², y, y² and xy over the n pairs where neither value is NaN.
		double x = 0, x2 = 0, y = 0, y2 = 0, xy = 0;
		int n = 0;
		for (int i = 0; i < model.getColCount(); i++) {
			double xi = model.valueAt(0, i);
			double yi = model.valueAt(1, i);
			if (Double.isNaN(xi) || Double.isNaN(yi))
				continue;

			n++;
			x += xi;
			x2 += xi * xi;
			y += yi;
			xy += xi * yi;
			y2 += yi * yi;
		}

		// Least squares gives beta = (n·Σxy − Σx·Σy)/(n·Σx² − (Σx)²) and alpha = (Σy − beta·Σx)/n.
		// For the pairs (1,2), (2,4), (3,6): n=3, Σx=6, Σy=12, Σxy=28, Σx²=14, so beta = 12/6 = 2
		// and alpha = 0.
		beta = (n * xy - x * y) / (n * x2 - x * x);
		alpha = (y - beta * x) / n;
		// For the same pairs Σy² = 56, so correlation = 12/√(6·24) = 1. When n is 0 or every x is
		// equal, the denominators are zero and Java floating point yields NaN or infinity.
		correlation = (n * xy - x * y)
				/ Math.sqrt((n * x2 - x * x) * (n * y2 - y * y));
	}

	public void paint(MxGraphics g) {
		if (chart.getModel().getRowCount() != 2)
			return;
		paintGrid(g);

		MxChartModel model = chart.getModel();

		// Each column becomes a 1×1 black pixel at its (row 0, row 1) value.
		for (int i = 0; i < model.getColCount(); i++)
			g.fillRect(
					chart.xAxis.getPositionX(model.valueAt(0, i)),
					chart.yAxis.getPositionY(model.valueAt(1, i)),
					1, 1, Color.black);

		// plot the regression line
		g.drawLine(chart.xAxis.getOriginX(), positionAt(chart.xAxis.getRange()
				.min()), chart.xAxis.getCornerX(), positionAt(chart.xAxis
				.getRange().max()), Color.black);
	}

	private int positionAt(double v) {
		// Maps the x value v to the pixel of the fitted y, alpha + beta·v.
		return chart.yAxis.getPositionY(alpha + v * beta);
	}

	public void layout(MxGraphics g) throws MxLayoutFailedException {
		if (chart.getModel().getRowCount() != 2)
			return;

		MxStatisticalChartStyle style = (MxStatisticalChartStyle) chart
				.getStyle();

		chart.xAxis = new MxChartAxis(style.xAxis, style.foreground,
				3, style.xAxis.isReversed, style.dashSize);
		// Each primary axis spans its own row's min and max. The secondary axes reuse those ranges
		// and get the mean and stddev of the matching sequence: 0 for x, 1 for y.
		chart.xAxis.initialize(chart.getModel().min(0), chart.getModel()
				.max(0), null);

		chart.yAxis = new MxChartAxis(style.yAxis, style.foreground,
				0, !style.yAxis.isReversed, style.dashSize);
		chart.yAxis.initialize(chart.getModel().min(1),
				chart.getModel().max(1), null);

		chart.xAxis2 = new MxChartAxis(style.xAxis2, style.foreground,
				1, style.xAxis2.isReversed, style.dashSize);
		chart.xAxis2.initialize(chart.xAxis.getRange().min(), chart.xAxis
				.getRange().max(), model.sequence[0].mean(),
				model.sequence[0].stddev(), false);

		chart.yAxis2 = new MxChartAxis(style.yAxis2, style.foreground,
				2, !style.yAxis2.isReversed, style.dashSize);
		chart.yAxis2.initialize(chart.yAxis.getRange().min(), chart.yAxis
				.getRange().max(), model.sequence[1].mean(),
				model.sequence[1].stddev(), false);
	}

	public MxLegendElement[] getLegendElements() {
		if (model.getRowCount() != 2)
			return null;

		MxStatisticalChartStyle style = (MxStatisticalChartStyle) chart
				.getStyle();
		// The statistics come from row 1, the y values, while the heading uses row 0's label. All
		// numbers use the x axis label format.
		ExSequence y = model.sequence[1];
		NumberFormat format = style.xAxis.labelFormat.getNumberFormat();

		// A tab separates each label from its value and a newline ends each entry, for example
		// "Beta:\t2\n".
		String header = new StringBuffer().append(model.getRowLabelAt(0))
				.append("\t\n").append("Mean(µ):\t")
				.append(format.format(y.mean())).append('\n').append(
						"Stddev(σ):\t").append(format.format(y.stddev()))
				.append('\n').append("Skew:\t").append(
						format.format(y.skew()))
				.append('\n').append("Kurtosis:\t").append(
						format.format(y.kurtosis()))
				.append('\n').append("SEM:\t")
				.append(format.format(y.SEM())).append('\n').append("Min:\t")
				.append(format.format(y.min())).append('\n').append("Max:\t")
				.append(format.format(y.max())).append('\n').append("Median:\t")
				.append(format.format(y.median()))
				.append('\n').append(
						"Alpha:\t").append(format.format(alpha)).append('\n')
				.append("Beta:\t").append(format.format(beta)).append('\n')
				.append("Correlation:\t").append(format.format(correlation))
				.append('\n').toString();

		// Builds one element per row, two here, each with the same text and no tag fill.
		MxLegendElement[] s = new MxLegendElement[model.getRowCount()];

		for (int i = 0; i < s.length; i++) {
			MxLegendElement e = new MxTableLegendElement(null, null);
			e.setText(header);
			e.setTagFillStyle(null);
			s[i] = e;
		}
		return s;
	}
}

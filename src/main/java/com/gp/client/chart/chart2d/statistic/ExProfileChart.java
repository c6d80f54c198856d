/*
 * Draws the sorted values of the first sequence as a quantile profile, with a normal cumulative
 * curve fitted from that sequence's mean and standard deviation, plus an optional value-at-risk
 * marker. The x axis runs over probabilities from 0 to 1, and the y axis over the model's values.
 * layout must run before paint: it sorts the sequence in place and builds the axes that paint
 * reads from the chart.
 */
package com.gp.client.chart.chart2d.statistic;

import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.client.awt.MxPolygon;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;

public class ExProfileChart extends ExImplementor {

	public ExProfileChart(MxStatisticalChart chart) {
		super(chart);
		this.model = new MxStatisticalModel(chart.getModel());
	}

	public void layout(MxGraphics g) {
		// The data polyline in paint is ascending only because of this in-place sort; paint does
		// not sort again.
		ExSequence seq = model.sequence[0];
		seq.sort();

		MxStatisticalChartStyle style = (MxStatisticalChartStyle) chart
				.getStyle();

		chart.xAxis = new MxChartAxis(style.xAxis, style.foreground,
				3, style.xAxis.isReversed, style.dashSize);
		chart.xAxis.initialize(0.0, 1.0, null);

		chart.yAxis = new MxChartAxis(style.yAxis, style.foreground,
				0, !style.yAxis.isReversed, style.dashSize);
		chart.yAxis2 = new MxChartAxis(style.yAxis2, style.foreground,
				2, !style.yAxis.isReversed, style.dashSize);

		// yAxis2 reuses the range yAxis settled on, so both scales line up, and it also receives
		// the sequence mean and stddev.
		chart.yAxis.initialize(model.min(), model.max(), null);
		chart.yAxis2.initialize(chart.yAxis.getRange().min(),
				chart.yAxis.getRange().max(), seq.mean(), seq.stddev(), false);
	}

	public void paint(MxGraphics g) {
		ExSequence seq = model.sequence[0];
		MxCurveRenderer cr = g.getCurveRenderer();
		MxRectangle bounds = chart.getBounds();

		MxStatisticalChartStyle style = (MxStatisticalChartStyle) chart
				.getStyle();

		paintGrid(g);

		MxPolygon data = new MxPolygon();
		MxPolygon normal = new MxPolygon();
		// Point i sits at x = i/n, so for n = 4 the x positions are 0, 0.25, 0.5 and 0.75; the
		// last sample never reaches 1.
		for (int i = 0; i < seq.length(); i++)
			data.addPoint(chart.xAxis.getPositionX((double) i / seq.length()),
					chart.yAxis.getPositionY(seq.at(i)));

		// Steps by half a standard deviation; the loop is skipped when the stddev is zero, as it
		// would never advance.
		for (double scaled = chart.yAxis.getRange().min(); seq.stddev() > 0 && scaled < chart.yAxis
				.getRange().max(); scaled += 0.5 * seq.stddev()) {
			// Each point is drawn at height scaled and at the normal cumulative probability of its
			// z-score; for example, scaled = mean gives N(0), about 0.5.
			normal.append(
					chart.xAxis.getPositionX(ExSequence.N((scaled - seq.mean())
							/ seq.stddev())), chart.yAxis
							.getPositionY(scaled));
		}
		// Closes the curve at the top of the y range, because the stepping loop stops short of
		// max.
		normal.append(
				chart.xAxis.getPositionX(ExSequence
						.N((chart.yAxis.getRange().max() - seq.mean())
								/ seq.stddev())), chart.yAxis
						.getPositionY(chart.yAxis.getRange().max()));

		Color c = chart.getStyle().getFillStyle(0, 0).color;
		Color nc = chart.getStyle().getFillStyle(1, 0).color;

		cr.init(nc, (Color) null, chart.getStyle().elements.lineWidth);
		cr.drawCurve(normal.xpoints, normal.ypoints, normal.npoints);

		// intersect is the x pixel of probability 1 - level; for example, level 0.95 gives x at
		// 0.05.
		int intersect = chart.xAxis.getPositionX(1 - style.valueAtRisk.level);
		int intersectY = 0;
		// Finds the first value, in steps of 0.05 stddev, whose normal cumulative exceeds 1 -
		// level. intersectY stays 0 if none is found or if stddev is zero.
		for (double scaled = chart.yAxis.getRange().min(); seq.stddev() > 0 && scaled < chart.yAxis
				.getRange().max(); scaled += 0.05 * seq.stddev()) {
			if (ExSequence.N((scaled - seq.mean()) / seq.stddev()) > 1 - style.valueAtRisk.level) {
				intersectY = chart.yAxis.getPositionY(scaled);
				break;
			}
		}

		// Value 1 draws a horizontal line at the threshold height, value 2 fills, and any other
		// value adds nothing.
		switch (style.valueAtRisk.type.value()) {
		case 1: // draw
			g.drawLine(bounds.x, intersectY, bounds.x + bounds.width,
					intersectY, nc);
			break;
		case 2: // fill
			// Uses the normal-curve colour at three quarters of its alpha; for example, 200
			// becomes 150.
			Color nnc = new Color(nc.getRed(), nc.getGreen(), nc.getBlue(), nc
					.getAlpha() * 3 / 4);

			// Keeps only curve points left of the risk threshold, and ends at the threshold.
			MxPolygon normalRis = new MxPolygon();
			for (int i = 0; i < normal.npoints; i++)
				if (normal.xpoints[i] < intersect)
					normalRis.append(normal.xpoints[i], normal.ypoints[i]);
			normalRis.append(intersect, intersectY);

			// The filled shape follows the kept curve points, runs right to the edge at the
			// threshold height, then down, along the bottom and back. normalRis holds at least the
			// threshold point, so index 0 exists.
			cr.init(null, nnc, 1);
			cr.moveTo(normalRis.xpoints[0], normalRis.ypoints[0]);
			cr.followCurve(normalRis.xpoints, normalRis.ypoints,
					normalRis.npoints);
			cr.line(bounds.x + bounds.width,
					normalRis.ypoints[normalRis.npoints - 1]);
			cr.line(bounds.x + bounds.width, bounds.y + bounds.height);
			cr.line(bounds.x, bounds.y + bounds.height);
			cr.line(normalRis.xpoints[0], normalRis.ypoints[0]);
			cr.draw();
			break;
		}

		// The data polyline is drawn last so it sits on top of the curve and the risk marking.
		// moveTo needs at least one sample.
		cr.init(c, (Color) null, chart.getStyle().elements.lineWidth);
		cr.moveTo(data.xpoints[0], data.ypoints[0]);
		for (int i = 1; i < data.npoints; i++)
			cr.line(data.xpoints[i], data.ypoints[i]);
		cr.draw();
	}
}

/*
 * Paints a histogram of the first data sequence, with a fitted normal curve and optional
 * value-at-risk marking. The constructor switches the style's x axis to a category scale and wraps
 * the chart model in an MxHistogramModel. layout builds three axes: a category x axis for the
 * buckets, a y axis starting at zero, and a numeric secondary x axis for values. paint depends on
 * those axes, so layout must run first, and both return early when the model has no rows. Bars,
 * curve points and VaR points are all placed at bucket centers, (i + 0.5) / bucketCount of the x
 * extent.
 */
package com.gp.client.chart.chart2d.statistic;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.client.awt.MxPolygon;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;
import java.text.NumberFormat;

/**
 * A chart which supports histograms. 
 */
public class ExHistogramChart extends ExImplementor {

	public ExHistogramChart(MxStatisticalChart chart) {
		super(chart);
		((MxStatisticalChartStyle)chart.getStyle()).xAxis.type = MxAxisStyle.ScaleType.CATEGORY;
		model = new MxHistogramModel(chart.getModel(), ((MxStatisticalChartStyle)chart.getStyle()).xAxis);
	}
	
	/**
	 * @see com.gp.client.chart.chart2d.statistic.ExImplementor#layout(MxGraphics) 
	 **/
	public void layout(MxGraphics graphics) throws MxLayoutFailedException{
		if(model.getRowCount() == 0)
			return;
		MxStatisticalChartStyle style = (MxStatisticalChartStyle)chart.getStyle();
		chart.yAxis = new MxChartAxis(style.yAxis, style.foreground, 0, !style.yAxis.isReversed, style.dashSize);
		chart.xAxis = new MxChartAxis(style.xAxis, style.foreground, 3, style.xAxis.isReversed,style.dashSize);
		chart.xAxis2 = new MxChartAxis(style.xAxis2, style.foreground, 1, false,style.dashSize);
		chart.xAxis.initialize(((MxHistogramModel)model).labelArray);
		// The top of the range is 1.05 × max(tallest bar, curve peak at the mean); for example, a
		// tallest bucket of 40 and a peak of 50 give a range of 0 to 52.5, leaving 5% headroom.
		chart.yAxis.initialize( 
				0.0,
				Math.max(model.max(), model.sequence[0].n2h(model.sequence[0].mean())) * 1.05,
				null);
		// The secondary x axis spans the real value range minX..maxX, using the sequence mean and
		// standard deviation; its label positions drive the vertical grid in paint.
		chart.xAxis2.initialize(((MxHistogramModel)model).minX, ((MxHistogramModel)model).maxX, model.sequence[0].mean(), model.sequence[0].stddev(), false);
	}
	/**
	 * @see com.gp.client.chart.chart2d.statistic.ExImplementor#paint(MxGraphics) 
	 **/
	public void paint(MxGraphics graphics){
		if(model.getRowCount() == 0)
			return;
		MxStatisticalChartStyle style = (MxStatisticalChartStyle)chart.getStyle();
		MxRectangle bounds = chart.getBounds();
		if(style.gridStyle != MxStatisticalChartStyle.GridStyle.NONE) {
			for(int i = 0; i < chart.xAxis2.getLabelCount(); i++) {
				int x = chart.xAxis2.getLabelPositionX(i);
				// Lines within 1 px of the left edge or 2 px of the right edge are skipped so they
				// do not overlap the frame.
				if(x <= bounds.x + 1 || x >= bounds.x + bounds.width - 2)
					continue;
				// Dashes are 3 px long and repeat every 6 px down the plot height.
				for(int j = 0; j < bounds.height; j += 6)
					graphics.drawLine(x, bounds.y + j, x, bounds.y + j + 3);
			}
			graphics.drawLine(bounds.x + bounds.width, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
		}
		MxPolygon curve = new MxPolygon();
		MxPolygon var = new MxPolygon();
		// level is a confidence level; for example, 0.95 asks varActual for the 0.05 tail.
		double varmin = model.sequence[0].varActual(1.0F - style.valueAtRisk.level);
		// From here on, model is this local cast, which shadows the field.
		MxHistogramModel model = ((MxHistogramModel)this.model);
		// Both polygons start at the left edge of the axis, at the curve's height for minX.
		int  y = chart.yAxis.getPositionY(model.sequence[0].n2h(model.minX));
		curve.addPoint(chart.xAxis.getOriginX(), y);
		var.addPoint(chart.xAxis.getOriginX(), y);
		for(int i = 0; i < model.sequence[0].histogram().length; i++) {
			double d = model.valueAtIndex((float)(i + .5));
			// Example: an extent of 400 and 10 buckets put i = 2 at origin + (int)(400 × 2.5 / 10)
			// = origin + 100.
			int x = chart.xAxis.getOriginX() + (int)(chart.xAxis.getExtentX() * ((double)(i + .5) / (double)model.bucketCount));
			y = chart.yAxis.getPositionY(model.sequence[0].n2h(d));
			curve.addPoint(x, y);
			// Only bucket centers below varmin join the VaR polygon, so it traces the left tail of
			// the curve.
			if(d < varmin)
				var.addPoint(x, y);
		}
		curve.addPoint(
				chart.xAxis.getCornerX(),  
				chart.yAxis.getPositionY(model.sequence[0].n2h(model.maxX)));
		// The closing VaR point sits at varmin's proportional x; minX 0, maxX 100, varmin 25 and
		// an extent of 400 give origin + 100.
		var.addPoint(
				chart.xAxis.getOriginX() + 
				(int)(chart.xAxis.getExtentX() * (varmin - model.minX) / (model.maxX - model.minX)),
				chart.yAxis.getPositionY(model.sequence[0].n2h(varmin)));
				
		if(style.valueAtRisk.type != MxStatisticalChartStyle.VarType.NONE && style.elements.drawShadow) {
			// The shadow is drawn 4 px right and down, then the curve is shifted back so the real
			// curve uses the original points.
			curve.translate(4, 4);
			drawCurve(graphics, curve, MxFillStyle.ShadowColor);
			curve.translate(-4, -4);
		}
		// The drawing order puts the bars over the shadow, the VaR fill over the bars, and the
		// curve on top.
		drawHistogram(graphics);
		if(style.valueAtRisk.type == MxStatisticalChartStyle.VarType.FILL)
			drawArea(graphics, var);
		drawCurve(graphics, curve, style.getFillStyle(1,0).color);
		// In DRAW mode, a full-height vertical line marks the last VaR point, which is at varmin's
		// x.
		if(style.valueAtRisk.type == MxStatisticalChartStyle.VarType.DRAW)
			graphics.drawLine(var.xpoints[var.npoints - 1], chart.getBounds().y + chart.getBounds().height, var.xpoints[var.npoints - 1], chart.getBounds().y, chart.getStyle().getFillStyle(1, 0).color);
	}
	
	/**
	 * Draws the user interface for value at risk (var). 
	 */
	private void drawArea(MxGraphics graphics, MxPolygon curve) {
		MxCurveRenderer curveRenderer = graphics.getCurveRenderer();
		Color fillColor = chart.getStyle().getFillStyle(1, 0).color.brighter();
		// The brightened fill color keeps three quarters of its alpha; for example, 255 becomes
		// 191.
		fillColor =  new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), fillColor.getAlpha() * 3 / 4);
		// A null outline color means the area is filled but not stroked.
		curveRenderer.init(
				(Color)null,
				fillColor,
				chart.getStyle().elements.lineWidth);
		curveRenderer.moveTo(curve.xpoints[0], curve.ypoints[0]);
		curveRenderer.followCurve(curve.xpoints, curve.ypoints, curve.npoints);
		// After tracing the curve, the path drops to the zero baseline at the last x and runs back
		// along it to the first x, enclosing the tail under the curve.
		curveRenderer.line(curve.xpoints[curve.npoints - 1], chart.yAxis.getPositionY(0.0));
		curveRenderer.line(curve.xpoints[0], chart.yAxis.getPositionY(0.0));
		curveRenderer.close();
		curveRenderer.draw();
	}
	
	/**
	 * Draws the normal distribution curve. 
	 */
	private void drawCurve(MxGraphics graphics, MxPolygon curve, Color color) {
		MxHistogramModel model = ((MxHistogramModel)this.model);
		MxCurveRenderer curveRenderer = graphics.getCurveRenderer();
		curveRenderer.init(color, (Color)null, chart.getStyle().elements.lineWidth);
		curveRenderer.drawCurve(curve.xpoints, curve.ypoints, curve.npoints);
		if(!chart.getStyle().elements.showMarkers)
			return;
		for(int i = 0; i < model.bucketCount; i++) {
			double d = model.valueAtIndex((float)(i + .5));
			// Repeats the bucket-center positions from paint so markers sit on the curve vertices;
			// each marker is a square of side 2 × lineWidth centered there, so lineWidth 2 gives a
			// 4×4 square starting at x-2, y-2.
			int x = chart.xAxis.getOriginX() + (int)(chart.xAxis.getExtentX() * (float)(i + .5) / model.bucketCount);
			int y = chart.yAxis.getPositionY(model.sequence[0].n2h(d));
			graphics.fillRect(x - chart.getStyle().elements.lineWidth, y - chart.getStyle().elements.lineWidth, 2 * chart.getStyle().elements.lineWidth, 2 * chart.getStyle().elements.lineWidth, color);
		}
		
	}
	
	/**
	 * Histogram graph. 
	 */
	private void drawHistogram(MxGraphics graphics) {
		MxHistogramModel model = ((MxHistogramModel)this.model);
		MxChartStyle gs = chart.getStyle();
		// shapeSize is a percentage of the category slot; a 40 px slot with shapeSize 80 gives 32
		// px bars.
		int barWidth = chart.xAxis.sizeAt(0) * gs.elements.shapeSize / 100;
		// zy is the pixel row for value zero, which is the baseline of the bars.
		int zy = chart.yAxis.getPositionY(0.0);
		// Sets the outline color on the graphics' solid line, which drawRectangle uses below when
		// drawOutline is set.
		graphics.getSolidLine().color = gs.elements.outline == null ? gs.foreground : gs.elements.outline;
		for(int k = 0; k < model.bucketCount; k++) {
			int y = chart.yAxis.getPositionY(model.valueAt(0, k));
			// Centers each bar on its bucket's label position.
			int x = chart.xAxis.getLabelPositionX(k) - barWidth / 2;
			if(gs.elements.drawShadow)
				graphics.fillRect(x + 4, y + 4, barWidth, zy - y - 4, MxFillStyle.ShadowColor);
			String interactiveTag = getLegendTag(0, k);
			// The interactive region wraps exactly one bar and is reset afterward so the next bar
			// does not inherit it.
			graphics.setInteractive(gs, model, 0, k, NumberFormat.getInstance(),interactiveTag);
			graphics.drawRectangle(
					x, y,
					barWidth, zy - y, 
					gs.elements.drawOutline ? graphics.getSolidLine() : null, 
					gs.getFillStyle(0,k));
			graphics.resetInteractive();
		}
	}
	
	/**
	 * Composes the interactive tag text for the given histogram bucket. 
	 */
	private String getLegendTag(int s, int bucket) {
		MxHistogramModel model = ((MxHistogramModel)this.model);
		ExSequence seq = model.sequence[s];
		// Buckets split minX..maxX into equal widths; with minX 0, maxX 100 and 10 buckets, bucket
		// 3 gives Min 30, Max 40 and the normal value taken at 35.
		double min = bucket * (model.maxX - model.minX) / seq.histogram().length + model.minX;
		double max = min + (model.maxX - model.minX) / seq.histogram().length;
		double pos = (bucket + 0.5) * (model.maxX - model.minX) / seq.histogram().length + model.minX;
		NumberFormat nf = ((MxStatisticalChartStyle)chart.getStyle()).xAxis.labelFormat.getNumberFormat();
		// The normal height uses the default number format, while Min and Max use the x axis label
		// format.
		double normal = seq.n2h(pos);
		// A tab separates each label from its value, and a newline separates the rows.
		return new StringBuffer()
		.append("Value:\t").append(model.labelArray[bucket]).append('\n')
		.append("Actual:\t").append(seq.histogram()[bucket]).append('\n')
		.append("Normal:\t").append(NumberFormat.getInstance().format(normal)).append('\n')
		.append("Min:\t").append(nf.format(min)).append('\n')
		.append("Max:\t").append(nf.format(max)).toString();
	}
}

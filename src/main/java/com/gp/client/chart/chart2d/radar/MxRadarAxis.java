/*
 * Maps chart values onto a radar layout: each model column gets a spoke at a fixed angle, and the
 * sine and cosine of that angle are cached once in the constructor. A value's distance from the
 * center is its scale ratio times the axis size. addPoint turns one cell into a vertex of a series
 * polygon, and paintGrid draws one closed ring through all spokes for each scale label. Both put
 * the center at (originX, originY + size) and subtract the sine term because screen y grows
 * downward.
 */
package com.gp.client.chart.chart2d.radar;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxRadarChartStyle;
import com.gp.client.awt.MxPolygon;
import com.gp.client.chart.axis.axis.MxScaleDimension;
import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.axis.MxAbstractXYAxis;

import java.awt.Color;

public class MxRadarAxis extends MxAbstractXYAxis.Vertical{
	private final MxChartModel model;
	private final float[] sin;
	private final float[] cos;
	
	public MxRadarAxis(MxRadarChartStyle style, MxChartModel model, MxScaleDimension dim) {
		super(style.axis, dim, style.dashSize);
		this.model = model;
		sin = new float[model.getColCount()];
		cos = new float[model.getColCount()];
		for(int i = 0; i < sin.length; i++) {
			int angle = angle(i);
			cos[i] = MxPieOval.cos(angle);
			sin[i] = MxPieOval.sin(angle);
		}
	}
	
	/**
	 * Column 0 points straight up at 90 degrees, and later columns step clockwise by 360/colCount
	 * with integer truncation; for example, 7 columns give 90, 39 and -12 before normalizing.
	 */
	public int angle(int index) {
		return MxPieOval.norm(90 - 360 * index / model.getColCount());
	}
	
	public float getRatio(double value) {
		return (float)dim.ratio(value);
	}
	
	public void addPoint(MxPolygon polygon, int row, int col) {
		double value = model.valueAt(row, col);
		// A NaN cell adds no vertex, so a polygon can have fewer points than there are columns.
		if(Double.isNaN(value))
			return;
		// Example: size 100 and ratio 0.5 on column 0 (cos 0, sin 1) give a vertex 50 pixels
		// straight above the center.
		float r = getRatio(value) * size;
		polygon.addPoint(originX + Math.round(r * cos[col]), 
				originY + size - Math.round(r * sin[col]));
	}
	
	protected void paintGrid(MxGraphics graphics, Color color) {
		for(int i = 0; i < dim.getLabelCount(); i++) {
			float ratio = getRatio(dim.getValueAt(i));
			// A ring at ratio zero would collapse onto the center point, so it is skipped.
			if(Math.abs(ratio) < 0.0001)
				continue;
			float r = ratio * size;
			// Starting from the last spoke's vertex makes the first segment drawn close the ring.
			int prevX = originX + Math.round(r * cos[sin.length - 1]);
			int prevY = originY + size - Math.round(r * sin[cos.length - 1]);
			for(int j = 0; j < model.getColCount(); j++) {
				int x = originX + Math.round(r * cos[j]);
				int y = originY + size - Math.round(r * sin[j]);
				graphics.drawLine(prevX, prevY, x, y, color);
				prevX = x;
				prevY = y;
			}
		}
	}
}

/*
 * Contract through which MxChart drives a chart body: setBounds, then layout, which may fail, then
 * paint. It also supplies legend elements and a table model, and handles drags.
 */
package com.gp.client.chart;

import com.gp.api.model.MxChartModel;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Point;

public interface MxChartImplementorInterface
{
	public void layout(MxGraphics g) throws MxLayoutFailedException;
	public void paint(MxGraphics g);
	public void mouseDragged(Point fp, Point cp, boolean flags);
	public MxLegendElement[] getLegendElements();
	public void setBounds(MxRectangle bounds);
	public MxChartModel getTableModel();
}

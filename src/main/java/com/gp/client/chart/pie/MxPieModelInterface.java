/*
 * Adds painting, the angle of a point around the pie, and drag rotation to the chart implementor
 * methods that every pie model offers.
 */
package com.gp.client.chart.pie;

import com.gp.client.chart.MxChartImplementorInterface;
import com.gp.client.graphics.MxGraphics;

import java.awt.Point;

public interface MxPieModelInterface extends MxChartImplementorInterface {

	void paint(MxGraphics g);
	int angleTo(int x, int y);
	void mouseDragged(Point from, Point to, boolean shift);
	
}

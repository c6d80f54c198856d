/*
 * Hosts one of four statistical chart implementors, chosen by the style type, and passes layout,
 * painting, legend and table model on to it. Up to four axes live in public fields; the
 * implementor receives this chart at construction. layout sets the font, lets the implementor lay
 * out, then fits the axes and shrinks the plot bounds by their insets. paint draws the implementor
 * clipped to the bounds, then the frame and each axis that is set.
 */
package com.gp.client.chart.chart2d.statistic;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.chart.chart2d.MxChart2d;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;

public final class MxStatisticalChart extends MxChart2d {

	public MxChartAxis xAxis;					
	public MxChartAxis xAxis2;					
	public MxChartAxis yAxis;
	public MxChartAxis yAxis2;
	
	private ExImplementor impl;
	
	
	public MxStatisticalChart(final MxStatisticalChartStyle style, final MxChartModel source) {
		super(style, source);
		// Types 0 to 3 map to histogram, timeline, profile and regression; any other value leaves
		// impl unset.
		switch (style.type.value()) {
			case 0: impl = new ExHistogramChart(this); break;
			case 1: impl = new ExTimelineChart(this); break;
			case 2: impl = new ExProfileChart(this); break;
			case 3: impl = new ExRegressionChart(this); break;
			default: break;
		}
	}
	

	@Override
	public void layout(MxGraphics g) throws MxLayoutFailedException {
		g.setFont(style.font);
		impl.layout(g);
		layoutAxes(g);
	}


	@Override
	public void paint(final MxGraphics g) {
		final MxRectangle clipRect = new MxRectangle(bounds);
		g.setClipRect(bounds);
		// Clipping keeps the implementor's drawing inside the plot area; the clip is cleared
		// before the frame and axes, which are drawn on the bounds or outside them.
		impl.paint(g);
		g.setClipRect(null);
		g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height, style.foreground);
		if (xAxis != null) {
			xAxis.paint(g);
		}
		if (yAxis != null) {
			yAxis.paint(g);
		}
		if (xAxis2 != null) {
			xAxis2.paint(g);
		}
		if (yAxis2 != null) {
			yAxis2.paint(g);
		}
	}
	
	
	protected MxRectangle getBounds() {
		return bounds;
	}
	
	private void layoutAxes(MxGraphics g) throws MxLayoutFailedException {
		// Axis layout needs both primary axes; without them the bounds stay as they are.
		if ((xAxis == null) || (yAxis == null)) {
			return;
		}
		g.setFont(style.font);
		final MxInsets ax = new MxInsets(0, 0, 0, 0);
		final MxInsets ax2 = new MxInsets(0, 0, 0, 0);
		
		// Repeat so the axes settle on each other's insets.
		final int passes = 3;
		// Each pass lays out every axis in the width or height left after the insets gathered so
		// far. Each axis fills ax, and inject merges it into ax2. Three passes let insets that
		// depend on the available length settle against each other.
		for (int pass = 0; pass < passes; pass++) {
			xAxis.layoutX(g, bounds.width - ax2.left - ax2.right, 0, ax);
			ax2.inject(ax);
			if (xAxis2 != null) {
				xAxis2.layoutX(g, bounds.width - ax2.left - ax2.right, 0, ax);
				ax2.inject(ax);
			}
			yAxis.layoutY(g, bounds.height - ax2.top - ax2.bottom, ax);
			ax2.inject(ax);
			if (yAxis2 != null) {
				yAxis2.layoutY(g, bounds.height - ax2.top - ax2.bottom, ax);
				ax2.inject(ax);
			}
		}

		// The bounds shrink by the settled insets, and the primary axes are laid out again at the
		// final plot size.
		ax2.inset(bounds);
		xAxis.layoutX(g, bounds.width, 0, ax);
		yAxis.layoutY(g, bounds.height, ax);
		
		// The x axis starts at the bottom-left corner and the y axis at the top-left. The
		// secondary x axis starts at the top-left and the secondary y axis at the top-right edge.
		xAxis.setOrigin(bounds.x, bounds.y + bounds.height);
		yAxis.setOrigin(bounds.x, bounds.y);
		if (xAxis2 != null) { xAxis2.setOrigin(bounds.x, bounds.y); } 
		if (yAxis2 != null) { yAxis2.setOrigin(bounds.x + bounds.width, bounds.y); }
		
	}


	@Override
	public MxLegendElement[] getLegendElements() {
		return impl.getLegendElements();
    }

	@Override
	public MxChartModel getTableModel() {
		return impl.model;
	}
}

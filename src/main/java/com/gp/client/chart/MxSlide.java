/*
 * Lays out a slide chart's decorations. On each layout it rebuilds the legend from the slide
 * legend entries, then takes first the title's space and then the legend's space out of bounds,
 * leaving the rest for the chart.
 */
package com.gp.client.chart;

import com.gp.api.styles.chart.MxChartStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.license.MxLicenseKey;
import com.gp.client.text.MxDecorationRenderer;

/**
 * Use this class to include simple or complex charts into a slide-show-table. 
 */
public class MxSlide extends MxChart
{
	//******************************************************************************************************************
	//	Constructors
	//******************************************************************************************************************
	/**
	 * Constructs a slide chart. */
	public MxSlide(MxLicenseKey licenseKey)
	{
		super(licenseKey);
	}
	
	//******************************************************************************************************************
	//	Layout Engine
	//******************************************************************************************************************
	protected void layoutDecoration(MxGraphics graphics)
	{
		// The legend is replaced on every layout, so it follows the current model and style.
		this.legend = MxDecorationRenderer.newSlideRenderer((MxChartStyle)style, MxLegendElementProducer.getSlideLegendElementsFrame((MxChartStyle)style, model));
		if (title != null)
		{
			// A horizontal title is offered the full width and a vertical one the full height; the
			// inset that follows shrinks bounds, so the legend only gets what the title left.
			if (style.title.placement.isHorizontal())
			{
				title.layout(graphics.getFontMetrics(titleFont), bounds, bounds.width, 0);
			}
			else
			{
				title.layout(graphics.getFontMetrics(titleFont), bounds, 0, bounds.height);
			}
			title.getInsets().inset(bounds);
		}
		legend.layout(graphics.getFontMetrics(legendFont), bounds, bounds.width, bounds.height);
		legend.getInsets().inset(bounds);
	}
}

package com.gp.client.chart;

import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.chart.MxTableChartStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.license.MxLicenseKey;
import com.gp.client.table.MxTableImpl;

/**
 * The easiest way to visualize a table is to extend this class. Use this also if you have no Swing component available.
 */
public class MxTable extends MxSimpleChart
{
	//******************************************************************************************************************
	//	Constructors
	//******************************************************************************************************************
	/**
	 * Constructs a table chart. */
	public MxTable(MxLicenseKey licenseKey)
	{
		super(licenseKey);
		// Starts with a sample model so the table has content to draw before a model is set.
		model = new MxSampleChartModel();
	}
	
	//******************************************************************************************************************
	//	Override Methods of MxSimpleChart
	//******************************************************************************************************************
	protected void paintChart(MxGraphics graphics) 
	{
		MxTableChartStyle style = (MxTableChartStyle)this.style;
		// A new table is built each paint from the current style, model and bounds, so no layout
		// carries over between paints.
		MxTableImpl tbl = new MxTableImpl(style.table, style, style.table.isTransposed ? model.getTransposed() : model, 
				bounds, style.font, style.foreground);
		// Layout must run before paint so cell sizes are known.
		tbl.layout(graphics);
		tbl.paint(graphics);
	}
}

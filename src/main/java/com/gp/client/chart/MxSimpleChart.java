package com.gp.client.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxWidgetModel;
import com.gp.client.MxWidget;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.license.MxLicenseKey;

import java.awt.Point;

/**
 * All simple charts inherit this abstract chart class. Don't try to extend this directly!
 */
public abstract class MxSimpleChart extends MxWidget
{
	//******************************************************************************************************************
	//	Members 
	//******************************************************************************************************************
	public MxChartModel model;
	
	//******************************************************************************************************************
	//	Constructors
	//******************************************************************************************************************
	public MxSimpleChart(MxLicenseKey licenseKey)
	{
		super(licenseKey);
	}
	
	//**************************************************************************************
	//	Override Methods of MxWidget
	//**************************************************************************************
	public final void paint(MxGraphics graphics)
	{
		// Bounds are saved because the decoration pass and the shrinking below change them, and
		// they are restored at the end so the next paint starts from the full area.
		MxRectangle oldBounds = new MxRectangle(bounds);
		super.paint(graphics);
		// Decoration insets bounds, so the chart is drawn only inside what the title and legend
		// leave.
		paintDecoration(graphics);
		graphics.createPopup(style);
		graphics.setClipRect(bounds);
		// Shrinking by one pixel keeps right and bottom edges drawn at x + width inside the clip.
		bounds.width--;
		bounds.height--;
		paintChart(graphics);
		// The clip is cleared before restoring so later painting is not limited to the chart area.
		graphics.setClipRect(null);
		oldBounds.copyInto(bounds);
	}
	
	//******************************************************************************************************************
	//	Override Methods of all charts
	//******************************************************************************************************************
	/**
	* This method is slightly different from what you know as paint() in AWT. First, this method shall paint the background,
	* foreground, border, title, legend and axis of a data chart according to its layout manager. It leaves a clipped rectangle 
	* called bounds where you have to paint the actual chart. 
	* 
	* To find out if two data points are inside or outside bounds, use internal to graphic coordinates conversion. */
	protected abstract void paintChart(MxGraphics graphics);
	
	//******************************************************************************************************************
	//	Override Methods of all charts
	//******************************************************************************************************************
	/** Returns the data model of this chart. */
	public final MxWidgetModel getModel()
	{
		return model;
	}
	
	/** Sets a data model for this chart. */
	public final void setModel(MxWidgetModel model)
	{
		// Models of other types are ignored silently and the current model stays.
		if (model instanceof MxChartModel)
		{
			this.model = (MxChartModel) model;
		}
	}
	
	/** Returns an html table of this chart's current model. */
	public final String getHtmlDescription()
	{
		return model.toHtml();
	}
	
	/**
	 * Should a user interaction produce some information in a popup window a drag event allows it to 
	 * de/select those information in the popup window. */
	public void mouseDragged(Point startpoint, Point endpoint, boolean alwaysConsume)
	{}
}

/*
 * Builds legend entries from a chart model and its style. Each entry takes a label from the model,
 * a tag fill style from the style, and the user action and target the style gives for that row or
 * column. Row-based entries query the style with column -1, and column-based entries with row -1.
 * Every method returns null when the count it checks is zero; otherwise it makes one entry per row
 * or column, except the frame row method, which can make fewer.
 */
package com.gp.client.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.text.legend.MxLegendElement;

import java.util.ArrayList;

/**
 * This class helps to dig legend element information out of chart models and styles. 
 */
public class MxLegendElementProducer 
{
	//******************************************************************************************************************
	//	Legend Producer methods for Pie and Doughnut Charts
	//******************************************************************************************************************
	/**
	 * Extracts circle tags and labels from datasets and their datapoints. */
	public static MxLegendElement[] getLegendElementsPie(MxChartStyle style, MxChartModel model)
	{
		// The guard tests rows even though entries are made per column, so a model with columns
		// but no rows yields null.
		if (model.getRowCount() == 0)
		{
			return null;
		}
		MxLegendElement[] ret = new MxLegendElement[model.getColCount()];
		for (int i = 0; i < ret.length; i++)
		{
			String userAction = style.getUserAction(model, -1, i, null);
			String userTarget = style.getUserTarget(model, -1, i);
			MxLegendElement elmnt = new MxLegendElement(userAction, userTarget);
			elmnt.setText(model.getColLabelAt(i));
			// The fill is looked up by column index i with row 0.
			elmnt.setTagFillStyle(style.getFillStyle(i, 0));
			ret[i] = elmnt;
		}
		return ret;
	}
	
	//******************************************************************************************************************
	//	Legend Producer methods for Plain Charts
	//******************************************************************************************************************
	
	/**
	 * Extracts circle tags and labels from datasets and their datapoints. */
	public static MxLegendElement[] getRowLegendElementsPlain(MxChartStyle style, MxChartModel model)
	{
		if (model.getRowCount() == 0)
		{
			return null;
		}
		MxLegendElement[] ret = new MxLegendElement[model.getRowCount()];
		for (int i = 0; i < ret.length; i++)
		{
			String userAction = style.getUserAction(model, i, -1, null);
			String userTarget = style.getUserTarget(model, i, -1);
			MxLegendElement elmnt = new MxLegendElement(userAction, userTarget);
			elmnt.setText(model.getRowLabelAt(i));
			// The palette color at index i is wrapped in a solid fill instead of asking the style
			// for a full fill style.
			elmnt.setTagFillStyle(new MxFillStyleSolid(style.elements.getColorAt(style.paint, i)));
			ret[i] = elmnt;
		}
		return ret;
	}
	
	/** 
	 * Extracts circle tags and labels from datasets and their datapoints. */
	public static MxLegendElement[] getColLegendElementsPlain(MxChartStyle style, MxChartModel model)
	{
		if (model.getColCount() == 0)
		{
			return null;
		}
		MxLegendElement[] ret = new MxLegendElement[model.getColCount()];
		for (int i = 0; i < ret.length; i++)
		{
			String userAction = style.getUserAction(model, -1, i, null);
			String userTarget = style.getUserTarget(model, -1, i);
			MxLegendElement elmnt = new MxLegendElement(userAction, userTarget);
			elmnt.setText(model.getColLabelAt(i));
			elmnt.setTagFillStyle(new MxFillStyleSolid(style.elements.getColorAt(style.paint, i)));
			ret[i] = elmnt;
		}
		return ret;
	}
	
	//******************************************************************************************************************
	//	Legend Producer methods for Frame Charts
	//******************************************************************************************************************

	/** 
	 * Extracts circle tags and labels from datasets and their datapoints. */
	public static MxLegendElement[] getRowLegendElementsFrame(MxChartStyle style, MxChartModel model)
	{
		if (model.getRowCount() == 0)
		{
			return null;
		}
		ArrayList entries = new ArrayList();
		// Steps by the number of rows the shape at row i needs, so a shape spanning several rows
		// gets one entry, labelled with its first row; e.g. shapes needing 2 then 1 rows over 3
		// rows give entries for rows 0 and 2.
		for (int i = 0; i < model.getRowCount(); i += style.elements.getShapeAt(i).getRequiredRows())
		{
			String userAction = style.getUserAction(model, i, -1, null);
			String userTarget = style.getUserTarget(model, i, -1);
			MxLegendElement elmnt = new MxLegendElement(userAction, userTarget);
			elmnt.setText(model.getRowLabelAt(i));
			elmnt.setTagFillStyle(style.elements.getFillStyle(style.paint, i, 0));
			entries.add(elmnt);
		}
		// The entry count is only known after the loop, which is why a list is built and then
		// converted to an array.
		return (MxLegendElement[]) entries.toArray(new MxLegendElement[entries.size()]);
	}

	/** Extracts series tags and labels from datasets and their datapoints. */
	public static MxLegendElement[] getColLegendElementsFrame(MxChartStyle style, MxChartModel model)
	{
		if (model.getColCount() == 0)
		{
			return null;
		}
		MxLegendElement[] ret = new MxLegendElement[model.getColCount()];
		for (int i = 0; i < ret.length; i++)
		{
			String userAction = style.getUserAction(model, -1, i, null);
			String userTarget = style.getUserTarget(model, -1, i);
			MxLegendElement elmnt = new MxLegendElement(userAction, userTarget);
			elmnt.setText(model.getColLabelAt(i));
			// The fill is looked up with row 0 and column i.
			elmnt.setTagFillStyle(style.elements.getFillStyle(style.paint, 0, i));
			ret[i] = elmnt;
		}
		return ret;
	}
	
	//******************************************************************************************************************
	//	Legend Producer methods for Slides
	//******************************************************************************************************************
	
	/** Extracts series tags and labels from datasets and their datapoints. */
	public static MxLegendElement[] getSlideLegendElementsFrame(MxChartStyle style, MxChartModel model)
	{
		if (model.getColCount() == 0)
		{
			return null;
		}
		MxLegendElement[] ret = new MxLegendElement[model.getColCount()];
		for (int i = 0; i < ret.length; i++)
		{
			String userAction = style.getUserAction(model, -1, i, null);
			String userTarget = style.getUserTarget(model, -1, i);
			MxLegendElement elmnt = new MxLegendElement(userAction, userTarget);
			elmnt.setText(model.getColLabelAt(i));
			// Unlike the frame column method, the column index is passed as the first fill-style
			// argument, with 0 as the second.
			elmnt.setTagFillStyle(style.elements.getFillStyle(style.paint, i, 0));
			ret[i] = elmnt;
		}
		return ret;
	}
}

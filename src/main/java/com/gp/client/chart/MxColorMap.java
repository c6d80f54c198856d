/*
 * Draws a two-column dataset as a treemap. The absolute value in column 0 sets each tile's area,
 * and the value in column 1 picks its heatmap color between that column's minimum and maximum.
 * paintChart builds one node per row, sorted by descending area value. The recursive split then
 * gives every node a rectangle by cutting space in alternating directions, and each node paints
 * itself in sorted order.
 */
package com.gp.client.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.chart.MxColorMapStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.license.MxLicenseKey;
import com.gp.client.table.MxTableImpl;
import com.gp.client.text.MxDecoratedTextRenderer;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Use this class to visualize any two-dimensional dataset. 
 */
public class MxColorMap extends MxSimpleChart
{
	//******************************************************************************************************************
	//	Members
	//******************************************************************************************************************
	private final ArrayList nodes = new ArrayList();
	/**
	 * Shared by every node's paint call, so it must be created with the current font metrics
	 * before the nodes paint.
	 */
	private MxDecoratedTextRenderer rndr;
	
	//******************************************************************************************************************
	//	Constructors
	//******************************************************************************************************************
	/**
	 *  Constructor of a colormap chart. */
	public MxColorMap(MxLicenseKey licenseKey)
	{
		super(licenseKey);
		model = new MxSampleChartModel(7, 2);
	}
	
	//******************************************************************************************************************
	//	Override Methods of MxSimpleChart
	//******************************************************************************************************************
	protected void paintChart(MxGraphics graphics) 
	{
		// Column 1 holds the color values, so a model with fewer than two columns, or with no
		// rows, draws nothing.
		if (model.getColCount() < 2)
		{
			return;
		}
		if (model.getRowCount() == 0)
		{
			return;
		}
		int i;
		MxColorMapStyle style = (MxColorMapStyle)this.style;
		// Nodes keep a reference to whichever model was read here, so their tags and actions use
		// the same row indexes.
		MxChartModel model = style.isTransposed ? this.model.getTransposed() : this.model;
		// NaN values are left out of the range; if every value is NaN, both bounds stay at these
		// starting extremes.
		double minValue = Double.MAX_VALUE;
		double maxValue = -Double.MAX_VALUE;
		for (i = 0; i < model.getRowCount(); i++)
		{
			double value = model.valueAt(i, 1);
			if (!Double.isNaN(value))
			{
				maxValue = Math.max(maxValue, value);
				minValue = Math.min(minValue, value);
			}
		}
		MxTableImpl.HeatmapColorProvider colorp = new MxTableImpl.HeatmapColorProvider(minValue, maxValue, style.heatmap);
		this.nodes.clear();
		for (i = 0; i < model.getRowCount(); i++)
		{
			MxColorMapNode node = new MxColorMapNode();
			node.value = Math.abs(model.valueAt(i, 0));
			node.color = colorp.getHeatmapColor(model.valueAt(i, 1));
			node.label = style.getDataLabel(model, i, 0, NumberFormat.getInstance());
			node.index = i;
			node.model = model;
			int j;
			// The new node goes before the first smaller one, so equal values keep row order; e.g.
			// existing 5,3 plus a new 3 gives 5,3,3 with the new one last.
			for (j = 0; j < nodes.size(); j++)
			{
				if (((MxColorMapNode) nodes.get(j)).value < node.value)
				{
					nodes.add(j, node);
					break;
				}
			}
			if (j == nodes.size())
			{
				nodes.add(node);
			}
		}
		// split removes nodes from the lists it gets, so it works on a shallow copy and nodes
		// stays complete for painting.
		split((ArrayList) nodes.clone(), bounds.x, bounds.y, bounds.width, bounds.height, true);
		rndr = new MxDecoratedTextRenderer(style.dataLabels);
		graphics.setFont(style.getDataLabelFont());
		rndr.setFontMetrics(graphics.getFontMetrics());
		for (i = 0; i < nodes.size(); i++)
		{
			((MxColorMapNode) nodes.get(i)).paint(graphics);
		}
	}
	
	private class MxColorMapNode
	{
		private int x;
		private int y;
		private int w;
		private int h;
		private double value;
		private String label;
		private Color color;
		private int index;
		private MxChartModel model;
		public void paint(MxGraphics graphics)
		{
			MxColorMapStyle style = (MxColorMapStyle)MxColorMap.this.style;
			graphics.setInteractive(index, 0,
					style.getTags(model, index, 0, NumberFormat.getInstance(), "", ""), 
					style.getUserAction(model, index, 0, NumberFormat.getInstance()), 
					style.getUserTarget(model, index, 0));
			// The one-pixel inset leaves a gap between neighbouring tiles; only the fill is
			// interactive, not the label drawn after resetInteractive.
			graphics.fillRect(x + 1, y + 1, w - 1, h - 1, color);
			graphics.resetInteractive();
			if (label != null)
			{
				rndr.setText(label);
				rndr.setMaximumWidth(w - 4);
				rndr.compute();
				rndr.draw(graphics, x + w / 2 - rndr.requiredWidth() / 2, 
						y + h / 2 - rndr.requiredHeight() / 2, 
						style.getDataLabelForeground());
			}
		}
	}
	
	//******************************************************************************************************************
	//	Strip packing
	//******************************************************************************************************************
	private static void split(ArrayList nodes, int x, int y, int w, int h, boolean transpose)
	{
		if (nodes.size() == 1)
		{
			MxColorMapNode node = (MxColorMapNode) nodes.get(0);
			node.x = x;
			node.y = y;
			node.w = w;
			node.h = h;
			return;
		}
		float sum = 0;
		for (int i = 0; i < nodes.size(); i++)
		{
			sum += ((MxColorMapNode) nodes.get(i)).value;
		}
		float breakPoint = 0;
		ArrayList a = new ArrayList();
		int ax;
		int ay;
		int aw;
		int ah;
		int bx;
		int by;
		int bw;
		int bh;
		// Moves into a each node that keeps a's total below half the sum; the first node always
		// moves, so a is never empty, and skipped nodes stay for the other part. Example: 5,3,2
		// with sum 10 gives a = [5] and leaves [3,2].
		Iterator iter = nodes.iterator();
		while (iter.hasNext())
		{
			MxColorMapNode node = (MxColorMapNode) iter.next();
			if ((nodes.size() > 1 && breakPoint + node.value < sum / 2) || a.isEmpty())
			{
				breakPoint += node.value;
				a.add(node);
				iter.remove();
			}
		}
		// Cuts the width when transpose is set, otherwise the height, by breakPoint/sum; e.g.
		// width 100 with 5 of 10 gives each part 50. The b part takes any rounding leftover, and a
		// zero sum makes the ratio NaN, which casts to 0.
		if (transpose)
		{
			ax = x;
			aw = (int)(w * (breakPoint / sum));
			bx = x + aw;
			bw = w - aw;
			ay = y;
			ah = (int)(h);
			by = y;
			bh = h;
		}
		else
		{
			bx = x;
			aw = (int)(w);
			ax = x;
			bw = w;
			ay = y;
			ah = (int)(h * breakPoint / sum);
			by = y + ah;
			bh = h - ah;
		}
		// The direction flips at each level, so in the example [3,2] is then cut by height, with
		// 3/5 going to the 3.
		split(a, ax, ay, aw, ah, !transpose);
		split(nodes, bx, by, bw, bh, !transpose);
	}
}

/*
 * Paints a chart widget: background, an optional data table, an optional title and legend, and a
 * chart body drawn by an implementation object that the style picks for the model. Each step takes
 * its space out of bounds, shrinking the area left for the next step; paint saves bounds first and
 * restores them at the end. The implementation stays in impl between paints, so mouseDragged
 * forwards drags to the one from the last paint. A failed layout clears impl, and then only the
 * decorations are drawn.
 */
package com.gp.client.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxSampleChartModel;
import com.gp.api.model.MxWidgetModel;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.client.MxWidget;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.license.MxLicenseKey;
import com.gp.client.table.MxTableImpl;
import com.gp.client.text.MxDecorationRenderer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

public class MxChart extends MxWidget
{
	protected Font titleFont;
	protected Font legendFont;

	protected MxChartImplementorInterface impl;

	public MxChart(MxLicenseKey key)
	{
		super(key);
	}

	public MxChartModel model = new MxSampleChartModel();

	public void paint(MxGraphics g)
	{
			// Insets, table, title and legend all shrink bounds below, and this copy restores
			// them.
			MxRectangle b = new MxRectangle(bounds);

			super.paint(g);

			MxChartStyle style = (MxChartStyle)this.style;

			paintBackground(g);

			style.insets.inset(this.bounds);

			this.titleFont = style.title.font != null ? style.title.font : style.font;
			this.legendFont = style.legend.font != null ? style.legend.font : style.font;

			// Main chart painting implementation
			this.impl = MxChartChooser.newChart(style, style.isTransposed ? model.getTransposed() : model);

			g.createPopup(this.style);

			// Without an implementation, the table shows the chart model itself.
			paintTable(g, this.impl == null ? this.model : this.impl.getTableModel());

			// Transposition swaps which model count is reported as rows and which as columns.
			g.rowCount = style.isTransposed ? this.model.getColCount() : this.model.getRowCount();
			g.colCount = !style.isTransposed ? this.model.getColCount() : this.model.getRowCount();

			if (style.title.text.isDefined())
				this.title = MxDecorationRenderer.getTitleRenderer(style);
			else
				this.title = null;

			// A legend needs legend elements from the implementation, so none is made without one.
			if (style.legend.isVisible && this.impl != null)
				this.legend = MxDecorationRenderer.newLegendRenderer(style, this.impl.getLegendElements());
			else
				this.legend = null;

			layoutDecoration(g);

			if (this.impl != null)
			{
				try
				{
					this.impl.setBounds(this.bounds);
					this.impl.layout(g);
				}
				catch (MxLayoutFailedException ex)
				{
					// A layout failure drops the chart body for this paint, but the title and
					// legend already laid out are still drawn.
					this.impl = null;
				}
			}

			if (this.title != null)
			{
				g.setFont(this.titleFont);
				this.title.paint(g);
			}
			if (this.legend != null)
			{
				g.setFont(this.legendFont);
				this.legend.paint(g);
			}
			if (this.impl != null)
			{
				g.commit();
				g.setFont(style.font);
				this.impl.paint(g);
			}

			b.copyInto(this.bounds);
	}

	public void mouseDragged(Point fp, Point cp, boolean flags)
	{
		// impl is null before the first paint, after a failed layout and when the style names no
		// implementation class.
		if (this.impl != null)
		{
			this.impl.mouseDragged(fp, cp, flags);
		}
	}

				       ///// DECORATION /////

	protected MxDecorationRenderer title = null;
	protected MxDecorationRenderer legend = null;

	protected void layoutDecoration(MxGraphics g)
	{
		MxChartStyle style = (MxChartStyle)this.style;

		// Each branch below cuts the space of what it lays out from bounds, using that renderer's
		// insets.
		if (this.title == null && this.legend == null)
			return;

		if (this.title == null)
		{
			this.legend.layout(g.getFontMetrics(this.legendFont), this.bounds, 0, 0);
			this.legend.getInsets().inset(this.bounds);
			return;
		}
		else if (this.legend == null)
		{
			this.title.layout(g.getFontMetrics(this.titleFont), this.bounds, 0, 0);
			this.title.getInsets().inset(this.bounds);
			return;
		}

		// The same placement with opposite alignments puts both in one band: layoutTogetherH
		// places them side by side and cuts height, and layoutTogetherV stacks them and cuts
		// width.
		if (style.legend.placement == style.title.placement)
		{
			if (style.legend.placement.isHorizontal())
			{
				if (style.legend.halign.isOppositeTo(style.title.halign))
				{
					layoutTogetherH(g);
					return;
				}
			}
			else
			{
				if (style.legend.valign.isOppositeTo(style.title.valign))
				{
					layoutTogetherV(g);
					return;

				}
			}
		}

		this.title.layout(g.getFontMetrics(this.titleFont), this.bounds, 0, 0);
		this.title.getInsets().inset(this.bounds);
		this.legend.layout(g.getFontMetrics(this.legendFont), this.bounds, 0, 0);
		this.legend.getInsets().inset(this.bounds);

		if (style.legend.placement != style.title.placement)
		{
			if (style.title.placement.isVertical())
			{
				// == evaluates left to right, so this holds when both tests agree: either the
				// title is aligned to the top and the legend is placed at the top, or neither is.
				// In that case a title no taller than the legend gives its cut back to bounds.
				if (style.title.valign == MxStandardConstants.VAlignment.TOP ==
				 (style.legend.placement == MxStandardConstants.Placement.TOP))
				{
					if (this.title.getHeight() <= this.legend.getHeight())
						this.title.getInsets().unset(this.bounds);
				}
			}
			else
			{
				if (style.title.halign == MxStandardConstants.HAlignment.LEFT ==
				 (style.legend.placement == MxStandardConstants.Placement.LEFT))
				{
					// Here the test is strict, so a title exactly as wide as the legend keeps its
					// cut.
					if (this.title.getWidth() < this.legend.getWidth())
						this.title.getInsets().unset(this.bounds);
				}
			}
		}
	}

	private void layoutTogetherV(MxGraphics g)
	{
		MxChartStyle style = (MxChartStyle)this.style;

		MxRectangle r1 = new MxRectangle(this.bounds);
		MxRectangle r2 = new MxRectangle(this.bounds);

		// The title gets a third of the height for its first layout; 90 pixels, for example, split
		// into 30 and 60. A bottom-aligned title goes below the legend; otherwise the legend moves
		// below the title.
		r1.height /= 3;
		r2.height -= r1.height;

		if (style.title.valign == MxStandardConstants.VAlignment.BOTTOM)
			r1.y = r1.y + r2.height;
		else
			r2.y += r1.height;

		this.title.layout(g.getFontMetrics(this.titleFont), r1, 0, 0);
		this.legend.layout(g.getFontMetrics(this.legendFont), r2, 0, 0);

		int maxWidth = Math.max(this.title.getWidth(), this.legend.getWidth());

		// Each pass resets r1 and r2 to bounds and sizes r1 from the title height of the previous
		// layout, so the second pass uses the height measured at maxWidth.
		for (int i=0; i<2; i++)
		{
			this.bounds.copyInto(r1);
			this.bounds.copyInto(r2);
			r1.height = this.title.getHeight();
			if (style.title.valign == MxStandardConstants.VAlignment.BOTTOM)
				r1.y = r2.y + r2.height - r1.height;
			this.title.layout(g.getFontMetrics(this.titleFont), r1, maxWidth, 0);
			if (style.title.valign != MxStandardConstants.VAlignment.BOTTOM)
				r2.y += r1.height;
			r2.height -= r1.height;
			this.legend.layout(g.getFontMetrics(this.legendFont), r2, maxWidth, r2.height);
		}

		this.title.getInsets().inset(r1);
		this.legend.getInsets().inset(r2);
		// The chart keeps its height and takes the larger left edge and smaller width of the two
		// inset rectangles.
		this.bounds.width = Math.min(r1.width, r2.width);
		this.bounds.x = Math.max(r1.x, r2.x);
	}

	private void layoutTogetherH(MxGraphics g)
	{
		MxChartStyle style = (MxChartStyle)this.style;

		MxRectangle r1 = new MxRectangle(this.bounds);
		MxRectangle r2 = new MxRectangle(this.bounds);

		// Same steps as layoutTogetherV with width and height swapped; a right-aligned title is
		// placed after the legend.
		r1.width /= 3;
		r2.width -= r1.width;

		if (style.title.halign == MxStandardConstants.HAlignment.RIGHT)
			r1.x = r1.x + r2.width;
		else
			r2.x += r1.width;

		this.title.layout(g.getFontMetrics(this.titleFont), r1, 0, 0);
		this.legend.layout(g.getFontMetrics(this.legendFont), r2, 0, 0);

		int maxHeight = Math.max(this.title.getHeight(), this.legend.getHeight());

		for (int i=0; i<2; i++)
		{
			this.bounds.copyInto(r1);
			this.bounds.copyInto(r2);
			r1.width = this.title.getWidth();
			if (style.title.halign == MxStandardConstants.HAlignment.RIGHT)
				r1.x = r2.x + r2.width - r1.width;
			this.title.layout(g.getFontMetrics(this.titleFont), r1, 0, maxHeight);
			if (style.title.halign != MxStandardConstants.HAlignment.RIGHT)
				r2.x += r1.width;
			r2.width -= r1.width;
			// Unlike the vertical case, the legend is laid out at the width left to it, not at a
			// shared maximum, while both share maxHeight.
			this.legend.layout(g.getFontMetrics(this.legendFont), r2, r2.width, maxHeight);
		}

		this.title.getInsets().inset(r1);
		this.legend.getInsets().inset(r2);
		// The chart keeps its width and takes the larger top and smaller height of the two inset
		// rectangles.
		this.bounds.height = Math.min(r1.height, r2.height);
		this.bounds.y = Math.max(r1.y, r2.y);
	}

					// AUTOMATION

	public String getHtmlDescription()
	{
		return this.model.toHtml();
	}

	public MxWidgetModel getModel()
	{
		return this.model;
	}

	public void setModel(MxWidgetModel model)
	{
		// Other model types, and null, are ignored, and the current model stays.
		if (model instanceof MxChartModel)
			this.model = (MxChartModel)model;
	}

	////// TABLE /////

	public void paintTable(MxGraphics g, MxChartModel table)
	{
		MxChartStyle style = ((MxChartStyle)this.style);

		if (!style.table.isVisible)
			return;

		// rect is one pixel smaller than bounds in each direction. The first layout is measured
		// inside the decoration insets, after which rect gets them back.
		MxRectangle rect = new MxRectangle(this.bounds);
		rect.width--;
		rect.height--;

		MxTableImpl _table = new MxTableImpl(style.table, style, style.table.isTransposed ? table.getTransposed() : table,
			rect, this.style.font, this.style.foreground);
		style.table.decoration.style.inset(rect);
		Dimension size = _table.layout(g);
		style.table.decoration.style.unset(rect);

		// Values 0 to 3 are as marked, and each takes the table's strip, its decoration and a 2
		// pixel gap out of bounds. Any other value leaves bounds unchanged, and the table spans
		// rect.
		switch (style.table.placement.value())
		{
			case 0: { // TOP
				// Example: content height 50 with decoration top 2 and bottom 2 makes rect 54 tall
				// and moves the chart 56 pixels down.
				rect.height = size.height + style.table.decoration.style.top() + style.table.decoration.style.bottom();
				this.bounds.height -= rect.height;
				this.bounds.y += rect.height;
				this.bounds.height -= 2;
				this.bounds.y += 2;
			} break;
			case 1: { // BOTTOM
				rect.height = size.height + style.table.decoration.style.top() + style.table.decoration.style.bottom();
				this.bounds.height -= rect.height;
				// rect starts where the shortened chart area ends, before the 2 pixel gap is taken
				// off.
				rect.y = this.bounds.y + this.bounds.height;
				this.bounds.height -= 2;
			} break;
			case 2: { // LEFT
				rect.width = size.width;
				// Layout runs again after rect.width is narrowed to the measured table width.
				_table.layout(g);

				rect.width = size.width + style.table.decoration.style.left() + style.table.decoration.style.right();
				this.bounds.x += rect.width;
				this.bounds.width -= rect.width;
				this.bounds.width -= 2;
				this.bounds.x += 2;
			} break;
			case 3: { // RIGHT
				rect.width = size.width;
				_table.layout(g);

				rect.width = size.width + style.table.decoration.style.left() + style.table.decoration.style.right();
				this.bounds.width -= rect.width;
				rect.x = this.bounds.x + this.bounds.width;
				this.bounds.width -= 2;
			} break;
		}

		// The decoration frames the whole rect, and then rect is inset again so the table paints
		// inside it.
		style.table.decoration.style.paint(g, rect.x, rect.y, rect.width, rect.height,
		style.table.decoration.foreColor, style.table.decoration.backColor);

		style.table.decoration.style.inset(rect);
		_table.paint(g);

	}
}

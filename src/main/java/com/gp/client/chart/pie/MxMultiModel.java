/*
 * Lays out one small pie per model row in a grid over the bounds, with each row's label centered
 * at the top of its cell. setBounds computes the grid shape and cell size, and layout then creates
 * a pie per row from those values. So setBounds must come before layout, and layout before paint
 * or angleTo. Dragging changes the style angle that every pie shares.
 */
package com.gp.client.chart.pie;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.MxLegendElementProducer;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;

public class MxMultiModel implements MxPieModelInterface { 
	 
	private float dh;
	private float dw;
	private int cols;
	private int rows;
	private int x, y;
	private final MxChartModel model;
	private final MxPieChartStyle style;
	private final MxPieModel[] models;
	
	public MxMultiModel(final MxPieChartStyle style, final MxChartModel model) {
		this.model = model;
		this.style = style;
		models = new MxPieModel[model.getRowCount()];
	}
	
	@Override
	public void setBounds(final MxRectangle bounds) {
		x = bounds.x;
		y = bounds.y;
		if (models.length == 0) {
			return;
		}
		// The column count keeps cells near square: 5 rows in 400 by 200 give ceil(sqrt(10)) = 4
		// columns and 2 rows, each cell 100 by 100. An empty model returns early and leaves the
		// grid at zero.
		cols = (int)Math.ceil(Math.sqrt(1.f * models.length * bounds.width / bounds.height));
		rows = models.length/cols + ((models.length%cols == 0) ? 0 : 1);
		dw = 1.f * bounds.width/cols;
		dh = 1.f * bounds.height/rows;
	}

	public final MxLegendElement[] getLegendElements() {
		return MxLegendElementProducer.getLegendElementsPie(style, model);
	}

	private void build(final FontMetrics fm) {
		float posX = x;
		float posY = y;
		for (int index = 0, r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++, index++) {
				// Stops once every row has a pie, so the last grid row may be partly empty.
				if (index >= models.length) {
					return;
				}
				models[index] = new MxPieModel(style, model);
				// Each pie starts one font line below its cell top, which leaves that line for the
				// row title, and gets its row index so it draws that row.
				models[index].setBounds(new MxRectangle(Math.round(posX), Math.round(posY + fm.getHeight()), Math.round(dw), Math.round(dh) - fm.getHeight()), index);
				posX += dw;
			}
			posY += dh;
			posX = x;
		}
	}

	@Override
	public void layout(final MxGraphics g) {
		build(g.getFontMetrics());
		for (int index = 0; index < models.length; index++) {
			models[index].layout(g);
		}
	}
	
	public void paint(final MxGraphics g) {
		final FontMetrics metrics = g.getFontMetrics();
		final Font bodyFont = g.getFont();
		final Font boldFont = new Font(bodyFont.getFamily(), Font.BOLD|bodyFont.getStyle(), bodyFont.getSize());
		for (int i = 0; i < models.length; i++) {
			g.setFont(bodyFont);
			models[i].paint(g);
			final String text = model.getRowLabelAt(i);
			if ((text != null) && (text.length() > 0 )) {
				// The title is drawn with both cell indices at Integer.MIN_VALUE and a commit on
				// each side. The earlier indices are restored afterwards, so the next pie paints
				// with the same indices as before.
				g.commit();
				final int saveColIndex = g.getColIndex();
				final int saveRowIndex = g.getRowIndex();
				g.setColIndex(Integer.MIN_VALUE);
				g.setRowIndex(Integer.MIN_VALUE);
				// The cell origin comes from the row index: i = 5 with 4 columns is column 1, grid
				// row 1.
				final int offsetX = x + Math.round(i%cols * dw);
				final int offsetY = y + Math.round(i/cols * dh);
				// The title of the selected row is drawn bold.
				if (i == model.getRowSelection()) {
					g.setFont(boldFont);
				} else {
					g.setFont(bodyFont);
				}
				g.drawString(
					text, 
					offsetX + Math.round(dw/2) - metrics.stringWidth(text)/2, 
					offsetY + metrics.getAscent(),
					style.foreground);
				g.commit();
				g.setColIndex(saveColIndex);
				g.setRowIndex(saveRowIndex);
			}
		}
	}
	
	public int angleTo(int x, int y) {
		// Angles are measured on the selected row's pie.
		return models[model.getRowSelection()].angleTo(x, y);
	}
	
	@Override
	public void mouseDragged(final Point from, final Point to, final boolean shift) {
		final int a1 = angleTo(from.x, from.y);
		final int a2 = angleTo(to.x, to.y);
		style.angle = MxPieOval.norm(style.angle + a2 - a1);
	}
	
	@Override
	public MxChartModel getTableModel() {
		return model;
	}
}

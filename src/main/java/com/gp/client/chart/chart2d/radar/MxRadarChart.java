/*
 * Draws a radar chart. The constructor builds an MxRadarAxis over the model's min..max range and
 * caches the column labels as char arrays. layout must run before paint, since it sizes the plot
 * area from the label extents and places the axis origin. paint draws the grid, then one polygon
 * per row with optional markers, then the spoke labels and the axis. Label placement and vertex
 * placement both derive from axis.angle, so each label sits at the end of its spoke.
 */
package com.gp.client.chart.chart2d.radar;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxMarkerStyle;
import com.gp.api.styles.chart.MxRadarChartStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxPolygon;
import com.gp.client.awt.MxShape;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.MxDimension;
import com.gp.client.chart.chart2d.MxChart2d;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;
import com.gp.client.text.MxTextRenderer;

import java.awt.Color;

public class MxRadarChart extends MxChart2d{

	public MxRadarChart(MxRadarChartStyle style, MxChartModel model) {
		super(style, model);
		axis = new MxRadarAxis(style(), model, 
				MxDimension.getInstance(
						style().axis,
						model.min(), model.max(),
						null));
		textRenderer = new MxTextRenderer();
		// One entry per column, indexed the same way as the spokes.
		labelArray = new char[model.getColCount()][];
		for(int i = 0; i < labelArray.length; i++)
			labelArray[i] = model.getColLabelAt(i).toCharArray();
	}

	public void layout(MxGraphics graphics) throws MxLayoutFailedException{
		graphics.setFont(style.getLabelFont());
		textRenderer.setFontMetrics(graphics.getFontMetrics());
		// Half the smaller side of the bounds serves as the provisional radius for measuring where
		// the column labels would land.
		int diameter = Math.max(0, Math.min(bounds.width, bounds.height) / 2);
		MxInsets maxInsets = new MxInsets();
		MxInsets minInsets = new MxInsets();
		// Each label is measured at its own spoke angle, collecting into minInsets and maxInsets;
		// minInsets then shrinks the bounds.
		for(int i = 0; i < model.getColCount(); i++)
			insetTextAtAngle(labelArray[i], axis.angle(i), 
					diameter, 
					diameter, 
					minInsets, maxInsets);
		minInsets.inset(bounds);
		// Recomputed from the shrunken bounds, so the radar and its labels fit together.
		int axisDiameter = Math.max(0, Math.min(bounds.width, bounds.height) / 2);
		axis.layout(graphics, axisDiameter, maxInsets);
		// When maxInsets needs more room at the top than minInsets already took, the bounds move
		// down by the difference; a negative difference is clamped to zero.
		int deltaY = Math.max(0, maxInsets.top - minInsets.top);
		bounds.y += deltaY;
		bounds.height -= deltaY;
		// originY is chosen so that originY + extentY equals the vertical center of the bounds,
		// which is the center paintAxes uses.
		axis.setOriginY(bounds.cy() - axis.getExtentY());
		axis.setOriginX(bounds.cx());
	}
	
	public void paint(MxGraphics graphics) {
		graphics.setFont(style.getLabelFont());
		// The grid is painted first so series polygons cover it; labels and the axis come last so
		// they stay on top.
		if(style().isGridVisible)
			axis.paintGrid(graphics, style().gridColor);
		MxPolygon polygon = new MxPolygon();
		// Sized to the column count because a row yields at most one vertex per column.
		int[] vertexCols = new int[model.getColCount()];
		for(int row = 0; row < model.getRowCount(); row++) {
			for(int col = 0; col < model.getColCount(); col++) {
				int before = polygon.npoints;
				axis.addPoint(polygon, row, col);
				if(polygon.npoints > before)
					vertexCols[polygon.npoints - 1] = col;
			}
			// Filling needs at least three vertices; rows left with fewer after NaN cells are
			// drawn as an outline instead.
			if(style().fill && polygon.npoints > 2)
				graphics.fillPolygon(polygon, style.getColorAt(row));
			else
				graphics.drawPolygon(polygon, style.getColorAt(row));
			if(style.elements.markerSize > 0) {
				// When outlineStyle stays null, markers are drawn without an outline.
				MxLineStyle outlineStyle = null;
				if(style.elements.drawOutline) {
					outlineStyle = graphics.getSolidLine();
					outlineStyle.color = style.getLabelForeground();
				}
				MxFillStyle markerFillStyle = graphics.getSolidFill();
				markerFillStyle.color = style.getColorAt(row);
				MxMarkerStyle markerStyle = style.elements.getMarker(row);
				if(!markerStyle.type.isNone()) {
					MxShape shape = markerStyle.getShape(style.elements.markerSize);
					
					// Marker index i is the polygon vertex index; vertexCols maps it to its column,
					// since NaN values add no vertex. A bitmap that cannot be loaded has no
					// shape, and no markers are drawn.
					for(int i = 0; shape != null && i < polygon.npoints; i++) {
						String interactiveTag = style.getTags(
								model, row, vertexCols[i], 
								style().axis.labelFormat.getNumberFormat(), 
								style().axis.titleStyle.text.toNoCRString(),
								"");
						graphics.setInteractive(style, model, row, vertexCols[i], style().axis.labelFormat.getNumberFormat(),interactiveTag);
						shape.drawAt(graphics,
								polygon.xpoints[i], polygon.ypoints[i], outlineStyle, markerFillStyle, 
								polygon.xpoints[i], polygon.ypoints[i]);
						graphics.resetInteractive();
					}
				}
			}
			// Reset so the same polygon is reused for the next row instead of accumulating
			// vertices.
			polygon.reset();
		}
		paintAxes(graphics, style.getLabelForeground());
		axis.paint(graphics, style.getLabelForeground(),false);
	}
	
	private void paintAxes(MxGraphics graphics, Color foreground) {
		textRenderer.setFontMetrics(graphics.getFontMetrics());
		int x0 = axis.getOriginX();
		// y0 is originY + extentY, which layout placed at the center of the bounds.
		int y0 = axis.getOriginY() + axis.getExtentY();
		int extY = axis.getExtentY();
		for(int i = 0; i < labelArray.length; i++) {
			paintTextAtAngle(graphics, labelArray[i], 
				/* origin */			x0, y0,
				/* angle */				axis.angle(i),
				/* radiusX, radiusY */	extY,extY,
										true,
				/* color */				foreground);
		}
	}
	
	/**
	 * Casts the style that the constructor received as an MxRadarChartStyle.
	 */
	private MxRadarChartStyle style() {
		return (MxRadarChartStyle)style;
	}
	private final MxRadarAxis axis;
	/**
	 * Holds each column label as a char array, in column order.
	 */
	private char[][] labelArray;
}

/*
 * Draws a cone or truncated cone between two value positions. computeLayers sets the ellipse
 * extents, and the shape is drawn as a cone when the top ellipse is at most one pixel wide,
 * otherwise as a conoid. Oval paths are built relative to their own ellipse origin and moved to
 * screen position only while drawn.
 */
package com.gp.client.chart.shape;

import com.gp.client.awt.MxPolygon;
import com.gp.client.graphics.MxGraphics;

import java.awt.Point;

public class MxConeCut3D extends MxVertexShape3D {

	/**
	 * Reused vertex relative to each oval's origin; after drawConoid builds its paths it holds the
	 * bottom-relative vertex.
	 */
	private Point vertex = new Point();

	public void draw(MxGraphics g, int x, int y, int y1, boolean bForward, boolean bInverted, boolean drawShadow) {
		int x0 = x - (shapeWidth >> 1);
		computeLayers(x0,y,y1);

		// A true result from drawThin means the shape was already handled.
		if (drawThin(g, x0, yFirst, yFinal))
			return;

		if (y != y1) {
			// is cone or conoid?
			if (Math.abs(xTop1 - xTop0) <= 1) {
				drawCone(g,bForward);
			} else{
				drawConoid(g,bForward);
			}
		}
	}

	private void drawConoid(MxGraphics g, boolean bForward) {
		vertex.x = vx - xTop0;
		vertex.y = vy - yTop0;
		MxOvalPath top = new MxOvalPath(vertex,Math.abs(xTop1 - xTop0),dxTop,dyTop,slant * Math.abs(xTop1 - xTop0));
		vertex.x = vx - xBot0;
		vertex.y = vy - yBot0;
		MxOvalPath bot = new MxOvalPath(vertex,Math.abs(xBot1 - xBot0),dxBot,dyBot,slant * Math.abs(xBot1 - xBot0)); 
		// The forward pass draws the cap first: the bottom ellipse in the back style for negative
		// values, otherwise the top ellipse in the plain fill colour. Each is moved back
		// afterwards because both paths are used again below.
		if (bForward) {
			if (isNegative) {
				bot.translate(xBot0,yBot0);
				g.drawPolygon(bot,lineStyle,backStyle);
				bot.translate(-xBot0,-yBot0);
			} else {
				top.translate(xTop0,yTop0);
				g.getSolidFill().color = fillStyle.getFillColor();
				g.drawPolygon(top,lineStyle,g.getSolidFill());
				top.translate(-xTop0,-yTop0);
			}
		}

		// A vertex inside the base ellipse stops a negative value here; for other values it only
		// drops the two connecting side lines.
		boolean inside = bot.contains(vertex);
		if (inside && isNegative) return;
		MxPolygon l = top.getConePath(new Point(vx - xTop0, vy - yTop0),bForward);
		MxPolygon l1 = bot.getConePath(vertex,bForward);

		l1.translate(xBot0,yBot0);
		l.translate(xTop0,yTop0);		
		g.drawPathBounded(l1,l,null,fillStyle);

		if (lineStyle.color !=null) {
			g.drawPolyline(l.xpoints,l.ypoints,l.npoints,lineStyle.color);
			g.drawPolyline(l1.xpoints,l1.ypoints,l1.npoints,lineStyle.color);
			if (!inside) {
				g.drawLine(l.xpoints[0],l.ypoints[0],l1.xpoints[0],l1.ypoints[0],lineStyle.color);
				g.drawLine(
						l.xpoints[l.npoints-1],
						l.ypoints[l.npoints-1],
						l1.xpoints[l1.npoints-1],
						l1.ypoints[l1.npoints-1],
						lineStyle.color);
			}
		}
	}

	private void drawCone(MxGraphics g, boolean bForward) {
		vertex.x = vx - xBot0;
		vertex.y = vy - yBot0;
		MxOvalPath shape = new MxOvalPath(vertex,Math.abs(xBot1 - xBot0),dxBot,dyBot,slant * Math.abs(xBot1 - xBot0));

		boolean inside = shape.contains(vertex);
		
		if (isNegative && bForward) {
			shape.translate(xBot0,yBot0);
			g.drawPolygon(shape,lineStyle,backStyle);
			shape.translate(-xBot0,-yBot0);
		}

		if (inside && isNegative) return;
		setFrontColor();

		if (inside) {
			// The first point is repeated to close the ellipse for the filled path, then dropped
			// again before the outline is drawn.
			shape.addPoint(shape.xpoints[0],shape.ypoints[0]);
			shape.translate(xBot0,yBot0);
			g.drawPathVertex(vx,vy,shape,null,fillStyle);
			shape.npoints--;
			g.setLineStyle(lineStyle);
			g.setFillStyle(fillStyle);
			g.drawPolyline(shape.xpoints,shape.ypoints,shape.npoints);
		} else {
			MxPolygon l = shape.getConePath(vertex,bForward);
			l.translate(xBot0,yBot0);
			g.drawPathVertex(vx,vy,l,lineStyle,fillStyle);
		}
	}
}

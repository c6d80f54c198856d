/*
 * Interactive panel for drawing an MxPolycurve. Left clicks append vertices to an MxPolygon and
 * any other click clears it. Each repaint rebuilds a closed curve through those vertices and fills
 * it. Mouse motion asks the curve whether the pointer lies on its border, and the panel repaints
 * in red while it does.
 */
package com.gp.map;

import com.gp.client.awt.MxPolygon;
import com.gp.design.widget.dialog.GpDialog;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class MxCurvePanel extends JPanel
{

	private MxPolygon points = new MxPolygon();

	private MxPolycurve curve = new MxPolycurve();

	private boolean hovered = false;

	public MxCurvePanel()
	{
		// Enabling these masks sends mouse and motion events to the process methods below, even
		// though no listeners are added.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public void paintComponent(Graphics g)
	{
		g.setColor(Color.white);
		g.fillRect(0, 0, 1000, 1000);
		g.setColor(hovered ? Color.red : Color.black);

		curve.setClosed(true);
		for (int i = 0; i < points.npoints; i++)
		{
			g.fillRect(points.xpoints[i] - 2, points.ypoints[i] - 2, 4, 4);
		}

		// Rebuilt on every paint, so the path matches any vertices added since the last one. On
		// the first paint setClosed had no path to rebuild, so this call builds it.
		curve.setPoints(points.xpoints, points.ypoints, points.npoints);
		((Graphics2D) g).fill(curve);

	}

	public static void main(String args[])
	{

		GpDialog.Open(null, new MxCurvePanel(), "", 10, 10);
		System.exit(0);
	}

	public void processMouseEvent(MouseEvent event)
	{
		if (event.getID() == MouseEvent.MOUSE_CLICKED)
		{
			if (event.getButton() == MouseEvent.BUTTON1)
			{
				points.addPoint(event.getX(), event.getY());
				repaint();
			}
			else
			{
				points.reset();
				repaint();
			}
		}
	}

	public void processMouseMotionEvent(MouseEvent event)
	{
		// Tests against the path from the last paint, so hovering follows what is drawn.
		// Repainting only when the state changes avoids a redraw on every move.
		boolean onBorder = curve.onBorder(event.getX(), event.getY());
		if (hovered != onBorder)
		{
			hovered = onBorder;
			repaint();
		}
	}
}

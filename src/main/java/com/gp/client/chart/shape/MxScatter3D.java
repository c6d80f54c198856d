package com.gp.client.chart.shape;

import com.gp.client.graphics.MxGraphics;

/**
 *
 * @stereotype chart shape
 */
public class MxScatter3D extends MxSegment3D
{
	public void draw(MxGraphics g, int x, int y)
	{
		//does nothing; drawing is done in close()
	}

	protected boolean use2d() { return true; }

	/**
	 * All markers and labels are drawn together after the points are gathered.
	 */
	public void close(MxGraphics g)
	{
		drawMarkers(g);
		drawStrings(g);
	}
}

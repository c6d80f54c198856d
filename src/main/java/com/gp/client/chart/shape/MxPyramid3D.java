/*
 * A pyramid is the cut pyramid drawn with the vertex range collapsed to centerY at both ends
 * before delegating.
 */
package com.gp.client.chart.shape;

import com.gp.client.graphics.MxGraphics;

/**
 *
 * @stereotype chart shape
 */
public final class MxPyramid3D extends MxPyramidCut3D
{
	@Override
	public void draw(MxGraphics g, int startPos, int centerY, int endY, boolean highlight, boolean reserve, boolean shade)
	{
		setVertexRange(centerY, centerY);
		super.draw(g, startPos, centerY, endY, highlight, reserve, shade);
	}
}

/*
 * Draws a full cone by pinning the vertex range to the single value y before the cone-cut drawing.
 */
package com.gp.client.chart.shape;

import com.gp.client.graphics.MxGraphics;

public final class MxCone3D extends MxConeCut3D {

	public void draw(MxGraphics g, int x, int y, int y1, boolean bForward, boolean bInverted, boolean drawShadow) {
		setVertexRange(y,y);
		super.draw(g,x,y,y1,bForward,bInverted,drawShadow);
	}
}

/*
 * Tests a point against a parallelogram, edge (x1,y1)-(x2,y2) shifted by (x3,y3), by splitting it
 * into two triangles.
 */
package com.gp.client.chart.shape;

import com.gp.client.awt.MxTriangle;

public class MxParalelogram
{
  public static boolean contains(int pX, int pY, int x1, int y1, int x2, int y2, int x3, int y3)
	{
		return MxTriangle.contains(pX, pY, x1, y1, x2, y2, x1 + x3, y1 + y3) || MxTriangle.contains(pX, pY, x1 + x3, y1 + y3, x2, y2, x2 + x3, y2 + y3);
	}
}

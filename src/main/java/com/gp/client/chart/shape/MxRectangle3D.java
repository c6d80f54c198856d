/*
 * Draws a box-shaped bar as front, side and top faces, or as a flat offset shadow. draw centres
 * the bar, runs computeLayers, sets the shared closing sign as, and paints the top or bottom, then
 * the side, then the front.
 */
package com.gp.client.chart.shape;

import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;

/**
 *
 * @stereotype chart shape
 */
public class MxRectangle3D extends MxShape3D
{
	/**
	 * +1 when yFinal < yFirst, else -1; it closes the front and side faces.
	 */
	private int as;

	public void draw(MxGraphics g, int centerx, int startY, int endY, boolean highlight, boolean reserve, boolean shade)
	{
		int startX = centerx - (shapeWidth >> 1);
		computeLayers(startX, startY, endY);
		as = yFinal < yFirst ? 1 : -1;
		// drawThin is only tried when not shading, so a thin bar still casts a shadow.
		if(!shade && drawThin(g, startX, yFirst, yFinal)) return;
		int startY0 = yFinal < yFirst ? yFinal : yFirst;
		int slant = getSlant();

		if (style.is3D && !shade) drawTopBottom(g, startX, startY0, slant, highlight, reserve);
		// A zero-height bar stops after the top face, if any.
		if(startY == endY) return;
		if(shade)
		{
			// The shadow is a 2D front face shifted by shadeX and shadeY, using startY and endY
			// rather than yFirst and yFinal; 3D styles cast none.
			if(!style.is3D) drawFront(g, startX + shadeX, startY + shadeY, endY + shadeY, null, MxFillStyle.SHADOW, shapeWidth, slant, as);
			return;
		}
		if(style.is3D) drawSide(g, startX, slant);
		setFrontColor();
		drawFront(g, startX, yFirst, yFinal, lineStyle, fillStyle, shapeWidth, slant, as);
	}

	private static void drawFront(MxGraphics g, int startX, int startY, int endY, MxLineStyle lineStyle, MxFillStyle fillStyle, int shapeWidth, int slant, int as)
	{
		g.drawParalel(startX, startY, startX + shapeWidth, startY + slant, 0, endY - startY, lineStyle, fillStyle, startX
			, endY + as, startX + shapeWidth, endY + slant + as, 0, -as, null, true);
	}

	private void drawSide(MxGraphics g, int startX, int slant)
	{
		// going to right?
		if (depthX > 0)
		{
			// The sign of depthX picks the right or left face, and a zero depthX draws neither.
			setRightColor();
			g.drawParalel(startX + shapeWidth, yFirst + slant, startX + shapeWidth + depthX, yFirst - depthY + slant, 0
					, yFinal - yFirst, lineStyle, fillStyle, startX + shapeWidth, yFinal + as + slant
					, startX + shapeWidth + depthX, yFinal - depthY + as + slant, 0, -as, null, true);
		}
		else if (depthX < 0) //left
		{
			setLeftColor();
			g.drawParalel(startX, yFirst, startX + depthX, yFirst - depthY, 0, yFinal - yFirst, lineStyle, fillStyle
				, startX, yFinal + as, startX + depthX, yFinal - depthY + as, 0, -as, null, true);
		}
	}

	/**Draws the top and bottom faces, only 3d*/
	private void drawTopBottom(MxGraphics g, int startX, int startY0, int slant, boolean highlight, boolean reserve)
	{
		// Without depth there is no top face; negative bars draw a backStyle outline only when
		// highlighted or reserved.
		if(depthX == 0 && depthY == 0) return;
		if (isNegative) //Inverted
		{
			if (highlight || reserve) g.drawParalel(startX, startY0, startX + shapeWidth, startY0 + slant, depthX, -depthY,
				  lineStyle, backStyle, startX, yFinal, startX + shapeWidth, yFinal + slant, depthX, -depthY, null, highlight);
		}
		else //Std bars
		{
			setTopColor();
			g.drawParalel(startX, startY0, startX + shapeWidth, startY0 + slant, depthX, -depthY, lineStyle
				, isNegative ? backStyle : fillStyle, startX, yFinal, startX + shapeWidth, yFinal + slant
				, depthX, -depthY, null, highlight);
		}
	}
}

/*
 * Draws a 3D bar with four side faces and a top, each shaded on its own. The public draw centres
 * the shape, runs computeLayers to set yFirst and yFinal, then paints faces unless shading. The
 * private draw picks faces from the depth offset against the half width, moving one working vertex
 * around the outline between faces.
 */
package com.gp.client.chart.shape;

import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.graphics.MxGraphics;

/**
 *
 * @stereotype chart shape
 */
public class MxPrism3D extends MxShape3D
{
	public void draw(MxGraphics g, int centerx, int startY, int endY, boolean highlight, boolean reserve, boolean shade)
	{
		int startX = centerx - (shapeWidth >> 1);
		computeLayers(startX, startY, endY);
		if(!shade) draw(g, startX, highlight);
		if(drawThin(g, startX, yFirst, yFinal)) return;
	}

	private void draw(MxGraphics g, int startX, boolean highlight)
	{
		int slant = getSlant();
		MxFillStyleSolid solidFill = g.getSolidFill();
		// Midpoint of the gradient range: bounds 0.2 and 0.8 give 0.5, and the left and right
		// faces each take one half.
		float halfGradient = (uBound - lBound) / 2F + lBound;
		// Sign of yFinal - yFirst, applied as the closing offset of each side face.
		int as = yFinal > yFirst ? 1 : -1;
		// Called before any brighter or darker tinting in this pass.
		fillStyle.normal();

		if(highlight)
		{
			int startY = yFinal < yFirst ? yFinal : yFirst;
			int endX = startX + (shapeWidth >> 1);
			int startYPos = startY + (slant >> 1);
			int endY = yFinal + (slant >> 1);
			int bendY = yFinal - (depthY >> 1);
			int bstartY = startY - (depthY >> 1);
			int bstartX = startX + (depthX >> 1);
			int bendX = endX + depthX;
			int bendYNeg = endY - depthY;
			int bendYNegNeg = startYPos - depthY;

			// The highlighted top uses the gradient's middle colour or a brightened solid colour,
			// and backStyle when yFinal < yFirst.
			if(fillStyle.isGradient()) solidFill.setFillColor(fillStyle.getMiddleColor());
			else
			{
				fillStyle.brighter();
				solidFill.setFillColor(fillStyle.getFillColor());
			}
			g.drawBounded(endX, startYPos, bstartX, bstartY, bendX, bendYNegNeg, bstartX + shapeWidth, bstartY + slant
					, lineStyle, yFinal < yFirst ? backStyle : solidFill, endX, endY, bstartX, bendY, bendX, bendYNeg
					, bstartX + shapeWidth, bendY + slant, null, true);
		}

		//drawing the side bar:
		if(yFirst == yFinal) return;
		int sx1 = startX + (shapeWidth >> 1);
		int sy1 = yFirst + slant / 2;
		int sy2 = yFinal + slant / 2 + as;
		int topx1 = startX + depthX / 2;
		int topy1 = yFirst - depthY / 2;
		int topy2 = yFinal - depthY / 2 + as;
		int deltaY = yFinal - yFirst;
		// Face visibility comes from the depth offset. With shapeWidth 20 and depthX 10, topx1 is
		// startX + 5 and sx1 is startX + 10, so left and right are drawn and front and back are
		// not.
		boolean left = topx1 < sx1;
		boolean right = topx1 < sx1 + depthX;

		//Left side
		if(left)
		{
			if(fillStyle.isVertical()) fillStyle.setRange(lBound, halfGradient);
			else setFrontColor();
			g.drawParalel(topx1, topy1, sx1, sy1, 0, deltaY, lineStyle, fillStyle, topx1, topy2, sx1, sy2, 0,
						-as, null, true);
		}

		//Right side
		topx1 += shapeWidth;
		topy1 += slant;
		topy2 += slant;
		if(right)
		{
			if(fillStyle.isVertical()) fillStyle.setRange(halfGradient, uBound);
			else setFrontColor();
			fillStyle.darker();
			g.drawParalel(sx1, sy1, topx1, topy1, 0, deltaY, lineStyle, fillStyle
					, sx1, sy2, topx1, topy2, 0, -as, null, true);
		}

		//Front side
		sx1 = topx1 + depthX / 2 - shapeWidth / 2;
		sy1 = topy1 - depthY / 2 - slant / 2;
		sy2 = topy2 - depthY / 2 - slant / 2;
		if(!left)
		{
			if(fillStyle.isVertical()) fillStyle.setRange(halfGradient, uBound);
			else setFrontColor();
			g.drawParalel(sx1, sy1, topx1, topy1, 0, deltaY, lineStyle, fillStyle, sx1, sy2, topx1, topy2, 0, -as, null, true);
		}

		//Back side
		topx1 -= shapeWidth;
		topy1 -= slant;
		topy2 -= slant;
		if(!right)
		{
			// For a non-gradient fill the colour is not reset, so darker() applies on top of
			// whatever the earlier faces left.
			if(fillStyle.isGradient())
			{
				if(fillStyle.isVertical()) fillStyle.setRange(halfGradient, lBound);
				else setFrontColor();
			}
			fillStyle.darker();
			g.drawParalel(sx1, sy1, topx1, topy1, 0, deltaY, lineStyle, fillStyle, sx1, sy2,
					topx1, topy2, 0, -as, null, true);
		}
	}
}

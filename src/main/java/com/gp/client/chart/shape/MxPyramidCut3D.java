/*
 * Draws a pyramid or truncated pyramid bar. draw stores the shade and reserve flags, runs
 * computeLayers and lets drawThin finish a thin bar early; otherwise a top edge at most one pixel
 * wide is treated as an apex at (vx, vy). setUpFlags decides which side faces are visible,
 * paintTrapezoid3D paints them, and a top or base parallelogram may be added afterwards when there
 * is depth.
 */
package com.gp.client.chart.shape;

import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;

/**
 *
 * @stereotype chart shape
 */
public class MxPyramidCut3D extends MxVertexShape3D
{
	private boolean drawRightSide;
	private boolean drawLeftSide;
	private boolean drawFrontSide;
	private boolean drawBackSide;
	private boolean drawTriangle = false;
	private boolean isFirst; //is this shape on the first layer
	private boolean isShade;

	public void draw(MxGraphics g, int startPos, int centerY, int endY, boolean highlight, boolean reserve, boolean shade)
	{
		isShade = shade;
		isFirst = reserve;
		int startX = startPos - (shapeWidth >> 1);
		computeLayers(startX, centerY, endY);
		if(drawThin(g, startX, yFirst, yFinal)) return;

		// Top corners within one pixel of each other collapse to the apex (vx, vy).
		drawTriangle = Math.abs(xTop0 - xTop1) <= 1;
		boolean antialiasing = g.isAntialiasing();
		// Antialiasing is forced on for the faces and the caller's setting is restored at the end;
		// the drawThin return above happens before it is touched.
		g.setAntialiasing(true);

		if (drawTriangle) //painting triangle
		{
			setUpFlags(xBot0, yBot0, xBot1, yBot1, vx, vy, vx, vy, dxTop, dyTop, dxBot, dyBot);
			// A negative shape whose apex falls inside the base parallelogram is not painted;
			// highlighting then outlines the base with backStyle.
			if(!isNegative || !MxParalelogram.contains(vx, vy, xBot0, yBot0, xBot1, yBot1, dxBot, -dyBot))
				paintTrapezoid3D(g, xBot0, yBot0, xBot1, yBot1, xTop0, yTop0, xTop1, yTop1, dxTop, dyTop, dxBot, dyBot);
			if (isNegative && highlight && (depthX != 0 || depthY != 0))
				g.drawParalel(xBot1, yBot1, xBot0, yBot0, dxBot, -dyBot, lineStyle, backStyle, xBot1, yBot1, xBot0, yBot0, dxBot, -dyBot, null, true);
		}
		else //drawing the top:
		{
			setUpFlags(xBot0, yBot0, xBot1, yBot1, xTop0, yTop0, xTop1, yTop1, dxTop, dyTop, dxBot, dyBot);
			if(!isNegative || !MxParalelogram.contains(xTop1, yTop1, xBot0, yBot0, xBot1, yBot1, dxBot, -dyBot))
				paintTrapezoid3D(g, xBot0, yBot0, xBot1, yBot1, xTop0, yTop0, xTop1, yTop1, dxTop, dyTop, dxBot, dyBot);
			if(style.is3D && (depthX != 0 || depthY != 0))
			{
				if(isNegative)
				{
					if(highlight || reserve) g.drawParalel(xBot0, yBot0, xBot1, yBot1, dxBot, -dyBot, lineStyle, backStyle, xBot0, yBot0, xBot1, yBot1, dxBot, -dyBot, null, highlight);
				}
				else
				{
					// Positive shapes with depth get a brightened top parallelogram over the
					// faces.
					fillStyle.brighter();
					g.drawParalel(xTop0, yTop0, xTop1, yTop1, dxTop, -dyTop, lineStyle, fillStyle, xBot0, yBot0 - 1, xBot1
							, yBot1 - 1, dxBot, -dyBot, null, highlight);
				}
			}
		}
		g.setAntialiasing(antialiasing);

	}

	private void setUpFlags(int bx00, int by00, int bx10, int by10, int bx01, int by01, int bx11, int by11
		  , int dxTop, int dyTop, int dxBot, int dyBot)
	{
		// Without depth only the front face is visible.
		if(depthX == 0 && depthY == 0)
		{
			drawBackSide = false;
			drawLeftSide = false;
			drawRightSide = false;
			drawFrontSide = true;
		}
		else
		{
			// Each flag compares the apex against an edge. isNegative flips the side tests and
			// hides the back face, keeping the front only when compare against the base's front
			// edge is positive.
			drawRightSide = isNegative != compare(bx10 + dxBot, by10 - dyBot, vx, vy, bx10, by10) < 0;
			drawLeftSide = isNegative != compare(bx00 + dxBot, by00 - dyBot, vx, vy, bx00, by00) > 0;
			drawBackSide = !isNegative && compare(vx, vy, bx00 + dxBot, by00 - dyBot, bx10 + dxBot, by10 - dyBot) > 0;
			drawFrontSide = !isNegative || compare(vx, vy, bx00, by00, bx10, by10) > 0;
		}
	}

	private static int compare(int px, int py, int fx, int fy, int lx, int ly)
	{
		// Integer side test of p against the line from f to l: f (0,0), l (10,0), p (5,5) gives
		// position 0 < stand 50 and returns 1, p (5,-5) returns -1, and a collinear point returns
		// 0.
		int position = (px - fx) * ly - (px - lx) * fy;
		int stand = (lx - fx) * py;
		return position == stand ? 0 : position > stand ? -1 : 1;
	}

	private void paintTrapezoid3D(MxGraphics g, int x00, int y00, int x10, int y10, int x01, int y01, int x11
		  , int y11, int dxTop, int dyTop, int dxBot, int dyBot)
	{
		int jaggySide = 1;
		// Shading paints only a flat offset shadow for 2D styles and nothing for 3D, and it skips
		// all faces either way.
		if(isShade)
		{
			if(!style.is3D)
			{
				g.drawBounded(x01 + shadeX, y01 + shadeY, x11 + shadeX, y11 + shadeY, x10 + shadeX, y10 + shadeY
					  , x00 + shadeX, y00 + shadeY, null, MxFillStyle.SHADOW, x00 + shadeX, y00 - jaggySide + shadeY, x10 + shadeX
					  , y10 - jaggySide + shadeY, x10 + shadeX, y10 + shadeY, x00 + shadeX, y00 + shadeY, null, true);
			}
			return;
		}

		//rightside
		if(drawRightSide)
		{
			// Faces are painted right, back, left, front, so the front face is drawn last.
			setRightColor();
			g.drawBounded(x10, y10, x10 + dxBot, y10 - dyBot, x11 + dxTop, y11 - dyTop
				  , x11, y11, lineStyle, fillStyle, x10, y10, x10 + dxBot, y10 - dyBot
				  , x10 + dxBot, y10 - jaggySide - dyBot, x10, y10 - jaggySide, null, true);
		}

		//Back
		if(drawBackSide)
		{
			setBackColor();
			g.drawBounded(x00 + dxBot, y00 - dyBot, x10 + dxBot, y10 - dyBot, x11 + dxTop, y11 - dyTop
				  , x01 + dxTop, y01 - dyTop, lineStyle, fillStyle, x00 + dxBot, y00 - dyBot, x10 + dxBot
				  , y10 - dyBot, x10 + dxBot, y10 - jaggySide - dyBot, x00 + dxBot, y00 - jaggySide - dyBot
				  , null, true);
		}

		//Left side
		if(drawLeftSide)
		{
			setLeftColor();
			// Vertical fills list the left face's corners in a different order from other fills;
			// the front face does the same.
			if(fillStyle.isVertical())
			{
				g.drawBounded(x01 + dxTop, y01 - dyTop, x01, y01, x00, y00, x00 + dxBot
					, y00 - dyBot, lineStyle, fillStyle
					, x00 + dxBot, y00 - dyBot - jaggySide, x00, y00 - jaggySide, x00, y00, x00 + dxBot, y00 - dyBot, null, true);
			}
			else
				g.drawBounded(x00, y00, x00 + dxBot, y00 - dyBot, x01 + dxTop, y01 - dyTop
					, x01, y01, lineStyle, fillStyle, x00, y00, x00 + dxBot, y00 - dyBot
					, x00 + dxBot, y00 - dyBot - jaggySide, x00, y00 - jaggySide, null, true);
		}

		//Front side
		if(drawFrontSide)
		{
			setFrontColor();
			if(fillStyle.isVertical())
				//TODO triangle - bottom2center
				g.drawBounded(x01, y01, x11, y11, x10, y10, x00, y00, lineStyle, fillStyle, x00, y00 - jaggySide, x10
					, y10 - jaggySide, x10, y10, x00, y00, null, true);
			else
				//TODO triangle - bottom2center
				g.drawBounded(x10, y10, x00, y00, x01, y01, x11, y11, lineStyle, fillStyle, x10, y10, x00, y00
					, x00, y00 - jaggySide, x10, y10 - jaggySide, null, true);
		}
	}

	protected float minColor()
	{
		// Non-vertical fills get the bounds swapped, uBound as minimum and lBound as maximum;
		// vertical fills keep the inherited values.
		return fillStyle.isVertical() ? super.minColor() : uBound;
	}

	protected float maxColor()
	{
		return fillStyle.isVertical() ? super.maxColor() : lBound;
	}
}

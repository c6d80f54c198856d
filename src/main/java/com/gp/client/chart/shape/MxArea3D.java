/*
 * Draws one area series, with optional 3D depth, as a chain of slabs, one per pair of consecutive
 * points. Each draw call records its point. From the second call on, it paints the slab back to
 * the previous point, split where the top edge crosses the sloped baseline. Labels are drawn one
 * call late, and close paints the end face and flushes the last label, so a series is a run of
 * draw calls ended by one close. Per-point annotations become invisible regions split at
 * midpoints.
 */
package com.gp.client.chart.shape;

import com.gp.api.styles.MxMorphStyle;
import com.gp.client.awt.MxLine;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.graphics.MxGraphics;

public class MxArea3D extends MxShape3D {

	protected int x0,yTop0,yBot0;
	protected int x1, yTop1, yBot1;
	private MxLine top = new MxLine();
	private MxLine bot = new MxLine();
	private String 		annotation;
	private String 		useraction;
	private String 		usertarget;

	private int 		count = 0;
	private String 		lastDataLabel;
	private int			lastDataLabelX;
	private int			lastDataLabelYFirst;
	private int			lastDataLabelYFinal;
	private boolean		isShade;

	public MxArea3D() {}

	public void draw(MxGraphics g,int x,int y,int y1,boolean bForward,boolean bInverted, boolean drawShadow) {

		this.isShade = drawShadow;
		computeLayers(x,y,y1);

		// With a vertical gradient the colour bounds follow x: the lower bound at the previous
		// point, the upper at the current one. getGradient also writes uBound, so the later
		// assignment is the value that remains.
		lBound = fillStyle.isVertical() 
				? getGradient(x0) 
						: cntxLBound;

		uBound = fillStyle.isVertical() 
				? getGradient(x)  
						: cntxUBound;

		x1 = x;
		yTop1 = yFirst;
		yBot1 = yFinal;
		// Post-increment: the first call only records the point. On the second call count is 2
		// here, so the start edge is drawn once, at the first point.
		if (count++ > 0) {
			draw(g,x,bForward);
			if ((count == 2) && ((lineStyle != null))) {
				startArea(g,x0,yTop0,yBot0);
			}

		} else { // count == 0
			annotation = g.getAnnotation();
			useraction = g.getUserAction();
			usertarget = g.getUserTarget();
			lastDataLabel = null;
		}
		x0 = x1;
		yBot0 = yBot1;
		yTop0 = yTop1;
	}

	/**
	 * Draws the label stored by the previous call, then stores this text at the latest point (x0,
	 * yTop0, yBot0). The cell indices are parked at Integer.MIN_VALUE around the draw and restored
	 * afterwards.
	 */
	public void drawLabel(MxGraphics g, String dataText, int x) {
		if (lastDataLabel != null) {
			int colIndex = g.getColIndex();
			int rowIndex = g.getRowIndex();
			g.setColIndex(Integer.MIN_VALUE);
			g.setRowIndex(Integer.MIN_VALUE);
			super.drawLabel(g,lastDataLabel,lastDataLabelX,lastDataLabelYFirst,lastDataLabelYFinal);
			g.commit();
			g.setColIndex(colIndex);
			g.setRowIndex(rowIndex);
		}
		lastDataLabelX = x0;
		lastDataLabelYFirst  = yTop0;
		lastDataLabelYFinal = yBot0;
		lastDataLabel = dataText;
	}

	protected void startArea(MxGraphics g, int x, int yTop, int yBot) {
		g.drawLine(x,yBot,x,yTop,lineStyle,x,yBot,x,yBot + 1);
	}

	/**
	 * x3 solves the top edge from (x0,yTop0) to (x,yTop1) against the baseline y = zeroY + (X -
	 * zeroX)*slant. Example: zeroX 0, zeroY 100, slant 0, x0 0, yTop0 80, x 10, yTop1 120 give m0
	 * 800, c0 100, m1 40, so x3 = 5 and y3 = 100.
	 */
	protected void draw(MxGraphics g,int x, boolean bFront) {
		float m0,m1,c0;
		int x3,y3,y0,y1;
		m0 = x * yTop0 - yTop1 * x0;
		c0 = zeroY - zeroX * slant;
		m1 = yTop1 - yTop0 - slant * (x - x0);
		x3 = Math.round((c0 * (x - x0) - m0) / m1);
		y3 = Math.round(zeroY + (x3 - zeroX) * slant);
		y0 = zeroY + Math.round((x0 - zeroX) * slant);
		y1 = zeroY + Math.round((x - zeroX) * slant);
		// Split only when the crossing lies strictly inside the span and the tops are on opposite
		// sides of the baseline; the two halves meet at a zero-height point. The eighth argument
		// says whether the piece's top y is less than the baseline y (no greater, when unsplit).
		if ((Math.min(x0,x1) < x3) && (x3 < Math.max(x0,x1)) && (
				((yTop0 >= y3) && (yTop1 <= y3)) || ((yTop1 >= y3) && (yTop0 <= y3)))) {

			drawArea(g,x0,yTop0,yBot0,x3,y3,y3,(yTop0 < y0),bFront);
			drawArea(g,x3,y3,y3,x1,yTop1,yBot1,(yTop1 < y1),bFront);
		} else {
			drawArea(g,x0,yTop0,yBot0,x1,yTop1,yBot1,((yTop0 <= y0) && (yTop1 <= y1)),bFront);
		}
	}

	/**
	 * Resetting count makes the next draw start a new series; drawLabel with null flushes the
	 * pending label and leaves none stored.
	 */
	public void close(MxGraphics g) {
		if (count > 0) {
			closeArea(g,x0,yTop0,yBot0);
		}
		count = 0;
		drawLabel(g,null,0);
	}

	protected void closeArea(MxGraphics g, int x, int yTop, int yBot) {
		if ((depthX == 0) && (depthY == 0)) {
			if (lineStyle != null) {
				g.drawLine(x,yBot,x,yTop,lineStyle,x,yBot,x,yBot + 1);
			}
		} else {
			setRightColor(lBound,uBound);
			if (fillStyle.isVertical()) {
				g.drawBounded(x,yBot,x + depthX,yBot - depthY,x + depthX,yTop - depthY,x,yTop,lineStyle,fillStyle,x,yBot,x + depthX,yBot - depthY,x + depthX,yBot - depthY + 1,x,yBot + 1,null,true);
			} else {
				g.drawBounded(x + depthX,yTop - depthY,x,yTop,x,yBot,x + depthX,yBot - depthY,lineStyle,fillStyle,x + depthX,yBot - depthY + 1,x,yBot + 1,x,yBot,x + depthX,yBot - depthY,null,true);
			}
		}
	}

	/**
	 * The graphics' annotation and action are cleared while faces are drawn and reapplied only to
	 * the regions laid by process.
	 */
	protected void drawArea(MxGraphics g, int x, int yTop, int yBot, int x1, int yTop1, int yBot1, boolean bFront, boolean bInverted) {
		int dx = 1;

		String annotation = g.getAnnotation();
		String userAction = g.getUserAction();
		String userTarget = g.getUserTarget();
		g.setAnnotation(null);
		g.setUserAction(null,null);

		if ((depthX != 0) || (depthY != 0)) {
			drawTop(x,yTop,x1,yTop1,bFront,g,yBot,yBot1,bInverted);
		}

		if (!style.is3D && isShade) {
			g.drawBounded(x + shadeX,yTop + shadeY,x1 + shadeX,yTop1 + shadeY,x1 + shadeX,yBot1 + shadeY,x + shadeX,yBot + shadeY,null,MxFillStyle.SHADOW,x + shadeX,yBot + (1) + shadeY,x1 + shadeX,yBot1 + (1) + shadeY,x1 + shadeX,yBot1 + shadeY,x + shadeX,yBot + shadeY,null, true);
			return;
		} else {
			fillStyle.normal();
			setFrontColor(lBound,uBound);
			g.drawBounded(x,yTop,x1,yTop1,x1,yBot1,x,yBot,null,fillStyle,x,yBot + dx,x1,yBot1 + dx,x1,yBot1,x,yBot,null,true);
			if (lineStyle != null) {
				g.drawLine(x,yTop,x1,yTop1,lineStyle,x,yBot + dx,x1,yBot1 + dx);
				g.drawLine(x,yBot,x1,yBot1,lineStyle.color);
			}
		}

		MxMorphStyle.MorphStyle morphStyle = g.getMorphStyle();
		g.setMorphStyle(MxMorphStyle.MorphStyle.NONE);

		// Left of the data points' midpoint the region takes the previous point's values, right of
		// it the current point's. Points at 0 and 10 give mid 5, so a piece from 3 to 8 yields
		// regions 3..5 and 5..8.
		int  mid = (x0 + this.x1) / 2;

		top.set(x,yTop,x1,yTop1);
		bot.set(x,yBot,x1,yBot1);

		if (x1 <= mid ) {
			process(g,x,x1,this.annotation,useraction,usertarget);
		} else if (x >= mid) {
			process(g,x,x1,annotation,userAction,userTarget);
		} else {
			process(g,x,mid,this.annotation,useraction,usertarget);
			process(g,mid,x1,annotation,userAction,userTarget);
		}
		this.annotation = annotation;
		useraction      = userAction;
		usertarget      = userTarget;

		g.setMorphStyle(morphStyle);
	}

	/**
	 * Nothing is laid without an annotation or action, or for a span of at most one pixel;
	 * otherwise an unfilled quad between the edges at x and x1 carries them.
	 */
	private void process(MxGraphics g, int x, int x1, String annotation, String userAction, String userTarget) {
		if ((annotation == null) && (userAction == null)) {
			return;
		}

		g.setAnnotation(annotation);
		g.setUserAction(userAction,userTarget);

		int y  = top.at(x);
		int y1 = top.at(x1);
		int yb  = bot.at(x);
		int yb1 = bot.at(x1);
		if (Math.abs(x1 - x) <= 1) {
			return;
		} else {
			g.drawBounded(x,y,x1,y1,x1,yb1,x,yb,null,MxFillStyleSolid.NONE,x,yb,x1,yb1,x1,yb1,x,yb,null, true);
		}
	}

	protected void drawTop(int x, int yTop, int x1, int yTop1, boolean bFront, MxGraphics g, int yBot, int yBot1, boolean bInverted) {
		int i03;

		if (!bFront) {
			if (bInverted) {
				drawBottom(g,x,yBot,x1,yBot1);
			}
			i03 = compare(x + depthX,yTop - depthY,x,yTop,x1,yTop1);
			if (i03 == 0) {
				return;
			}
			// Groups from the left: (bFront == (i03 == -1)) == (depthX >= 0). With bFront false,
			// i03 -1 and depthX 5, the result stays false.
			bFront = bFront == (i03 == -1) == (depthX >= 0);
			drawTop(g,x,yTop,x1,yTop1,yBot,yBot1,bFront,true);
			return;

		} else {
			setTopColor(lBound,uBound);
			if (bFront) {
				fillStyle.normal();
			}
		}

		i03 = compare(x + depthX,yTop - depthY,x,yTop,x1,yTop1);
		if (i03 == 0) return;
		bFront = bFront == (i03 == -1) == (depthX >= 0);
		if (g.getMorphStyle().isGrow()) {
			if (bFront && bInverted) {
				drawTop(g,x,yTop,x1,yTop1,yBot,yBot1,bFront,bInverted);
			} else {
				drawTop(g,x,yTop,x1,yTop1,yBot,yBot1,true,false);
			}
		} else {
			if (bInverted) {
				drawTop(g,x,yTop,x1,yTop1,yBot,yBot1,bFront,true);
			}
		}
	}

	protected void drawTop(MxGraphics g, int x, int yTop, int x1, int yTop1, int yBot, int yBot1, boolean bFront, boolean bInverted ) {
		fillStyle.brighter();
		if (bFront) {
			g.drawBounded(x,yTop,x1,yTop1,x1 + depthX,yTop1 - depthY,x + depthX,yTop - depthY,lineStyle,fillStyle,x,yBot,x1,yBot1,x1 + depthX,yBot1 - depthY,x + depthX,yBot - depthY,null,bInverted);

		} else {
			if (bInverted && (fillStyle.isTransparent()) && (lineStyle != null) && (count > 2)) {
				g.drawLine(x + depthX,yTop - depthY,x1 + depthX,yTop1 - depthY,lineStyle,x + depthX,yBot - depthY,x1 + depthX,yBot1 - depthY);
			}
		}
	}

	private void drawBottom(MxGraphics g, int x, int y, int x1, int y1) {
		g.drawBounded(x,y,x1,y1,x1 + depthX,y1 - depthY,x + depthX,y - depthY,lineStyle,backStyle,x,y,x1,y1,x1 + depthX,y1 - depthY,x + depthX,y - depthY,null,true);
	}

	// The x is used to define the u value
	private float getGradient(int x) {
		// Example: bounds 0 and 1, zeroX 0, lastX 100 and x 25 give 0.25; the result is also
		// stored in uBound.
		return (uBound = cntxLBound + (cntxUBound - cntxLBound) * (x - zeroX) / (lastX - zeroX));
	}

	/**
	 * Sign of a cross product: -1 or 1 tells which side of the line from (a,b) to (c,d) the point
	 * (_x,_y) is on, and 0 means collinear. Example: point (5,-5) against the line (0,0) to (10,0)
	 * gives i 0 and j -50, so the result is -1.
	 */
	protected static int compare(int _x, int _y, int a, int b, int c, int d) {
		int i = (_x - a) * d - (_x - c) * b;
		int j = (c - a) * _y;
		return i != j ? i >= j ? -1 : 1 : 0;
	}
}

/*
 * Draws one column as up to four parallelograms: a darker side face, a brighter depth face, an
 * optional flat shadow, and the front face. Each goes through drawParalel with value coordinates
 * in the first slot and the item position in the second. draw sets yFirst, yFinal and the
 * full-context colour bounds before paint runs, while drawLabel places text on its own.
 */
package com.gp.client.chart.shape;

import com.gp.api.styles.MxStandardConstants;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;

public class MxColumn3D extends MxShape3D {


	private final MxChartAxis xAxis;

	public MxColumn3D(MxChartAxis xAxis) {
		this.xAxis = xAxis;
	}

	public void draw(MxGraphics g,
			int itemIndex,
			int y1,int y2,
			boolean first,boolean last, boolean drawShaddow) {

		// The item index is the column centre; shapeWidth >> 1 is half the width rounded down.
		int x1 = itemIndex - (shapeWidth >> 1);

		// column alaways fill the entire context
		lBound = cntxLBound;
		uBound = cntxUBound;
		yFinal = y2;
		yFirst = y1;

		paint(g,y2,y1,x1,first,last);
	}

	private void paint(MxGraphics g, int y, int y1, int x, boolean first, boolean last) {

		int x0,dir,slanted;

		// dir is +1 when y is less than y1 and -1 otherwise, so y + dir is one unit toward y1 for
		// the bounding strip.
		dir = yFinal < yFirst
				? 1 
						: -1;
		// Slant shears the column: the far end shifts by slant times its length, and the whole
		// column shifts by slant times the start's distance from zeroX.
		slanted  = slant == 0 ? 0 : Math.round((y1 - y) * slant);
		x0 = x - (slant == 0 ? 0 : Math.round((zeroX - y) * slant));

		if (y != y1) {     
			if ((depthY != 0) || (depthX != 0) || (slanted != 0)) {
				// Side face: solid fills are darkened, horizontal gradients use the range from
				// uBound to 1, and vertical gradients use the current bounds.
				if (!fillStyle.isGradient()) {
					fillStyle.darker();
				} else if (!fillStyle.isVertical()) {
					fillStyle.setRange(uBound,1.0f);
				} else {
					fillStyle.setRange(lBound,uBound);
				}
				g.drawParalel(y,x0,y1,x0 + slanted,-depthY,depthX,lineStyle,fillStyle,y,x0,y + dir,x0,-depthY,depthX,null,true);
			}
		}

		if (depthY != 0) {
			fillStyle.brighter();
			g.setSolidFill(fillStyle.isGradient() ? fillStyle.getMiddleColor() : fillStyle.getFillColor());
			// The depth face sits at whichever end faces the depth direction. For example, depthY
			// 5 with y1 < y gives false != true, so it goes at y1 and takes the slant shift.
			int top  = (depthY < 0) != (y1 < y) ? y1 : y;
			int slnd = (depthY < 0) != (y1 < y) ? slanted : 0;
			g.drawParalel(top,x0 + slnd,top,x0 + shapeWidth + slnd,-depthY,depthX,lineStyle,g.getSolidFill(),y,x0,y + dir,x0 + shapeWidth,-depthY,depthX,null,first);
			if (y == y1) {
				return;
			}
		}

		// A zero-length column is drawn as a single line across its width.
		if (y == y1) {
			g.drawLine(y,x0,y,x0 + shapeWidth, fillStyle.getFillColor());
			return;
		}

		int shX = shadeX;
		int shY = shadeY;

		if (!style.is3D && style.elements.drawShadow) {
			if ((!last) && (y1 <= y)) {
				g.drawParalel(y + shX,
						x0 + shY,
						y1 + shX,
						x0 + slanted + shY,
						0,-shY,
						null,MxFillStyle.SHADOW,
						y + shX,
						x0 + shY,
						y + dir +  shX,
						x0 + shY,
						0,-shY,null, true);
			} else {
				g.drawParalel(y + shX,x0 + shapeWidth + shY,y1 + shX,x0 + shapeWidth + slanted + shY,0,-shapeWidth,null,MxFillStyle.SHADOW, y + shX,x0 + shapeWidth + shY,y + dir + shX,x0 + shapeWidth + shY,0,-shapeWidth,null, true);
			}
		}
		// The front face is drawn last, so it covers the other faces, with the normal colour and
		// the context range.
		fillStyle.normal();
		fillStyle.setRange(lBound, uBound);
		g.drawParalel(y,x0 + shapeWidth,y1,x0 + shapeWidth + slanted,0,-shapeWidth,lineStyle,fillStyle,y,x0 + shapeWidth,y + dir,x0 + shapeWidth,0,-shapeWidth,null, true);
	}


	/**
	 * Label height is capped at the column width minus the decoration's top, its bottom and 2.
	 * Inside labels centre between x1 and x, halving each first: 11 and 20 give 5 + 10 = 15.
	 * Outside labels sit beside x1 away from x, starting at x1 when x < x1 and ending there
	 * otherwise.
	 */
	public void drawLabel(MxGraphics g, String dataText, int y, int x1, int x) {
		g.setFont(dataLabelFont);

		if (rndr == null) {
			rndr = style.dataLabels.newTextRenderer();
		}
		rndr.setAlignH(MxStandardConstants.HAlignment.CENTER);
		rndr.setFontMetrics(g.getFontMetrics());
		rndr.setText(dataText);
		rndr.setMaximumHeight(shapeWidth-style.dataLabels.decoration.style.top() - style.dataLabels.decoration.style.bottom() - 2);

		rndr.compute();

		boolean losingValue = x < x1;
		int reqWidth        = rndr.requiredWidth();
		int y1              = y - rndr.requiredHeight()/2;

		if (dataLabelsInside) {
			int c = x1/2 + x/2;
			rndr.draw(
					g,  
					c - reqWidth/2,
					y1,  
					reqWidth,
					rndr.requiredHeight(),
					dataLabelColor);

		} else {

			rndr.draw(
					g, 
					x1 - (losingValue ? 0 : rndr.requiredWidth()),   
					y1,  
					reqWidth,
					rndr.requiredHeight(),
					dataLabelColor);
		}
	}
}

/*
 * Draws a bubble as an oval of diameter |z| centred on the point and shifted onto the slanted
 * baseline, either filled (Bubble) or as an outline only (Ring). draw sets the oval bounds before
 * calling paint, and drawLabel places text using that same oval, so a label must follow the draw
 * of its bubble.
 */
package com.gp.client.chart.shape;

import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.graphics.MxGraphics;

public abstract class MxBubble3D extends MxDrawable {

	private int size;

	final MxPieOval oval = new MxPieOval();

	public void draw(MxGraphics g,int x0,int y0,int z,boolean first0,boolean last0, boolean drawShadow) {
		// With slant, y moves by the baseline rise at this x relative to zeroX.
		y0 += slant == 0 
				? 0 
						: Math.round((x0 - zeroX) * slant);
		size = Math.abs(z);
		oval.setBounds(x0 - size / 2,y0 - size / 2,size,size);
		paint(g, drawShadow);
	}

	abstract void paint(MxGraphics g, boolean drawShadow);

	public void drawLabel(MxGraphics g,String dataText,int x) {
		int colIndex,rowIndex,reqWidth;
		colIndex = g.getColIndex();
		rowIndex = g.getRowIndex();
		g.setColIndex(Integer.MIN_VALUE);
		g.setRowIndex(Integer.MIN_VALUE);
		g.setFont(dataLabelFont);
		buildLabelRenderer(g, dataText);
		reqWidth = rndr.requiredWidth();
		// Centres the text on x; the shift halves the width rounding down, so 31 gives 15.
		int x1 = x - (reqWidth >> 1);

		if (dataLabelsInside) {
			rndr.draw(
					g,  
					x1,
					oval.cy()- (rndr.requiredHeight() / 2),  
					reqWidth,
					rndr.requiredHeight(),
					dataLabelColor);
		} else {
			int y = oval.cy()+oval.b()+2;

			rndr.draw(
					g,  
					x1,
					y,  
					reqWidth,
					rndr.requiredHeight(),
					dataLabelColor);
		}
		g.commit();
		g.setColIndex(colIndex);
		g.setRowIndex(rowIndex);
	}

	public static final class Bubble extends MxBubble3D {

		public Bubble() {}

		@Override
		void paint(MxGraphics g, boolean drawShadow) {
			if (drawShadow) {
				// The oval is moved by the shade offset only for the shadow, then moved back so
				// the label still sees the data position.
				oval.translate(shadeX,shadeY);
				g.fillOval(oval,null,MxFillStyle.SHADOW);
				oval.translate(-shadeX,-shadeY);
			} else {
				g.fillOval(oval,lineStyle,fillStyle);
			}
		}
	}

	public static final class Ring extends MxBubble3D {

		public Ring() {}

		@Override
		void paint(MxGraphics g, boolean drawShadow) {
			if (drawShadow) {
				oval.translate(shadeX,shadeY);
				// The graphics' shared solid line gets the shadow or fill colour, and that colour
				// is left set after drawing.
				g.getSolidLine().color = MxFillStyle.ShadowColor;
				g.fillOval(oval,g.getSolidLine(),MxFillStyleSolid.NONE);
				oval.translate(-shadeX,-shadeY);
			} else {
				g.getSolidLine().color = fillStyle.color;
				g.fillOval(oval,g.getSolidLine(),MxFillStyleSolid.NONE);
			}
		}
	}
}

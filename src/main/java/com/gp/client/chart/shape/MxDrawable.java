/*
 * Holds the state shared by chart shapes, all set through setters before drawing: styles, bounds,
 * zero line, x range, depth, slant, line and marker widths, and data-label settings. computeLayers
 * turns a pair of screen y values into the fields yFirst, yFinal, rFirst, rFinal and isNegative
 * that subclasses draw from. Subclasses implement draw and drawLabel and may override close, which
 * does nothing here.
 */
package com.gp.client.chart.shape;

import com.gp.api.styles.MxMarkerStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;
import com.gp.client.text.MxTextRenderer;

import java.awt.Color;
import java.awt.Font;

public abstract class MxDrawable
{

    protected MxChartStyle style;
    protected MxTextRenderer rndr;
    protected MxFillStyle fillStyle;
    protected MxLineStyle lineStyle;
    protected MxFillStyle backStyle;
    protected float uBound = 1f;
    protected float lBound = 0.5f;
    protected float cntxUBound;
    protected float cntxLBound;
    protected boolean isNegative;
    protected int shapeWidth;
    protected int shapeHeight;
    protected int zeroY;
    protected int zeroX;
    protected int lastX;
    protected int depthX = 20;
    protected int depthY = 20;
    protected float slant = 0.2f;
    protected int vertexMin;
    protected int vertexMax;
    protected int yFirst;
    protected int yFinal;
    protected float rFirst;
    protected float rFinal;
    protected int lineWidth = 4;
    protected MxMarkerStyle marker;
    protected int markerWidth = 0;
    protected boolean dataLabelsInside;
    protected Font dataLabelFont;
    protected Color dataLabelColor;
    public int shadeX;
    public int shadeY;

    public abstract void draw(MxGraphics gr, int xbegin, int yBegin, int yEnd,
        boolean paintFull, boolean animate,boolean labelOverFilled);

    public abstract void drawLabel(MxGraphics gr, String txt, int x);

    public void close(MxGraphics gr)
    {
    }

    public void setVertexRange(int vertexMin, int vertexMax)
    {
        this.vertexMin = vertexMin;
        this.vertexMax = vertexMax;
    }

    public void setZeroY(int zeroY)
    {
        this.zeroY = zeroY;
    }

    public void setXRange(int zeroX, int lastX)
    {
        this.zeroX = zeroX;
        this.lastX = lastX;
    }

    public void setShapeWidth(int shapeWidthP)
    {
        shapeWidth = shapeWidthP;
    }

    protected int getSlant()
    {
        // Slant in pixels for the current width: width 40 with slant 0.2 gives 8.
        return slant == 0 ? 0 : Math.round(shapeWidth * slant);
    }

    public void setSlant(float slantP)
    {
        slant = slantP;
    }

    public void setDepth(int x, int y)
    {
        depthX = x;
        depthY = y;
    }

    protected void computeLayers(int xbegin, int yBegin, int yEnd)
    {
        // Screen y grows downward, so a value greater than zeroY lies below the zero line and
        // selects vertexMin as the far end.
        isNegative = yBegin > zeroY || yEnd > zeroY;
        shapeHeight = (isNegative ? vertexMin : vertexMax) - zeroY;
        // The ratio is 1 at the zero line and 0 at the vertex: zeroY 200, vertexMax 100 and yBegin
        // 150 give shapeHeight -100 and rFirst 0.5. A vertex equal to zeroY makes shapeHeight 0
        // and the ratios non-finite.
        rFirst = 1 - ((float) (yBegin - zeroY)) / shapeHeight;
        rFinal = 1 - ((float) (yEnd - zeroY)) / shapeHeight;
        // vertical offset grows with the distance from zeroX
        int s =slant == 0 ? 0 : Math.round((xbegin - zeroX) * slant)  ;
        // With slant 0.2 and xbegin 50 pixels past zeroX, both ends move down by 10 pixels.
        this.yFirst = yBegin + s;
        this.yFinal = yEnd + s;
    }

    public void setFillStyle(MxFillStyle fillStyle)
    {
        this.fillStyle = fillStyle;
        // The fill style must be non-null; its bounds are copied now, so later changes to them are
        // picked up only by another setFillStyle call.
        cntxLBound = fillStyle.getLBound();
        cntxUBound = fillStyle.getUBound();
    }

    public void setLineStyle(MxLineStyle lineStyle)
    {
        this.lineStyle = lineStyle;
    }

    public void setBackStyle(MxFillStyle backStyle)
    {
        this.backStyle = backStyle;
    }

    public void setLineWidth(int lineWidth, int markerWidth)
    {
        this.lineWidth = lineWidth;
        this.markerWidth = markerWidth;
    }

    public void setMarker(MxMarkerStyle marker)
    {
        this.marker = marker;
    }

    protected MxTextRenderer buildLabelRenderer(MxGraphics gr, String txt)
    {
        // The renderer comes from style.dataLabels, so setStyle must run before the first label;
        // it is created once and laid out again for each text, centered and limited to the shape
        // width.
        if (rndr == null)
        {
            rndr = style.dataLabels.newTextRenderer();
        }
        rndr.setAlignH(MxStandardConstants.HAlignment.CENTER);
        rndr.setFontMetrics(gr.getFontMetrics());
        rndr.setText(txt);
        rndr.setMaximumWidth(shapeWidth);
        rndr.compute();
        return rndr;
    }

    public void setStyle(MxChartStyle style)
    {
        this.style = style;
        // Label font, color and inside placement are cached here, so a style changed afterwards
        // needs another setStyle call.
        dataLabelFont = style.getDataLabelFont();
        dataLabelColor = style.getDataLabelForeground();
        dataLabelsInside = style.dataLabels.placement.isInside();
    }
}

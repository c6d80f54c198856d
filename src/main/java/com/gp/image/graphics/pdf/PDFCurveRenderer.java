/*
 * Builds a curve path for a PDFGraphics and paints it with that graphics' line and fill styles.
 * The caller runs init first, which writes the styles and pushes a state with the line width. Then
 * come moveTo with absolute coordinates and lineTo, curveTo and cubicTo with offsets from the
 * running point. draw fills or strokes the path and pops that state.
 */
package com.gp.image.graphics.pdf;

import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;

/** The PDF <code>CurveRenderer</code>
 *
 */
public class PDFCurveRenderer extends MxCurveRenderer
{
    private final PDFGraphics g;
    private final PDFShape shape;
    /**
     * Current pen position in absolute coordinates; each segment method adds its offsets here and
     * leaves it at the segment's end.
     */
    private float x, y;
    private boolean closed = false;

    public PDFCurveRenderer(PDFGraphics g)
    {
        this.g = g;
        shape = g.shape;
    }

    public MxGraphics getGraphics() { return g; }

    public void moveTo(float x, float y)
    {
        super.moveTo(x,y);
        shape.move(this.x=x, this.y=y);
    }

    public void lineTo(float x, float y) { shape.line(this.x+=x, this.y+=y); }

    public void curveTo(float x1, float y1, float x2, float y2)
    {
        // quadratic segment expressed as a cubic one:
        // C1 = P0 + 2/3 * (Q1 - P0)
        // C2 = Q2 + 2/3 * (Q1 - Q2)
        float cx1 = 2f*x1/3f;
        // The control point is at P0+(x1,y1) and the end is at the control plus (x2,y2). From x=0
        // with x1=3 and x2=3: cx1=2, cx2=2+6/3=4, end 6, which matches C2 = 6 + 2/3*(3-6) = 4.
        float cx2 = cx1 + (x2+x1)/3f;
        float cy1 = 2f*y1/3f;
        float cy2 = cy1 + (y2+y1)/3f;
        float ax1 = x+cx1, ay1 = y+cy1;
        float ax2 = x+cx2, ay2 = y+cy2;
        float ax3 = x+(x1+x2), ay3 = y+(y1+y2);
        shape.cubic(ax1,ay1, ax2,ay2, ax3,ay3);
        x = ax3;
        y = ay3;
    }

    public void cubicTo(float x1,float y1,float x2,float y2, float x3,float y3)
    {
        // Offsets chain: the first control is x+x1, the second adds x2 to the first, and the end
        // adds x3 to the second.
        float ax1 = x+x1, ay1 = y+y1;
        float ax2 = ax1+x2, ay2 = ay1+y2;
        float ax3 = ax2+x3, ay3 = ay2+y3;
        shape.cubic(ax1,ay1, ax2,ay2, ax3,ay3);
        x = ax3;
        y = ay3;
    }

    /**
     * Only records the flag; draw passes it to fill, which uses it just when stroking without a
     * fill.
     */
    public void close() { closed = true; }

    public void draw()
    {
        g.fill(closed);
        // Pops the state pushed by init, so each draw must follow exactly one init.
        shape.popState();
    }

    public void init(Color lineColor, Color fillColor, int lineWidth)
    {
        if ( fillColor!=null )
        {
            g.setSolidFill(fillColor);
        }
        else
        {
            g.setFillStyle(null);
        }
        init(lineColor, lineWidth);
    }

    public void init(Color lineColor, MxFillStyle fillStyle, int lineWidth)
    {
        g.setFillStyle(fillStyle);
        init(lineColor, lineWidth);
    }

    private void init(Color lineColor, int lineWidth)
    {
        if ( lineColor!=null )
        {
            g.getSolidLine().color = lineColor;
            g.setLineStyle(g.getSolidLine());
        }
        else
        {
            g.setLineStyle(null);
        }
        setLineWidth(lineWidth);

        // Cleared here so a previous curve's close doesn't carry into the next path.
        closed = false;

        PDFStyle.write(g.pdfStream,g.lineStyle,g.fillStyle);

        shape.pushState();
        shape.lineWidth(lineWidth);
    }

}

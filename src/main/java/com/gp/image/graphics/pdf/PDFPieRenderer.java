package com.gp.image.graphics.pdf;

import com.gp.client.graphics.MxArcBuilder;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;

/**
 * The PDF pie renderer. MxArcBuilder sends coordinates 20 times larger than page units, the
 * first point absolute and the others relative to the point before, so every value is divided
 * by 20 and added up into the absolute points PDFShape takes.
 */
public class PDFPieRenderer extends MxArcBuilder
{
    private final PDFGraphics g;
    private final PDFShape shape;
    private final PDFFillStyleRadialGradient radialFill = new PDFFillStyleRadialGradient();
    /**
     * The current point in page units, absolute; each segment starts from it.
     */
    private float x, y;
    private boolean closed = false;
    /**
     * Set by initRadialGradient, whose fill is not among the styles of g.
     */
    private boolean radial = false;

    public PDFPieRenderer(PDFGraphics g)
    {
        this.g = g;
        shape = g.shape;
    }

    public MxGraphics getGraphics() { return g; }

    public void init(Color lineColor, Color fillColor)
    {
        // Clears the builder's state before a new slice.
        super.reset();
        if ( fillColor!=null )
            g.setSolidFill(fillColor);
        else
            g.setFillStyle(null);
        init(lineColor);
    }

    public void init(Color lineColor, MxFillStyle fillStyle)
    {
        super.reset();
        g.setFillStyle(fillStyle);
        init(lineColor);
    }

    /**
     * Writes the styles, then opens the state that draw closes.
     */
    private void init(Color lineColor)
    {
        if ( lineColor!=null )
        {
            // This changes the colour of g's shared solid line, which keeps the colour after the
            // slice.
            g.getSolidLine().color = lineColor;
            g.setLineStyle(g.getSolidLine());
        }
        else
            g.setLineStyle(null);

        // Both flags are cleared for every slice.
        closed = radial = false;
        // Written before the q, so these styles stay in force after draw's Q.
        PDFStyle.write(g.pdfStream, g.lineStyle, g.fillStyle);
        shape.pushState();
    }

    /**
     * Fills the next path with a radial shading around (cx,cy), from the first colour at the
     * first stop to the last colour at the rim. The shading has circles only, so the radius is
     * the larger half axis, and it has two colours, so the middle one is left out. The pattern
     * is selected inside the state that draw closes, so the colours the styles of g remember
     * are in force again afterwards.
     */
    protected void initRadialGradient(Color[] colors, int[] stops, int cx, int cy, int w, int h)
    {
        // For w=200 and h=100 the radius is 100.
        float r = Math.max(w, h)/2f;
        radialFill.lowerColor = colors[0];
        radialFill.upperColor = colors[colors.length-1];
        radialFill.ex = radialFill.ix = cx;
        // The pattern is in page space, so y is flipped here.
        radialFill.ey = radialFill.iy = g.height-cy;
        // Stops run 0..255: stops[0]=64 with r=100 gives an inner circle of about 25.1.
        radialFill.er = r*stops[0]/255f;
        radialFill.ir = r;

        // No border for the gradient; draw still paints because radial is set.
        g.setLineStyle(null);
        closed = false;
        radial = true;
        // Push before selecting the pattern, so draw's Q drops the pattern.
        shape.pushState();
        PDFStyle.write(g.pdfStream, null, radialFill);
    }

    protected void moveTo(float x, float y)
    {
        shape.move(this.x = x/20, this.y = y/20);
    }

    protected void lineTo(float x, float y)
    {
        // Relative values add up: moveTo(2000,1000) gives (100,50), then lineTo(200,-40) gives
        // (110,48).
        shape.line(this.x += x/20, this.y += y/20);
    }

    /**
     * A quadratic segment as a cubic: the control points lie 2/3 of the way from each end
     * towards the quadratic control point.
     */
    protected void curveTo(float x1, float y1, float x2, float y2)
    {
        // The control point is relative to the start, and the end is relative to the control
        // point.
        float qx = x + x1/20, qy = y + y1/20;
        float ex = qx + x2/20, ey = qy + y2/20;
        // From 0 to 60 with control 30, the cubic controls are 20 and 40.
        shape.cubic(x + (qx-x)*2/3, y + (qy-y)*2/3,
                    ex + (qx-ex)*2/3, ey + (qy-ey)*2/3,
                    ex, ey);
        x = ex;
        y = ey;
    }

    protected void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        // Each point is relative to the one before, not to the start, so the offsets add up in
        // turn.
        float ax1 = x + x1/20, ay1 = y + y1/20;
        float ax2 = ax1 + x2/20, ay2 = ay1 + y2/20;
        x = ax2 + x3/20;
        y = ay2 + y3/20;
        shape.cubic(ax1, ay1, ax2, ay2, x, y);
    }

    public void close()
    {
        super.close();
        // Tells draw to close the path when it paints.
        closed = true;
    }

    /**
     * Paints the path and closes the state opened by init. With neither a stroke nor a fill,
     * as after a gradient with no border, the path is only ended.
     */
    public void draw()
    {
        // A radial slice has no fill style on g, so the flag alone makes it paint.
        if ( radial || g.lineStyle!=null || g.fillStyle!=null )
            g.fill(closed);
        else
            shape.append("n\n");
        // Ends the state opened by init or initRadialGradient.
        shape.popState();
    }
}

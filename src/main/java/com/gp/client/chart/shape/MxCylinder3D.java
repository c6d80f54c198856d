/*
 * Draws a 3D cylinder bar. A cached oval outline for the end cap and a cached half-outline for the
 * side are built from the shape width, depth and slant. For each draw they are translated to the
 * bar position and then translated back. The setters discard both caches so the next draw rebuilds
 * them. A full repaint fills the cap at the smaller of the two y values; every draw sweeps the
 * side between yFirst and yFinal and strokes the side's edge curve at both ends.
 */
package com.gp.client.chart.shape;

import com.gp.api.styles.MxMorphStyle;
import com.gp.client.awt.MxPolygon;
import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;

public class MxCylinder3D extends MxShape3D
{

    private MxPolygon path;
    private MxOvalPath oval;
    private MxFillStyleSolid solid = new MxFillStyleSolid();

    public final void setShapeWidth(int widthP)
    {
        super.setShapeWidth(widthP);
        path = null;
        oval = null;
    }

    public final void setDepth(int depthX, int depthY)
    {
        super.setDepth(depthX, depthY);
        path = null;
        oval = null;
    }

    public void setSlant(float slant)
    {
        super.setSlant(slant);
        path = null;
        oval = null;
    }

    public void draw(MxGraphics gr, int x, int yFirst, int yFinal,
        boolean fullRepaint, boolean animation,boolean labelOverFilled)
    {
        // Centers the shape on x; computeLayers then adds the slant offset to yFirst and yFinal,
        // and the rest of the drawing reads those fields rather than the parameters.
        x = x - (shapeWidth >> 1);
        computeLayers(x, yFirst, yFinal);
        if (drawThin(gr, x, this.yFirst, this.yFinal))
        {
            return;
        }
        draw(gr, x, fullRepaint);
    }

    private void draw(MxGraphics gr, int x, boolean full)
    {
        int slant = getSlant();
        if (oval == null)
        {
            oval = new MxOvalPath(null, shapeWidth, depthX, depthY, slant);
        }
        if (path == null)
        {
            path = oval.getCylinderPath();
        }
        gr.setMorphStyle(MxMorphStyle.MorphStyle.NONE);
        MxCurveRenderer crvr = gr.getCurveRenderer();
        if (full)
        {
            boolean negative = yFinal < yFirst;
            int by = negative ? yFinal : yFirst;
            // The oval is shared cached state, so it is moved for drawing and moved back
            // afterwards; without the reverse translate every later draw would be offset.
            oval.translate(x, by);
            if (!fillStyle.isVertical())
            {
                solid.setFillColor(fillStyle.getLowerColor());
            }
            else
            {
                solid.setFillColor(fillStyle.getFillColor());
            }
            gr.setLineStyle(lineStyle);
            // When yFinal is above yFirst, the cap is filled with the back style and drawn
            // statically; otherwise it is animated across yFirst - yFinal.
            gr.setFillStyle(negative ? backStyle : solid);
            if (negative)
            {
                gr.drawPolygon(oval);
            }
            else
            {
                gr.drawAnimatedPolygon(oval, 0, yFirst - yFinal);
            }
            oval.translate(-x, -by);
        }
        if (yFinal < yFirst)
        {
            setFrontColor(uBound, lBound);
        }
        else
        {
            setFrontColor(lBound, uBound);
        }
        setFrontColor();
        path.translate(x, yFirst);
        gr.drawPathParalel(path, 0, yFinal - yFirst, null, fillStyle);
        MxPolygon pgon = new MxPolygon();
        // Every other point of the side outline, plus its last point, forms a lighter curve for
        // the edge strokes; path is already positioned at yFirst here.
        for (int i = 0; i < path.npoints; i+=2)
        {
            pgon.addPoint(path.xpoints[i], path.ypoints[i]);
        }
        pgon.addPoint(path.xpoints[path.npoints - 1], path.ypoints[path.npoints - 1]);
        path.translate(-x, -yFirst);

        crvr.init(lineStyle == null ? fillStyle.getFillColor().darker() : lineStyle.color, (Color) null, 1);
        crvr.curve(pgon);
        // The same edge curve is stroked again shifted to yFinal, in the line color or, without a
        // line style, a darker fill color.
        pgon.translate(0, yFinal - yFirst);

        crvr.init(lineStyle == null ? fillStyle.getFillColor().darker() : lineStyle.color, (Color) null, 1);
        crvr.curve(pgon);
    }
}

/*
 * Smooths a 3D chart line into a curve. Each point given to draw3D is buffered in an
 * MxCurveBuilder. close turns the buffer into densely sampled spline points, replays them through
 * the MxSegment3D drawing, and then closes the segment. Drawing a path is a single thick-curve
 * call on the graphics, and a private helper can render an extruded band from a polygon.
 */
package com.gp.client.chart.shape;

import com.gp.client.awt.MxPolygon;
import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxGraphics;

public class MxCurve3D extends MxSegment3D
{

    /**
     * Created on the first draw3D call and reused for later curves; it is reset after each close.
     */
    private MxCurveBuilder builder;

    public void draw3D(MxGraphics gr, int x, int y)
    {
        if (builder == null)
        {
            builder = new MxCurveBuilder();
        }
        // Points are only recorded here; nothing is drawn until close.
        builder.addPoint(x, y);
    }

    public void close(MxGraphics gr)
    {
        if (!use2d() && builder != null)
        {
            // Replaces the buffered points with spline samples; a single buffered point leaves
            // nothing to replay, and two stay a straight segment.
            builder.newCurve();
            for (int i = 0; i < builder.npoints; i++)
            {
                super.draw3D(gr, Math.round(builder.xpoints[i]), Math.round(builder.ypoints[i]));
            }
            builder.reset();
        }
        super.close(gr);
    }

    private void draw3DCurve(MxGraphics gr, MxPolygon pgon)
    {
        MxCurveRenderer crvr = gr.getCurveRenderer();
        if (pgon.npoints > 1)
        {
            // The line color may be absent but fillStyle must be set; two points give a straight
            // edge, and more are followed as a curve.
            crvr.init(lineStyle == null ? null : lineStyle.color, fillStyle.color, 1);
            crvr.moveTo(pgon.xpoints[0], pgon.ypoints[0]);
            if (pgon.npoints == 2)
            {
                crvr.line(pgon.xpoints[1], pgon.ypoints[1]);
            }
            else
            {
                crvr.followCurve(pgon.xpoints, pgon.ypoints, pgon.npoints);
            }
            // The polygon is reversed and shifted by the depth, so the back edge is traced in the
            // opposite direction and joins the front edge into one filled band; the caller's
            // polygon is changed in place.
            pgon.revesrse();
            pgon.translate(depthX, -depthY);
            crvr.line(pgon.xpoints[0], pgon.ypoints[0]);
            if (pgon.npoints == 2)
            {
                crvr.line(pgon.xpoints[1], pgon.ypoints[1]);
            }
            else
            {
                crvr.followCurve(pgon.xpoints, pgon.ypoints, pgon.npoints);
            }
            crvr.close();
            crvr.draw();
        }
    }

    protected void path(MxGraphics gr, int xpoints[], int ypoints[], int npoints,
        int depthX, int depthY, int lineWidth, int markerWidth)
    {
        gr.drawThickCurve(xpoints, ypoints, npoints, lineWidth, depthX, depthY);
    }
}

package com.gp.client.chart.shape;

import com.gp.client.awt.MxPolygon;
import com.gp.client.awt.MxShape;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;

import java.util.ArrayList;

/**
 * A series drawn as a line through its points. In 3D every segment between two points is a ribbon
 * reaching back by the depth; flat, the points are gathered into a path that close draws as one
 * thick line. Markers and data labels are kept until close, so they lie on top of the line.
 * <p>
 * draw(g, x, yBegin, yEnd, ...) takes one data point; draw(g, x, y) extends the line, and
 * subclasses call it for points in between (steps) or replace it (scatter). The shadow pass draws
 * only the shadow of a flat line.
 */
public class MxSegment3D extends MxShape3D {

    /** The flat path, drawn by close. */
    private final MxPolygon path = new MxPolygon();

    /** The previous point of the 3D line, valid once count > 0. */
    private int count;
    private int prevX, prevY;

    /** Whether the current run belongs to the shadow pass. */
    private boolean isShade;

    /** The data points of the run, for the markers. */
    private final ArrayList<DataPoint> points = new ArrayList<DataPoint>();

    /** The data labels of the run, drawn by close. */
    private final ArrayList<DataLabel> labels = new ArrayList<DataLabel>();

    public void draw(MxGraphics gr, int x, int yBegin, int yEnd, boolean paintFull, boolean animate,
                     boolean shadow) {
        // The flag stays set for the rest of the run; only close clears it.
        isShade = shadow;
        computeLayers(x, yBegin, yEnd);
        if (!shadow) {
            // Markers are recorded only in the main pass, so a shadow run adds no duplicates.
            points.add(new DataPoint(gr, x, yFirst));
        }
        draw(gr, x, yFirst);
    }

    /**
     * Extends the line to (x, y): a ribbon segment in 3D, a path point when flat.
     */
    public void draw(MxGraphics gr, int x, int y) {
        if (use2d()) {
            path.addPoint(x, y);
        } else if (!isShade) {
            draw3D(gr, x, y);
        }
    }

    /**
     * Draws the ribbon from the previous point to (x, y), reaching back by the depth. The face
     * seen from above is lit; seen from below it is darker. The outline runs along the front and
     * back edges, and across the ribbon only where the run starts and ends, so that a curve drawn
     * in many short pieces shows no seams.
     */
    public void draw3D(MxGraphics gr, int x, int y) {
        // The first point of a run only sets the previous point. A repeated point draws nothing,
        // but it still counts.
        if (count++ > 0 && (x != prevX || y != prevY)) {
            // The sign of the cross product of the segment and the depth tells which face shows.
            long cross = (long) (x - prevX) * -depthY - (long) (y - prevY) * depthX;
            // A zero cross product, a segment parallel to the depth, takes the top colour.
            if (cross <= 0) {
                setTopColor();
            } else {
                setBackColor();
            }
            gr.drawParalel(prevX, prevY, x, y, depthX, -depthY, null, fillStyle,
                           prevX, prevY, x, y, depthX, -depthY, null, true);
            // Put back after the top or back colour so that markers and later shapes start from
            // the normal fill.
            fillStyle.normal();
            if (lineStyle != null) {
                // Count is 2 on the run's second point. Only then is the starting edge drawn
                // across the ribbon.
                if (count == 2) {
                    drawEdge(gr, prevX, prevY);
                }
                gr.drawLine(prevX, prevY, x, y, lineStyle.color);
                gr.drawLine(prevX + depthX, prevY - depthY, x + depthX, y - depthY, lineStyle.color);
            }
        }
        prevX = x;
        prevY = y;
    }

    /** The outline across the ribbon at (x, y). */
    private void drawEdge(MxGraphics gr, int x, int y) {
        gr.drawLine(x, y, x + depthX, y - depthY, lineStyle.color);
    }

    /**
     * Ends the run: draws the flat path (its shadow in the shadow pass), the markers and the data
     * labels, and starts afresh.
     */
    public void close(MxGraphics gr) {
        // The translation is undone by the reset below, so it applies to this shadow run only.
        if (use2d() && path.npoints > 0) {
            if (isShade) {
                path.translate(shadeX, shadeY);
                gr.setSolidLine(MxFillStyle.ShadowColor);
            } else {
                fillStyle.normal();
                gr.setSolidLine(fillStyle.getFillColor());
            }
            path(gr, path.xpoints, path.ypoints, path.npoints, depthX, depthY, lineWidth, markerWidth);
        }
        // Draws the closing edge at the last point. A flat run never calls draw3D, so its count
        // stays 0 and it gets no edge.
        if (count > 1 && lineStyle != null) {
            drawEdge(gr, prevX, prevY);
        }
        drawMarkers(gr);
        drawStrings(gr);
        // Clears the path, the point count and the shadow flag so the next run starts as a
        // main-pass run.
        path.reset();
        count = 0;
        isShade = false;
    }

    /**
     * Defers the label of the current data point to close.
     */
    public void drawLabel(MxGraphics gr, String txt, int x) {
        if (txt != null) {
            // These fields change with every data point, so their current values are copied now,
            // to be used at close.
            labels.add(new DataLabel(txt, x, yFirst, yFinal, isNegative));
        }
    }

    /**
     * Flat when the chart is 2D or there is no depth.
     */
    protected boolean use2d() {
        // A 3D chart whose depth is zero in both directions is drawn flat.
        return !style.is3D || (depthX == 0 && depthY == 0);
    }

    /**
     * One marker per data point, in the series fill, with the point's interactive data; the
     * points are used up.
     */
    protected void drawMarkers(MxGraphics gr) {
        MxShape shape = markerShape();
        if (shape != null) {
            fillStyle.normal();
            for (int i = 0; i < points.size(); i++) {
                DataPoint pt = points.get(i);
                gr.setInteractive(pt.row, pt.col, pt.annotation, pt.useraction, pt.usertarget);
                shape.drawAt(gr, pt.x, pt.y, lineStyle, fillStyle, pt.x, pt.y);
            }
            gr.resetInteractive();
        }
        points.clear();
    }

    /**
     * The deferred data labels; they are used up. Labels outside the line keep clear of the
     * markers.
     */
    protected void drawStrings(MxGraphics gr) {
        // super.drawLabel reads these fields. They are overwritten for each deferred label and
        // restored after the loop.
        int y0 = yFirst, y1 = yFinal;
        boolean negative = isNegative;
        // Labels outside the line move away from it by the marker width: above for positive
        // values, below for negative ones.
        int clear = (dataLabelsInside || markerShape() == null) ? 0 : markerWidth;
        for (int i = 0; i < labels.size(); i++) {
            DataLabel label = labels.get(i);
            // Negative values lie below the line, so y grows to move their labels down.
            yFirst = label.isNegative ? label.yFirst + clear : label.yFirst - clear;
            yFinal = label.yFinal;
            isNegative = label.isNegative;
            super.drawLabel(gr, label.text, label.x);
        }
        yFirst = y0;
        yFinal = y1;
        isNegative = negative;
        labels.clear();
    }

    /** The marker of the series, or null when it has none. */
    private MxShape markerShape() {
        // A marker width of zero or less means no markers are drawn.
        return (marker == null || markerWidth <= 0) ? null : marker.getShape(markerWidth);
    }

    /**
     * Draws the flat line through the n points in the current line colour, lineWidth thick. An
     * animated back-end grows it from the zero line.
     */
    protected void path(MxGraphics gr, int[] xs, int[] ys, int n, int depthX, int depthY, int lineWidth,
                        int markerWidth) {
        gr.drawThickLine(xs, ys, n, lineWidth, 0, zeroY, 0, 0);
    }

    // SUBCLASSES ------------------------------------------------------------

    /**
     * A data point with the interactive data that was current when it was drawn.
     */
    private static final class DataPoint {
        final int x, y, row, col;
        final String annotation, useraction, usertarget;

        DataPoint(MxGraphics gr, int x, int y) {
            this.x = x;
            this.y = y;
            // The graphics' interactive data is captured now, because markers are drawn at close,
            // when it holds other values.
            row = gr.getRowIndex();
            col = gr.getColIndex();
            annotation = gr.getAnnotation();
            useraction = gr.getUserAction();
            usertarget = gr.getUserTarget();
        }
    }

    private static final class DataLabel {
        final String text;
        final int x, yFirst, yFinal;
        final boolean isNegative;

        DataLabel(String text, int x, int yFirst, int yFinal, boolean isNegative) {
            this.text = text;
            this.x = x;
            this.yFirst = yFirst;
            this.yFinal = yFinal;
            this.isNegative = isNegative;
        }
    }
}

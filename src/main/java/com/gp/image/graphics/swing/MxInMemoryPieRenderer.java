/*
 * Draws pie slices through an MxGraphics by collecting points into one reused Polygon and then
 * filling and outlining it. A caller runs init to set colors and clear the polygon, then setBounds
 * to fix the oval and offset. Next it calls center, move and arc to append points, optionally
 * close, and finally draw. gradientV and gradientH instead cut a slice's outer arc, and an
 * optional inner arc, into short bands and fill each band with a gradient color. When depth is
 * positive they also add a side strip hanging depth pixels below each band. Both gradient methods
 * switch antialiasing off while drawing and put back the earlier setting at the end.
 */
package com.gp.image.graphics.swing;

import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleGradient;
import com.gp.client.graphics.MxFillStyleGradient3;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxPieRenderer;

import java.awt.Color;
import java.awt.Polygon;

public class MxInMemoryPieRenderer extends MxPieRenderer {
  private MxPieOval oval;
  private int dx;
  private int dy;

  /**
   * Shared point buffer for init, center, move, arc and draw. The gradient methods also reset and
   * overwrite it, so a gradient call between init and draw discards the points already collected.
   */
  private Polygon p = new Polygon();

  private Color lineColor;
  private Color fillColor;

  private final MxGraphics g;

  public MxInMemoryPieRenderer(MxGraphics g) {
    this.g = g;
  }

  public MxGraphics getGraphics() {
    return g;
  }
  /**
   * Resetting npoints drops the previous slice's points. Clearing bClosed makes draw use an open
   * polyline unless close is called again.
   */
  public void init(Color lineCol, MxFillStyle fillStyle) {
    lineColor = lineCol;
    fillColor = fillStyle.color;
    p.npoints = 0;
    bClosed = false;
  }

  public void init(Color lineCol, Color fillCol) {
    lineColor = lineCol;
    fillColor = fillCol;
    p.npoints = 0;
    bClosed = false;
  }

  /**
   * The oval and the x/y offset are kept so that every later move and arc call retrieves points
   * from the same oval, shifted by the same amount.
   */
  public void setBounds(MxPieOval oval, int x, int y) {
    super.setBounds(oval, x, y);
    this.oval = oval;
    this.dx = x;
    this.dy = y;
  }

  public void center() {
    p.addPoint(cx, cy);
  }

  /**
   * A zero span at angleStart appends to p only what the oval yields for that single angle.
   */
  public void move(int angleStart) {
    oval.retrieve(p, angleStart, 0, dx, dy);
  }

  public void arc(int angleStart, int angles) {
    oval.retrieve(p, angleStart, angles, dx, dy);
  }
  private boolean bClosed = false;
  public void close() {
    bClosed = true;
  }

  /**
   * Fills before outlining so the outline stays on top; a null color skips its pass. Without
   * close, the outline stays open and no edge is drawn from the last point back to the first.
   */
  public void draw() {
    if (fillColor != null) g.fillPolygon(p, fillColor);
    if (lineColor != null) {
      if (bClosed )
        g.drawPolygon(p, lineColor);
      else
        g.drawPolyline(p.xpoints, p.ypoints, p.npoints, lineColor);
    }
  }

  public void gradientV(
      MxPieOval outerBounds, MxPieOval innerBounds,
      int angleStart, int angleSpan,
      int colorIndex, int colorSpan,
      int mode, MxFillStyleGradient gradient,
      int depth,
      int dx, int dy) {

    boolean antialiasing = g.isAntialiasing();
    g.setAntialiasing(false);

    Polygon outer = new Polygon();
    Polygon inner = null;
    p.npoints = 0;

    outerBounds.retrieve(outer, angleStart, angleSpan, dx, dy);
    if (innerBounds != null) {
      inner = new Polygon();
      innerBounds.retrieve(inner, angleStart, angleSpan, dx, dy);
    }
    // step is how far the color position moves per band. For example, angleSpan 90 with 30 outer
    // points gives 90*3/30 = 9, so bands use colorIndex, colorIndex+9 and so on. Each position is
    // read against totalSteps.
    int segmentSize = 3;  // Polygon points per gradient band
    int outIdx1 = 0, outIdx2 = 0, inIdx1 = 0, inIdx2 = 0;
    int totalSteps = colorIndex + colorSpan + angleSpan;
    float step = (float) angleSpan * segmentSize / outer.npoints;
    float steps = colorIndex;
    if (segmentSize == 0) return;
    // Bands share their end points. With 11 outer points, i takes 3, 6 and 9, giving bands 0-3,
    // 3-6 and 6-10, because the last band runs to the final index and absorbs the remainder.
    for (int i = segmentSize; i < outer.npoints; i += segmentSize, steps += step) {
      if (i + segmentSize >= outer.npoints) {
        outIdx2 = outer.npoints - 1;
        if (innerBounds != null) inIdx2 = inner.npoints - 1;
      }
      else {
        outIdx2 = i;
        if (innerBounds != null)
          inIdx2 = (i * inner.npoints) / outer.npoints;
      }
      Color cs = gradient.getGradientColor(Math.round(steps), totalSteps);
      p.npoints = 0;
      // With an inner arc the band is a quad: inner end, inner start, outer start, outer end.
      // Without one it is a triangle from the shifted center.
      if (innerBounds != null) {
        p.addPoint(inner.xpoints[inIdx2], inner.ypoints[inIdx2]);
        p.addPoint(inner.xpoints[inIdx1], inner.ypoints[inIdx1]);
      }
      else
        p.addPoint(outerBounds.cx() + dx, outerBounds.cy() + dy);
      p.addPoint(outer.xpoints[outIdx1], outer.ypoints[outIdx1]);
      p.addPoint(outer.xpoints[outIdx2], outer.ypoints[outIdx2]);
      g.fillPolygon(p, cs);

      // Modes 2 and 3 hang the strip from the outer edge. Other modes use the inner edge, and only
      // when an inner arc exists.
      if (depth > 0) {
        if (mode == 3 || mode == 2) {
          p.xpoints[0] = outer.xpoints[outIdx1];
          p.ypoints[0] = outer.ypoints[outIdx1];
          p.xpoints[1] = outer.xpoints[outIdx2];
          p.ypoints[1] = outer.ypoints[outIdx2];
          p.xpoints[2] = outer.xpoints[outIdx2];
          p.ypoints[2] = outer.ypoints[outIdx2] + depth;
          p.xpoints[3] = outer.xpoints[outIdx1];
          p.ypoints[3] = outer.ypoints[outIdx1] + depth;
          p.npoints = 4;
          g.fillPolygon(p, cs);
        }
        else if (innerBounds != null) {
          p.xpoints[0] = inner.xpoints[inIdx1];
          p.ypoints[0] = inner.ypoints[inIdx1];
          p.xpoints[1] = inner.xpoints[inIdx2];
          p.ypoints[1] = inner.ypoints[inIdx2];
          p.xpoints[2] = inner.xpoints[inIdx2];
          p.ypoints[2] = inner.ypoints[inIdx2] + depth;
          p.xpoints[3] = inner.xpoints[inIdx1];
          p.ypoints[3] = inner.ypoints[inIdx1] + depth;
          p.npoints = 4;
          g.fillPolygon(p, cs);
        }
      }
      // Carrying the end indices forward makes the next band start exactly where this one stopped,
      // leaving no gaps.
      outIdx1 = outIdx2;
      inIdx1 = inIdx2;
    }

    g.setAntialiasing(antialiasing);
  }

  /**
   * Reused style object into which gradientH copies the caller's gradient settings.
   */
  private MxFillStyleGradient3 paint = new MxFillStyleGradient3();

  public void gradientH(
      MxPieOval outerBounds, MxPieOval innerBounds,
      int angleStart, int angleSpan,
      int mode, MxFillStyleGradient gradient,
      int depth,
      int dx, int dy, boolean isNegative) {

    boolean antialiasing = g.isAntialiasing();
    g.setAntialiasing(false);

    Polygon outer = new Polygon();
    Polygon inner = null;

    // The cast needs gradient to be an MxFillStyleGradient3; any other subclass throws
    // ClassCastException here.
    paint.setFillColor(gradient.color);
    paint.setRange(gradient.getLBound(), gradient.getUBound());
    paint.setPaintStyle(((MxFillStyleGradient3) gradient).getPaintStyle());
    paint.isVertical(true);

    // Each band and strip below is drawn with this fill and with no line style.
    g.setFillStyle(paint);
    g.setLineStyle(null);

    p.npoints = 0;

    outerBounds.retrieve(outer, angleStart, angleSpan, dx, dy);
    if (innerBounds != null) {
      inner = new Polygon();
      innerBounds.retrieve(inner, angleStart, angleSpan, dx, dy);
      // An inner arc with no points is handled as no hole, so bands fall back to triangles from
      // the center.
      if (inner.npoints <= 0) {
        innerBounds = null;
        inner = null;
      }
    }

    // Bands are up to 6 points wide but shrink for short arcs. Four points give a size of 3 and
    // one band from 0 to 3. Fewer than two points draw nothing.
    int segmentSize = Math.min(6, outer.npoints - 1);
    if (segmentSize <= 0) return;
    int outIdx1 = 0, outIdx2 = 0, inIdx1 = 0, inIdx2 = 0;
    for (int i = segmentSize; i < outer.npoints; i += segmentSize) {
      if (i + segmentSize >= outer.npoints) {
        outIdx2 = outer.npoints - 1;
        if (innerBounds != null) inIdx2 = inner.npoints - 1;
      }
      else {
        outIdx2 = i;
        if (innerBounds != null)
          inIdx2 = (i * inner.npoints) / outer.npoints;
      }

      if (innerBounds != null)
        g.drawBounded(inner.xpoints[inIdx1], inner.ypoints[inIdx1],
                      outer.xpoints[outIdx1], outer.ypoints[outIdx1],
                      outer.xpoints[outIdx2], outer.ypoints[outIdx2],
                      inner.xpoints[inIdx2], inner.ypoints[inIdx2],
                      null, paint, 0, 0, 0, 0, 0, 0, 0, 0, null, true);
      else
        g.drawBounded(outerBounds.cx() + dx, outerBounds.cy() + dy,
                      outer.xpoints[outIdx1], outer.ypoints[outIdx1],
                      outer.xpoints[outIdx2], outer.ypoints[outIdx2],
                      outerBounds.cx() + dx, outerBounds.cy() + dy,
                      null, paint, 0, 0, 0, 0, 0, 0, 0, 0, null, true);

      if (depth > 0) {
        if (mode == 3 || mode == 2) {
          p.xpoints[0] = outer.xpoints[outIdx1];
          p.ypoints[0] = outer.ypoints[outIdx1];
          p.xpoints[1] = outer.xpoints[outIdx2];
          p.ypoints[1] = outer.ypoints[outIdx2];
          p.xpoints[2] = outer.xpoints[outIdx2];
          p.ypoints[2] = outer.ypoints[outIdx2] + depth;
          p.xpoints[3] = outer.xpoints[outIdx1];
          p.ypoints[3] = outer.ypoints[outIdx1] + depth;
          p.npoints = 4;
          g.drawPolygon(p);
        }
        else if (innerBounds != null) {
          p.xpoints[0] = inner.xpoints[inIdx1];
          p.ypoints[0] = inner.ypoints[inIdx1];
          p.xpoints[1] = inner.xpoints[inIdx2];
          p.ypoints[1] = inner.ypoints[inIdx2];
          p.xpoints[2] = inner.xpoints[inIdx2];
          p.ypoints[2] = inner.ypoints[inIdx2] + depth;
          p.xpoints[3] = inner.xpoints[inIdx1];
          p.ypoints[3] = inner.ypoints[inIdx1] + depth;
          p.npoints = 4;
          g.drawPolygon(p);
        }
      }

      outIdx1 = outIdx2;
      inIdx1 = inIdx2;
    }
    // Clears the vertical flag on the shared paint object so the next gradientH starts from the
    // copied settings again.
    paint.isVertical(false);

    g.setAntialiasing(antialiasing);
  }

}

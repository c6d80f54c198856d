/*
 * Builds a Java2D GeneralPath from drawing commands and paints it on the Graphics2D of an
 * MxAWTGraphics. After moveTo, each segment command takes offsets from the current point held in
 * thisX/thisY. draw fills and then strokes every subpath gathered since the last draw, then resets
 * the path and pen width.
 */
package com.gp.image.graphics.swing;

import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxFillStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.GeneralPath;

public class MxSwingCurveRenderer extends MxCurveRenderer {
  private MxAWTGraphics g;
  private float thisX;
  private float thisY;

  private GeneralPath path = new GeneralPath();

  private Paint lineColor = Color.black;
  private Paint fillColor;

  public MxSwingCurveRenderer(MxAWTGraphics g) {
    this.g = g;
  }

  /**
   * Starts a new subpath; draw paints all the subpaths since the last draw.
   */
  public void moveTo(float x, float y) {
    super.moveTo(x, y);
    thisX = x;
    thisY = y;
    path.moveTo(thisX, thisY);
  }

  public void lineTo(float dx, float dy) {
    float x = thisX + dx;
    float y = thisY + dy;
    path.lineTo(x, y);
    thisX = x;
    thisY = y;
  }

  /**
   * The end offset is taken from the control point, not from the start. From (10,10), a control
   * offset of (5,0) and an end offset of (5,5) give control (15,10) and end (20,15).
   */
  public void curveTo(float cpdx, float cpdy, float dx, float dy) {
    float cx = cpdx + thisX;
    float cy = cpdy + thisY;
    float px = cx + dx;
    float py = cy + dy;
    path.quadTo(cx, cy, px, py);
    thisX = px;
    thisY = py;
  }

  /**
   * Offsets chain: the second control point is relative to the first, and the end is relative to
   * the second.
   */
  public void cubicTo(float cp1x, float cp1y, float cp2x, float cp2y, float nx, float ny) {
    float c1x = cp1x + thisX;
    float c1y = cp1y + thisY;
    float c2x = cp2x + c1x;
    float c2y = cp2y + c1y;
    float px = c2x + nx;
    float py = c2y + ny;
    path.curveTo(c1x, c1y, c2x, c2y, px, py);
    thisX = px;
    thisY = py;
  }

  public void init(Color lineColor, Color fillColor, int lineWidth) {
    this.lineColor = lineColor;
    this.fillColor = fillColor;
    super.setLineWidth(lineWidth);
  }

  public void init(Color lineColor, MxFillStyle fillStyle, int lineWidth) {
    this.lineColor = lineColor;
    this.fillColor = fillStyle == null ? null : fillStyle.getPaint();
    super.setLineWidth(lineWidth);
  }

  public void close() {
    path.closePath();
  }

  public void draw() {
    Graphics2D g2d = g.getGraphics();
    g.setPenWidth(lineWidth);
    if (fillColor != null) {
      g2d.setPaint(fillColor);
      g2d.fill(path);
    }
    if (lineColor != null) {
      g2d.setPaint(lineColor);
      g2d.draw(path);
    }
    // Pen width goes back to 1 and the path is emptied, so the next draw starts fresh.
    g.setPenWidth(1);
    path.reset();
  }

}

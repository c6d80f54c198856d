/*
 * Walks a Shape's path and turns each segment into calls on abstract move, line, quadratic, close
 * and finish hooks framed by init and finish. It tracks the current point so that segments ending
 * within 0.1 of it in both axes are dropped, and cubics are split by default into quadratics, with
 * nearly straight pieces sent as lines. Outline implements the hooks by offsetting coordinates and
 * forwarding them to a curve renderer.
 */
package com.gp.image.graphics.general;

import com.gp.client.graphics.MxCurveRenderer;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.PathIterator;

public abstract class UGlyphBuilder {
  
  /**
   * Threshold in both axes below which a segment's end counts as coincident with the current
   * point.
   */
  private final float PRESICION = 0.1f;
  private float[] coords = new float[6];
  /**
   * Current pen point; the default cubic reads it as the curve's start.
   */
  protected float curX;
  protected float curY;

  protected abstract void init();
  protected abstract void move(float x, float y);
  protected abstract void line(float x, float y);
  protected abstract void quadratic(float cX, float cY, float x, float y);
  
  protected void cubic(float cX1, float cY1, float cX2, float cY2, float xTo, float yTo) {
    cubicToQuad(curX, curY, cX1, cY1, cX2, cY2, xTo, yTo);
  }
  
  protected abstract void close();
  protected abstract void finish();
  
  protected void build(Shape pShape) {
    init();
    PathIterator piter = pShape.getPathIterator(null);
    while (!piter.isDone()) {
      switch (piter.currentSegment(coords)) {

        case PathIterator.SEG_MOVETO:
          move(curX = coords[0], curY = coords[1]);
          break;

        case PathIterator.SEG_LINETO:
          // Only the end point is compared, and the current point is updated even when the segment
          // is dropped.
          if (!isEmpty(0)) line(coords[0], coords[1]);
          assign(0);
          break;
        
        case PathIterator.SEG_QUADTO:
          if (!isEmpty(2)) quadratic(coords[0], coords[1], coords[2], coords[3]);
          assign(2);
          break;

        case PathIterator.SEG_CUBICTO:
          // Emitted before assign so cubic still sees the segment's start in curX and curY.
          if (!isEmpty(4)) cubic(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
          assign(4);
          break;

        case PathIterator.SEG_CLOSE:
          close();
          break;

      }
      piter.next();
    }
    finish();
  }

  private final boolean isEmpty(int rc) {
    return  Math.abs(coords[rc] - curX) < PRESICION &&
            Math.abs(coords[rc+1] - curY) < PRESICION;
  }

  private final void assign(int rc) {
    curX = coords[rc];
    curY = coords[rc+1];
  }
  

  /**
   * Same piece count and midpoint-matching control point as UCubicToQuadBezier, but each piece
   * goes through line or quadratic.
   */
  protected final void cubicToQuad(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
    float tolerance = 0.5f;
    
    float ddx = -x0 + 3*x1 - 3*x2 + x3;
    float ddy = -y0 + 3*y1 - 3*y2 + y3;
    int segments = Math.max(1, (int)Math.ceil(Math.pow(Math.sqrt(ddx*ddx + ddy*ddy) / (20*tolerance), 0.333333)));
    float dt = 1 / (segments*2f);
    float prevX = x0;
    float prevY = y0;
    float startX, startY;
    
    for (int k = 1; k <= segments; k++) {
      startX = prevX; startY = prevY;
      float t = k * 2f * dt;
      prevX = xAt(t, x0, x1, x2, x3);
      prevY = yAt(t, y0, y1, y2, y3);
      float cxAt = xAt(t - dt, x0, x1, x2, x3);
      float cyAt = yAt(t - dt, y0, y1, y2, y3);
      
      float cx = (4 * cxAt - startX - prevX) / 2;
      float cy = (4 * cyAt - startY - prevY) / 2;
      // nearly straight segments are emitted as lines
      if (isMid(cx, startX, prevX) && isMid(cy, startY, prevY)) line(prevX, prevY);
      else quadratic(cx, cy, prevX, prevY);
    }
  }
  
  private final static boolean isMid(float cx, float x0, float x1) {
    return Math.abs(2*cx - x0 - x1) < 0.1;
  }
  
  private final static float xAt(float t, float p0, float p1, float p2, float p3) {
    return (((-p0 + 3 * p1 - 3 * p2 + p3) * t + (3 * p0 - 6 * p1 + 3 * p2)) * t + (-3 * p0 + 3 * p1)) * t + p0;
  }

  private final static float yAt(float t, float p0, float p1, float p2, float p3) {
    return (((-p0 + 3 * p1 - 3 * p2 + p3) * t + (3 * p0 - 6 * p1 + 3 * p2)) * t + (-3 * p0 + 3 * p1)) * t + p0;
  }
  


  
  
  /**
   * Adds xPos and yPos to every point and forwards to the renderer; it overrides cubic so cubics
   * reach the renderer whole instead of being split.
   */
  public static class Outline extends UGlyphBuilder {
  
    private final MxCurveRenderer rndr;
    private Color color;
    private float xPos, yPos;
    
    public Outline(MxCurveRenderer pRndr) {rndr = pRndr;}
    
    /**
     * Color and offset must be set before build, because init reads the color and every hook reads
     * the offset.
     */
    public void draw(Shape pShape, Color pColor, int pX, int pY) {
      color = pColor;
      xPos = pX; yPos = pY;
      build(pShape);
    }
    
    protected void init() {rndr.init(null, color, 1);}
    protected void move(float x, float y) {rndr.moveTo(x+xPos, y+yPos);}
    protected void line(float x, float y) {rndr.line(x+xPos, y+yPos);}
    protected void quadratic(float cX, float cY, float x, float y) {
      rndr.curve(cX+xPos, cY+yPos, x+xPos, y+yPos);
    }
    
    protected void cubic(float cX1, float cY1, float cX2, float cY2, float xTo, float yTo) {
      rndr.cubic(cX1+xPos, cY1+yPos, cX2+xPos, cY2+yPos, xTo+xPos, yTo+yPos);
    }
    
    protected void close() {rndr.close();}
    protected void finish() {rndr.draw();}
  }
  
}

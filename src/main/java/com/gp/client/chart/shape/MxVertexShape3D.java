/*
 * Computes the corner coordinates of a shape whose outline converges on a vertex (vx, vy). The top
 * and bottom edges sit at the fractions rFirst and rFinal between the vertex and the full base
 * width or zeroY. Slant tilts both the vertex and the edge ends.
 */
package com.gp.client.chart.shape;

public abstract class MxVertexShape3D extends MxShape3D
  {
  protected int                 // layout
    xBot0, xBot1, xTop0, xTop1,
    yBot0, yBot1, yTop0, yTop1,
    wTop, wBot,
    dxBot, dyBot, dxTop, dyTop,
    vx, vy;                     // vertex


  @Override protected void computeLayers (int surfX, int surfY, int front)
    {
    super.computeLayers (surfX, surfY, front);

    int
      dx = depthX, dy = depthY,
      w0 = shapeWidth >> 1;

    // With shapeWidth 20 and depthX 6, vx = surfX + 13; w0 becomes -13 and dx becomes 7, the
    // front-left and front-right offsets from the vertex.
    vx = surfX + w0 + (dx >> 1);
    vy = (isNegative ? vertexMin : vertexMax) - (dy >> 1);
    w0 = -w0 - (dx >> 1);   // front-left
    dx = (shapeWidth >> 1) - (dx >> 1);   // front-right

    xTop0 = (int)(vx + rFirst * w0);
    xTop1 = (int)(vx + rFirst * dx);
    xBot0 = (int)(vx + rFinal * w0);
    xBot1 = (int)(vx + rFinal * dx);

    // surfY is reused here as the vertical distance from the vertex to zeroY.
    surfY = zeroY - vy;
    vy = vy + Math.round(slant * ((surfX - zeroX) + (shapeWidth >> 1)));

    double
      y0 = vy + rFirst * surfY, y1 = vy + rFinal * surfY;

    float
      s0 = slant * (shapeWidth >> 1) * rFirst,
      s1 = slant * (shapeWidth >> 1) * rFinal;

    yTop0 = (int)(y0 - s0);
    yTop1 = (int)(y0 + s0);
    yBot0 = (int)(y1 - s1);
    yBot1 = (int)(y1 + s1);

    dxBot = (int)(depthX * rFinal);
    dyBot = (int)(depthY * rFinal);

    dxTop = (int)(depthX * rFirst);
    dyTop = (int)(depthY * rFirst);
    } // computeLayers
  }

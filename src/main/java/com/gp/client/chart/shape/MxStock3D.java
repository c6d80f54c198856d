/*
 * Draws stock and box-whisker glyphs from an array of y values. It first shifts every value by the
 * slant offset, then picks the boxed layout or a plain high-low line with ticks according to the
 * shape set by setStockShape. The five-argument draw and drawLabel do nothing.
 */
package com.gp.client.chart.shape;

import com.gp.api.styles.MxElementStyle;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;

public class MxStock3D extends MxDrawable
  {
  private MxElementStyle.Shape shape;


  public void draw (MxGraphics gfx, int x, int yU, int yL, boolean straight, boolean isU, boolean isL) {}  // draw

  public void drawLabel (MxGraphics gfx, String label, int y) {}

  public void setStockShape (MxElementStyle.Shape sh)
    {
    shape = sh;
    } // setStockShape

  public void draw (MxGraphics gfx, int x, int [] ys)
    {
    if (slant != 0)
      {
      // The shift is slant * (x - zeroX), added in place, so the caller's array is changed.
      int delta = slant == 0 ? 0 : Math.round(slant * (x - zeroX));

      if (delta != 0)
        for (int i = 0; i < ys.length; i++)
          ys [i] += delta;
      } // if

    if (shape == MxElementStyle.Shape.STOCKHILOOPENCLOSEEXCEL || shape == MxElementStyle.Shape.BOXWHISKER)
      drawExcel (gfx, x, ys);
    else
      drawStock (gfx, x, ys);
    } // draw


  // HiLoOpenClose or Box&Whisker
  // 0=HiY, 1=LoY, 2=OpenY, 3=CloseY, 4=MeanY
  private void drawExcel (MxGraphics gfx, int x, int [] ys)
    {
    // Fewer than four values cannot form a body, so they fall back to the plain high-low drawing.
    if (ys.length < 4)
      {
      drawStock (gfx, x, ys);
      return;
      }

    Color color = lineStyle == null
      ? fillStyle.getFillColor ()
      : lineStyle.color;
    int
      hi = ys [0],
      lo = ys [1],
      opn = ys [2],
      cls = ys [3],
      left = x - (shapeWidth >> 1),
      ytop = Math.min (opn, cls),
      ybot = Math.max (opn, cls);
    boolean rising = hi > lo;

    // Each whisker runs from its end to the nearer body edge: when hi > lo, lo joins ytop and hi
    // joins ybot.
    if (rising)
      {
      // the line
      gfx.drawLine (x, lo, x, ytop, color);
      gfx.drawLine (x, hi, x, ybot, color);
      }
    else
      {
      // the line
      gfx.drawLine (x, hi, x, ytop, color);
      gfx.drawLine (x, lo, x, ybot, color);
      } // else

    // the bar (OHLC or Box)
    if (rising != (opn < cls))
      {
      gfx.getSolidLine ().color = color;
      gfx.drawRectangle
        (left, ytop, shapeWidth, Math.abs (cls - opn),
        gfx.getSolidLine (), MxFillStyle.TRANSPARENT);
      }
    else
      gfx.drawRectangle
        (left, ytop, shapeWidth, Math.abs (cls - opn), lineStyle, fillStyle);

    // the caps
    if (ys.length > 4)
      {
      gfx.setSolidLine (color);
      gfx.drawLine (x - 2, lo, x + 2, lo);
      gfx.drawLine (x - 2, hi, x + 2, hi);

      gfx.setSolidLine
        (lineStyle == null
        ? (style.elements.outline == null
          ? style.foreground
          : style.elements.outline)
        : lineStyle.color);
      gfx.drawLine (x - (shapeWidth >> 1), ys [4], x + (shapeWidth >> 1), ys [4]);
      } // if
    } // drawExcel


  // 0=HiY, 1=LoY, then the left and right ticks
  private void drawStock (MxGraphics gfx, int x, int [] ys)
    {
    // At least two values are needed for the high-low line.
    if (ys.length <= 1)
      return;

    Color color = fillStyle.getFillColor ();

    // the line
    gfx.drawLine (x, ys [0], x, ys [1], color);

    // the caps
    int i = 2;
    // Exactly four values put a left tick at index 2 and a right tick at index 3; with three
    // values, index 2 is the right tick. Integer.MAX_VALUE marks an absent tick.
    if (ys.length == 4)
      {
      int y = ys [i];
      if (y != Integer.MAX_VALUE)
        gfx.drawLine (x - 2, y, x, y, color);
      i++;
      } // if

    if (i >= ys.length)
      return;

    int y = ys [i];
    if (y != Integer.MAX_VALUE)
      gfx.drawLine (x + 2, y, x, y, color);
    } // drawStock
  } // MxStock3D

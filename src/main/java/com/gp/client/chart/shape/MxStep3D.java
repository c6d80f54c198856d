/*
 * Draws a stepped line by turning each new point into two intermediate points at the midpoint x,
 * then the point itself, all passed to the inherited line drawing. isValid and lastX/lastY carry
 * state between calls; close clears isValid so the next series starts fresh.
 */
package com.gp.client.chart.shape;

import com.gp.client.graphics.MxGraphics;

public class MxStep3D extends MxLine3D
  {
  private boolean isValid;
  private int lastX;
  private int lastY;


  public MxStep3D ()
    {
    super ();
    isValid = false;
    }  // MxStep3D

  public void draw (MxGraphics gfx, int x, int y)
    {
    if (!isValid)
      {
      isValid = true;
      super.draw (gfx, x, y); // first point
      }
    else
      {
      // With lastX 10, x 30 and slant 0.5, midX is 20 and diff is 5, giving the points (20, lastY
      // + 5) and (20, y - 5).
      int midX = (x + lastX) / 2;
      int diff = Math.round ((x - lastX) * slant / 2);

      super.draw (gfx, midX, lastY + diff);
      super.draw (gfx, midX, y - diff);

      super.draw (gfx, x, y);
      }

    lastX = x;
    lastY = y;
    } // draw


  public void close (MxGraphics gfx)
    {
    super.close (gfx);
    isValid = false;
    } // close
  } // MxStep3D

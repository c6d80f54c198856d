/*
 * Shared base for 3D chart shapes: computeLayers turns the context bounds and the rFirst/rFinal
 * fractions into lBound/uBound and hands them to the fill style as its color range. The face
 * setters (front, top, left, right, back) then brighten or darken the fill and set a face-specific
 * range, by default read back through minColor/maxColor. Those getters read the bounds
 * computeLayers stores, so it must run before the no-argument setters. Labels are drawn centered
 * on x, either inside the shape or just past its y0 end.
 */
package com.gp.client.chart.shape;

import com.gp.client.graphics.MxGraphics;

public abstract class MxShape3D extends MxDrawable
  {
  /**
   * Returns true when the shape needs no further drawing: width 0 draws nothing and width 1 draws
   * a single vertical line in the fill color; false tells the caller to draw the full shape.
   */
  protected boolean drawThin (MxGraphics gfx, int x, int y0, int y1)
    {
    if (shapeWidth == 0)
      return true;

    if (shapeWidth == 1)
      {
      gfx.drawLine (x, y0, x, y1, fillStyle.getFillColor ());
      return true;
      }

    return false;
    }


  @Override protected void computeLayers (int surfX, int surfY, int front)
    {
    super.computeLayers (surfX, surfY, front);

    // Vertical fills span the whole context range regardless of the shape's own fractions.
    if (fillStyle.isVertical ())
      {
      lBound = cntxLBound;
      uBound = cntxUBound;
      }
    else if (isNegative)
      {
      // Negative shapes swap the bounds, so with a context of 0..1, rFirst 0.2 and rFinal 0.8 this
      // gives uBound 0.2 and lBound 0.8.
      uBound = cntxLBound + (cntxUBound - cntxLBound) * rFirst;
      lBound = cntxLBound + (cntxUBound - cntxLBound) * rFinal;
      }
    else
      {
      lBound = cntxLBound + (cntxUBound - cntxLBound) * rFirst;
      uBound = cntxLBound + (cntxUBound - cntxLBound) * rFinal;
      } // else

    fillStyle.setRange (lBound, uBound);
    } // computeLayers


  public void setFrontColor (float min, float max)
    {
    fillStyle.normal ();
    fillStyle.setRange (min, max);
    } // setFrontColor

  public void setFrontColor ()
    {
    setFrontColor (minColor (), maxColor ());
    } // setFrontColor


  /**
   * The top face is brightened; a horizontal fill runs from min, or from 1 - min when min is below
   * 0.5, up to 1.0, so min 0.2 gives 0.8..1.0.
   */
  public void setTopColor (float min, float max)
    {
    fillStyle.brighter ();
    if (fillStyle.isVertical ())
      fillStyle.setRange (min, max);
    else
      fillStyle.setRange (min >= 0.5 ? min : 1.0F - min, 1.0F);
    } // setTopColor

  public void setTopColor ()
    {
    setTopColor (minColor (), maxColor ());
    } // setTopColor


  public void setLeftColor (float min, float max)
    {
    // A vertical left face shades from 0 to min; darker is applied after the range is set, the
    // reverse of the top and back faces.
    if (fillStyle.isVertical ())
      fillStyle.setRange (0.0F, min);
    else
      fillStyle.setRange (min, max);
    fillStyle.darker ();
    } // setLeftColor

  public void setLeftColor ()
    {
    setLeftColor (minColor (), maxColor ());
    } // setLeftColor


  public void setRightColor (float min, float max)
    {
    // A vertical right face shades from max toward 1 when max exceeds 0.5 and toward 0 otherwise,
    // so max 0.7 gives 0.7..1.0.
    if (fillStyle.isVertical ())
      fillStyle.setRange (max, max > 0.5 ? 1.0F : 0.0F);
    else
      fillStyle.setRange (min, max);
    fillStyle.darker ();
    } // setRightColor

  public void setRightColor ()
    {
    setRightColor (minColor (), maxColor ());
    } // setRightColor


  public void setBackColor (float min, float max)
    {
    fillStyle.darker ();
    if (fillStyle.isVertical ())
      fillStyle.setRange (min, max);
    else
      fillStyle.setRange (min, max);
    } // setBackColor

  public void setBackColor ()
    {
    setBackColor (minColor (), maxColor ());
    } // setBackColor


  /**
   * For horizontal fills this returns whichever bound computeLayers derived from rFirst, since
   * negative shapes store it in uBound; maxColor mirrors this with rFinal.
   */
  protected float minColor ()
    {
    if (fillStyle.isVertical ())
      return lBound;
    return isNegative ? uBound : lBound;
    } // minColor

  protected float maxColor ()
    {
    if (fillStyle.isVertical ())
      return uBound;
    return isNegative ? lBound : uBound;
    } // maxColor


  public void drawLabel (MxGraphics gfx, String label, int x)
    {
    // the label is drawn with the cell indices reset, then they are restored
    int
      colIndex = gfx.getColIndex (),
      rowIndex = gfx.getRowIndex ();

    // Both cell indices are set to Integer.MIN_VALUE for the label, and commit runs while they are
    // still reset, before the saved values are restored.
    gfx.setColIndex (Integer.MIN_VALUE);
    gfx.setRowIndex (Integer.MIN_VALUE);
    drawLabel (gfx, label, x, yFirst, yFinal);
    gfx.commit ();
    gfx.setColIndex (colIndex);
    gfx.setRowIndex (rowIndex);
    } // drawLabel

  public void drawLabel (MxGraphics gfx, String label, int x, int y0, int y1)
    {
    gfx.setFont (dataLabelFont);
    buildLabelRenderer (gfx, label);

    // The label width is capped two pixels narrower than the shape and centered on x: shapeWidth
    // 20 with a required width 30 gives width 18 and left = x - 9.
    int
      width = Math.min (shapeWidth - 2, rndr.requiredWidth ()),
      left = x - (width >> 1);

    // Inside labels are centered on the midpoint y0/2 + y1/2; outside labels end at y0 for
    // positive shapes and start at y0 for negative ones.
    if (dataLabelsInside)
      rndr.draw
        (gfx, left, y0 / 2 + y1 / 2 - rndr.requiredHeight () / 2, width, rndr.requiredHeight (),
        dataLabelColor);
    else
      rndr.draw
        (gfx, left, y0 - (isNegative ? 0 : rndr.requiredHeight ()), width, rndr.requiredHeight (),
        dataLabelColor);

    gfx.commit ();
    } // drawLabel
  } // MxShape3D

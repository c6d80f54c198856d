/*
 * Streams one SVG path element through the shared SGraphics as the inherited curve builder calls
 * it. An init overload sets the fill and line style on g, opens a path tag and starts the d
 * attribute. The moveTo, lineTo, curveTo, cubicTo and close methods append path commands. draw
 * ends the attribute, writes the styles and closes the tag. Calls must come in that order, because
 * every step writes straight into g.os. Each IOException goes to UGraphics.rethrow.
 */
package com.gp.image.graphics.svg;

import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxFillStyle;
import com.gp.image.graphics.general.UGraphics;

import java.awt.Color;
import java.io.IOException;

public class SCurveRenderer extends MxCurveRenderer
{
  private final SGraphics g;

  public SCurveRenderer(SGraphics graphics)
  {
      g = graphics;
  }

  public void init(Color color, Color color1, int i)
  {
    super.setLineWidth(i);
    try {
      // Reuses the shared solidFill and solidLine objects on g and overwrites their colors, so
      // anything else holding those objects sees the new colors too; a null color gives fill none
      // or no line style.
      if(color1 != null)
      { g.fillStyle = g.solidFill;
        g.solidFill.color = color1;
      }
      else
      { g.fillStyle = SFillStyle.NONE;
      }

      if(color != null)
      { g.lineStyle = g.solidLine;
        g.solidLine.color = color;
      }
      else
      { g.lineStyle = null;
      }

      g.tagOpen("path",true);
      g.os.write(" d=\"");
    }
    catch(IOException exception)
    { UGraphics.rethrow(exception);
    }
  }

  public void init(Color color, MxFillStyle fillstyle, int i)
  { super.setLineWidth(i);
    try {
       g.setFillStyle(fillstyle);
       // define runs before the path tag opens, so any definition it writes lands ahead of the
       // element that uses it.
       g.define(g.fillStyle);

       if(color != null)
       { g.lineStyle = g.solidLine;
         g.solidLine.color = color;
       }
       else
       { g.lineStyle = null;
       }

      g.tagOpen("path",true);
      g.os.write(" d=\"");
    }
    catch(IOException exception)
    { UGraphics.rethrow(exception);
    }
  }
  public void close()
  { try {
       g.os.write(" z");
    }
    catch(IOException exception)
    { UGraphics.rethrow(exception);
    }
  }

  public void draw()
  { try {
       g.os.write("\" ");
       // Only the width assignment depends on the null check; writeStyles runs on every draw.
       if(g.lineStyle != null)
        g.lineStyle.width = lineWidth;
        g.writeStyles();
        g.closeTag("path",morphX * (1-morphW),morphY * (1-morphH), morphW,morphH);
    }
    catch(IOException exception)
    { UGraphics.rethrow(exception);
    }
  }

  public void moveTo(float f, float f1)
  { super.moveTo(f, f1);
    try {
      g.os.write('M');
      g.os.write(f, f1);
    }
    catch(IOException exception)
    { UGraphics.rethrow(exception);
    }
  }
  public void lineTo(float f, float f1)
  { try {
      g.os.write('l');
      g.os.write(f, f1);
    }
    catch(IOException exception)
    { UGraphics.rethrow(exception);
    }
  }
  /**
   * The end point arrives as an offset from the control point, so it is summed into an offset from
   * the current point: f=10, f1=0, f2=5, f3=5 writes "q10 0 15 5".
   */
  public void curveTo(float f, float f1, float f2, float f3)
  { try {
      g.os.write('q');
      g.os.write(f,f1);
      g.os.write(' ');
      g.os.write(f + f2,f1 + f3);
    }
    catch(IOException exception)
    { UGraphics.rethrow(exception);
    }
  }

  public void cubicTo(float f1,float f2, float f3,float f4, float f5,float f6)
  {
    float f7 = f3+f1;
    float f8 = f4+f2;
    float f9 = f5+f7;
    float f10 = f6+f8;
    try
    {
        g.os.write('c');
        g.os.write(f1,f2);
        g.os.write(' ');
        g.os.write(f7,f8);
        g.os.write(' ');
        g.os.write(f9,f10);
    }
    catch(IOException ioException)
    {
        UGraphics.rethrow(ioException);
    }
  }
}

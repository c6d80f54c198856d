/*
 * Streams one SVG path element per pie slice as the inherited MxArcBuilder emits arc segments.
 * setBounds records the oval's centre, which draw passes to closeTag. An init overload, or
 * initRadialGradient, sets the fill and line style on g, opens a path tag and starts the d
 * attribute. The segment methods append commands with each coordinate divided by 20, close adds z,
 * and draw ends the attribute and closes the tag. Calls must follow that order, because everything
 * writes directly to g.os.
 */
package com.gp.image.graphics.svg;

import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.graphics.MxArcBuilder;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.image.graphics.general.UGraphics;

import java.awt.Color;
import java.io.IOException;

public class SPieRenderer extends MxArcBuilder
{
  private final SGraphics g;

  public SPieRenderer(SGraphics graphics)
  { g = graphics;
  }

  public MxGraphics getGraphics()
  { return g;
  }

  private float mx;
  private float my;

  public void setBounds(MxPieOval oval, int i, int i1)
  { super.setBounds(oval, i, i1);
    // The centre is stored as given; unlike the segment coordinates, it is not divided by 20.
    mx = oval.cx();
    my = oval.cy();
  }

  public void init(Color color, MxFillStyle fillstyle)
  { super.reset();
    try
    { if(fillstyle != null)
      { g.setFillStyle(fillstyle);
        g.define(g.fillStyle);
      }
      else
      { g.fillStyle = SFillStyle.NONE;
      }
      init(color);
    }
    catch(IOException exception)
    { UGraphics.rethrow(exception);
    }
  }

  public void init(Color color, Color color1)
  { super.reset();
    try
    { if(color1 != null)
      { g.fillStyle = g.solidFill;
        g.solidFill.color = color1;
      }
      else
      { g.fillStyle = SFillStyle.NONE;
      }
      init(color);
    }
    catch(IOException exception)
    { UGraphics.rethrow(exception);
    }
  }

  /**
   * Shared tail of both init overloads: a null color leaves the slice without a line style, and
   * the path tag opens with an empty d attribute.
   */
  private void init(Color color) throws IOException
  { if(color != null)
    { g.lineStyle = g.solidLine;
      g.solidLine.color = color;
    }
    else
    { g.lineStyle = null;
    }

    g.tagOpen("path",true);
    g.os.write(" d=\"");
  }
  public void close()
  { try
    { g.os.write(" z");
    }
    catch(IOException exception)
    { UGraphics.rethrow(exception);
    }
  }

  public void draw()
  { try
    { g.os.write("\" ");
      g.writeStyles();
      g.closeTag("path",mx,my,0.01f,0.01f);
    }
    catch(IOException exception)
    { UGraphics.rethrow(exception);
    }
  }

  public void moveTo(float f, float f1)
  { try
    { g.os.write('M');
      // Coordinates are divided by 20: (200,100) writes "M10 5".
      g.os.write(f/20,f1/20);
    }
    catch(IOException exception)
    { UGraphics.rethrow(exception);
    }
  }
  public void lineTo(float f, float f1)
  { try
    { g.os.write('l');
      g.os.write(f/20,f1/20);
    }
    catch(IOException exception)
    { UGraphics.rethrow(exception);
    }
  }
  public void curveTo(float f, float f1, float f2, float f3)
  { try
    { g.os.write('q');
      g.os.write(f/20,f1/20);
      g.os.write(' ');
      // The end point is offset from the control point and then scaled: f=40, f1=0, f2=20, f3=20
      // writes "q2 0 3 1".
      g.os.write((f + f2)/20,(f1 + f3)/20);
    }
    catch(IOException exception)
    { UGraphics.rethrow(exception);
    }
  }

  protected void cubicTo(float f, float f1, float f2, float f3, float f4, float f5)
  {
    try
    { g.os.write('c');
      g.os.write(f/20,f1/20);
      g.os.write(' ');
      g.os.write((f + f2)/20,(f1 + f3)/20);
      g.os.write(' ');
      // The offsets are summed cumulatively and scaled: (20,0),(40,0),(60,0) writes "c1 0 3 0 6
      // 0".
      g.os.write((f + f2 + f4)/20,(f1 + f3 + f5)/20);
    }
    catch(IOException exception)
    { UGraphics.rethrow(exception);
    }
  }

  public void initRadialGradient(Color[] colors, int stops[], int cx, int cy, int w, int h)
  {
    SFillStyle.Gradient gradient = SFillStyle.Gradient.newRadialGradient(colors,stops);
    // Maps the gradient's unit circle to an ellipse centred at cx,cy with radii w/2 and h/2 over
    // GRADIENT_SCALE: w=100, h=60, scale 1 gives radii 50 and 30.
    gradient.matrix.setTransform(w/2.0f/SFillStyle.Gradient.GRADIENT_SCALE,0,0,h/2.0f/SFillStyle.Gradient.GRADIENT_SCALE,cx,cy);
    g.fillStyle  = gradient;
    // A gradient slice is drawn without a stroke.
    g.lineStyle = null;
    try
    { g.define(gradient);
      g.tagOpen("path",true);
      g.os.write(" d=\"");
    }
    catch(IOException exception)
    { UGraphics.rethrow(exception);
    }
  }
}

/*
 * Holds stroke settings and writes them as SVG attributes. It always writes stroke, adds
 * stroke-opacity when alpha is not 255, and adds stroke-width only above 1. NULL and Black are
 * shared instances. The package-private constructor keeps the default of black at width 1.
 */
package com.gp.image.graphics.svg;

import java.awt.Color;
import java.io.IOException;

public class SLineStyle
{

  public static final SLineStyle NULL = new SLineNullStyle();
  public static final SLineStyle Black = new SLineStyle();

  public Color        color = Color.black;
  public int          width = 1;

  public void writeTo(SVGOutputStream os) throws IOException
  { writeTo(os, color.getAlpha());
  }

  public void writeTo(SVGOutputStream os, int alpha) throws IOException
  { os.write("stroke",color);
    if(alpha != 255)
    { os.write("stroke-opacity", alpha / 255.0f);
    }
    // A width of 1 or less writes nothing, leaving SVG's default stroke width of 1.
    if(width > 1)
    { os.write("stroke-width",width);
    }
  }

  public static final SLineStyle newLineStyle(Color color)
  { SLineStyle lineStyle = new SLineStyle();
    lineStyle.color = color;
    return lineStyle;
  }

  SLineStyle()
  {
  }

  public SLineStyle(Color color)
  { this.color = color;
  }

}

package com.gp.image.graphics.svg;

import java.io.IOException;

/**
 * Writes stroke none and ignores the inherited color and width.
 */
final class SLineNullStyle extends SLineStyle
{
  public void writeTo(SVGOutputStream os) throws IOException
  { os.write("stroke","none");
  }
}

/*
 * Defines fill styles that write SVG fill attributes to an SVGOutputStream, report an opacity and
 * can copy themselves. NONE writes fill none. Solid writes a color, plus fill-opacity when the
 * color is not opaque. Texture and Gradient write only a url(#name) reference; their defineIn
 * emits the pattern or gradient element that the reference points to, so it must be written first.
 * The name field serves as that element's id.
 */
package com.gp.image.graphics.svg;

import com.gp.image.graphics.general.images.SImageProducer;
import com.gp.image.graphics.general.io.UnsyncByteArrayOutputStream;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public abstract class SFillStyle
{
  public String    name = "dummy";

  public abstract void writeTo(SVGOutputStream os) throws IOException;

  public void writeTo(SVGOutputStream os, int alpha) throws IOException
  {
    writeTo(os);
    writeOpacity(os, alpha);
  }

  /**
   * Alpha 255 is opaque and writes nothing; alpha 128 writes fill-opacity as 128/255, about 0.502.
   */
  protected void writeOpacity(SVGOutputStream os, int alpha) throws IOException
  { if(alpha != 255)
    { os.write(" fill-opacity",alpha / 255.0f);
    }
  }

  public abstract SFillStyle copy();

  public void defineIn(SVGOutputStream stream) throws IOException
  {
  }

  public abstract int getOpacity();

  /**
   * Stateless and shared, so copy returns the same instance and opacity is 0.
   */
  public static final SFillStyle NONE = new SFillStyle()
  {
    public void writeTo(SVGOutputStream os) throws IOException
    {
      os.write("fill","none");
    }

    public int getOpacity()
    {
        return 0;
    }

    public SFillStyle copy()
    {
        return this;
    }
  };

  public static class Solid extends SFillStyle
  {
    public Color color = Color.red;

    public void writeTo(SVGOutputStream os) throws IOException
    { writeTo(os, color.getAlpha());
    }

    /**
     * The alpha argument, not the color's own alpha, decides the opacity; the one-argument writeTo
     * passes color.getAlpha().
     */
    public void writeTo(SVGOutputStream os, int alpha) throws IOException
    { os.write("fill",color);
      writeOpacity(os, alpha);
    }

    /**
     * Equality and hashCode depend only on the color.
     */
    public boolean equals(Object obj)
    {
        return (obj instanceof Solid)
        &&(((Solid)obj).color.equals(color));
    }

    public Solid(Color color)
    {
        this.color = color;
    }

    public int hashCode()
    {
        return color.hashCode();
    }

    public SFillStyle copy()
    {
        return new SFillStyle.Solid(color);
    }

    public int getOpacity()
    {
        return color.getAlpha();
    }
  }

  public static class Texture extends SFillStyle
  {
    private int width, height;
    private String image;


    /**
     * Reused buffer for the encoded image; each copy gets its own buffer.
     */
    private UnsyncByteArrayOutputStream stream = new UnsyncByteArrayOutputStream(1000);

    public void writeTo(SVGOutputStream os) throws IOException
    { if(name != null)
      { os.write("fill", "url(#" + name + ")");
      }
      else
      { throw new RuntimeException("Patterns must be defined before it is used");
      }
    }

    public SFillStyle copy()
    {
      Texture clone = new Texture();
      clone.image = image;
      clone.width = width;
      clone.height = height;
      clone.name = name;
      return clone;
    }

    public int getOpacity()
    {
        return 255;
    }

    public void setImage(Image image)
    {
      // Reset so that a later call does not append to the previous image's output.
      stream.reset();
      try {
        SImageProducer.writeImage(stream, image);
      }
      catch(IOException exception)
      {
      }

      this.image = stream.toString();
      width = image.getWidth(null);
      height = image.getHeight(null);
    }

    /**
     * Strange resolution:
     *  uses pixels! NOT mm
     */
    public void defineIn(SVGOutputStream os) throws IOException
    {
      os.write("<pattern patternUnits=\"userSpaceOnUse\" ");
      os.write("id", name);
      os.write("width",width);
      os.write("height",height);
      os.write(">\n\t<image x=\"0\" y=\"0\" width=\"");
      os.writeInt(width);
      os.write("\" height=\"");
      os.writeInt(height);
      os.write("\" xlink:href=\"");
      os.write(image);
      os.write("\"/>\n</pattern>");
    }

    /**
     * Compares and hashes the image string only; size and name are ignored.
     */
    public boolean equals(Object object)
    {
        if(!(object instanceof Texture))
            return false;
        return image.equals(((Texture)object).image);
    }

    public int hashCode()
    {
        return image.hashCode();
    }
  }

  public static class Gradient extends SFillStyle
  {
    private static final int FILL_LINEAR_GRADIENT = 1;
    private static final int FILL_RADIAL_GRADIENT = 2;
    /** Matrix for the gradient, needs to be set */
    public AffineTransform matrix = new AffineTransform();
    /** Stops are ratios in the range [0-255] */
    public final int[] ratios;
    /** Colors for the stops */
    public final Color[] colors;
    /** Scale of the gradient */
    public static float GRADIENT_SCALE = 1f;

    /** Type of the gradient */
    public int type = FILL_LINEAR_GRADIENT;

    public int getOpacity()
    {
        // Opacity is taken from the first stop only.
        return colors[0].getAlpha();
    }

    public Gradient()
    { this(new Color[3], new int[3]);
    }

    public Gradient(Color[] colors, int[] ratios)
    { this.ratios = ratios;
      this.colors = colors;
    }

    public boolean equals(Object obj)
    { if(!(obj instanceof Gradient))
		    return false;

		  Gradient g = (Gradient) obj;

		  if(type != g.type)
		      return false;
		  if(!matrix.equals(g.matrix))
		      return false;
		  if(!colors.equals(g.colors))
		      return false;
		  if(!ratios.equals(g.ratios))
		      return false;
		  return true;
    }

    public int hashCode()
    { return ratios.hashCode() ^ colors.hashCode() ^ matrix.hashCode();
    }

    public void writeTo(SVGOutputStream os) throws IOException
    { if(name != null)
      { os.write("fill", "url(#" + name + ")");
      }
      else
      { throw new RuntimeException("Gradient must be defined before it is used");
      }
    }

    public static Gradient newRadialGradient(Color[] colors, int[] ratios)
    { Gradient gradient = new Gradient(colors,ratios);
      gradient.type = FILL_RADIAL_GRADIENT;
      return gradient;
    }

    public void defineIn(SVGOutputStream os) throws IOException
    { String ltag = type == FILL_LINEAR_GRADIENT ? "linearGradient" : "radialGradient";
      os.write("<");
      os.write(ltag);
      os.write(" gradientUnits=\"userSpaceOnUse\" ");
      os.write("id",name);
      // Writes a gradientTransform only when the matrix is not the identity.
      if((matrix != null)
      && !SGraphics.isIdentityMatrix(matrix))
      { os.write("gradientTransform");
        os.write('=');
        os.write("\"");
        os.writeMatrix(matrix);
        os.write('"');
        os.space();
      }
      if(type == FILL_LINEAR_GRADIENT)
        writeLinear(os);
      else
        writeRadial(os);
      os.write(">\n");
      for(int i = 0; i < ratios.length; i++)
      { os.writePercent("\t<stop offset",100 * ratios[i] / 256);
        os.write("stop-color",colors[i]);
        if(colors[i].getAlpha() != 255)
        { os.write("stop-opacity", colors[i].getAlpha() / 255.0f);
        }
        os.write("/>\n");
      }
      os.write("</");
      os.write(ltag);
      os.write(">\n");
    }
    private void writeLinear(SVGOutputStream os) throws IOException
    { os.write("x2=\"");
      os.write(GRADIENT_SCALE,2);
      os.write("\"");
     }

    private void writeRadial(SVGOutputStream os) throws IOException
    { os.write("r=\"1\" cx=\"0\" cy=\"0\"");
    }

    public SFillStyle copy()
    { throw new RuntimeException("We should not do that");
    }
  }
}

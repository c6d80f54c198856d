package com.gp.image.graphics.svg;

import com.gp.image.graphics.general.UGraphics;
import com.gp.image.graphics.general.UOutputStreamInterface;
import com.gp.image.graphics.general.io.UnsyncCharArrayWriter;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;

/**
 * Writes SVG markup as text, either into a char buffer (the text and popup buffer of SGraphics)
 * or as UTF-8 to a byte stream. Attribute writers write name="value" followed by one space, so
 * callers can chain attributes inside a tag they open and close themselves.
 */
public class SVGOutputStream implements UOutputStreamInterface
{
  /** The raw writer; SGraphics writes a hand-made points attribute straight to it. */
  final Writer os;

  /**
   * Lowercase hex digits for the #rrggbb colours written by write(String, Color).
   */
  private static final char[] HEX = "0123456789abcdef".toCharArray();

  /**
   * Writes into a char buffer that toCharArray returns.
   */
  public SVGOutputStream()
  { os = new UnsyncCharArrayWriter(4096);
  }

  /**
   * Writes UTF-8, the encoding the XML declaration of SGraphics names, to the given stream.
   */
  public SVGOutputStream(OutputStream out) throws IOException
  { os = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
  }

  /**
   * The chars written so far; only meaningful for a buffer made with the no-argument constructor.
   */
  public char[] toCharArray()
  { UnsyncCharArrayWriter buffer = (UnsyncCharArrayWriter) os;
    // A copy trimmed to the write position, so later writes don't change the returned array.
    return Arrays.copyOf(buffer.getBuffer(), buffer.getPosition());
  }

  /**
   * Flushes and closes the underlying stream, which also writes the end of a GZIP stream.
   */
  public void close() throws IOException
  { os.close();
  }

  public void write(String s) throws IOException
  { os.write(s);
  }

  public void write(char c) throws IOException
  { os.write(c);
  }

  public void write(char[] chars) throws IOException
  { os.write(chars);
  }

  public void write(char[] chars, int start, int length) throws IOException
  { os.write(chars, start, length);
  }

  public void space() throws IOException
  { os.write(' ');
  }

  /**
   * Writes character data as element content, with &amp;, &lt; and &gt; escaped.
   */
  public void writeText(String s) throws IOException
  { escape(s, false);
  }

  public void writeText(char[] chars, int start, int length) throws IOException
  { escape(new String(chars, start, length), false);
  }

  public void writeInt(int value) throws IOException
  { os.write(Integer.toString(value));
  }

  /**
   * Writes x,y.
   */
  public void write(int x, int y) throws IOException
  { writeInt(x);
    os.write(',');
    writeInt(y);
  }

  /**
   * Writes x,y with at most two decimals.
   */
  public void write(float x, float y) throws IOException
  { write(x, 2);
    os.write(',');
    write(y, 2);
  }

  /**
   * Writes a number rounded to the given count of decimals, without trailing zeros and without a
   * sign on zero: 2.5f with 2 digits gives 2.5, 1.999f gives 2, -0.001f gives 0.
   */
  public void write(float value, int digits) throws IOException
  { long scale = 1;
    // The callers use 2 to 4 digits; 0 digits gives scale 1, which writes a whole number and no
    // fraction.
    for(int i = 0; i < digits; i++)
    { scale *= 10;
    }
    // The scaled value is rounded before the sign is split off. A value that rounds to zero gets
    // no minus sign, and n / scale and n % scale then work on a non-negative number.
    long n = Math.round((double) value * scale);
    if(n < 0)
    { os.write('-');
      n = -n;
    }
    os.write(Long.toString(n / scale));
    long fraction = n % scale;
    if(fraction != 0)
    { // Adding scale keeps the leading zeros: 5 with scale 1000 gives "1005", written as ".005".
      String decimals = Long.toString(scale + fraction);
      int end = decimals.length();
      // The loop stops at the last nonzero digit, which always exists since fraction is not 0, so
      // it never reaches the leading 1. Example: fraction 50 with scale 100 gives "150", trimmed
      // to "15".
      while(decimals.charAt(end - 1) == '0')
      { end--;
      }
      os.write('.');
      // Starts at 1 to skip the leading 1 added above.
      os.write(decimals, 1, end - 1);
    }
  }

  /**
   * Writes name="value" and a space; the value is escaped for an attribute. A numeric character
   * reference in the value is kept as it is, since SFont passes each glyph's unicode as one.
   */
  public void write(String name, String value) throws IOException
  { os.write(name);
    os.write("=\"");
    escape(value, true);
    os.write("\" ");
  }

  public void write(String name, char[] value) throws IOException
  { write(name, new String(value));
  }

  public void write(String name, int value) throws IOException
  { os.write(name);
    os.write("=\"");
    writeInt(value);
    os.write("\" ");
  }

  /**
   * Writes the value with at most three decimals.
   */
  public void write(String name, float value) throws IOException
  { os.write(name);
    os.write("=\"");
    write(value, 3);
    os.write("\" ");
  }

  /**
   * Writes the colour as #rrggbb; its alpha is written by the callers as an opacity.
   */
  public void write(String name, Color color) throws IOException
  { os.write(name);
    os.write("=\"#");
    int rgb = color.getRGB();
    // Six nibbles from bit 20 down to bit 0 give red, green and blue; the alpha byte in bits 24 to
    // 31 is skipped. Color(255,128,0) gives #ff8000.
    for(int shift = 20; shift >= 0; shift -= 4)
    { os.write(HEX[(rgb >> shift) & 0xF]);
    }
    os.write("\" ");
  }

  /**
   * Writes name="value%" and a space.
   */
  public void writePercent(String name, int value) throws IOException
  { os.write(name);
    os.write("=\"");
    writeInt(value);
    os.write("%\" ");
  }

  /**
   * Writes the first n points as name="x,y x,y ..." and a space.
   */
  public void write(String name, int[] x, int[] y, int n) throws IOException
  { openPoints(name);
    write(x, y, 0, n);
    closePoints();
  }

  /**
   * Writes the band between a path and its copy shifted by (dx,dy): the points, then the shifted
   * points in reverse order.
   */
  public void write(String name, int[] x, int[] y, int n, int dx, int dy) throws IOException
  { openPoints(name);
    write(x, y, 0, n);
    // Going back along the shifted copy in reverse makes one ring that never crosses itself at the
    // ends.
    for(int i = n - 1; i >= 0; i--)
    { os.write(' ');
      write(x[i] + dx, y[i] + dy);
    }
    closePoints();
  }

  /**
   * Writes the n points of a path followed by the vertex (vx,vy) that closes it.
   */
  public void write(String name, int vx, int vy, int[] x, int[] y, int n) throws IOException
  { openPoints(name);
    write(x, y, 0, n);
    // The separator goes only after real points, so with n 0 the attribute holds just the vertex.
    if(n > 0)
    { os.write(' ');
    }
    write(vx, vy);
    closePoints();
  }

  /**
   * Writes the area between two paths: the points of p1, then those of p2 in reverse order.
   */
  public void write(String name, Polygon p1, Polygon p2) throws IOException
  { openPoints(name);
    write(p1.xpoints, p1.ypoints, 0, p1.npoints);
    for(int i = p2.npoints - 1; i >= 0; i--)
    { if(p1.npoints > 0 || i < p2.npoints - 1)
      { os.write(' ');
      }
      write(p2.xpoints[i], p2.ypoints[i]);
    }
    closePoints();
  }

  /**
   * Writes n points from index start as x,y x,y ... with no attribute around them.
   */
  public void write(int[] x, int[] y, int start, int n) throws IOException
  { for(int i = start; i < start + n; i++)
    { if(i > start)
      { os.write(' ');
      }
      write(x[i], y[i]);
    }
  }

  /**
   * Writes matrix(a,b,c,d,e,f) with at most four decimals per entry.
   */
  public void writeMatrix(AffineTransform mx) throws IOException
  { os.write("matrix(");
    write((float) mx.getScaleX(), 4);
    os.write(',');
    write((float) mx.getShearY(), 4);
    os.write(',');
    write((float) mx.getShearX(), 4);
    os.write(',');
    write((float) mx.getScaleY(), 4);
    os.write(',');
    write((float) mx.getTranslateX(), 4);
    os.write(',');
    write((float) mx.getTranslateY(), 4);
    os.write(')');
  }

  /**
   * Writes transform="matrix(...)" and a space, or nothing for the identity.
   */
  public void writeTransform(AffineTransform mx) throws IOException
  { if(!UGraphics.isIdentityMatrix(mx))
    { os.write("transform=\"");
      writeMatrix(mx);
      os.write("\" ");
    }
  }

  private void openPoints(String name) throws IOException
  { os.write(name);
    os.write("=\"");
  }

  private void closePoints() throws IOException
  { os.write("\" ");
  }

  /**
   * Writes s with the XML markup characters escaped. In an attribute the quote is escaped too, and
   * an ampersand that starts a numeric character reference (&#65; or &#x41;) is left alone.
   */
  private void escape(String s, boolean attribute) throws IOException
  { int length = s.length();
    for(int i = 0; i < length; i++)
    { char c = s.charAt(i);
      switch(c)
      { case '&':
          if(attribute && isReference(s, i))
          { os.write('&');
          }
          else
          { os.write("&amp;");
          }
          break;
        case '<':
          os.write("&lt;");
          break;
        case '>':
          os.write("&gt;");
          break;
        case '"':
          if(attribute)
          { os.write("&quot;");
          }
          else
          { os.write('"');
          }
          break;
        default:
          os.write(c);
      }
    }
  }

  private static boolean isReference(String s, int amp)
  { int i = amp + 1;
    if(i >= s.length() || s.charAt(i) != '#')
    { return false;
    }
    i++;
    boolean hex = i < s.length() && (s.charAt(i) == 'x' || s.charAt(i) == 'X');
    if(hex)
    { i++;
    }
    int digits = i;
    while(i < s.length() && (hex ? "0123456789abcdefABCDEF" : "0123456789").indexOf(s.charAt(i)) >= 0)
    { i++;
    }
    // Needs at least one digit and a closing ';'. "&#;" and an unterminated "&#12" are escaped as
    // plain ampersands.
    return i > digits && i < s.length() && s.charAt(i) == ';';
  }
}

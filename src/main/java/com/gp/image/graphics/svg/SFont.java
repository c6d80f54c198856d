/*
 * Writes an embedded SVG font. It starts with a font-face header built from the wrapped
 * SFontDescription and a missing-glyph that uses the '?' outline. It then writes a glyph element,
 * with its advance width, for each entry of the inherited code table. os must be an
 * SVGOutputStream, since it is cast to one. Glyph outlines are char arrays of path data; EMPTY
 * stands in when none exists.
 */
package com.gp.image.graphics.svg;

import com.gp.image.graphics.general.UOutputStreamInterface;
import com.gp.image.graphics.general.fonts.UFont;
import com.gp.image.graphics.svg.fonts.SFontDescription;

import java.io.IOException;

public class SFont extends UFont
{
  public SFont(SFontDescription info)
  {
    super(info);
  }

  public void writeTo(UOutputStreamInterface os) throws IOException
  { SVGOutputStream svgos = (SVGOutputStream) os;
    svgos.write("<font id",((SFontDescription)font).id);
    svgos.write('>');svgos.write('\n');
    svgos.write("<font-face ");
    svgos.write("base-font",    font.getFontName());
    svgos.write("font-family",  ((SFontDescription) font).id);
    svgos.write("font-weight",  font.isBold() ? "bold" : "normal");
    svgos.write("font-style",   font.isItalic() ? "italic" : "normal");
    // Units per em and the cap and x heights are fixed; ascent and descent come from the font.
    svgos.write("units-per-em", 1300);
        svgos.write("cap-height", "600");
        svgos.write("x-height", "400");
        svgos.write("ascent", Integer.toString(font.getAscent()));
        svgos.write("descent", Integer.toString(font.getDescent()));
    svgos.write("/>\n");

    // missing glyph
    svgos.write("\t<missing-glyph>");
    this.writeGlyphTo(((SFontDescription) font).getGlyph(font.indexOf('?')),svgos);
    svgos.write("</missing-glyph>\n");

    // write each glyph
    for(int index = 0; index < nGlyph; index++)
    {
      char c = (char) codeTable[index];
      // The code point is written as a hex character reference. For example, 'A' is written as
      // &#x41;.
      svgos.write("\t<glyph unicode","&#x" + Integer.toHexString(c) + ';');
      svgos.write("horiz-adv-x",advanceTable[index]);
      svgos.write('>');
      this.writeGlyphTo(((SFontDescription) font).getGlyph(font.indexOf(c)),svgos);
      svgos.write("</glyph>\n");
    }
    svgos.write("</font>\n");
  }

  /**
   * A moveto and close give the glyph a valid d attribute that draws nothing.
   */
  private static final char[] EMPTY = "M0,0 z".toCharArray();
  private void writeGlyphTo(char[] chars, SVGOutputStream os) throws IOException
  { os.write("<path d",chars == null ? EMPTY : chars);
    os.write('/');
    os.write('>');
  }
}

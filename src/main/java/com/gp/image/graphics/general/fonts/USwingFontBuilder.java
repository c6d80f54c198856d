package com.gp.image.graphics.general.fonts;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;

/**
 * Builder that derives a font description from a JVM font instead of a font archive.
 * <p>
 * Units: the description holds the same numbers as an archived (SWF DefineFont2) font. The font
 * is derived at 1024 points, so one em of the font asked for is 1024 units, and every number of
 * the description is in these units: the glyph outlines, the advances, the ascent, the descent
 * and the leading (rounded to int). Outlines are the java.awt outlines: pen origin at x=0,
 * baseline at y=0, y pointing down (as in SWF glyph shapes; an output whose glyph space is y-up,
 * such as an SVG font, negates y). A back end therefore draws an outline at size/1024 per unit, so
 * the em is the font size. The 960 of UScaledFontMetrics.RATIO is not a second unit of the
 * description: the metrics read these numbers with it exactly as they read an archived font.
 * <p>
 * The code table is every character of the blocks below that the font can display, in ascending
 * order, and always holds '?'. The advances and line metrics are filled when the builder is made;
 * the outlines are loaded per glyph on first use. As the builder is made inside the description's
 * constructor, the description's glyph table (set by newGlyphs) must have no field initializer,
 * not even "= null", or it is cleared again once the builder has filled it.
 */
public abstract class USwingFontBuilder extends UFontBuilder {

  /**
   * Identity transform, no antialiasing, fractional advances.
   */
  public static final FontRenderContext frc = new FontRenderContext(null, false, true);

  // Units to the em of the derived font.
  private static final float UNITS = 1024f;

  // Pairs of first and last code of the blocks offered: Basic Latin, Latin-1 Supplement and
  // Latin Extended-A, Greek, Cyrillic, General Punctuation, Currency Symbols, Letterlike Symbols
  // and Number Forms, Arrows, Mathematical Operators, Geometric Shapes.
  private static final char[] BLOCKS = {
    '\u0020', '\u007e', '\u00a0', '\u017f', '\u0370', '\u03ff', '\u0400', '\u04ff',
    '\u2010', '\u205e', '\u20a0', '\u20bf', '\u2100', '\u218f', '\u2190', '\u21ff',
    '\u2200', '\u22ff', '\u25a0', '\u25ff'
  };

  private final Font font;
  // Set under the lock once the tables are complete, so that no thread sees them half filled.
  private volatile boolean loaded;

  public USwingFontBuilder(UFontDescription dsc, Font font) {
    super(dsc);
    this.font = font.deriveFont(UNITS);
    dsc.setBold(font.isBold());
    dsc.setItalic(font.isItalic());
    dsc.setFontName(font.getName());
    // Fills the tables now, while the description's constructor is still running. This is why its
    // glyph table must have no initializer.
    check();
  }

  /**
   * Stores the outline of glyph index, in the units of the class comment.
   */
  protected abstract void setGlyph(int index, Shape outline);

  public final int getIndexOf(int c) {
    // The code table is always built in ascending order.
    return getIndexOf(c, true);
  }

  /**
   * Fills the line metrics, the code table and the advances once per description.
   */
  public final void check() {
    if (loaded) return;
    synchronized (dsc) {
      if (dsc.hasGlyphs()) {
        loaded = true;
        return;
      }
      // "Hg" has both an ascender and a descender. The metrics are in 1024 units and rounded.
      LineMetrics lm = font.getLineMetrics("Hg", frc);
      dsc.setAscent(Math.round(lm.getAscent()));
      dsc.setDescent(Math.round(lm.getDescent()));
      dsc.setLeading(Math.round(lm.getLeading()));

      int n = 0;
      // This is an upper bound. The blocks hold 1438 codes, the first one 0x20 to 0x7e = 95.
      for (int b = 0; b < BLOCKS.length; b += 2) n += BLOCKS[b + 1] - BLOCKS[b] + 1;
      char[] codes = new char[n];
      n = 0;
      for (int b = 0; b < BLOCKS.length; b += 2) {
        for (char c = BLOCKS[b]; c <= BLOCKS[b + 1]; c++) {
          // '?' lies in Basic Latin, so it appears once and the order stays ascending.
          if (c == '?' || font.canDisplay(c)) codes[n++] = c;
        }
      }
      dsc.setNumGlyphs(n);
      // A glyph vector made from chars maps them one to one, so glyph i is code i.
      GlyphVector gv = font.createGlyphVector(frc, new String(codes, 0, n));
      for (int i = 0; i < n; i++) {
        dsc.setCodeAt(i, codes[i]);
        dsc.setAdvance(i, Math.round(gv.getGlyphMetrics(i).getAdvanceX()));
      }
      // nGlyph and loaded are set only after every code and advance is stored.
      dsc.nGlyph = n;
      loaded = true;
    }
  }

  public final void loadGlyph(int index) {
    // This lock is on the builder while check locks the description; both re-test before
    // loading.
    if (!dsc.hasGlyph(index)) synchronized (this) {
      if (!dsc.hasGlyph(index)) {
        // Every code comes from BLOCKS, so it fits in a char.
        GlyphVector gv = font.createGlyphVector(frc, new char[] { (char)dsc.getCodeAt(index) });
        setGlyph(index, gv.getGlyphOutline(0));
      }
    }
  }
}

package com.gp.image.graphics.flash.fonts;

import com.gp.image.graphics.flash.api.FFont;
import com.gp.image.graphics.flash.api.FRectangle;
import com.gp.image.graphics.flash.io.FByteArrayOutputStream;
import com.gp.image.graphics.flash.io.FFileInputStream;
import com.gp.image.graphics.flash.io.FFileRef;
import com.gp.image.graphics.flash.io.FInputStream;
import com.gp.image.graphics.general.UGlyphBuilder;
import com.gp.image.graphics.general.fonts.UFontBuilder;
import com.gp.image.graphics.general.fonts.UFontDescription;
import com.gp.image.graphics.general.fonts.UFontInterface;
import com.gp.image.graphics.general.fonts.USwingFontBuilder;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * The archive font: the body of a DefineFont2 tag (48), read from a font archive or a tag, or
 * built from a JVM font through USwingFontBuilder. Glyphs are SWF SHAPE records in a 1024 unit
 * em, y pointing down; bounds are RECT records in the same units.
 * <p>
 * A font read from an archive file keeps only its header (id, flags, name) and reads its tables
 * from the file on the first check().
 * <p>
 * As the Swing builder is made inside the super constructor, the fields it fills (glyphs,
 * bounds) have no initializer.
 */
public class FFontDescription extends UFontDescription {

  // DefineFont2 FontFlags, in the low byte; the language code is in the high byte.
  private static final int HAS_LAYOUT = 0x80;
  private static final int SHIFT_JIS = 0x40;
  private static final int WIDE_OFFSETS = 0x08;
  private static final int WIDE_CODES = 0x04;
  private static final int ITALIC = 0x02;
  private static final int BOLD = 0x01;

  private int id;
  private int flags;
  private byte[][] glyphs;
  private byte[][] bounds;
  // Archive fonts only: where the body lies, the size of its header, the glyph count, and
  // whether the code table is ascending (FFont writes codes in the order of first use).
  private FFileRef ref;
  private int headerLength;
  private int numGlyphs;
  private boolean sorted;

  /**
   * Reads a whole DefineFont2 body.
   */
  public FFontDescription(FInputStream in) throws IOException {
    readHeader(in);
    readTables(in);
    builder = new ArchiveBuilder(this);
  }

  /**
   * Reads the header of the body that ref points to, where in stands, and skips the rest of it,
   * so that in has consumed exactly ref.flen bytes. The tables are read on the first check().
   */
  public FFontDescription(FFileRef ref, FInputStream in) throws IOException {
    int start = in.getPosition();
    readHeader(in);
    this.ref = ref;
    headerLength = in.getPosition() - start;
    // Skips the tables so that in lands at the end of this body. For example, with a 5-byte name
    // the header is 2+2+1+5+2 = 12 bytes, so a body of 300 bytes skips 288.
    in.skip(ref.flen - headerLength);
    builder = new ArchiveBuilder(this);
  }

  /**
   * A font with layout, wide offsets and wide codes, built from a JVM font.
   */
  public FFontDescription(Font font) {
    super(font);
    // This runs after super(font), so the style bits follow the JVM font. The id and the language
    // byte stay 0 until set.
    flags = HAS_LAYOUT | WIDE_OFFSETS | WIDE_CODES | (isBold() ? BOLD : 0) | (isItalic() ? ITALIC : 0);
  }

  private void readHeader(FInputStream in) throws IOException {
    id = in.readUI16();
    flags = in.readUI16();
    int length = in.readUI8();
    // getEncoding tests the flags read above, so the flags must come before the name. The name is
    // at most 255 bytes.
    setFontName(new String(in.read(length), getEncoding()));
    // The glyph count is part of the header, so headerLength includes it.
    numGlyphs = in.readUI16();
    setBold((flags & BOLD) != 0);
    setItalic((flags & ITALIC) != 0);
  }

  /**
   * Reads the offset table, the glyphs, the code table and, with HasLayout, the metrics, the
   * advances and the bounds. Kerning records are not read.
   */
  private void readTables(FInputStream in) throws IOException {
    int n = numGlyphs;
    boolean wideOffsets = (flags & WIDE_OFFSETS) != 0;
    // The offsets count from the start of the offset table; the last one is the code table's.
    int[] offsets = new int[n + 1];
    // There are n + 1 offsets, and the last one is the code table's.
    for (int i = 0; i <= n; i++) offsets[i] = wideOffsets ? (int)in.readUI32() : in.readUI16();
    byte[][] shapes = new byte[n][];
    // Glyphs are read back to back straight after the offset table, so only the differences count.
    // For example, offsets 6, 20 and 31 give glyphs of 14 and 11 bytes.
    for (int i = 0; i < n; i++) shapes[i] = in.read(offsets[i + 1] - offsets[i]);
    int[] codes = new int[n];
    boolean ascending = true;
    for (int i = 0; i < n; i++) {
      codes[i] = (flags & WIDE_CODES) != 0 ? in.readUI16() : in.readUI8();
      // A duplicate code also clears ascending.
      if (i > 0 && codes[i] <= codes[i - 1]) ascending = false;
    }
    // Without HasLayout every advance stays 0.
    int[] advances = new int[n];
    // This stays null without HasLayout, so every bound stays null.
    byte[][] rects = null;
    if ((flags & HAS_LAYOUT) != 0) {
      setAscent(in.readSI16());
      setDescent(in.readSI16());
      setLeading(in.readSI16());
      for (int i = 0; i < n; i++) advances[i] = in.readSI16();
      rects = new byte[n][];
      for (int i = 0; i < n; i++) rects[i] = readRect(in);
    }
    sorted = ascending;
    // The loop below relies on setNumGlyphs having sized glyphs and bounds to n.
    setNumGlyphs(n);
    for (int i = 0; i < n; i++) {
      setCodeAt(i, codes[i]);
      setAdvance(i, advances[i]);
      if (rects != null) bounds[i] = rects[i];
      glyphs[i] = shapes[i];
    }
    nGlyph = n;
  }

  /**
   * The bytes of one RECT record: a 5-bit field width, four fields, padded to a byte.
   */
  private static byte[] readRect(FInputStream in) throws IOException {
    int first = in.readUI8();
    // The top 5 bits of the first byte are the field width. For example, 0x78 gives 15 bits, so 5
    // + 60 = 65 bits round up to 9 bytes. The length runs from 1 to 17 bytes.
    int length = (5 + 4 * (first >> 3) + 7) / 8;
    byte[] rest = in.read(length - 1);
    byte[] rect = new byte[length];
    rect[0] = (byte)first;
    System.arraycopy(rest, 0, rect, 1, rest.length);
    return rect;
  }

  /**
   * Reads the tables of an archive font from its file.
   */
  private void load() {
    try {
      FFileInputStream file = new FFileInputStream(ref.fname);
      try {
        // Reads the whole body into memory, then skips the header that the constructor already
        // parsed.
        FInputStream in = new FInputStream(new ByteArrayInputStream(file.read(ref.fpos, ref.flen)));
        in.skip(headerLength);
        readTables(in);
      } finally {
        file.close();
      }
    } catch (IOException e) {
      // check() throws no checked exception, so the failure is wrapped. loaded stays false, and
      // the next check() tries again.
      throw new RuntimeException("Unable to read the font " + getFontName() + " from " + ref.fname + ": " + e);
    }
  }

  /**
   * Builder of a parsed font: the tables are complete once loaded, so a glyph needs no further
   * loading.
   */
  private static final class ArchiveBuilder extends UFontBuilder {

    // Set once the tables are complete, so that no thread sees them half read.
    private volatile boolean loaded;

    ArchiveBuilder(FFontDescription dsc) {
      super(dsc);
    }

    public void check() {
      if (loaded) return;
      synchronized (dsc) {
        // A font read from a stream already has its tables, so only archive fonts load here.
        if (!dsc.hasGlyphs()) ((FFontDescription)dsc).load();
        loaded = true;
      }
    }

    public void loadGlyph(int index) {
      // All glyphs come with the tables, so check() is enough.
      check();
    }

    public int getIndexOf(int c) {
      check();
      // The tables must be loaded first, because sorted is set only by readTables.
      return getIndexOf(c, ((FFontDescription)dsc).sorted);
    }
  }

  private static final class SwingBuilder extends USwingFontBuilder {

    /**
     * A single glyph builder whose stream is reused. Calls come one at a time only because
     * loadGlyph locks this builder.
     */
    private final FGlyphBuilder builder = new FGlyphBuilder();

    SwingBuilder(FFontDescription dsc, Font font) {
      super(dsc, font);
    }

    /**
     * The bounds are stored first, since hasGlyph tests the glyph.
     */
    protected void setGlyph(int i, Shape outline) {
      FFontDescription f = (FFontDescription)dsc;
      f.bounds[i] = builder.getBound(outline.getBounds2D());
      f.glyphs[i] = builder.getGlyph(outline);
    }
  }

  /**
   * Encodes an outline as a glyph SHAPE record: one fill bit, no line bits, a first style change
   * that selects fill style 0 = 1, then moves (absolute) and edges (relative) in whole units.
   * Every sub path is closed, as a fill needs.
   */
  private static final class FGlyphBuilder extends UGlyphBuilder {

    private final FByteArrayOutputStream os = new FByteArrayOutputStream(256);
    private boolean first;
    private int x, y, startX, startY;

    byte[] getGlyph(Shape shape) {
      build(shape);
      return os.getContents();
    }

    byte[] getBound(Rectangle2D r) {
      FRectangle rect = new FRectangle(0, 0, 0, 0);
      // The minimum is floored and the maximum is ceiled, so the rectangle contains the outline.
      // For example, -0.4 to 10.2 becomes -1 to 11.
      rect.minX = (int)Math.floor(r.getMinX());
      rect.maxX = (int)Math.ceil(r.getMaxX());
      rect.minY = (int)Math.floor(r.getMinY());
      rect.maxY = (int)Math.ceil(r.getMaxY());
      try {
        // The stream is shared with getGlyph, so it starts empty.
        os.reset();
        os.writeRect(rect);
      } catch (IOException e) {
        throw new RuntimeException(e.toString());
      }
      return os.getContents();
    }

    protected void init() {
      os.reset();
      first = true;
      x = y = startX = startY = 0;
      try {
        // NumFillBits = 1, NumLineBits = 0.
        os.writeUBits(1, 4);
        os.writeUBits(0, 4);
      } catch (IOException e) {
        throw new RuntimeException(e.toString());
      }
    }

    protected void move(float fx, float fy) {
      try {
        // Ends the previous sub path. On the first move x equals startX, so the zero edge is
        // dropped.
        closePath();
        x = startX = Math.round(fx);
        y = startY = Math.round(fy);
        // TypeFlag 0 marks a style change record.
        os.writeUBits(0, 1);
        // flags: new styles, line style, fill style 1, fill style 0, move to
        os.writeUBits(first ? 0x03 : 0x01, 5);
        os.writePair(x, y);
        // The FillStyle0 field, 1 bit wide as NumFillBits says. It selects fill style 1.
        if (first) os.writeUBits(1, 1);
        first = false;
      } catch (IOException e) {
        throw new RuntimeException(e.toString());
      }
    }

    protected void line(float fx, float fy) {
      try {
        // The delta is taken from the rounded current point, so rounding errors don't add up along
        // a path.
        edge(Math.round(fx) - x, Math.round(fy) - y);
      } catch (IOException e) {
        throw new RuntimeException(e.toString());
      }
    }

    protected void quadratic(float cx, float cy, float fx, float fy) {
      int dcx = Math.round(cx) - x;
      int dcy = Math.round(cy) - y;
      // The anchor delta is taken from the rounded control point, so the two deltas add up to the
      // rounded end.
      int dax = Math.round(fx) - Math.round(cx);
      int day = Math.round(fy) - Math.round(cy);
      try {
        // A control point that falls on either end after rounding makes a straight edge, which
        // edge() also drops when it has zero length.
        if (dcx == 0 && dcy == 0 || dax == 0 && day == 0) {
          edge(dcx + dax, dcy + day);
          return;
        }
        // The 4-bit NumBits field stores nbits - 2, so nbits runs from 2 to 17.
        int nbits = Math.max(Math.max(2, FByteArrayOutputStream.getSignedBitSize(dcx)), FByteArrayOutputStream.getSignedBitSize(dcy));
        nbits = Math.max(nbits, Math.max(FByteArrayOutputStream.getSignedBitSize(dax), FByteArrayOutputStream.getSignedBitSize(day)));
        // Binary 10: TypeFlag 1, StraightFlag 0.
        os.writeUBits(2, 2);
        os.writeUBits(nbits - 2, 4);
        os.writeSBits(dcx, nbits);
        os.writeSBits(dcy, nbits);
        os.writeSBits(dax, nbits);
        os.writeSBits(day, nbits);
        x += dcx + dax;
        y += dcy + day;
      } catch (IOException e) {
        throw new RuntimeException(e.toString());
      }
    }

    protected void close() {
      try {
        closePath();
      } catch (IOException e) {
        throw new RuntimeException(e.toString());
      }
    }

    protected void finish() {
      try {
        closePath();
        // end of shape
        os.writeUBits(0, 6);
        os.flush();
      } catch (IOException e) {
        throw new RuntimeException(e.toString());
      }
    }

    private void closePath() throws IOException {
      edge(startX - x, startY - y);
    }

    /**
     * A straight edge; a zero one is left out.
     */
    private void edge(int dx, int dy) throws IOException {
      if (dx == 0 && dy == 0) return;
      int nbits = Math.max(Math.max(2, FByteArrayOutputStream.getSignedBitSize(dx)), FByteArrayOutputStream.getSignedBitSize(dy));
      // Binary 11: TypeFlag 1, StraightFlag 1.
      os.writeUBits(3, 2);
      os.writeUBits(nbits - 2, 4);
      if (dx != 0 && dy != 0) {
        // GeneralLineFlag 1: both deltas follow.
        os.writeUBits(1, 1);
        os.writeSBits(dx, nbits);
        os.writeSBits(dy, nbits);
      } else if (dx == 0) {
        // Binary 01: GeneralLineFlag 0, VertLineFlag 1.
        os.writeUBits(1, 2);
        os.writeSBits(dy, nbits);
      } else {
        // Binary 00: a horizontal line.
        os.writeUBits(0, 2);
        os.writeSBits(dx, nbits);
      }
      x += dx;
      y += dy;
    }
  }

  protected UFontBuilder newBuilder(Font font) {
    return new SwingBuilder(this, font);
  }

  /**
   * No archive font is derived from another: every constructor reads a body or a JVM font.
   */
  protected UFontBuilder newBuilder(FFontDescription dsc) {
    throw new UnsupportedOperationException("An archive font is not derived from another font");
  }

  public boolean hasGlyphs() {
    return glyphs != null;
  }

  public boolean hasGlyph(int index) {
    return glyphs[index] != null;
  }

  protected void newGlyphs(int size) {
    // Both tables are made together, so a Swing font also has a bound slot for every glyph.
    glyphs = new byte[size][];
    bounds = new byte[size][];
  }

  public UFontInterface newFont() {
    // The tables must be complete before FFont reads them.
    check();
    return new FFont(this);
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  /**
   * The FontFlags byte and the language code above it. FFont reads 0x08 for both wide offsets
   * and wide codes, so either one sets both.
   */
  public int getFlags() {
    // For example, 0x0084 (layout and wide codes) is returned as 0x008C.
    return (flags & (WIDE_OFFSETS | WIDE_CODES)) != 0 ? flags | WIDE_OFFSETS | WIDE_CODES : flags;
  }

  /**
   * The charset of the name bytes.
   */
  public String getEncoding() {
    return (flags & SHIFT_JIS) != 0 ? "Shift_JIS" : "ISO-8859-1";
  }

  public int[] getCodeTable() {
    check();
    return codeTable;
  }

  public int[] getAdvanceTable() {
    check();
    return advanceTable;
  }

  /**
   * The SHAPE record of a glyph.
   */
  public byte[] getGlyph(int index) {
    // For an archive font this loads all tables; for a Swing font only this outline.
    builder.loadGlyph(index);
    return glyphs[index];
  }

  /**
   * The RECT record of a glyph's bounds; null when the font has no layout.
   */
  public byte[] getBound(int index) {
    builder.loadGlyph(index);
    return bounds[index];
  }

  public void loadAllGlyphs() {
    check();
    // Runs check() first so that getNumGlyphs is the final count.
    for (int i = 0; i < getNumGlyphs(); i++) builder.loadGlyph(i);
  }

  public String toString() {
    return getFontName();
  }
}

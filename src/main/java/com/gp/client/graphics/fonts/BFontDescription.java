package com.gp.client.graphics.fonts;

import com.gp.image.graphics.flash.fonts.FFontDescription;
import com.gp.image.graphics.general.fonts.UArchiveFontBuilder;
import com.gp.image.graphics.general.fonts.UFontBuilder;
import com.gp.image.graphics.general.fonts.UFontDescription;
import com.gp.image.graphics.general.fonts.UFontInterface;
import com.gp.image.graphics.general.fonts.USwingFontBuilder;

import java.awt.Font;
import java.awt.Shape;
import java.util.ArrayList;

 /**
  * Font description that holds vector glyphs and builds them on demand through Swing fonts or
  * archived glyph data.
  */
 public class BFontDescription extends UFontDescription implements UFontInterface {
  
  // Shared rasterizer and vectorizer; callers synchronize on them
  public static final BFontRasterizer defaultFontRasterizer=new BFontRasterizer();
  /**
   * Shared by all builders; setGlyph calls lock it because it keeps per-glyph state.
   */
  public static final BFontVectorizer defaultFontVectorizer=new BFontVectorizer();
  
  // Array of vector glyphs, one per character.
  protected BVectorGlyph[] glyphs;
  
  /*
   * The two methods below are factory methods used by the super class to create the glyph builder.
   */
  
  protected UFontBuilder newBuilder(Font font) {
    return new SwingBuilder(this, font);
  }
  
  protected UFontBuilder newBuilder(FFontDescription dsc) {
    return new ArchiveBuilder(this, dsc);
  }
  
  // Methods used by UFont Builder.
  public boolean hasGlyphs() {
    return glyphs!=null;
  }
  
  public boolean hasGlyph(int g) {
    // Valid only after newGlyphs; entries stay null until loaded.
    return glyphs[g]!=null;
  }
  
  protected void newGlyphs(int size) {
    glyphs=new BVectorGlyph[size];
  }
  
  public BVectorGlyph getGlyph(int g) {
    // Loads the glyph through the builder before reading the array entry.
    builder.loadGlyph(g);
    return glyphs[g];
  }
  
  public BFontDescription(FFontDescription dsc) {
    super(dsc);
  }
  
  public BFontDescription(Font font) {
    super(font);
  }
  
  public UFontInterface newFont() {
    return this;
  }
  
  /*
   * Below are the derivative Builder classes. Each defines only the setGlyph() method.
   */
  
  private static final class SwingBuilder extends USwingFontBuilder {
    /**
     * The builder is bound to the shared vectorizer, so all uses of it run under that lock.
     */
    private final BGlyphBuilder builder=new BGlyphBuilder(defaultFontVectorizer, 2);
    public SwingBuilder(UFontDescription dsc, Font font) {
      super(dsc, font);
    }
    protected void setGlyph(int g, Shape shape) {
      synchronized(defaultFontVectorizer) {
        ((BFontDescription)dsc).glyphs[g]=builder.process((char)dsc.getCodeAt(g), shape, 1.0F);
      }
    }
  }
  
  private static final class ArchiveBuilder extends UArchiveFontBuilder {
    private final BGlyphParser parser=new BGlyphParser(defaultFontVectorizer, 2);
    public ArchiveBuilder(BFontDescription dsc, FFontDescription ff) {
      super(dsc, ff);
    }
    protected void setGlyph(int g, byte code[]) {
      synchronized(defaultFontVectorizer) {
        ((BFontDescription)dsc).glyphs[g]=parser.process((char)dsc.getCodeAt(g), code);
      }
    }
  }
  
  // Fonts already created for this description, one per size.
  private ArrayList fontCache=new ArrayList();
  
  /**
   * Returns one BFont per size; the lock keeps two threads from adding the same size twice.
   */
  public BFont getFont(int size) {
    synchronized(fontCache) {
      for (int i=0;i<fontCache.size();i++) {
        BFont font=(BFont)fontCache.get(i);
        if (font.getSize()==size) return font;
      }
      BFont font=new BFont(this, size);
      fontCache.add(font);
      return font;
    }
  }

}

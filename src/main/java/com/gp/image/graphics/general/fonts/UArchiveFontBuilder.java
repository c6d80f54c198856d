/*
 * Fills a UFontDescription from an FFontDescription target. The constructor copies style and name,
 * runs check so the description takes over the target's tables, then copies the vertical metrics,
 * sizes the glyph storage and shares the target's advance table array. loadGlyph then fetches
 * glyphs from the target one index at a time. check locks the description and loadGlyph locks the
 * builder, and each tests its condition again once inside the lock.
 */
package com.gp.image.graphics.general.fonts;

import com.gp.image.graphics.flash.fonts.FFontDescription;

public abstract class UArchiveFontBuilder extends UFontBuilder {
  protected final FFontDescription target;

  public UArchiveFontBuilder(UFontDescription description, FFontDescription target){
    super(description);
    this.target = target;
    description.setBold(target.isBold());
    description.setItalic(target.isItalic());
    description.setFontName(target.getFontName());
    check();
    
    description.setAscent(target.getAscent());
    description.setDescent(target.getDescent());
    description.setLeading(target.getLeading());
    description.setNumGlyphs(target.getNumGlyphs());
    
    description.advanceTable = target.advanceTable;
  }

  protected abstract void setGlyph(int index, byte[] glyph);

  public final int getIndexOf(int c) {
    return target.indexOf(c);
  }

  public final void check() {
    if (dsc.hasGlyphs()) return;
    synchronized (dsc) {
      if (dsc.hasGlyphs()) return;
      target.check();
      dsc.setFrom(target);
    }
  }

  public final void loadGlyph(int index) {
    if (!dsc.hasGlyph(index)) synchronized (this) {
      if (!dsc.hasGlyph(index)) setGlyph(index, target.getGlyph(index));
    }
  }
}

/*
 * Contract for a font description. It covers accessors for style, vertical metrics and name;
 * code-to-glyph lookup and per-glyph advances; glyph table sizing and glyph presence tests; and
 * newFont to create a font from the description.
 */
package com.gp.image.graphics.general.fonts;

public interface UFontDescriptionInterface {
  UFontInterface newFont();
  void check();
  boolean isBold();
  boolean isItalic();
  void setBold(boolean isBold);
  void setItalic(boolean isItalic);
  int getAscent();
  int getDescent();
  int getLeading();

  void setAscent(int ascent);
  void setDescent(int descent);
  void setLeading(int leading);

  String getFontName();
  void setFontName(String fontName);

  int getMaxAdvance();
  int charWidth(char c);
  int indexOf(int c);
  int getAdvance(int index);
  void setAdvance(int index, int advance);
  
  int getNumGlyphs();
  void setNumGlyphs(int size);

  int getCodeAt(int index);

  boolean hasGlyphs();
  boolean hasGlyph(int index);
}

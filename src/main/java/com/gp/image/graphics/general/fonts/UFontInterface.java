/*
 * Read-only view of a font for measuring text: name, style, metrics, character width, glyph index
 * and advance lookup, and serialization.
 */
package com.gp.image.graphics.general.fonts;

import com.gp.image.graphics.general.UOutputStreamInterface;

import java.io.IOException;

public interface UFontInterface {
  String getFontName();
  boolean isBold();
  boolean isItalic();
  boolean isEmpty();
  int getAscent();
  int getDescent();
  int getLeading();
  int getMaxAdvance();
  int charWidth(char c);
  int indexOf(int c);
  int getAdvance(int index);
	void writeTo(UOutputStreamInterface os) throws IOException;
}

/*
 * Font metrics tied to a font description, compared and hashed by that font and its size.
 */
package com.gp.image.graphics.general;

import com.gp.image.graphics.general.fonts.UFontDescription;

import java.awt.Font;

public class UFontMetrics extends UScaledFontMetrics {
  
  
  public UFontMetrics(Font pFont, UFontDescription pDesc) {
    super(pFont, pDesc);
    // Runs after the super call, so the superclass constructor already receives any null argument.
    if (pDesc == null || pFont == null) throw new NullPointerException("Font cannot be null");
  }
  
  public boolean equals(Object pObj) {
    if (this == pObj) return true;
    if (!(pObj instanceof UFontMetrics)) return false;
    return font.equals(((UFontMetrics)pObj).font) && getSize() == ((UFontMetrics)pObj).getSize();
  }
  
  public int hashCode() {
    // Equal metrics share font and size, so OR-ing the size into the font hash keeps hashes
    // consistent with equals.
    return font.hashCode() | getSize();
  }
  
  public UFontDescription getFontDescription() {
    // The cast holds only while the inherited font field refers to a UFontDescription.
    return (UFontDescription)font;
  }
  
}

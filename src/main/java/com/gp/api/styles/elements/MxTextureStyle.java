/*
 * Defines six texture style constants with ids 0 to 5, and maps any integer onto one of them by
 * remainder, using a lazily loaded and cached Class object for the lookup.
 */
package com.gp.api.styles.elements;

import com.gp.api.styles.primitives.MxConstants;

public class MxTextureStyle extends MxConstants {
  
  public static final int 
    Squares = 0,
    Lines = 1,
    Beans = 2,
    Pyramids = 3,
    Diamonds = 4,
    Dots = 5;
  
  public static final MxTextureStyle
    SQUARES = new MxTextureStyle(Squares, "Squares"),
    LINES = new MxTextureStyle(Lines, "Lines"),
    BEANS = new MxTextureStyle(Beans, "Beans"),
    PYRAMIDS = new MxTextureStyle(Pyramids, "Pyramids"),
    DIAMONDS = new MxTextureStyle(Diamonds, "Diamonds"),
    DOTS = new MxTextureStyle(Dots, "Dots"); 
    
  private MxTextureStyle( int value, String name ) {
    super(value, name);
  }

  public static MxTextureStyle getUniqueTexture(int value) {      
    // Picks by value % 6, so 8 yields id 2, which is Beans. The value must be zero or more, since
    // a negative remainder matches no id. The class is loaded on the first call and reused after
    // that.
    return (MxTextureStyle)getById(textureStyleClass == null ? (textureStyleClass = loadClass("com.gp.api.styles.elements.MxTextureStyle")) : textureStyleClass, value % 6);
  }

  static Class textureStyleClass;

  static Class loadClass(String name) {
    try {
      // A failed lookup is rethrown as NoClassDefFoundError, so callers need not handle a checked
      // exception.
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}

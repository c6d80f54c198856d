/*
 * Per-use font built on a shared UFontDescription. It gives glyphs compact local indexes in the
 * order they are first used, and records each glyph's character code and advance the first time it
 * is requested. Style and vertical metrics pass straight through to the description.
 */
package com.gp.image.graphics.general.fonts;

public abstract class UFont implements UFontInterface {
 	
  protected final UFontDescription font;
  protected int[] codeTable;
  protected int[] advanceTable;
  protected int nGlyph;
  
  public UFont(UFontDescription font){
    this.font = font;
    codeTable = new int[this.font.getNumGlyphs()];
    nGlyph = 0;
    advanceTable = new int[this.font.getNumGlyphs()];
  }

  public String getFontName(){ return font.getFontName(); }
  public boolean isBold(){ return font.isBold(); }
  public boolean isItalic(){ return font.isItalic(); }
  public boolean isEmpty(){ return nGlyph == 0; }

  public int getAscent(){ return font.getAscent(); }
  public int getDescent(){ return font.getDescent(); }
  public int getLeading(){ return font.getLeading(); }
  public int getMaxAdvance(){ return font.getMaxAdvance(); }
  public int charWidth(char ch){ return font.charWidth(ch); }

  public int getAdvance(int index){  return advanceTable[index]; }
  
  
  public UFontDescription getFontDescription(){ return font; }
  
  /**
   * First scans the codes already in use. Otherwise it resolves the character through the
   * description and stores it in the next slot. Asking for A, then B, then A again yields 0, 1, 0.
   * An unknown character, or one arriving when no slot is free, gives 0.
   */
  public int indexOf(int ch){
    for(int i=0;i<nGlyph;i++)
      if (codeTable[i] == ch) return i;
    int index = nGlyph + 1;
    if (index < codeTable.length){
      int _index = font.indexOf(ch);
      if (_index>=0){
        codeTable[nGlyph] = ch;
        advanceTable[nGlyph] = font.getAdvance(_index);
        return nGlyph++;
      }
    }
    return 0; // not found
  }
}

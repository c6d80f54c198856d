/*
 * Abstract font description holding the code table (the character code for each glyph index), the
 * advance table, style flags, vertical metrics and name. Glyph lookup and loading go through a
 * builder that the subclass creates in newBuilder. indexOf, getAdvance and charWidth build on one
 * another: lookups fall back to the question mark glyph, and reading an advance first asks the
 * builder to load that glyph.
 */
package com.gp.image.graphics.general.fonts;

import com.gp.image.graphics.flash.fonts.FFontDescription;
import com.gp.image.graphics.general.UOutputStreamInterface;

import java.awt.Font;
import java.io.IOException;

public abstract class UFontDescription implements UFontInterface {
  
  protected int[] codeTable;
  protected int[] advanceTable;
  private boolean isBold;
  private boolean isItalic;
  private int ascent;
  private int descent;
  private int leading;
  private String fontName;
  public int nGlyph;
  protected UFontBuilder builder;
  
  protected UFontDescription(){
    
  }

  /**
   * newBuilder runs from this constructor, before the subclass constructor body, so any subclass
   * fields it reads still hold their default values.
   */
  public UFontDescription(Font font){
    builder = newBuilder(font);
  }
  protected abstract UFontBuilder newBuilder(Font font);

  public UFontDescription(FFontDescription dsc){
    builder = newBuilder(dsc);
  }

  protected abstract UFontBuilder newBuilder(FFontDescription dsc);

  public abstract boolean hasGlyphs();
  
  public void check(){
    builder.check();
  }
  /**
   * A character with no glyph and no question mark glyph falls back to glyph 0. Any exception
   * while reading the advance gives a width of 0.
   */
  public final int charWidth(char c){
    int index = indexOf(c);
    if (index == -1) index = 0;
    try{
      return getAdvance(index);
    }catch(Exception e){ return 0; }
  }

  public final int indexOf(int c){
    int index = builder.getIndexOf(c); 
    if (index == -1) index = builder.getIndexOf('?');
    return index;
  }

  public final int getAdvance(int index){
    builder.loadGlyph(index);
    return advanceTable[index];
  }
  
  public final void setAdvance(int index, int advance){
  	advanceTable[index] = advance;
  }
  
  
  public final int getCodeAt(int index){
    return codeTable[index];
  }

  public final void setCodeAt(int index, int value){
    codeTable[index] = value;
  }
  
  
  public boolean isBold(){ return isBold; }
  public boolean isItalic(){ return isItalic; }

  public final int getAscent(){ return ascent; }
  public final int getDescent(){ return descent; }
  public final int getLeading(){ return leading; }
  public final String getFontName(){ return fontName; }

  public void setBold(boolean bold){ isBold = bold; }
  public void setItalic(boolean italic){ isItalic = italic; }
  public final void setAscent(int ascend){ this.ascent = ascend; }
  public final void setDescent(int descent){ this.descent = descent; }
  public final void setLeading(int leading){ this.leading = leading; }
  public final void setFontName(String name){ this.fontName = name; }
  /**
   * Returns the capacity of the tables, whereas size reports nGlyph.
   */
  public final int getNumGlyphs(){ return advanceTable.length; }
  public final int size(){ return nGlyph; }

  public abstract boolean hasGlyph(int index);
  protected abstract void newGlyphs(int size);

  /**
   * Replaces both tables with zeroed arrays, resets nGlyph, and lets the subclass size its glyph
   * storage through newGlyphs.
   */
  public final void setNumGlyphs(int size){
    this.codeTable = new int[size];
    this.advanceTable = new int[size];
    nGlyph = 0;
    newGlyphs(size);
  }
	
  /**
   * Only the first nGlyph advances are scanned, so with none recorded the result is 0.
   */
  public final int getMaxAdvance(){
    int maxAdvance = 0;
    for(int i=0;i<nGlyph;i++){
      maxAdvance = Math.max(advanceTable[i], maxAdvance);
    }
    return maxAdvance;
  }

  /**
   * Takes over the tables returned by dsc and sizes the glyph storage to its glyph count, leaving
   * nGlyph unchanged.
   */
  public final void setFrom(FFontDescription dsc){
    this.codeTable = dsc.getCodeTable(); 
    this.advanceTable = dsc.getAdvanceTable();
    newGlyphs(dsc.getNumGlyphs());
  }

  public abstract UFontInterface newFont();

  public final boolean isEmpty(){
    return false;
  }

	public void writeTo(UOutputStreamInterface output) throws IOException {
		throw new RuntimeException("This description should not be written anywherer");
	}
		
}

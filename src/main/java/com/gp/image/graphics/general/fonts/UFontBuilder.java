/*
 * Base for objects that load a UFontDescription's glyph data on demand. It also provides a helper
 * that subclasses can use to map a character code to a glyph index.
 */
package com.gp.image.graphics.general.fonts;

public abstract class UFontBuilder {
  protected UFontDescription dsc;
  public UFontBuilder(UFontDescription dsc){
    this.dsc = dsc;
  }

  public void loadAllGlyphs(){
    throw new RuntimeException("Not implemented");
  }
  public abstract void check();

  public abstract void loadGlyph(int index);

  public abstract int getIndexOf(int c);
  
  /**
   * For sorted tables, a binary search stops once low and high are adjacent and then tests both.
   * For codes 32, 65, 97 and c = 97: mid 1 moves low to 1, the loop ends, and high gives 2. An
   * absent code gives -1.
   */
  protected final int getIndexOf(int c, boolean sorted) {
    int asize = dsc.getNumGlyphs();
    if (sorted){
      int low = 0;
      int high = asize - 1;
      while (low < high - 1) {
        int mid = (low + high) >> 1;
        int midVal = dsc.getCodeAt(mid);
        if (midVal < c) {
          low = mid;
        } else
        if (midVal > c) {
          high = mid;
        } else {
          return mid;
        }
      }
      if (dsc.getCodeAt(low)==c) return low;
      if (dsc.getCodeAt(high)==c) return high;
      return -1;
    } else {
      for(int i=0;i<asize;i++){
        if (c == dsc.getCodeAt(i)) return i;
      }
      return -1;
    }
  }
}

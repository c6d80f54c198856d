/*
 * Turns a vector glyph into a black and white BRasterGlyph by shifting the cell size and origin
 * right by scale, then running an area or scanline filler over the raster's memory. One raster is
 * reused while the dimensions stay the same, so each result is valid only until the next call. The
 * bounds are then rebuilt from the glyph's shape boxes.
 */
package com.gp.client.graphics.fonts;

public class BFontRasterizer {
  
  // Scale the glyph to width>>scale height>>scale
  public int scale=2;
  
  private byte mem[];
  private BRasterGlyph rGlyph;
  private BFillArea aFill;
  private BFillScan sFill;
  
  public BRasterGlyph getGlyph(BVectorGlyph glyph, int width, int height, int x, int y, boolean areaFill) {
    width=width>>scale;
    height=height>>scale;
    x=x>>scale;
    y=y>>scale;
    // With the same dimensions the raster is cleared and reused; otherwise a new one is allocated
    // and mem is pointed at its memory.
    if (rGlyph!=null && rGlyph.width==width && rGlyph.height==height) {
      rGlyph.clear();
    } else {
      rGlyph=new BRasterGlyph(width, height);
      mem=rGlyph.mem;
    }
    if (glyph.nshapes==0) {
      // With no shapes the cleared raster is returned and its bounds are left as they were.
      return rGlyph;
    }
    (areaFill ? aFill() : sFill()).display(mem, glyph, x, y, width, height);
    rGlyph.minX=Integer.MAX_VALUE;
    rGlyph.minY=Integer.MAX_VALUE;
    rGlyph.maxX=Integer.MIN_VALUE;
    rGlyph.maxY=Integer.MIN_VALUE;
    for (int i=0; i<glyph.nshapes; i++) {
      rGlyph.minX=Math.min(rGlyph.minX, glyph.boxes[i*4+0]);
      rGlyph.minY=Math.min(rGlyph.minY, glyph.boxes[i*4+1]);
      rGlyph.maxX=Math.max(rGlyph.maxX, glyph.boxes[i*4+2]);
      rGlyph.maxY=Math.max(rGlyph.maxY, glyph.boxes[i*4+3]);
    }
    // Bounds are offset by the origin and grown by one pixel on each side. Minimums are clamped to
    // [0, size-1] and maximums to [0, size].
    rGlyph.minX=Math.min(Math.max(0, rGlyph.minX+x-1), width-1);
    rGlyph.minY=Math.min(Math.max(0, rGlyph.minY+y-1), height-1);
    rGlyph.maxX=Math.min(Math.max(0, rGlyph.maxX+x+1), width);
    rGlyph.maxY=Math.min(Math.max(0, rGlyph.maxY+y+1), height);
    return rGlyph;
  }
  
  private BFillGlyph aFill() {
    if (aFill==null) aFill=new BFillArea();
    return aFill;
  }
  
  private BFillGlyph sFill() {
    if (sFill==null) sFill=new BFillScan();
    return sFill;
  }

}

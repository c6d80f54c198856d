/*
 * Draws text with one font description at one pixel size, scaling the description's metrics by
 * (size+1)/960 to place each glyph. Each glyph is rasterized through the shared BFontRasterizer
 * and compressed. Below MAXCACHEDFONTSIZE the result is kept per glyph index in a BBitmapCache and
 * reused; above it, the glyph is rasterized again on every draw. Characters the description has no
 * index for are skipped without advancing x.
 */
package com.gp.client.graphics.fonts;

import com.gp.image.graphics.general.UOutputStreamInterface;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;

/**
 * BFont (bitmap font) draws text using glyphs rasterized from vector glyphs into black and white bitmaps.
 * Bitmaps of smaller sizes are cached per glyph; larger sizes are rasterized on each draw.
 * 
 * @see com.gp.client.graphics.fonts.BFontDescription
 */

public class BFont {
  
  public BFont(BFontDescription font, int fontsize) {
    family = font;
    size = fontsize;
    cache = fontsize < MAXCACHEDFONTSIZE ? new BBitmapCache(font, fontsize) : null;
  }
  
  public void drawString(Graphics g, String str, int x, int y, Color color) {
    int size = this.size + 1;
    // Turns the baseline into the top of the glyph cell. Example: ascent 800 at font size 12 gives
    // 800*13/960 ≈ 10.83, so y 100 becomes (int)(100-9.83) = 90.
    y-=family.getAscent()*size/960f-1;
    for (int i=0, index; i<str.length(); i++) {
      if ((index = family.indexOf(str.charAt(i)))!=-1) {
        display(index, size, g, x, y, color);
        // The float advance is added and truncated to int after each character, so fractions are
        // lost per glyph.
        x+=family.getAdvance(index)*size/960f;
      }
    }
  }
  
  public void drawChars(Graphics g, char data[], int offset, int length, int x, int y, Color color) {
    int size = this.size + 1;
    y-=family.getAscent()*size/960f-1;
    for (int i=0, index; i<length; i++) {
      if ((index = family.indexOf(data[offset+i]))!=-1) {
        display(index, size, g, x, y, color);
        x+=family.getAdvance(index)*size/960f;
      }
    }
  }
  
  /* Glyphs at this size or above are not cached and are rasterized on each draw. */
  
  private static final int MAXCACHEDFONTSIZE = 64;
  
  private final BBitmapCache cache;
  private final BFontDescription family;
  private final int size;
  
  private void display(int index, int size, Graphics g, int x, int y, Color color) {
    // The test uses the size passed in, which drawString and drawChars set to this.size+1.
    if (size>=MAXCACHEDFONTSIZE) {
      newGlyph(index).drawOnAt(g, x, y, size, size, color);
    } else {
      getBitmap(index, size).drawOnAt(g, x, y, color);
    }
  }
  
  private BBitmap getBitmap(int index, int size) {
    // Rasterizes a glyph the first time its index is drawn and keeps the BBitmap for later calls
    // at this size.
    if (cache.getAt(index)==null) {
      final BRasterGlyph bitmap = newGlyph(index);
      cache.setAt(index, new BBitmap(bitmap, size, size));
    }
    return cache.getAt(index);
  }
  
  private BRasterGlyph newGlyph(int index) {
    final char c=(char)family.getCodeAt(index);
    // Characters listed in scanFill use the scanline fill and every other character uses area
    // fill. The glyph is rendered with 2 as the rasterizer scale and 2 as the compression level.
    return newGlyph(family.getGlyph(index), bUseFillArea(c), 2, 2);
  }
  
  private BRasterGlyph newGlyph(BVectorGlyph glyph, boolean areaFill, int samples, int level) {
    if (glyph==null) return null;
    // The rasterizer is shared and hands back its own reused raster, which its next call clears.
    // For that reason scale is set and the result is copied while holding its lock. With scale 2,
    // the 1024-unit cell becomes 256 pixels wide.
    synchronized(BFontDescription.defaultFontRasterizer) {
      BFontDescription.defaultFontRasterizer.scale=samples;
      return BFontDescription.defaultFontRasterizer.getGlyph(
        glyph, 1024, family.getAscent()+family.getDescent(), 0, family.getAscent(), areaFill).copyCompressed(level);
    }
  }
  
  private boolean bUseFillArea(char c) {
    for (int i=0;i<scanFill.length;i++)
      if (scanFill[i]==c) return false;
    return true;
  }
  
  private static final char[] scanFill={
    '\u337f','\u51c8','\u524f','\u52f7','\u530b','\u56a6','\u57f5','\u58ea',
    '\u5b06','\u5d79','\u5e11','\u6170','\u6289','\u6433','\u6476','\u65dd',
    '\u686e','\u699b','\u6ac8','\u6aec','\u6eba','\u6f06','\u6f18','\u6f7e',
    '\u6fa9','\u7002','\u702a','\u7380','\u74fb','\u7917','\u7d61','\u7e95',
    '\u80d4','\u80fe','\u81f5','\u81f7','\u8252','\u82a9','\u8420','\u8460',
    '\u8629','\u87c3','\u87d2','\u8855','\u892a','\u8a77','\u8dad','\u8def',
    '\u8e40','\u92f5','\u9416','\u97f8','\u98b6','\u98c2','\u9907','\u99fb',
    '\u9a43','\u9bc0','\u9c5f','\u9c75','\u9d61','\u9df0','\u9ec1','\uf937',
    '\uf993','\uf9ec'
  };
  
  public void writeTo(UOutputStreamInterface out) throws IOException {};
  
  public int getSize() { return size;};
  
}

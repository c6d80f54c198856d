/*
 * Resolves a font name and style to one shared font instance, looking first at fonts already
 * cached under that name, then at the repository, then at alias names from the font map, and
 * finally at the repository's first font. Each result is cached under the requested lowercase
 * name, and each repository description yields one instance through instanceOf. writeTo emits
 * every distinct cached font that is not empty. reset drops both tables so later lookups rebuild
 * instances.
 */
package com.gp.image.graphics.general;

import com.gp.image.graphics.general.fonts.UFontDescription;
import com.gp.image.graphics.general.fonts.UFontInterface;
import com.gp.image.graphics.general.fonts.UFontRepository;
import com.gp.image.server.IcFMTable;

import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class UFontManager {
  protected final UFontRepository repository;  
  protected final IcFMTable fontMap;
  /**
   * Maps a lowercase requested name to a Vector of fonts filed under it; the same instance may sit
   * under several names.
   */
  protected Hashtable cache = new Hashtable();

  public UFontManager(UFontRepository pRepository, IcFMTable pMap) {
    repository = pRepository;
    fontMap = pMap;
  }
  
  public void reset()  {
    cache.clear();
    instances.clear();
  }
  
  public UFontInterface getFontInstance(Font pFont) {
    return getFontInstance(pFont.getName(), pFont.isBold(), pFont.isItalic());
  }
  
  /**
   * Tries the exact style first, then flips bold, then italic, then both; only the first pass
   * accepts any cached font filed under the name regardless of its own name.
   */
  public UFontInterface getFontInstance(String pName, boolean pBold, boolean pItalic) {
    //get font: bold==target, italic==target
    UFontInterface aFont = getFont(pName, pBold, pItalic, true);
    if (aFont != null) return aFont;
    //get font: bold!=target, italic==target
    aFont = getFont(pName, !pBold, pItalic, false);
    if (aFont != null) return aFont;
    //get font: bold==target, italic!=target
    aFont = getFont(pName, pBold, !pItalic, false);
    if (aFont != null) return aFont;
    //get font: bold!=target, italic!=target
    aFont = getFont(pName, !pBold, !pItalic, false);
    if (aFont != null) return aFont;
    //get font from aliases, falling back to the default font
    return getFontAlias(pName, pBold, pItalic);
  }
  
  /* Write all non-empty cached fonts */
  public final void writeTo(UOutputStreamInterface pOut) throws IOException {
    Iterator aIter = elements();
    while (aIter.hasNext()) {
      UFontInterface aFont = (UFontInterface)aIter.next();
      if (!aFont.isEmpty()) aFont.writeTo(pOut);
    }
  }


  /**
   * Removes duplicates, because one instance can be filed under several names and must be written
   * only once.
   */
  private Iterator elements() {
    ArrayList aList = new ArrayList();
    Enumeration enm1 = cache.elements();
    while (enm1.hasMoreElements()) {
      Enumeration enm = ((Vector)enm1.nextElement()).elements();
      while (enm.hasMoreElements()) {
        Object aItem = enm.nextElement();
        if (!aList.contains(aItem)) aList.add(aItem);
      }
    }
    return aList.iterator();
  }

  private UFontInterface getFontAlias(String pName, boolean pBold, boolean pItalic) {
    UFontInterface aFont = getFontAlias(pName, pBold, pItalic, new Vector());
    if (aFont == null) aFont = getDefaultFont();
    // Files the result, default font included, under the requested name so later lookups of that
    // name find it in the cache.
    _add(pName, aFont);
    return aFont;
  }
    
  /**
   * fontsTried is shared through the recursion, so an alias name is visited at most once and
   * cyclic alias maps end; a null map or a name without aliases returns null.
   */
  private UFontInterface getFontAlias(String pName, boolean pBold, boolean pItalic, Vector fontsTried) {
    
    ArrayList aliases = fontMap == null ? null : fontMap.getAliases(pName);
    if (aliases == null) return null;

    ArrayList fonts = new ArrayList();
    for (int i = 0; i < aliases.size(); i++) if (!fontsTried.contains(aliases.get(i))) {
      fonts.add(aliases.get(i));
      fontsTried.addElement(aliases.get(i));
    }

    UFontInterface font; 
    //get alias: bold==target, italic==target
    for (int i = 0; i < fonts.size(); i++) if ((font = getFont(fonts.get(i).toString(), pBold, pItalic, true)) != null) return font;
    //get alias: bold!=target, italic==target
    for (int i = 0; i < fonts.size(); i++) if ((font = getFont(fonts.get(i).toString(), !pBold, pItalic, false)) != null) return font;
    //get alias: bold==target, italic!=target
    for (int i = 0; i < fonts.size(); i++) if ((font = getFont(fonts.get(i).toString(), pBold, !pItalic, false)) != null) return font;
    //get alias: bold!=target, italic!=target
    for (int i = 0; i < fonts.size(); i++) if ((font = getFont(fonts.get(i).toString(), !pBold, !pItalic, false)) != null) return font;
    //get sub.aliases into bold==target, italic==target
    for (int i = 0; i < fonts.size(); i++) if ((font = getFontAlias(fonts.get(i).toString(), pBold, pItalic, fontsTried)) != null) return font;
    
    return null;
  }

  /**
   * With strongFontName true any cached font with the wanted style is returned; with false the
   * font's own name must also equal pName ignoring case, so fonts filed here under another name
   * are skipped.
   */
  private UFontInterface getFont(String pName, boolean pBold, boolean pItalic, boolean strongFontName) {
    //get font: bold==target, italic==target
    if (_has(pName)) {
      Enumeration enm = _get(pName).elements();
      while (enm.hasMoreElements()) {
        UFontInterface font = (UFontInterface)enm.nextElement();
        if (font.isBold() != pBold) continue;
        if (font.isItalic() != pItalic) continue;
        if (strongFontName || pName.equalsIgnoreCase(font.getFontName())) return font;
      }
    }
    // Reached on a cache miss and also when cached fonts exist but none match, so the repository
    // is asked and a hit is appended to the name's vector.
    return newFont(pName, pBold, pItalic);
  }
  
  private UFontInterface newFont(String pName, boolean pBold, boolean pItalic) {
    UFontDescription aDesc = repository.getFont(pName, pBold, pItalic);
    return aDesc == null ? null : _add(pName, instanceOf(aDesc));
  }

  /**
   * One instance per description, whatever names it is asked for under, since each instance is
   * written as a font of its own.
   */
  private final Hashtable instances = new Hashtable();
  /**
   * Creates the instance on the first request for a description and reuses it afterwards, keyed by
   * the description object.
   */
  private UFontInterface instanceOf(UFontDescription pDesc) {
    UFontInterface aFont = (UFontInterface)instances.get(pDesc);
    if (aFont == null) instances.put(pDesc, aFont = pDesc.newFont());
    return aFont;
  }


  /* factory: default font */
  
  private UFontInterface defaultFont;
  private UFontInterface getDefaultFont() {
    // Uses the repository's font at index 0, resolved once and kept until the object is discarded;
    // reset does not clear this field.
    if (defaultFont == null) defaultFont = instanceOf(repository.getFont(0));
    return defaultFont;
  }
  
  /* hash table: aux */

  private void _put(String pName, Vector pVect) {cache.put(pName.toLowerCase(), pVect);}
  /**
   * All keys go through toLowerCase, so name lookups ignore case.
   */
  private Vector _get(String pName) {return (Vector)cache.get(pName.toLowerCase());}
  private boolean _has(String pName) {return cache.containsKey(pName.toLowerCase());}
  /**
   * Appends without checking for duplicates; elements removes them when writing.
   */
  private UFontInterface _add(String pName, UFontInterface pFont) {
    if (!_has(pName)) _put(pName, new Vector());
    _get(pName).addElement(pFont);
    return pFont;
  }
  
}

/*
 * Hands out one lazily built font-manager factory per output kind, each wrapping a font repository
 * chosen at build time. init sets the shared alias map and an optional font archive; when an
 * archive is present, SVG, PDF and AWT use repositories derived from it and SWF uses the archive
 * itself, otherwise Swing repositories are used. Each factory's getFontManager builds a fresh
 * manager, except the AWT one, which returns a single manager it keeps.
 */
package com.gp.image.graphics.general;

import com.gp.image.graphics.flash.fonts.FFontDescription;
import com.gp.image.graphics.general.fonts.UDerivedFontRepository;
import com.gp.image.graphics.general.fonts.UFlashFontRepository;
import com.gp.image.graphics.general.fonts.UFontRepository;
import com.gp.image.graphics.general.fonts.USwingFontRepository;
import com.gp.image.server.IcFMTable;

public abstract class UFontManagerFactory {

  /**
   * Built on the first call to the matching accessor and then kept; a later init does not rebuild
   * one that already exists.
   */
  private static SVGEnv SVG;
  private static PDFEnv PDF;
  private static SWFEnv SWF;
  private static AWTEnv AWT;
  
  private static IcFMTable fontMap;
  private static UFlashFontRepository archive; 
 

  
  public static SVGEnv SVG() {
    checkSVG();
    return SVG;    
  }
  public static SWFEnv SWF() {
    checkSWF();
    return SWF;    
  }

  public static AWTEnv AWT() {
    checkAWT();
    return AWT;    
  }

  public static PDFEnv PDF() {
    checkPDF();
    return PDF;    
  }

  protected final UFontRepository fonts;
  protected UFontManagerFactory(UFontRepository pRepository) {
    fonts = pRepository;
  }
  
  public static void init() {init(new IcFMTable());}
  
  /**
   * Clears any archive, so factories built after this call use Swing repositories.
   */
  public synchronized static void init(IcFMTable pMap) {
    fontMap = pMap;
    archive = null; 
  }
  
  /**
   * A null repository is treated like init(pMap) and clears the archive.
   */
  public synchronized static void init(UFlashFontRepository pFontRepository, IcFMTable pMap) {
    if (pFontRepository == null) init(pMap);
    else {
      fontMap = pMap;
      archive = pFontRepository;
    }
  }
  
  /* factories */

  private static void checkSVG() {
    if (SVG == null) SVG = new SVGEnv(
      archive == null ? 
        (UFontRepository)new USwingFontRepository.SVG() :
        (UFontRepository)new UDerivedFontRepository.SVG(archive));
  }
  private static void checkPDF() {
    if (PDF == null) PDF = new PDFEnv(
      archive == null ? 
        (UFontRepository)new USwingFontRepository.PDF() :
        (UFontRepository)new UDerivedFontRepository.PDF(archive));
  }

  private static void checkAWT() {
    if (AWT == null) AWT = new AWTEnv(
      archive == null ? 
        (UFontRepository)new USwingFontRepository.AWT() :
        (UFontRepository)new UDerivedFontRepository.AWT(archive));
  }
  
  /**
   * Unlike the other kinds, SWF takes the archive repository directly rather than a derived one.
   */
  private static void checkSWF() {
    if (SWF == null) SWF = new SWFEnv(
        archive == null ? 
          (UFontRepository)new USwingFontRepository.SWF() : 
          (UFontRepository)archive);
  }

  /**
   * Each call returns a new manager with its own cache, sharing the repository and the alias map
   * current at call time.
   */
  public UFontManager getFontManager() {
    return new UFontManager(fonts, fontMap);
  }
  
  private synchronized static void check() {
    if (fontMap == null) init();
  }

  
  public static final class SVGEnv extends UFontManagerFactory {
    public SVGEnv(UFontRepository rep) {super(rep);}
  }

  public static final class PDFEnv extends UFontManagerFactory {
    public PDFEnv(UFontRepository rep) {super(rep);}
  }
  
  public static final class SWFEnv extends UFontManagerFactory {
    /**
     * Assigns ids 1 to size to the repository's fonts in index order and leaves minUniqueID one
     * past the last; every font must be an FFontDescription for the cast.
     */
    public int minUniqueID = 1;
    public SWFEnv(UFontRepository rep) {
      super(rep);
      for (int i = 0; i < rep.size(); i++) {
        ((FFontDescription)rep.getFont(i)).setId(minUniqueID++);
      }
    }
  }

  public static final class AWTEnv extends UFontManagerFactory {
    private final UFontManager fontManager;

    public AWTEnv(UFontRepository rep) {
      super(rep);   
      // Captures fontMap as it stands at construction; if it is null the manager skips alias
      // lookup.
      fontManager = new UFontManager(rep, fontMap);
    }

    public UFontManager getFontManager() {return fontManager;}
    
  }

  
}

/*
 * Defines twelve shared color palettes. Each pairs an integer id and a name with twelve colors,
 * and callers read colors by index, which wraps around past the end. Three base arrays are written
 * out directly. The other nine palettes are derived from them by changeTo, which darkens the
 * colors, lowers their alpha, or both, always into a new array. The constants call these helpers
 * while the class initializes, so the base arrays must be declared above them.
 */
package com.gp.api.styles.elements;

import com.gp.api.styles.primitives.MxConstants;

import java.awt.Color;

public final class MxPaletteStyle extends MxConstants {

  /**
   * Set once by the constructor; getColor, getColors and size all read this same array.
   */
  private final Color[] palette;
  private static final Color[] Palette_Standard = new Color[] {
    Color.red, Color.green, Color.blue, new Color(0xFFFF), new Color(0xFF00FF), new Color(0xFFFF00),
    new Color(0x80FF), new Color(0x8000FF), new Color(0xFF8000), new Color(0xFF80), new Color(0xFF0080), new Color(0x80FF00) };
  private static final Color[] Palette_Pastel = new Color[] {
    new Color(0x99CCFF), new Color(0x99FFCC), new Color(0xCC99FF), new Color(0xCCFF99), new Color(0xFF99CC), new Color(0xFFCC99),
    new Color(0x6699CC), new Color(0x66CC99), new Color(0x9966CC), new Color(0x99CC66), new Color(0xCC6699), new Color(0xCC9966) };
  private static final Color[] Palette_Sunburn = new Color[] {
    new Color(0xD3F8E6), new Color(0xD3E6F8), new Color(0xF8D3E6), new Color(0xF8E6D3), new Color(0xE6D3F8), new Color(0xE6F8D3),
    new Color(0xF3E8D6), new Color(0xF3D6E8), new Color(0xE8F3D6), new Color(0xE8D6F3), new Color(0xD6F3E8), new Color(0xD6E8F3)};

  /**
   * Each translucent id is the matching base id plus 16: Dawn is 3 and DawnTransluent is 19.
   */
  public static final int
  	  Standard = 0,
  	  Pastel = 1,
  	  Sunburn = 2,
  	  Dawn = 3,
  	  Modern = 4,
  	  Steel = 5,
  	  Transluent = 16,
  	  PastelTransluent = 17,
  	  SunburnTransluent = 18,
  	  DawnTransluent = 19,
  	  ModernTransluent = 20,
  	  SteelTransluent = 21
  	  ;

  /**
   * These are initialized after the base arrays above. If they were moved above them, dark and the
   * other helpers would receive null and throw a NullPointerException on p1.length.
   */
  public static final MxPaletteStyle
	  STANDARD = new MxPaletteStyle(Standard, "Standard", Palette_Standard),
      PASTEL = new MxPaletteStyle(Pastel, "Pastel", Palette_Pastel),
      SUNBURN = new MxPaletteStyle(Sunburn, "Sunburn", Palette_Sunburn),
	  DAWN = new MxPaletteStyle(Dawn, "Dawn", dark(Palette_Standard)),
	  PASTELDARK = new MxPaletteStyle(Modern, "Modern", dark(Palette_Pastel)),
	  SUNBURNTDARK = new MxPaletteStyle(Steel, "Steel", dark(Palette_Sunburn)),
      TRANSLUENT = new MxPaletteStyle(Transluent, "Transluent", transluent(Palette_Standard)),
      PASTELTRANSLUENT = new MxPaletteStyle(PastelTransluent, "PastelTransluent", transluent(Palette_Pastel)),
      SUNBURNTRANSLUENT = new MxPaletteStyle(SunburnTransluent, "SunburnTransluent", transluent(Palette_Sunburn)),
	  DAWNTRANSLUENT = new MxPaletteStyle(DawnTransluent, "DawnTransluent", darkTransluent(Palette_Standard)),
	  MODERNTRANSLUENT = new MxPaletteStyle(ModernTransluent, "ModernTransluent", darkTransluent(Palette_Pastel)),
	  STEELTRANSLUENT = new MxPaletteStyle(SteelTransluent, "SteelTransluent", darkTransluent(Palette_Sunburn))
	  ;

  public Color getColor(int index) {
	// Wraps by remainder: with 12 colors, index 13 returns entry 1. The index must be zero or
	// more, because a negative remainder falls outside the array.
	return palette[index % palette.length];
  }

  public Color[] getColors() {
	// Returns the stored array itself, so writing into it changes what getColor returns for this
	// palette.
	return palette;
  }

  private static Color[] transluent(Color[] p) {
	return changeTo(p, true, false);
  }
  private static Color[] dark(Color[]p) {
	return changeTo(p, false, true);
  }

  private static Color[] darkTransluent(Color[]p) {
	return changeTo(p, true, true);
  }

  private static Color[] brighter(Color[] p1) {
	// Builds a new array with each color passed through Color.brighter, and leaves the input as it
	// is.
	Color[] p2 = new Color[p1.length];
	for (int i = 0; i < p2.length; i++)
	  p2[i] = p1[i].brighter();
	return p2;
  }

  private static Color[] changeTo(Color[] p1, boolean transluent, boolean dark) {
	// Copies into a new array so the shared base arrays stay unchanged. Darkening runs first and
	// alpha is set last, so translucent results always end with alpha 144 out of 255, whatever
	// darker returns.
	Color[] p2 = new Color[p1.length];
	//Darken if requested
	for (int i = 0; i < p2.length; i++)
	  p2[i] = dark ? p1[i].darker() : p1[i];
	//Change transluency
	if (transluent)
	  for (int i = 0; i < p2.length; i++)
		p2[i] = new Color(p2[i].getRed(), p2[i].getGreen(), p2[i].getBlue(), 144);
	return p2;
  }

  private MxPaletteStyle(int id, String name, Color[] palatte) {
	super(id, name);
	// Keeps the array reference as given, without copying it.
	this.palette = palatte;
  }

  public int size() {
	// The number of colors before getColor wraps around to the start.
	return palette.length;
  }

}

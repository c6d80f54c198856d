package com.gp.image.graphics.general.fonts;

import com.gp.client.graphics.fonts.BFontDescription;
import com.gp.image.graphics.flash.fonts.FFontDescription;
import com.gp.image.graphics.pdf.fonts.PDFFontDescription;
import com.gp.image.graphics.svg.fonts.SFontDescription;

import java.awt.Font;

/**
 * Repository of the JVM's logical fonts, used when no font archive is configured. Each name comes
 * in four styles at index name*4 + style (Font.BOLD=1, Font.ITALIC=2), so index 0, plain Dialog,
 * is the default font. Each description is built on first request and then shared.
 */
public abstract class USwingFontRepository extends UFontRepository {
	/**
	 * The order of the names fixes every index; moving one changes the index of each font after
	 * it.
	 */
	private static final String[] NAMES = { Font.DIALOG, Font.SANS_SERIF, Font.SERIF, Font.MONOSPACED, Font.DIALOG_INPUT };
	private final UFontDescription[] fonts = new UFontDescription[NAMES.length * 4];

	/**
	 * Compares the name case-insensitively; -1 means no font has the name.
	 */
	public int getFontIndex(String name, boolean bold, boolean italic){
		for(int i=0;i<NAMES.length;i++){
			// For example SansSerif, bold and italic, gives 1*4 + 1 + 2 = 7.
			if (NAMES[i].equalsIgnoreCase(name)) return i * 4 + (bold ? Font.BOLD : 0) + (italic ? Font.ITALIC : 0);
		}
		return -1;
	}

	public UFontDescription getFont(int index){
		// The array is its own lock, so each description is built only once even with concurrent
		// callers.
		synchronized (fonts) {
			// The index is split back into name and style, so index 7 is SansSerif with style 3,
			// bold and italic. The font is made at size 1. An index outside 0..size()-1 throws.
			if (fonts[index] == null) fonts[index] = newFontDescription(new Font(NAMES[index / 4], index % 4, 1), index);
			return fonts[index];
		}
	}

	/**
	 * Counts every style slot: 5 names times 4 gives 20.
	 */
	public final int size(){ return fonts.length; }

	protected abstract UFontDescription newFontDescription(Font font, int index);


	public static final class SVG extends USwingFontRepository {
		public SVG(){}

		protected UFontDescription newFontDescription(Font font, int index){
			// The resource name is derived from the index, for example "F3" for index 3.
			return new SFontDescription(font, "F"+index);
		}
	}

	public static final class PDF extends USwingFontRepository {
		public PDF(){}

		protected UFontDescription newFontDescription(Font font, int index){
			return new PDFFontDescription(font, "F"+index);
		}
	}

	public static final class AWT extends USwingFontRepository {
		public AWT(){}

		protected UFontDescription newFontDescription(Font font, int index){
			return new BFontDescription(font);
		}
	}

	public static final class SWF extends USwingFontRepository {
		public SWF(){}

		protected UFontDescription newFontDescription(Font font, int index){
			return new FFontDescription(font);
		}
	}
}

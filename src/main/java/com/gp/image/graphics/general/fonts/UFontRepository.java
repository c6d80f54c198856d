/*
 * Indexed collection of font descriptions. A name and style lookup gives an index, or -1 when
 * absent. The name-based getFont turns that index into a description, or returns null.
 */
package com.gp.image.graphics.general.fonts;

import com.gp.client.graphics.fonts.BFontDescription;
import com.gp.image.graphics.flash.fonts.FFontDescription;
import com.gp.image.graphics.svg.fonts.SFontDescription;

public abstract class UFontRepository {
	public abstract int getFontIndex(String name, boolean bold, boolean italic);
	public abstract UFontDescription getFont(int index);
	public abstract int size();
	
	public final UFontDescription getFont(String name, boolean bold, boolean italic){
		int index = getFontIndex(name, bold, italic);
		if (index == -1) return null;
		return getFont(index);
	}	

	/**
	 * These checks look only at the font at index 0, so the answer reflects that font alone.
	 */
	public boolean isSWF(){ return getFont(0) instanceof FFontDescription; }
	public boolean isSVG(){ return getFont(0) instanceof SFontDescription; }
	public boolean isAWT(){ return getFont(0) instanceof BFontDescription; }
	
	
}

/*
 * Repository that mirrors another repository index for index. On the first getFont call for an
 * index it turns that base font into a format-specific description and caches it, in an array
 * sized to the base repository at construction. Name and style lookups go straight to the base
 * repository, so an index from either one addresses the same font. The SVG, AWT and PDF subclasses
 * cast each base font to FFontDescription, so the base has to hold fonts of that type.
 */
package com.gp.image.graphics.general.fonts;

import com.gp.client.graphics.fonts.BFontDescription;
import com.gp.image.graphics.flash.fonts.FFontDescription;
import com.gp.image.graphics.pdf.fonts.PDFFontDescription;
import com.gp.image.graphics.svg.fonts.SFontDescription;

public abstract class UDerivedFontRepository extends UFontRepository {
	final UFontDescription[] fonts;
	final UFontRepository repository;

	public UDerivedFontRepository(UFontRepository repository){
		this.repository = repository;
		fonts = new UFontDescription[repository.size()];
	}

	public int getFontIndex(String name, boolean bold, boolean italic){
		return repository.getFontIndex(name, bold, italic);
	}

	public UFontDescription getFont(int index){
		if (fonts[index] == null) fonts[index] = newFontDescription(index);
		return fonts[index];
	}
	public final int size(){ return fonts.length; }

	protected abstract UFontDescription newFontDescription(int index);

	
	public static final class SVG extends UDerivedFontRepository {

		public SVG(UFontRepository repository){ super(repository); }
	
		protected UFontDescription newFontDescription(int index){ 
			// SVG and PDF descriptions are named after their index, so index 3 becomes "F3".
			SFontDescription desc = new SFontDescription( (FFontDescription)repository.getFont(index), "F"+index);
			return desc;
		}
	}

	public static final class AWT extends UDerivedFontRepository {

		public AWT(UFontRepository repository){ super(repository); }
	
		protected UFontDescription newFontDescription(int index){ 
			return new BFontDescription((FFontDescription)repository.getFont(index));
		}
	}
	
	public static class PDF extends UDerivedFontRepository {

		public PDF(UFlashFontRepository repository){ super(repository); }
	
		protected UFontDescription newFontDescription(int index){ 
			return new PDFFontDescription((FFontDescription)repository.getFont(index), "F"+index);
		}
	}	
}

/*
 * Holds PDF glyph outlines for a font that comes from either an AWT Font or an FFontDescription
 * archive. Each newBuilder overload returns a builder that fills the glyphs array by index. The
 * Swing builder turns each Shape into a PDFGlyph with one reused PGlyphBuilder, and the archive
 * builder passes each glyph's bytes to a PGlyphParser. getGlyph asks the builder to load an index
 * before it reads the array, and newFont runs check before it wraps this description in a PDFFont.
 */
package com.gp.image.graphics.pdf.fonts;

import com.gp.image.graphics.flash.fonts.FFontDescription;
import com.gp.image.graphics.general.fonts.UArchiveFontBuilder;
import com.gp.image.graphics.general.fonts.UFontBuilder;
import com.gp.image.graphics.general.fonts.UFontDescription;
import com.gp.image.graphics.general.fonts.UFontInterface;
import com.gp.image.graphics.general.fonts.USwingFontBuilder;

import java.awt.Font;
import java.awt.Shape;

public class PDFFontDescription extends UFontDescription {

    /**
     * Stays null until newGlyphs sizes it, and slots stay null until their glyph is built.
     */
    private PDFGlyph[] glyphs;
    public String id;

    public PDFFontDescription(FFontDescription dsc, String id) {

        super(dsc);
        this.id = id;
    }

    public PDFFontDescription(Font dsc, String id) {

        super(dsc);
        this.id = id;
    }

    private static final class SwingBuilder extends USwingFontBuilder {

        /**
         * Shared across all glyphs of this font; this works because PGlyphBuilder.getGlyph returns
         * a copy, not its working glyph.
         */
        private final PGlyphBuilder builder = new PGlyphBuilder();

        protected SwingBuilder(PDFFontDescription dsc, Font font) {
            super(dsc, font);
        }

        protected void setGlyph(int i, Shape shape) {

            ((PDFFontDescription) dsc).glyphs[i] = builder.getGlyph(shape);
        }
    }

    private static final class ArchiveBuilder extends UArchiveFontBuilder {

        private final PGlyphParser parser = new PGlyphParser();

        protected ArchiveBuilder(PDFFontDescription dsc, FFontDescription archive) {
            super(dsc, archive);
        }

        protected void setGlyph(int i, byte[] bytes) {

            ((PDFFontDescription) dsc).glyphs[i] = parser.getGlyph(bytes);
        }
    }

    protected UFontBuilder newBuilder(Font font) {

        return new SwingBuilder(this, font);
    }

    protected UFontBuilder newBuilder(FFontDescription archive) {

        return new ArchiveBuilder(this, archive);
    }

    public final PDFGlyph getGlyph(int i) {

        // Index -1 yields null without touching the builder or the array.
        if(i == -1) return null;
        builder.loadGlyph(i);
        return glyphs[i];
    }

    public boolean hasGlyphs() {

        return glyphs != null;
    }

    public boolean hasGlyph(int i) {

        // Needs newGlyphs to have run first; hasGlyphs tells whether it has.
        return glyphs[i] != null;
    }

    protected void newGlyphs(int nGlyph) {

        glyphs = new PDFGlyph[nGlyph];
    }

    public UFontInterface newFont() {

        check();
        return new PDFFont(this);
    }
}

package com.gp.image.graphics.svg.fonts;

import com.gp.image.graphics.flash.fonts.FFontDescription;
import com.gp.image.graphics.general.UGlyphBuilder;
import com.gp.image.graphics.general.UGlyphParser;
import com.gp.image.graphics.general.fonts.UArchiveFontBuilder;
import com.gp.image.graphics.general.fonts.UFontBuilder;
import com.gp.image.graphics.general.fonts.UFontDescription;
import com.gp.image.graphics.general.fonts.UFontInterface;
import com.gp.image.graphics.general.fonts.USwingFontBuilder;
import com.gp.image.graphics.svg.SFont;

import java.awt.Font;
import java.awt.Shape;
import java.io.IOException;

/**
 * Holds the SVG path data of each glyph, built lazily from a Swing font or an archived
 * description. SVG font glyphs are y-up, so every y is negated.
 */
public class SFontDescription extends UFontDescription {

    /**
     * One path per glyph index, filled through setGlyph after newGlyphs has sized the array.
     */
    private char[][] glyphs;
    /** The font id and font-family of the SVG output, "F" followed by the repository index. */
    public String id;

    public SFontDescription(FFontDescription dsc, String id) {

        super(dsc);
        this.id = id;
    }

    public SFontDescription(Font dsc, String id) {

        super(dsc);
        this.id = id;
    }

    private static final class SwingBuilder extends USwingFontBuilder {

        /**
         * One builder serves every glyph of the font; init clears its path before each shape.
         */
        private final SGlyphBuilder builder = new SGlyphBuilder();

        protected SwingBuilder(SFontDescription dsc, Font font) {
            super(dsc, font);
        }

        protected void setGlyph(int i, Shape shape) {

            ((SFontDescription) dsc).glyphs[i] = builder.getGlyph(shape);
        }
    }

    private static final class ArchiveBuilder extends UArchiveFontBuilder {

        private final SGlyphParser parser = new SGlyphParser();

        protected ArchiveBuilder(SFontDescription dsc, FFontDescription archive) {
            super(dsc, archive);
        }

        protected void setGlyph(int i, byte[] bytes) {

            ((SFontDescription) dsc).glyphs[i] = parser.getGlyph(bytes);
        }
    }

    /**
     * Writes a Shape as absolute M, L, Q, C and Z commands, rounded to whole units.
     */
    private static final class SGlyphBuilder extends UGlyphBuilder {

        private final StringBuilder path = new StringBuilder();

        char[] getGlyph(Shape shape) {

            build(shape);
            // A copy, so clearing the path for the next glyph leaves this one intact.
            return path.toString().toCharArray();
        }

        protected void init() {

            path.setLength(0);
        }

        protected void finish() {
        }

        protected void move(float x, float y) {

            command('M').point(x, y);
        }

        protected void line(float x, float y) {

            command('L').point(x, y);
        }

        protected void quadratic(float cx, float cy, float x, float y) {

            command('Q').point(cx, cy).append(' ').point(x, y);
        }

        protected void cubic(float c1x, float c1y, float c2x, float c2y, float x, float y) {

            command('C').point(c1x, c1y).append(' ').point(c2x, c2y).append(' ').point(x, y);
        }

        protected void close() {

            command('Z');
        }

        private SGlyphBuilder command(char c) {

            // Commands are separated by one space, with none before the first.
            if (path.length() > 0) path.append(' ');
            path.append(c);
            return this;
        }

        private SGlyphBuilder point(float x, float y) {

            // Rounds each coordinate, then flips y: (10.6, 20.4) gives "11,-20".
            path.append(Math.round(x)).append(',').append(-Math.round(y));
            return this;
        }

        private SGlyphBuilder append(char c) {

            path.append(c);
            return this;
        }
    }

    /**
     * Turns SWF shape records into path data: the move is absolute (M), edges are relative to the
     * current point (l, v, h, q); the anchor of a curve is given from its control point.
     */
    private static final class SGlyphParser extends UGlyphParser {

        private final StringBuilder path = new StringBuilder();

        /**
         * Data cut short ends the path where it stops, as BGlyphParser does.
         */
        char[] getGlyph(byte[] data) {

            // The parser is reused, so the previous glyph's path is cleared first.
            path.setLength(0);
            try {
                load(data);
            } catch (IOException e) {
            }
            return path.toString().toCharArray();
        }

        public void move(int x, int y) {

            command('M').append(x).append(',').append(-y);
        }

        public void line(int x, int y) {

            command('l').append(x).append(',').append(-y);
        }

        public void vline(int y) {

            command('v').append(-y);
        }

        public void hline(int x) {

            command('h').append(x);
        }

        public void curve(int cx, int cy, int ax, int ay) {

            // In the records the anchor is relative to the control point, but SVG q takes both
            // points from the current point, so the anchor is control plus delta. Example: control
            // (10,0) and anchor delta (5,-20) give "q10,0 15,20".
            command('q').append(cx).append(',').append(-cy).append(' ')
                .append(cx + ax).append(',').append(-(cy + ay));
        }

        private StringBuilder command(char c) {

            if (path.length() > 0) path.append(' ');
            return path.append(c);
        }
    }

    protected UFontBuilder newBuilder(Font font) {

        return new SwingBuilder(this, font);
    }

    protected UFontBuilder newBuilder(FFontDescription archive) {

        return new ArchiveBuilder(this, archive);
    }

    /**
     * The path data of a glyph, or null for index -1 (a character the font lacks).
     */
    public final char[] getGlyph(int i) {

        // Index -1 returns null without loading anything or touching the array.
        if (i == -1) return null;
        builder.loadGlyph(i);
        return glyphs[i];
    }

    public boolean hasGlyphs() {

        return glyphs != null;
    }

    /**
     * Call only once hasGlyphs is true; before that glyphs is null.
     */
    public boolean hasGlyph(int i) {

        return glyphs[i] != null;
    }

    protected void newGlyphs(int nGlyph) {

        glyphs = new char[nGlyph][];
    }

    public UFontInterface newFont() {

        check();
        return new SFont(this);
    }
}

/*
 * Wraps a font description as a font tag that holds either all of its glyphs or only the ones
 * asked for. With loadAll, the description's tables are used whole. Otherwise indexOf fills
 * private code and advance tables on demand and hands out local glyph numbers for text records.
 * writeTo calls done to serialize the name, glyph shapes, codes and optional layout data into the
 * inherited buffer, then frames it as tag type 48.
 */
package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.flash.fonts.FFontDescription;
import com.gp.image.graphics.flash.io.FOutputStream;
import com.gp.image.graphics.general.UOutputStreamInterface;
import com.gp.image.graphics.general.fonts.UFontInterface;

import java.io.IOException;

public class FFont extends FObject implements UFontInterface
{
    private final FFontDescription font;
    private int[] codeTable;
    private int[] advanceTable;
    private int nGlyph;

    public boolean isBold()
    {
        return font.isBold();
    }

    public boolean isItalic()
    {
        return font.isItalic();
    }

    public boolean isEmpty()
    {
        return nGlyph == 0;
    }

    public int getId()
    {
        return font.getId();
    }

    public int getFlags()
    {
        return font.getFlags();
    }

    public int getAscent()
    {
        return font.getAscent();
    }

    public int getDescent()
    {
        return font.getDescent();
    }

    public int getLeading()
    {
        return font.getLeading();
    }

    public int getMaxAdvance()
    {
        return font.getMaxAdvance();
    }

    public int charWidth(char c)
    {
        return font.charWidth(c);
    }

    /**
     * glyph is a local index returned by indexOf, not an index into the description.
     */
    public int getAdvance(int glyph)
    {
        return advanceTable[glyph];
    }

    public String getFontName()
    {
        return font.getFontName();
    }

    public FFont(FFontDescription font)
    {
        this(font, false);
    }

    public FFont(FFontDescription font, boolean loadAll)
    {
        this.font = font;
        if (loadAll) {
            this.font.loadAllGlyphs();
            this.codeTable = this.font.getCodeTable();
            this.nGlyph = codeTable.length;
            this.advanceTable = this.font.getAdvanceTable();
        } else {
            // Subset mode: the tables are sized like the description's but start empty, and nGlyph
            // counts the used slots.
            this.codeTable = new int[this.font.getCodeTable().length];
            this.nGlyph = 0;
            this.advanceTable = new int[this.font.getAdvanceTable().length];
        }
    }

    /**
     * Returns the local index of chr, first by a linear search over the used slots, then by
     * appending the description's glyph while room remains. A character the description lacks, or
     * one that arrives when the table is full, maps to index 0, so it shows as whichever glyph
     * came first.
     */
    public int indexOf(int chr)
    {
        for (int i = 0; i < nGlyph; i++) {
            if (codeTable[i] == chr) {
                return i;
            }
        }

        if (nGlyph + 1 < codeTable.length) {
            int glyph = font.indexOf(chr);
            if (glyph >= 0) {
                codeTable[nGlyph] = chr;
                advanceTable[nGlyph] = font.getAdvance(glyph);
                return nGlyph++;
            }
        }
        return 0;
    }

    public FFontDescription getFontDescription()
    {
        return font;
    }

    public void writeTo(UOutputStreamInterface os) throws IOException
    {
        // done appends the body to the inherited buffer without resetting it, and writeTo then
        // frames that whole buffer.
        done();
        writeTo(48, (FOutputStream) os);
    }

    public void done() throws IOException
    {
        os.writeUI16(font.getId());
        os.writeUI16(font.getFlags());

        byte[] name = font.getFontName().getBytes(font.getEncoding());
        os.writeUI8(name.length);
        os.write(name);
        os.writeUI16(nGlyph);

        byte[][] coding = new byte[nGlyph][];
        byte[][] bounds = (font.getFlags() & 0x80) != 0 ? new byte[nGlyph][] : null;
        for (int i = 0; i < nGlyph; i++) {
            int chr = codeTable[i];
            // Glyph shapes are looked up by character again. A character the description cannot
            // find is drawn with its space glyph.
            int glyph = font.indexOf(chr);
            if (glyph == -1) {
                glyph = font.indexOf(' ');
            }
            coding[i] = font.getGlyph(glyph);
            if (bounds != null) {
                bounds[i] = font.getBound(glyph);
            }
        }
        boolean wideCode = (font.getFlags() & 8) != 0;
        // The offset table comes first: nGlyph+1 entries of 4 or 2 bytes, each counted from the
        // table start. For 3 glyphs of 5, 7 and 4 bytes with narrow codes, it starts at 8 and
        // writes 8, 13, 20 and 24, where the last value marks the end of the shapes.
        int position = (wideCode ? 4 : 2) * (nGlyph + 1);
        for (int i = 0; i < nGlyph; i++) {
            os.writeUI32OR16(position, wideCode);
            position += coding[i].length;
        }
        os.writeUI32OR16(position, wideCode);
        for (int i = 0; i < nGlyph; i++) {
            os.write(coding[i]);
        }

        // Character codes follow in glyph order, 16 bits wide when flag 8 is set and 8 bits
        // otherwise.
        for (int i = 0; i < nGlyph; i++) {
            os.writeUI16OR8(codeTable[i], wideCode);
        }

        // The layout block is written only with flag 0x80: ascent, descent, leading, one advance
        // per glyph, one bound per glyph, then a zero 16-bit value.
        if ((font.getFlags() & 0x80) != 0) {
            os.writeSI16((short) font.getAscent());
            os.writeSI16((short) font.getDescent());
            os.writeSI16((short) font.getLeading());
            for (int i = 0; i < nGlyph; i++) {
                os.writeSI16((short) advanceTable[i]);
            }
            for (int i = 0; i < nGlyph; i++) {
                os.write(bounds[i]);
            }
            os.writeUI16(0);
        }
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(font.getFontName());
        if (font.isBold()) {
            buffer.append("-bold");
        }
        if (font.isItalic()) {
            buffer.append("-italic");
        }
        buffer.append('-').append("nglyphs").append(':').append(font.nGlyph);
        buffer.append('-').append("uid").append(':').append(font.getId());
        return buffer.toString();
    }
}

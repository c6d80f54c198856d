/*
 * Tracks the current color of a PDF stroke or fill style and writes only what changed into the
 * page content. setColor compares the new color with the old one: an RGB change sets cChanged, and
 * an alpha change sets needsState. The static write first emits a "gs" operator for a
 * graphics-state resource built from the line and fill alphas when either style needs it, then
 * lets each style write its own color. The protected write emits the "r g b op" line once and
 * clears cChanged.
 */
package com.gp.image.graphics.pdf;

import com.gp.image.graphics.pdf.res.PDFContentResource;
import com.gp.image.graphics.pdf.res.color.PDFExtGSStateResource;

import java.awt.Color;

public abstract class PDFStyle {

    /**
     * Null until the first setColor or after markChanged, and any null makes the next setColor
     * raise both flags.
     */
    private Color color = null;
    private boolean cChanged = true;
    boolean needsState = false;

    /**
     * Accepts color to set. May change current alpha.
     */

    public void setColor(Color color) {

        // An equal color raises neither flag, so nothing is rewritten for a repeated setColor.
        if(this.color != null && color.equals(this.color))
            return;

            if(this.color == null ||

            color.getRed() != this.color.getRed() ||

            color.getGreen() != this.color.getGreen() ||

            color.getBlue() != this.color.getBlue())

                this.cChanged = true;

        // Alpha is not part of the color operator, so an alpha change only asks for a new graphics
        // state.
        if(this.color == null || color.getAlpha() != this.color.getAlpha())

            needsState = true;

        this.color = color;
    }

    /**
     * Marks this style as changed to update everything on the side.
     */

    public void markChanged() {

        color = null;
        needsState = true;
    }

    public Color getColor() {

        return color;
    }

    public float getAlpha() {

        // With a color the result is a 0..1 fraction, e.g. alpha 128 gives about 0.502; with no
        // color it is 255.
        return color == null ? 255 : color.getAlpha() / 255f;
    }

    /**
     * Writes style.
     */

    protected abstract void write(PDFOutputStream os);

    /**
     * Writes style, specifying operation.
     */

    protected final void write(PDFOutputStream os, String opID) {

        if(cChanged) {

            // Each 0..255 component is scaled to 0..1, e.g. red 255 writes 1.0.
            os.content.writeDouble(color.getRed() / 255f);
            os.content.writeChar(' ');
            os.content.writeDouble(color.getGreen() / 255f);
            os.content.writeChar(' ');
            os.content.writeDouble(color.getBlue() / 255f);
            os.content.writeChar(' ');
            os.content.writeString(opID);
            os.content.writeChar('\n');
            cChanged = false;
        }
    }

    /**
     * Sets graphics state of this style and returns true, if it was successful
     */

    public boolean setState() {

        return true;
    }

    /**
     * Creates specified state as current.
     */

    public static void write(PDFOutputStream out, PDFLineStyle ls, PDFFillStyle fs) {

        if((ls != null && ls.needsState) || (fs != null && fs.needsState)) {

            // A missing style passes NaN instead of an alpha.
            PDFExtGSStateResource rs = out.getExtGSState(ls == null ? Float.NaN : ls.getAlpha(),
                    fs == null ? Float.NaN : fs.getAlpha());

            // Clearing the flags here stops the same state from being selected again on the next
            // call.
            if(ls != null) ls.needsState = false;
            if(fs != null) fs.needsState = false;

            PDFContentResource os = out.content;
            // The resource is named as "/" plus its prefix plus its object id.
            os.writeChar('/');
            os.writeString(rs.getPrefix());
            os.writeInt(rs.objID);
            os.writeString(" gs\n");
        }

        if(ls != null)
            ls.write(out);
        if(fs != null)
            fs.write(out);
    }
}

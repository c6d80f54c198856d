/*
 * Solid fill style, written with the PDF non-stroking RGB operator rg.
 */
package com.gp.image.graphics.pdf;

public class PDFFillStyle extends PDFStyle
{
    public PDFFillStyle() {}

    public boolean isGradient() { return false; }

    protected void write(PDFOutputStream pdfStream) { write(pdfStream, "rg"); }
}

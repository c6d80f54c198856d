/*
 * Line style written with the PDF stroking RGB operator RG.
 */
package com.gp.image.graphics.pdf;

public class PDFLineStyle extends PDFStyle
{
    public PDFLineStyle() {}

    @Override
    protected void write(PDFOutputStream pdfStream) { write(pdfStream,"RG"); }
}

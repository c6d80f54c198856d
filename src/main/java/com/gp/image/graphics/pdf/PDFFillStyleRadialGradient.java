/*
 * Radial gradient fill whose geometry is set directly through the public ex, ey, er, ix, iy and ir
 * fields. write passes them unchanged, with no y flip, together with the two colors, to get a
 * pattern resource and selects it as the fill.
 */
package com.gp.image.graphics.pdf;

import com.gp.image.graphics.pdf.res.color.PDFPatternResource;

public class PDFFillStyleRadialGradient extends PDFFillStyleGradient
{
    public float ex, ey, er;
    public float ix, iy, ir;

    protected void write(PDFOutputStream pdfStream)
    {
        pdfStream.content.writeString("/Pattern cs\n");
        PDFPatternResource resource = pdfStream.getPattern(this.lowerColor, this.upperColor,
                                                           this.ex, this.ey, this.er,
                                                           this.ix, this.iy, this.ir);

        pdfStream.content.writeChar('/');
        pdfStream.content.writeString(resource.getPrefix());
        pdfStream.content.writeInt(resource.objID);
        pdfStream.content.writeString(" scn\n");
    }
}

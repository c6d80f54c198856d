/*
 * Texture fill. write switches to the Pattern color space, gets a pattern resource for image from
 * the output stream and selects it with scn, so image must be set before write runs.
 */
package com.gp.image.graphics.pdf;

import com.gp.image.graphics.pdf.res.PDFImageResource;
import com.gp.image.graphics.pdf.res.color.PDFPatternResource;

public class PDFFillStyleTexture extends PDFFillStyle
{
    public PDFImageResource image;

    @Override
    protected void write(PDFOutputStream pdfStream)
    {
        pdfStream.content.writeString("/Pattern cs\n");
        PDFPatternResource resource = pdfStream.getPattern(this.image);

        pdfStream.content.writeChar('/');
        pdfStream.content.writeString(resource.getPrefix());
        pdfStream.content.writeInt(resource.objID);
        pdfStream.content.writeString(" scn\n");
    }
}

/*
 * Linear gradient fill. setStyle or setGradient stores the two colors and the start and end
 * points. write then selects a shading pattern resource from the output stream as the fill color.
 */
package com.gp.image.graphics.pdf;

import com.gp.client.graphics.MxFillStyleGradient;
import com.gp.image.graphics.pdf.res.color.PDFPatternResource;

import java.awt.Color;

public class PDFFillStyleLinearGradient extends PDFFillStyleGradient
{
    private float x0, y0, x1, y1;

    public PDFFillStyleLinearGradient() {}

    public void setStyle(MxFillStyleGradient g)
    {
        super.setColor(g.color);
        setGradient(g.getLowerColor(), g.getUpperColor(),
                    g.getX0(), g.getY0(), g.getX1(), g.getY1());
    }

    public void setGradient(Color lowerColor, Color upperColor,
                            float x0, float y0, float x1, float y1)
    {
        this.lowerColor = lowerColor;
        this.upperColor = upperColor;
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }

    protected void write(PDFOutputStream pdfStream)
    {
        pdfStream.content.writeString("/Pattern cs\n");
        // Flips y because PDF puts the origin at the bottom left: with a stream height of 400,
        // y0=100 becomes 300.
        PDFPatternResource resource = pdfStream.getPattern(this.lowerColor, this.upperColor,
                this.x0, pdfStream.height-this.y0,
                this.x1, pdfStream.height-this.y1);

        // Selects the pattern as the fill, written as a slash, the resource prefix and object id,
        // then scn.
        pdfStream.content.writeChar('/');
        pdfStream.content.writeString(resource.getPrefix());
        pdfStream.content.writeInt(resource.objID);
        pdfStream.content.writeString(" scn\n");
    }
}

package com.gp.image.graphics.pdf.res;

import com.gp.image.graphics.pdf.PDFOutputStream;
import com.gp.image.graphics.pdf.res.annot.PDFAnnotationResource;
import com.gp.image.graphics.pdf.res.color.PDFExtGSStateResource;
import com.gp.image.graphics.pdf.res.color.PDFPatternResource;
import com.gp.image.graphics.pdf.res.font.PDFFontResource;

import java.io.IOException;

/*
 * This represents a PDF Page Object, written into a PDF file
 * as a PDF object together with its associated resource collections.
 */
public final class PDFPageObject extends PDFObjectResource
{
    /**
     * Used as the MediaBox in points unless setExtent is called.
     */
    private int width = 400, height = 300;
    public PDFPatternResource.Collection patterns = new PDFPatternResource.Collection();
    public PDFFontResource.Collection fonts = new PDFFontResource.Collection();
    public PDFExtGSStateResource.Collection states = new PDFExtGSStateResource.Collection();
    public PDFAnnotationResource.Collection annots = new PDFAnnotationResource.Collection();
    public PDFImageResource.Collection xObjects = new PDFImageResource.Collection();

    public void setExtent(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public void addResource(PDFAnnotationResource annot)
    {
        annots.add(annot);
    }

    /**  writes the PDFPageObject into the stream */
    protected final void writeTo(PDFOutputStream stream) throws IOException
    {
        stream.writeln("<<\t/Type /Page");
        // Object numbers are fixed: parent pages tree is 2, this page is 3 and its content stream
        // is 4; only a single-page file fits this layout.
        stream.writeln("\t/Parent 2 0 R");
        stream.write("\t/MediaBox [0 0 ");
        stream.writeInt(width);
        stream.write(' ');
        stream.writeInt(height);
        stream.writeln(']');
        stream.writeln("\t/Contents 4 0 R");
        stream.writeln("\t/Resources << ");
        // Every page declares all procedure sets, whether or not it uses them.
        stream.writeln("\t\t/ProcSet [ /PDF /Text /ImageB /ImageC /ImageI ]");// types of images supported
        // Empty collections are skipped so no empty resource dictionary is written.
        if(fonts != null && fonts.size() > 0)
        {// page-using fonts
            stream.write("\t\t");
            fonts.writeTo(stream);
        }
        if(patterns != null && patterns.size() > 0)
        {// page-using patterns
            stream.write("\t\t");
            patterns.writeTo(stream);
        }
        if(states != null && states.size() > 0)
        {// page-using graphics states
            stream.write("\t\t");
            states.writeTo(stream);
        }
        if(xObjects != null && xObjects.size() > 0)
        {// page-using other xObjects (images...)
            stream.write("\t\t");
            xObjects.writeTo(stream);
        }
        stream.writeln("\t\t>>");
        // /Annots belongs to the page dictionary itself, so it is written after the /Resources
        // dictionary closes.
        if(annots != null && annots.size() > 0){
            stream.write('\t');
            annots.writeTo(stream);
        }
        stream.writeln(">>");
    }

    /** flushes the contents of page-using resources into the PDF stream */
    public void flush(PDFOutputStream stream)
    {
        //note: flush font resources here
        for(int i=0; i<fonts.size(); i++)
        {
            // Fonts must be prepared before the file is finished so their objects can be written;
            // this is the only resource flush() handles.
            PDFFontResource font = (PDFFontResource)fonts.get(i);
            font.prepare(stream);
        }
    }

}

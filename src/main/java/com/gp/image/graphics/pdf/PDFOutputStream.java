package com.gp.image.graphics.pdf;

import com.gp.api.support.MxRuntimeException;
import com.gp.image.graphics.general.UOutputStream;
import com.gp.image.graphics.general.io.UnsyncByteArrayOutputStream;
import com.gp.image.graphics.pdf.fonts.PDFFont;
import com.gp.image.graphics.pdf.res.PDFContentResource;
import com.gp.image.graphics.pdf.res.PDFDocumentCatalogObject;
import com.gp.image.graphics.pdf.res.PDFImageResource;
import com.gp.image.graphics.pdf.res.PDFObjectResource;
import com.gp.image.graphics.pdf.res.PDFPageObject;
import com.gp.image.graphics.pdf.res.PDFPageTreeObject;
import com.gp.image.graphics.pdf.res.annot.PDFButtonResource;
import com.gp.image.graphics.pdf.res.annot.PDFFieldResource;
import com.gp.image.graphics.pdf.res.color.PDFExtGSStateResource;
import com.gp.image.graphics.pdf.res.color.PDFPatternResource;
import com.gp.image.graphics.pdf.res.font.PDFType1FontResource;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Writes a one-page PDF document. The objects are numbered in the order they are registered:
 * the catalog is 1, the page tree 2, the page 3 and its content stream 4, as those classes
 * assume; shared resources and images follow. The whole file is built in memory, so the offsets
 * of the cross-reference table are the byte positions in that buffer, and is copied to the
 * target stream on flush.
 */
public class PDFOutputStream
{
    /**
     * The page size in units, also given to the page object as its extent.
     */
    public final int width, height;
    public final boolean isCompressed;
    /**
     * The file being built. Content streams copy their bytes straight into it, so its position
     * is always the true offset.
     */
    public final UnsyncByteArrayOutputStream stream = new UnsyncByteArrayOutputStream(16000);
    public final PDFContentResource content;
    public final PDFPageObject page;

    private final OutputStream out;
    private final PDFDocumentCatalogObject catalog;
    /**
     * The object at list position i has number i+1.
     */
    private final ArrayList objects = new ArrayList();

    public PDFOutputStream(OutputStream out, int width, int height, boolean compress)
    {
        this.out = out;
        this.width = width;
        this.height = height;
        this.isCompressed = compress;

        // This order gives the numbers 1 to 4; the trailer's /Root 1 0 R relies on the catalog
        // being first.
        register(catalog = new PDFDocumentCatalogObject());
        register(PDFPageTreeObject.getInstance());
        page = new PDFPageObject();
        page.setExtent(width, height);
        register(page);
        register(content = new PDFContentResource(compress));
    }

    /**
     * Gives the object the next number of this document. The page tree is one object shared by
     * all documents; it is always registered second, so its number is always 2.
     */
    public void register(PDFObjectResource object)
    {
        objects.add(object);
        // The number is taken after adding, so the first object is 1; 0 stays for the free entry
        // of the cross-reference table.
        object.objID = objects.size();
    }

    public PDFExtGSStateResource getExtGSState(float drawAlpha, float fillAlpha)
    {
        return page.states.getInstance(this, drawAlpha, fillAlpha);
    }

    public PDFPatternResource getPattern(Color c0, Color c1, float x0, float y0, float x1, float y1)
    {
        return page.patterns.getInstance(this, c0, c1, x0, y0, x1, y1);
    }

    public PDFPatternResource getPattern(Color c0, Color c1, float ex, float ey, float er, float ix, float iy, float ir)
    {
        return page.patterns.getInstance(this, c0, c1, ex, ey, er, ix, iy, ir);
    }

    public PDFPatternResource getPattern(PDFImageResource image)
    {
        return page.patterns.getInstance(this, image);
    }

    public PDFType1FontResource getType1Font(PDFFont font)
    {
        return page.fonts.getType1Instance(this, font);
    }

    /**
     * Adds a link button over the rectangle (lx0,ly0)-(lx1,ly1) and, with a description, a text
     * field over (fx0,fy0)-(fx1,fy1) that the button shows and hides. Coordinates are already in
     * PDF space (y upward).
     */
    public void annotate(String url, String description, boolean ismap,
                         int fx0, int fy0, int fx1, int fy1,
                         int lx0, int ly0, int lx1, int ly1, Color border)
    {
        PDFFieldResource field = null;
        // The field is registered before the button is built, so it already has its number when
        // the button takes it.
        if ( description!=null )
        {
            field = new PDFFieldResource(description, fx0, fy0, fx1, fy1, border);
            register(field);
            page.addResource(field);
            catalog.addField(field);
        }
        PDFButtonResource button = new PDFButtonResource(url, field, ismap, lx0, ly0, lx1, ly1);
        register(button);
        page.addResource(button);
    }

    /**
     * Writes the whole file: header, every object, the cross-reference table and the trailer,
     * then copies it to the target stream. The offsets are kept here and not in the objects,
     * because the page tree object is shared by documents written at the same time.
     */
    public void flush() throws IOException
    {
        // Type 3 fonts register their glyph objects here, before anything is written.
        page.flush(this);

        // Starts the file over, so a second flush writes a complete file again, not one appended
        // to the first.
        stream.reset();
        // The comment of bytes above 127 marks the file as binary for transfer programs.
        writeln("%PDF-1.4");
        // Four chars above 127, each written as one byte.
        writeln("%\u00e2\u00e3\u00cf\u00d3");

        int n = objects.size();
        int[] offsets = new int[n];
        for (int i = 0; i < n; i++)
        {
            // The offset is taken before the object writes its header, as the cross-reference
            // table needs.
            offsets[i] = stream.getPosition();
            ((PDFObjectResource)objects.get(i)).writeObjectTo(this);
        }

        int xref = stream.getPosition();
        writeln("xref");
        // The subsection starts at object 0 and holds n+1 entries, the free entry and the n
        // objects; 4 objects give "0 5".
        write("0 "); writeInt(n+1); writeln("");
        // Every entry is exactly 20 bytes, ending with a space and a line feed.
        writeln("0000000000 65535 f ");
        for (int i = 0; i < n; i++)
        {
            String offset = Integer.toString(offsets[i]);
            // Zero-padded to 10 digits, so offset 1234 becomes "0000001234"; no int offset has
            // more than 10 digits.
            for (int j = offset.length(); j < 10; j++) write('0');
            write(offset);
            // Generation 0, in use.
            writeln(" 00000 n ");
        }
        writeln("trailer");
        // /Size counts entry 0 as well, so it matches the count in the xref line.
        write("<< /Size "); writeInt(n+1); writeln(" /Root 1 0 R >>");
        writeln("startxref");
        // The byte offset of the "xref" keyword itself.
        writeInt(xref); writeln("");
        writeln("%%EOF");

        // Nothing reaches the target stream before this point.
        stream.copyTo(out);
        out.flush();
    }

    /**
     * Closes only the target stream; the buffer is left as it is.
     */
    public void close()
    {
        try { out.close(); }
        catch (IOException e) { throw new MxRuntimeException(e); }
    }

    //--- writers used by the objects; text is written one byte per char

    public void write(String s) throws IOException
    {
        UOutputStream.writeString(stream, s);
    }

    public void write(int c)
    {
        stream.write(c);
    }

    public void write(byte[] bytes)
    {
        stream.write(bytes);
    }

    public void writeln(String s) throws IOException
    {
        write(s);
        stream.write('\n');
    }

    public void writeln(char c)
    {
        stream.write(c);
        stream.write('\n');
    }

    public void writeInt(int value) throws IOException
    {
        UOutputStream.writeInt(stream, value);
    }

    public void writeDouble(double value) throws IOException
    {
        UOutputStream.writeDouble(stream, value);
    }

    public void writeFloat(float value, int digits) throws IOException
    {
        UOutputStream.writeFloat(stream, value, digits);
    }

    /**
     * Writes the key and the text as a literal string. The callers pass names and the contents
     * that PDFAnnotationResource has already escaped, so the text is written as it is.
     */
    public void writeTextStringLn(String key, String text) throws IOException
    {
        write(key);
        write('(');
        write(text);
        writeln(")");
    }
}

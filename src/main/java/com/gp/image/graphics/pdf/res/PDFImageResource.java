/*
 * Wraps RGB image data as a PDF image XObject, either from a heap image entry or from an AWT
 * Image, and writes it with its size, colour space and byte length. The nested Collection builds
 * each resource, registers it with the output stream, and keeps it so a page's resource dictionary
 * can name it under XObject.
 */
package com.gp.image.graphics.pdf.res;

import com.gp.image.graphics.general.images.MxImageHeap;
import com.gp.image.graphics.pdf.PDFOutputStream;

import java.awt.Image;
import java.io.IOException;

public class PDFImageResource extends PDFObjectResource
{
    private final boolean isCompressed;

    public final int width, height;
    public final byte[] bytes;

    public PDFImageResource(MxImageHeap.ImageEntry imageEntry, boolean compressed)
    {
        width = imageEntry.getWidth();
        height = imageEntry.getHeight();
        isCompressed = compressed;
        bytes = imageEntry.getPDFBytes(compressed);
    }

    public PDFImageResource(Image image, boolean compressed)
    {
        // With a null observer, AWT returns -1 for a size that is not yet known, and that value
        // would go straight into Width and Height.
        width = image.getWidth(null);
        height = image.getHeight(null);
        isCompressed = compressed;
        bytes = MxImageHeap.ImageEntry.getPDFBytes(image, compressed);
    }

    protected void writeTo(PDFOutputStream stream) throws IOException
    {
        stream.writeln("<<\t/Type /XObject");
        stream.writeln("\t/Subtype /Image");
        stream.write("\t/Width "); stream.writeInt(width); stream.writeln("");
        stream.write("\t/Height "); stream.writeInt(height); stream.writeln("");
        stream.writeln("\t/ColorSpace /DeviceRGB");
        stream.writeln("\t/BitsPerComponent 8");
        if (isCompressed)
            stream.write("\t/Filter /FlateDecode \n");
        // Length is taken from the prepared byte array, which is already compressed when
        // isCompressed is set.
        stream.write("\t/Length "); stream.writeInt(bytes.length); stream.writeln(" >>");
        stream.writeln("stream");
        stream.write(bytes);
        stream.writeln("\nendstream");
    }

    public static class Collection extends PDFResourceCollection.Dictionary
    {

        public Collection()
        {
            super("XObject");
        }

        public PDFImageResource getInstance(PDFOutputStream stream, MxImageHeap.ImageEntry imageEntry)
        {
            // Compression follows the output stream's setting. Every call makes and registers a
            // new resource, so passing the same image twice yields two objects.
            PDFImageResource imageResource = new PDFImageResource(imageEntry, stream.isCompressed);
            stream.register(imageResource);
            list.add(imageResource);
            return imageResource;
        }

        public PDFImageResource getInstance(PDFOutputStream stream, Image image)
        {
            PDFImageResource imageResource = new PDFImageResource(image, stream.isCompressed);
            stream.register(imageResource);
            list.add(imageResource);
            return imageResource;
        }

    }

}

/*
 * Supplies a single shared page tree with a fixed body listing one kid, object 3, and a count of
 * 1, so the page must be registered with that number.
 */
package com.gp.image.graphics.pdf.res;

import com.gp.image.graphics.pdf.PDFOutputStream;

import java.io.IOException;

public final class PDFPageTreeObject extends PDFObjectResource
{

    private static PDFPageTreeObject Default;

    private PDFPageTreeObject(){ }

    public static PDFPageTreeObject getInstance()
    {
        // The instance is made on first request and reused by every later call.
        if (Default == null)
            Default = new PDFPageTreeObject();
        return Default;
    }

    protected final void writeTo(PDFOutputStream stream) throws IOException
    {
        stream.writeln("<<\t/Type /Pages");
        stream.writeln("\t/Kids [3 0 R]");
        stream.writeln("\t/Count 1");
        stream.writeln(">>");
    }

}

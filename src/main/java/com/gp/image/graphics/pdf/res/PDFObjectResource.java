/*
 * Base for every numbered PDF object: subclasses write the body, and this class wraps it as "N 0
 * obj ... endobj" and writes references and names from objID.
 */
package com.gp.image.graphics.pdf.res;

import com.gp.image.graphics.pdf.PDFOutputStream;

import java.io.IOException;

public abstract class PDFObjectResource
{
    /**
     * objID stays -1 until something assigns it, and references written before then would read -1
     * 0 R.
     */
    public int offset, objID = -1;

    protected abstract void writeTo(PDFOutputStream stream) throws IOException;

    public final void writeObjectTo(PDFOutputStream stream) throws IOException
    {
        stream.writeInt(objID);
        stream.writeln(" 0 obj");
        writeTo(stream);
        stream.writeln("endobj");
    }

    public void writeRef(PDFOutputStream stream) throws IOException
    {
        stream.writeInt(objID);
        stream.write(" 0 R ");
    }

    public void writeName(PDFOutputStream stream) throws IOException
    {
        // With the default prefix and objID 7 this writes Obj7; a Dictionary puts the slash in
        // front.
        stream.write(getPrefix());
        stream.writeInt(objID);
    }

    public String getPrefix()
    {//override this method to write other prefix names...
         return "Obj";
    }
}

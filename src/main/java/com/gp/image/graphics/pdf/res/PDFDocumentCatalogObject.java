/*
 * Writes the document catalog, which points at the page tree and, once form fields are added, an
 * AcroForm with a Fields array of their references.
 */
package com.gp.image.graphics.pdf.res;

import com.gp.image.graphics.pdf.PDFOutputStream;
import com.gp.image.graphics.pdf.res.annot.PDFFieldResource;

import java.io.IOException;

public final class PDFDocumentCatalogObject extends PDFObjectResource
{

    private PDFResourceCollection fields;

    protected final void writeTo(PDFOutputStream stream) throws IOException
    {
        // The page tree is referenced as object 2, so it has to be registered with that number.
        stream.writeln("<<\t/Type /Catalog\n\t/Pages 2 0 R");
        if (fields != null){
            stream.write("\t/AcroForm << "); fields.writeTo(stream); stream.writeln(" >> ");
        }
        stream.writeln("\t/ViewerPreferences << /HideToolbar true /HideMenubar true /HideWindowUI true /FitWindow true >>");
        stream.writeln(">>");
    }

    public void addField(PDFFieldResource field)
    {
        // The field list is created on the first addField, so the AcroForm entry appears only when
        // at least one field exists.
        if(fields == null)
            fields = new PDFResourceCollection.Array("Fields"){};
        fields.list.add(field);
    }

}

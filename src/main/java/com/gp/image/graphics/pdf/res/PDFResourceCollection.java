/*
 * Holds PDF objects in a list and writes them as one named entry. Array writes the entry as a list
 * of indirect references, and Dictionary writes it as a map from each object's name to its
 * reference. Callers fill list directly and then call writeTo.
 */
package com.gp.image.graphics.pdf.res;

import com.gp.image.graphics.pdf.PDFOutputStream;

import java.io.IOException;
import java.util.ArrayList;

public abstract class PDFResourceCollection
{

    /**
     * Raw list whose elements get casts to PDFObjectResource, so anything else added causes a
     * ClassCastException on read.
     */
    protected ArrayList list;
    protected final String type;

    public PDFResourceCollection(String type){
        list = new ArrayList();
        this.type = type;
    }

    public int size()
    {
        return list.size();
    }

    public PDFObjectResource get(int index)
    {
        return (PDFObjectResource)list.get(index);
    }

    public abstract void writeTo(PDFOutputStream stream) throws IOException;

    public static abstract class Array extends PDFResourceCollection
    {

        public Array(String type)
        {
            super(type);
        }

        /**
         * With type Fields and objects 5 and 6 this writes /Fields [ 5 0 R 6 0 R  ]; an empty list
         * still writes the brackets.
         */
        public void writeTo(PDFOutputStream stream) throws IOException
        {
            stream.write('/');
            stream.write(type);
            stream.write(" [ ");
            for (int i = 0; i < size(); i++)
                get(i).writeRef(stream);
            stream.writeln(" ]");
        }

    }

    public static abstract class Dictionary extends PDFResourceCollection
    {

        public Dictionary(String type)
        {
            super(type);
        }

        /**
         * With type XObject and object 5 this writes /XObject << /Obj5 5 0 R >>, giving each
         * object the name used to call it from a content stream.
         */
        public void writeTo(PDFOutputStream stream) throws IOException
        {
            stream.write('/');
            stream.write(type);
            stream.write(" << ");
            for (int i = 0; i < size(); i++){
                stream.write('/');
                get(i).writeName(stream);
                stream.write(" ");
                get(i).writeRef(stream);
            }
            stream.writeln(">>");
        }

    }

}

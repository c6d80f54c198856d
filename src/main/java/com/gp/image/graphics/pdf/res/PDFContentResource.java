/*
 * Gathers PDF drawing operators and operands in an in-memory buffer, either raw or through a
 * deflate stream, and later emits them as one stream object. Every write method goes to content,
 * which is the buffer itself or a DeflaterOutputStream wrapping it; reset picks which one and
 * empties the buffer. writeTo must come after all drawing writes, because it finishes the deflater
 * and then takes the byte count from the buffer.
 */
package com.gp.image.graphics.pdf.res;

import com.gp.image.graphics.general.UOutputStream;
import com.gp.image.graphics.general.io.UnsyncByteArrayOutputStream;
import com.gp.image.graphics.pdf.PDFOutputStream;

import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

/*
 * Represents a PDF content stream.
 * Supports writing of Integers, Ascii, Floating Point, and Strings, and can compress
 * the content stream using deflate compression or not.
 */
public final class PDFContentResource extends PDFObjectResource
{
    private final boolean isCompressed;
    /**
     * Sink for all writes: the buffer when uncompressed, or a deflater feeding the buffer when
     * compressed.
     */
    private OutputStream content;
    private UnsyncByteArrayOutputStream buffer;

    public PDFContentResource(boolean isCompressed)
    {
        buffer = new UnsyncByteArrayOutputStream(10000);
        this.isCompressed = isCompressed;
        reset();
    }

    public void reset()
    {
        buffer.reset();
        OutputStream stream;
        // A new deflater is built on every reset, so each content run starts a fresh compressed
        // stream instead of continuing a finished one.
        if (isCompressed)
            stream = new DeflaterOutputStream(buffer);
        else
            stream = buffer;
        content = stream;
    }

    protected final void writeTo(PDFOutputStream stream) throws IOException
    {
        stream.write("<<");
        // finish pushes the deflater's remaining output into the buffer; it must run before the
        // Length below, or the count would miss the tail of the compressed data.
        if (content instanceof DeflaterOutputStream){
            ((DeflaterOutputStream) content).finish();
            stream.write("\t/Filter /FlateDecode \n");
        }
        // Length is the buffer's byte count, so in the compressed case it counts deflated bytes,
        // not the bytes originally written.
        stream.write("\t/Length "); stream.writeInt(buffer.getPosition()); stream.writeln(" >>");
        stream.writeln("stream");
        buffer.copyTo(stream.stream);
        stream.writeln("\nendstream");
    }

    public void writeInt(int value)
    {
        try{
            UOutputStream.writeInt(content, value);
        } catch(IOException e){ }

    }

    public void writeDouble(double value)
    {
        try{
            UOutputStream.writeDouble(content, value);
        } catch(IOException e){ }
    }

    public void writeChar(char value)
    {
        try{ content.write(value); }
        catch (IOException e){ }
    }

    public void writeString(String value)
    {
        try{ UOutputStream.writeString(content, value); }
        catch (IOException e){ }
    }

    public void writeFloat(float value, int digits)
    {
        try{ UOutputStream.writeFloat(content, value, digits); }
        catch(IOException e){ }
    }

    /**
     * Writes the six operands in PDF matrix order a b c d e f followed by cm; a pure translation
     * by (10, 20) gives the values 1 0 0 1 10 20.
     */
    public void writeMatrix(AffineTransform matrix)
    {
        writeDouble(matrix.getScaleX()); writeChar(' ');
        writeDouble(matrix.getShearY()); writeChar(' ');
        writeDouble(matrix.getShearX()); writeChar(' ');
        writeDouble(matrix.getScaleY()); writeChar(' ');
        writeDouble(matrix.getTranslateX()); writeChar(' ');
        writeDouble(matrix.getTranslateY());
        writeString(" cm");
    }

    public void writeMatrix(double a, double b, double c, double d, double e, double f)
    {
        writeDouble(a); writeChar(' ');
        writeDouble(b); writeChar(' ');
        writeDouble(c); writeChar(' ');
        writeDouble(d); writeChar(' ');
        writeDouble(e); writeChar(' ');
        writeDouble(f);
        writeString(" cm");
    }

    public void writeBytes(byte b[]) throws IOException
    {
        content.write(b);
    }

    /**
     * When compression is on, this returns the deflater, so raw bytes written here are compressed
     * along with everything else.
     */
    public OutputStream getStream()
    {
        return content;
    }

}

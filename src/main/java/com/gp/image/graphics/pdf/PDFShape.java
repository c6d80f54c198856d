package com.gp.image.graphics.pdf;

import com.gp.image.graphics.pdf.res.PDFContentResource;
import com.gp.image.graphics.pdf.res.PDFImageResource;
import com.gp.image.graphics.pdf.res.font.PDFType1FontResource;

import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.PathIterator;

/**
 * Writes the path, text and image operators of a page content stream. Callers give coordinates
 * with y growing downward from the top of the page; they are written as PDF coordinates, with y
 * growing upward from the bottom, so y becomes height - y.
 */
public class PDFShape
{
    /**
     * Page height for the y flip of every point.
     */
    private final int height;
    private final PDFContentResource content;
    /**
     * Open q operators; popState writes no Q beyond them, so the stream stays balanced.
     */
    private int depth = 0;
    private final AffineTransform work = new AffineTransform();
    private final float[] coords = new float[6];

    public PDFShape(int width, int height, PDFContentResource content)
    {
        this.height = height;
        this.content = content;
    }

    public void pushState()
    {
        depth++;
        content.writeString("q\n");
    }

    public void popState()
    {
        // A pop with no open q writes nothing, so extra pops cannot unbalance the stream.
        if ( depth==0 ) return;
        depth--;
        content.writeString("Q\n");
    }

    public void reset()
    {
        // Writes no Q; only for starting a new stream.
        depth = 0;
    }

    public void append(String s)
    {
        content.writeString(s);
    }

    //--- painting

    /**
     * Closes, fills and strokes the path (b), or fills and strokes it as it is (B).
     */
    public void fillAndStroke(boolean close)
    {
        content.writeString(close ? "b\n" : "B\n");
    }

    public void closeAndStroke() { content.writeString("s\n"); }

    public void stroke() { content.writeString("S\n"); }

    public void fill() { content.writeString("f\n"); }

    public void lineWidth(int width)
    {
        content.writeInt(width);
        content.writeString(" w\n");
    }

    //--- path construction

    public void move(float x, float y)
    {
        point(x, y);
        content.writeString("m\n");
    }

    public void line(float x, float y)
    {
        point(x, y);
        content.writeString("l\n");
    }

    public void cubic(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        point(x1, y1);
        point(x2, y2);
        point(x3, y3);
        content.writeString("c\n");
    }

    private void close()
    {
        content.writeString("h\n");
    }

    /**
     * Writes one point and a space, y flipped.
     */
    private void point(float x, float y)
    {
        content.writeFloat(x, 2);
        content.writeChar(' ');
        // With height 500, y = 100 is written as 400.
        content.writeFloat(height-y, 2);
        content.writeChar(' ');
    }

    public void rect(int x, int y, int w, int h)
    {
        content.writeInt(x); content.writeChar(' ');
        // re takes the lower-left corner: height 500, y 100 and h 50 give 350.
        content.writeInt(height-y-h); content.writeChar(' ');
        content.writeInt(w); content.writeChar(' ');
        content.writeInt(h);
        content.writeString(" re\n");
    }

    /**
     * An arc of the ellipse in the bounds (x,y,w,h), with angles in degrees counterclockwise
     * from three o'clock; type is that of Arc2D: OPEN, CHORD or PIE.
     */
    public void arc(int x, int y, int w, int h, int start, int extent, int type)
    {
        // The points are made in the callers' y-down space and flipped by point like any other.
        PathIterator it = new Arc2D.Float(x, y, w, h, start, extent, type).getPathIterator(null);
        for ( ; !it.isDone(); it.next())
        {
            switch (it.currentSegment(coords))
            {
                case PathIterator.SEG_MOVETO: move(coords[0], coords[1]); break;
                case PathIterator.SEG_LINETO: line(coords[0], coords[1]); break;
                case PathIterator.SEG_CUBICTO: cubic(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]); break;
                case PathIterator.SEG_CLOSE: close(); break;
            }
        }
    }

    /**
     * A closed polygon of the first n points.
     */
    public void path(int[] x, int[] y, int n)
    {
        // An empty polygon writes nothing; a single point writes a move and a close.
        if ( n==0 ) return;
        move(x[0], y[0]);
        for (int i = 1; i < n; i++) line(x[i], y[i]);
        close();
    }

    /**
     * The area between two polylines: the outer one forward, then the inner one backward.
     */
    public void path(Polygon outer, Polygon inner)
    {
        // Nothing is written unless both polylines have points.
        if ( outer.npoints==0 || inner.npoints==0 ) return;
        move(outer.xpoints[0], outer.ypoints[0]);
        for (int i = 1; i < outer.npoints; i++) line(outer.xpoints[i], outer.ypoints[i]);
        // Going back along the inner line makes one closed loop without crossing.
        for (int i = inner.npoints-1; i >= 0; i--) line(inner.xpoints[i], inner.ypoints[i]);
        close();
    }

    /**
     * The polygon closed through the vertex (x,y).
     */
    public void path(int x, int y, Polygon p)
    {
        if ( p.npoints==0 ) return;
        move(p.xpoints[0], p.ypoints[0]);
        for (int i = 1; i < p.npoints; i++) line(p.xpoints[i], p.ypoints[i]);
        line(x, y);
        close();
    }

    /**
     * The band between the polyline and its copy moved by (dx,dy).
     */
    public void path(Polygon p, int dx, int dy)
    {
        if ( p.npoints==0 ) return;
        move(p.xpoints[0], p.ypoints[0]);
        for (int i = 1; i < p.npoints; i++) line(p.xpoints[i], p.ypoints[i]);
        // With dx=0, dy=10 the band is the polyline and its copy 10 units lower, joined at both
        // ends.
        for (int i = p.npoints-1; i >= 0; i--) line(p.xpoints[i]+dx, p.ypoints[i]+dy);
        close();
    }

    public void drawLine(int x0, int y0, int x1, int y1)
    {
        move(x0, y0);
        line(x1, y1);
        // Stroked without closing, so no edge joins the ends.
        stroke();
    }

    public void drawPolyline(int[] x, int[] y, int n)
    {
        // A single point writes a move and a stroke.
        if ( n==0 ) return;
        move(x[0], y[0]);
        for (int i = 1; i < n; i++) line(x[i], y[i]);
        stroke();
    }

    //--- images

    /**
     * Paints the image into the rectangle (x,y,w,h) transformed by m. An image fills the unit
     * square with its first row at the top, so the square is scaled by (w,-h) and moved to the
     * bottom-left corner (x,y+h) before m and the page flip apply.
     */
    public void image(PDFImageResource image, int x, int y, int w, int h, AffineTransform m)
    {
        // The q and Q keep this image's transform from reaching later operators.
        pushState();
        flip(m);
        // For x=10, y=20, w=100, h=50, the square's corner (0,0) lands on (10,70) and (1,1) on
        // (110,20).
        work.translate(x, y+h);
        work.scale(w, -h);
        content.writeMatrix(work);
        content.writeString("\n/");
        content.writeString(image.getPrefix());
        content.writeInt(image.objID);
        content.writeString(" Do\n");
        popState();
    }

    /**
     * Sets work to the page flip followed by m.
     */
    private void flip(AffineTransform m)
    {
        // Maps (x,y) to (x, height-y); concatenating makes m apply first and the flip last.
        work.setTransform(1, 0, 0, -1, 0, height);
        if ( m!=null ) work.concatenate(m);
    }

    //--- text

    public void BT() { content.writeString("BT\n"); }

    public void ET() { content.writeString("ET\n"); }

    public void font(PDFType1FontResource font, int size)
    {
        content.writeChar('/');
        content.writeString(font.getPrefix());
        content.writeInt(font.objID);
        content.writeChar(' ');
        content.writeInt(size);
        content.writeString(" Tf\n");
    }

    /**
     * Places the text origin at (x,y) transformed by m. Text space has y upward, so it is
     * mirrored once more to keep the glyphs upright on the flipped page.
     */
    public void textMatrix(AffineTransform m, int x, int y)
    {
        flip(m);
        work.translate(x, y);
        // Cancels the flip for text space, so glyphs are not drawn upside down.
        work.scale(1, -1);
        // Written in PDF order a b c d e f, which is m00 m10 m01 m11 m02 m12 of the transform.
        content.writeDouble(work.getScaleX()); content.writeChar(' ');
        content.writeDouble(work.getShearY()); content.writeChar(' ');
        content.writeDouble(work.getShearX()); content.writeChar(' ');
        content.writeDouble(work.getScaleY()); content.writeChar(' ');
        content.writeDouble(work.getTranslateX()); content.writeChar(' ');
        content.writeDouble(work.getTranslateY());
        content.writeString(" Tm\n");
    }

    public void text(String s)
    {
        content.writeChar('(');
        for (int i = 0, n = s.length(); i < n; i++) textChar(s.charAt(i));
        content.writeString(") Tj\n");
    }

    public void text(char[] chars, int start, int n)
    {
        content.writeChar('(');
        // start+n must not pass the end of the array.
        for (int i = start; i < start+n; i++) textChar(chars[i]);
        content.writeString(") Tj\n");
    }

    /**
     * One byte of a literal string; the delimiters and the backslash get a backslash, and line
     * ends are written as escapes so they are not read as a different line end.
     */
    private void textChar(char c)
    {
        switch (c)
        {
            // For example "a(b" is written as "a\(b".
            case '(': case ')': case '\\': content.writeChar('\\'); content.writeChar(c); break;
            case '\n': content.writeString("\\n"); break;
            case '\r': content.writeString("\\r"); break;
            default: content.writeChar(c);
        }
    }
}

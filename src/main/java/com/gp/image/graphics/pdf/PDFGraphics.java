/*
 * Draws onto one PDF page by turning graphics calls into PDF content-stream operators. Most
 * drawing methods first write the current line and fill styles through PDFStyle.write, then have
 * PDFShape append a path. fill picks the painting operator from which styles are set, where a null
 * lineStyle or fillStyle means no stroke or no fill. The constructor pushes a state that dispose
 * pops before flushing and closing the stream, and a clip adds one more pushed state. Text is
 * written as PDF text for standard Type 1 fonts with one-byte chars, otherwise as glyph outlines.
 */
package com.gp.image.graphics.pdf;

import com.gp.api.support.MxRuntimeException;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleGradient;
import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.graphics.MxFillStyleTexture;
import com.gp.client.graphics.MxGradient2PolygonRenderer;
import com.gp.client.graphics.MxLineStyle;
import com.gp.image.graphics.general.UFontManager;
import com.gp.image.graphics.general.UFontManagerFactory;
import com.gp.image.graphics.general.UFontMetrics;
import com.gp.image.graphics.general.UGraphics;
import com.gp.image.graphics.general.images.MxImageHeap;
import com.gp.image.graphics.pdf.fonts.PDFFont;
import com.gp.image.graphics.pdf.fonts.PDFFontDescription;
import com.gp.image.graphics.pdf.res.PDFImageResource;
import com.gp.image.graphics.pdf.res.font.PDFType1FontResource;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.OutputStream;

public class PDFGraphics extends UGraphics
{
    public final int width, height;
    protected final PDFOutputStream pdfStream;
    protected final PDFShape shape;
    private UFontManager fonts = UFontManagerFactory.PDF().getFontManager();
    /**
     * Last font selected in the content stream, so checkText re-emits the font only when it
     * changes; cleared when a clip state is popped.
     */
    private Font oldFont = null;
    /**
     * True while setClipRect has a pushed state that must be popped before the next clip is set.
     */
    private boolean hasClip = false;

    protected PDFLineStyle lineStyle;
    /**
     * Reused style objects: setLineStyle and setSolidFill change their color instead of allocating
     * new styles.
     */
    private final PDFLineStyle solidLine;
    protected PDFFillStyle fillStyle;
    private final PDFFillStyle solidFill;
    private final PDFFillStyleLinearGradient gradientFill;
    /**
     * Created on the first texture fill, then reused.
     */
    private PDFFillStyleTexture textureFill;

    /**
     * Scratch transform reused by _outline for each text run.
     */
    private AffineTransform outlineMatrix = new AffineTransform();

    public PDFGraphics(OutputStream out, int width, int height, boolean compressStream)
    {
        this.width =  width;
        this.height = height;
        this.pdfStream = new PDFOutputStream(out,width,height,compressStream);
        this.shape = new PDFShape(width,height, this.pdfStream.content);
        this.solidFill = new PDFFillStyle();
        this.solidLine = new PDFLineStyle();
        this.gradientFill = new PDFFillStyleLinearGradient();

        shape.pushState();
    }

    public void dispose()
    {
        // Pops the constructor's state; a flush failure is rethrown as a RuntimeException carrying
        // the exception's text.
        shape.popState();
        try { pdfStream.flush(); }
        catch (IOException e) { throw new RuntimeException(e.toString()); }
        pdfStream.close();
        shape.reset();
    }

    @Override
    public void setLineStyle(MxLineStyle ls)
    {
        // A missing or fully transparent color turns stroking off, returning early when it's
        // already off.
        if ( ls==null || ls.color==null || ls.color.getAlpha()<=0 )
        {
            if ( this.lineStyle==null ) return;
            this.lineStyle = null;
        }
        else
        {
            // The same color as the current line style changes nothing, so solidLine is left as
            // is.
            if ( this.lineStyle!=null && this.lineStyle.getColor()!=null && this.lineStyle.getColor().equals(ls.color) )
                return;

            this.lineStyle = solidLine;
            this.lineStyle.setColor(ls.color);
        }
    }

    public void setFillStyle(MxFillStyle fs)
    {
        // Dispatches on the style kind; a style that is none of solid, gradient or texture clears
        // the fill just like null.
        if ( fs==null )
            setFill(null);
        else if ( fs.isSolid() )
            setSolidFill((MxFillStyleSolid)fs);
        else if ( fs.isGradient() )
            setGradientFill((MxFillStyleGradient)fs);
        else if ( fs.isTexture() )
            setTextureFill((MxFillStyleTexture)fs);
        else
            setFill(null);
    }

    private void setFill(PDFFillStyle fill)
    {
        // A different style replacing a non-null one marks the outgoing style changed; setting the
        // same object again, as setSolidFill does with solidFill, leaves it unmarked.
        if ( this.fillStyle!=fill && this.fillStyle!=null )
            this.fillStyle.markChanged();

        this.fillStyle = fill;
    }

    private void setGradientFill(MxFillStyleGradient mx)
    {
        gradientFill.setStyle(mx);
        setFill(gradientFill);
    }

    private void setSolidFill(MxFillStyleSolid mx)
    {
        // Alpha of zero or less means no fill at all.
        if ( mx.color.getAlpha()<=0 )
            setFill(null);
        else
        {
            solidFill.setColor(mx.color);
            setFill(solidFill);
        }
    }

    private void setTextureFill(MxFillStyleTexture mx)
    {
        if ( this.textureFill==null ) this.textureFill = new PDFFillStyleTexture();

        // The image resource comes from the page's XObject table for this stream.
        this.textureFill.image = pdfStream.page.xObjects.getInstance(pdfStream,mx.getImage());

        setFill(this.textureFill);
    }

    /**
     * With line and fill set, it fills and strokes together, closing the path. With line only, it
     * closes and strokes if close is true, otherwise strokes the open path. With no line style,
     * shape.fill runs whatever fillStyle is, so drawRect and drawPolygon check for both null
     * first.
     */
    public void fill(boolean close)
    {
        if ( lineStyle!=null )
        {
            if ( fillStyle!=null )
                shape.fillAndStroke(true);
            else
            {
                if ( close)
                    shape.closeAndStroke();
                else
                    shape.stroke();
            }
        }
        else
            shape.fill();
    }

    public void annotate(String url, String description, boolean ismap, int x, int y, int width, int height, int linkX, int linkY, int linkWidth, int linkHeight, Color border)
    {
        // Flips both rectangles into PDF bottom-up coordinates: with page height 500, y=100 and
        // height 50, the annotation spans 350 to 400. The shape rectangle that follows is in
        // unflipped coordinates.
        pdfStream.annotate(url,description,ismap,x, this.height-y-height, x+width, this.height-y, linkX, this.height-linkY-linkHeight, linkX+linkWidth, this.height-linkY, border);
        shape.rect(x,linkY, width, height);
    }

    @Override
    protected void buildPolygonRenderer() { polygonRenderer = new MxGradient2PolygonRenderer(this); }

    @Override
    protected void buildPieRenderer() { pieRenderer = new PDFPieRenderer(this); }

    @Override
    protected void buildCurveRenderer() { curveRenderer = new PDFCurveRenderer(this); }

    @Override
    public void drawImage(MxImageHeap.ImageEntry entry, int x, int y, int width, int height)
    {
        PDFImageResource pdfImage = pdfStream.page.xObjects.getInstance(pdfStream,entry);
        // Placed through the current transform held in matrix.
        shape.image(pdfImage, x,y,width,height, matrix);
    }

    public FontMetrics getFontMetrics(Font font)
    {
        return new UFontMetrics(font,getPdfFont(font).getFontDescription());
    }

    protected PDFFont getPdfFont(Font font)
    {
        return (PDFFont)fonts.getFontInstance(font);
    }

    @Override
    public void drawLine(int x0, int y0, int x1, int y1)
    {
        PDFStyle.write(pdfStream,this.lineStyle,this.fillStyle);
        shape.drawLine(x0, y0, x1, y1);
    }

    public void drawLine(float x0, float y0, float x1, float y1)
    {
        PDFStyle.write(pdfStream,this.lineStyle,this.fillStyle);
        // Math.round sends 2.5 to 3 and -2.5 to -2.
        shape.drawLine(Math.round(x0),Math.round(y0),
                       Math.round(x1),Math.round(y1));
    }

    public void drawRect(int x, int y, int width, int height)
    {
        // Nothing is written when neither stroking nor filling is on.
        if (this.lineStyle==null && this.fillStyle==null ) return;

        PDFStyle.write(pdfStream,this.lineStyle,this.fillStyle);
        shape.rect(x,y,width,height);
        fill(true);
    }

    public void drawOval(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        PDFStyle.write(pdfStream,this.lineStyle,this.fillStyle);
        // Passes 0 and 360, so the whole ellipse in the box is drawn whatever startAngle and
        // arcAngle hold.
        shape.arc(x,y,width,height, 0,360, 0);
        fill(true);
    }

    public void drawPolygon(int[] x, int[] y, int nPoints,boolean pointsAreEdges)
    {
        if (this.lineStyle==null && this.fillStyle==null ) return;

        PDFStyle.write(pdfStream,this.lineStyle,this.fillStyle);
        shape.path(x, y, nPoints);
        fill(true);
    }

    public void drawPolyline(int[] x, int[] y, int nPoints)
    {
        PDFStyle.write(pdfStream,this.lineStyle,this.fillStyle);
        shape.drawPolyline(x, y, nPoints);
    }

    public void drawThickLine(int[] x, int[] y, int nPoints, int width,
                              int outterR, int outterG, int outterB, int innerA)
    {
        // Only the line style is written; the width change sits between a push and a pop so later
        // drawing keeps its own width.
        PDFStyle.write(pdfStream,this.lineStyle,null);
        shape.pushState();
        shape.lineWidth(width);
        shape.drawPolyline(x, y, nPoints);
        shape.popState();
    }

    public void drawPathBounded(Polygon outer, Polygon inner)
    {
        PDFStyle.write(pdfStream,this.lineStyle,this.fillStyle);
        shape.path(outer, inner);
        fill(true);
    }

    public void drawPathVertex(int x, int y, Polygon polygon)
    {
        PDFStyle.write(pdfStream,this.lineStyle,this.fillStyle);
        shape.path(x, y, polygon);
        fill(true);
    }

    public void drawPathParalel(Polygon polygon, int dx, int dy)
    {
        PDFStyle.write(pdfStream,this.lineStyle,this.fillStyle);
        shape.path(polygon, dx, dy);
        fill(true);
    }

    public void drawChars(char[] chars, int start, int nChars, int x, int y, Color alphaColor)
    {
        if ( doOutline(chars, start,nChars) )
        {
            outline(chars, start,nChars, x,y,alphaColor);
            return;
        }

        // BT opens a PDF text object and ET closes it; checkText selects the font and fill inside
        // it before the text is placed at x, y under matrix.
        shape.BT(); checkText(alphaColor);
        shape.textMatrix(matrix,x,y);
        shape.text(chars,start,nChars);
        shape.ET();
    }

    public void drawString(String value, int x, int y, Color alphaColor)
    {
        if ( doOutline(value) )
        {
            outline(value, x,y,alphaColor);
            return;
        }

        shape.BT(); checkText(alphaColor);
        shape.textMatrix(matrix,x,y);
        shape.text(value);
        shape.ET();
    }
    
    private boolean doOutline(String value)
    {
        // Outlines are used when the font isn't a standard Type 1 font or any char is above 0xFF:
        // é (0xE9) stays text, while € (0x20AC) forces outlines.
        if ( !PDFType1FontResource.isStandard(getFont().getName()) )
        {
            return true;
        }
        else
            for(int i=0, n=value.length(); i<n; i++)
                if ( value.charAt(i)>0xFF )
                    return true;

        return false;
    }

    private boolean doOutline(char[] value, int start, int nChars)
    {
        // Same test as the String form, over value[start] through value[start+nChars-1].
        if ( !PDFType1FontResource.isStandard(getFont().getName()) )
        {
            return true;
        }
        else
            for(int i=0; i<nChars; i++)
                if ( value[i+start]>0xFF )
                    return true;

        return false;
    }

    private void checkText(Color alphaColor)
    {
        Font font = getFont();
        // The font is re-emitted only when it differs by equals from the last one sent.
        if (oldFont==null || !oldFont.equals(font) )
        {
            oldFont = font;
            shape.font(pdfStream.getType1Font(getPdfFont(font)), font.getSize());
        }

        // Text is painted with a solid fill of alphaColor, which also becomes the fillStyle for
        // later shapes.
        this.setSolidFill(alphaColor);
        PDFStyle.write(pdfStream,null,this.fillStyle);
    }
        
    private void outline(String text, int x, int y, Color alphaColor)
    {
        outline(text.toCharArray(),0,text.length(),x,y,alphaColor);
    }    

    private void outline(char[] text, int begin, int size, int x, int y, Color alphaColor)
    {
        try
        {
            _outline(text,begin,size,x,y,alphaColor);
        }
        catch (IOException e)
        {
            throw new MxRuntimeException(e);
        }
    }    

    private void _outline(char[] text, int begin, int size,
                          int x, int y, Color alphaColor) throws IOException
    {
        this.setSolidFill(alphaColor);
        PDFStyle.write(pdfStream,null,this.fillStyle);

        // Glyph outlines, advances and the char-to-glyph mapping come from the current font's
        // description, reached through its metrics.
        PDFFontDescription fontDescription = (PDFFontDescription)((UFontMetrics)getFontMetrics()).getFontDescription();
        
        float __size = getFont().getSize() / 1024f; // glyph outlines are in units of 1/1024 of the font size
        // Starts from the current transform, moves to the text origin and scales glyph units: a 12
        // point font gives 12/1024 = 0.01171875.
        this.outlineMatrix.setTransform(matrix);
        this.outlineMatrix.translate(x,y);

        this.outlineMatrix.scale(__size,__size);
        
        for (int i=0; i<size; i++)
        {
            int id = fontDescription.indexOf(text[i+begin]);
            // Each glyph goes straight into the content stream with the page height passed along.
            // The origin then advances by that glyph's width in glyph units, which the scale
            // converts.
            fontDescription.getGlyph(id).writeTo(pdfStream.content.getStream(),this.outlineMatrix,height);
            outlineMatrix.translate(fontDescription.getAdvance(id),0);
        }
    }

    public void setClipRect(MxRectangle clipRect)
    {
        if ( hasClip )
        {
            // A clip is removed only by popping the state that set it; the popped state may hold a
            // different font, so the cache is cleared to force reselection.
            oldFont = null;
            shape.popState();
        }

        hasClip = clipRect!=null;
        if ( hasClip )
        {
            shape.pushState();
            // Normalizes negative sizes: x=10 with width -4 becomes x=6, width 4.
            shape.rect( Math.min(clipRect.x,clipRect.x+clipRect.width),
                        Math.min(clipRect.y,clipRect.y+clipRect.height),
                        Math.abs(clipRect.width),Math.abs(clipRect.height));

            // W makes the rectangle the clip and n ends the path without painting it.
            shape.append("W n\n");
        }
    }
}

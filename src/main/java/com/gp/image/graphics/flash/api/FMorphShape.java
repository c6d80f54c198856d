/*
 * Builds a morphing shape whose start and end outlines are written side by side: each _move, _line
 * and _curve call puts one record into the start edge stream and a matching one into the end
 * stream. The bits of flags pick the effect: with GROW clear the end outline copies the start, and
 * with BLUR set the end colours get zero alpha. The expected order is _init, _styles, the edge
 * calls, then _done, which closes both streams and writes the whole tag to the given stream.
 */
package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.flash.FFillStyle;
import com.gp.image.graphics.flash.FLineStyle;
import com.gp.image.graphics.flash.io.FByteArrayOutputStream;
import com.gp.image.graphics.flash.io.FOutputStream;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public class FMorphShape extends FAbstractShape 
{
	public static final int TRANSFORM_NONE = 0;
	public static final int TRANSFORM_BLUR = 1;
	public static final int TRANSFORM_GROW = 2;
	public static final int TRANSFORM_BOTH = 3;

	/**
	 * A bit set of the TRANSFORM_ constants; the default applies both effects.
	 */
	public int flags = TRANSFORM_BOTH;
		
	/**
	 * eFirst holds the style arrays and the start edges, and eFinal holds the end edges; both are
	 * written bit by bit.
	 */
	private FByteArrayOutputStream eFinal = new FByteArrayOutputStream();
	private FByteArrayOutputStream eFirst = new FByteArrayOutputStream();
	private int fillStyleIndex;
	private int lineStyleIndex;
	private int fillBits;
	private int lineBits;

	public void done() throws IOException
	{
		super.done();
	}

	/**
	 * The same bounds are written as both the start and end rectangles, then both edge streams are
	 * cleared for a new shape.
	 */
	public void _init(int id, FRectangle bounds) throws IOException
	{
		super.init(id, bounds, bounds);
		eFirst.reset();
		eFinal.reset();
	}

	public void _done(FOutputStream os) throws IOException
	{
		super.done();
		// Six zero bits end each edge list, and flush pads to a byte so the lengths below are
		// whole bytes.
		eFirst.writeUBits(0, 6);
		eFirst.flush();
		eFinal.writeUBits(0, 6);
		eFinal.flush();
		// This 32-bit value follows the two rectangles and equals the byte length of eFirst, so a
		// reader knows where the end edges begin.
		this.os.writeUI32(eFirst.getPosition());
		// The header always uses the long form: type 46 with 0x3F, then a 32-bit length that sums
		// the three buffers.
		os.writeUI16(46 << 6 | 0x3F);
		os.writeUI32(this.os.getPosition() + eFirst.getPosition() + eFinal.getPosition());
		this.os.copyTo(os);
		eFirst.copyTo(os);
		eFinal.copyTo(os);
	}
	
	public int getState()
	{
		switch (super.getState()) {
		case FElement.EMPTY: return FElement.EMPTY;
		default:             return FElement.DIRTY; // never reported as ready
		}
	}

	public void _move(int x1, int y1, int x2, int y2) throws IOException
	{
		// The start record carries the current style indices. The end record gets -1, which move
		// ignores for eFinal.
		move(eFirst, x1, y1, fillStyleIndex, lineStyleIndex);
		if((flags & TRANSFORM_GROW) == 0)
		{  x2 = x1;
		   y2 = y1;
		}
		move(eFinal, x2, y2, -1, -1);
	}

	public void _line(int x1, int y1, int x2, int y2) throws IOException
	{
		line(eFirst, x1, y1);
		if((flags & TRANSFORM_GROW) == 0)
		{  x2 = x1;
		   y2 = y1;
		}
		line(eFinal, x2, y2);
	}
	
	public void _curve(int controlX1, int controlY1, int anchorX1, int anchorY1, int controlX2, int controlY2, int anchorX2, int anchorY2) throws IOException
	{
		curve(eFirst, controlX1, controlY1, anchorX1, anchorY1);
		if((flags & TRANSFORM_GROW) == 0)
		{  controlX2 = controlX1;
		   controlY2 = controlY1;
		   anchorX2 = anchorX1;
		   anchorY2 = anchorY1;
		}
		curve(eFinal, controlX2, controlY2, anchorX2, anchorY2);
	}

	private void curve(FOutputStream os, int controlX, int controlY, int anchorX, int anchorY) throws IOException
	{
		// The field width is the largest signed size of the four values, at least 2. It is stored
		// minus 2 in four bits, so it can reach 17.
		int nbits = Math.max(2, FOutputStream.getSignedBitSize(controlX));
		nbits = Math.max(nbits, FOutputStream.getSignedBitSize(controlY));
		nbits = Math.max(nbits, FOutputStream.getSignedBitSize(anchorX));
		nbits = Math.max(nbits, FOutputStream.getSignedBitSize(anchorY));
		os.writeUBits(2, 2); // type
        os.writeUBits(nbits - 2, 4); // bit length
        os.writeSBits(controlX, nbits);
        os.writeSBits(controlY, nbits);
        os.writeSBits(anchorX, nbits);
        os.writeSBits(anchorY, nbits);
	}
	
	private static void line(FOutputStream os, int deltaX, int deltaY) throws IOException
	{
        int nbits = Math.max(2, FOutputStream.getSignedBitSize(deltaX));
        nbits = Math.max(nbits, FOutputStream.getSignedBitSize(deltaY));
        
        os.writeUBits(3, 2); //type
        os.writeUBits(nbits - 2, 4); // bit length
        // A general line stores both deltas. Otherwise one flag picks vertical (deltaY) or
        // horizontal (deltaX); for deltaX 0 and deltaY 5, the bits after the width are 0, 1, then
        // 5.
        if (deltaX != 0 && deltaY != 0) {
        	os.writeUBits(1, 1);
            os.writeSBits(deltaX, nbits);
            os.writeSBits(deltaY, nbits);
        } else {
	        os.writeUBits(0, 1);
	        if (deltaY != 0) {
	        	os.writeUBits(1, 1);
	            os.writeSBits(deltaY, nbits);
	        } else {
	        	os.writeUBits(0, 1);
	            os.writeSBits(deltaX, nbits);
	        }
        }	
	}
	
	private void move(FOutputStream os, int x, int y, int fillStyle, int lineStyle) throws IOException
	{
		os.writeUBits(0, 1); //type
        os.writeUBits(0, 1); // state (unchanged since last shape record) 
        // The end stream gets only the move flag; style selection lives in the start stream alone.
        os.writeUBits(os == eFinal ? 0 : 1, 1); // line style (use zero in the end)
        os.writeUBits(0, 1); // state (unchanged since last shape record)
        os.writeUBits(os == eFinal ? 0 : 1, 1); // fill style (use zero in the end)
        os.writeUBits(1, 1);
        os.writePair(x, y);
        if (os != eFinal) {
        	os.writeUBits(fillStyle, fillBits);
        }
        if (os != eFinal) {
        	os.writeUBits(lineStyle, lineBits);
        }
	}
	
	public void _styles(FLineStyle line, FFillStyle fill, AffineTransform tx) throws IOException
	{
		// The fill array goes before the line array. With a style present its index is 1 and its
		// bit width is 1; without it both are 0, so no index bits are written.
		writeFillStyle(fill, tx);
		writeLineStyle(line);
		lineStyleIndex = line == null ? 0 : 1;
		fillStyleIndex = fill == null ? 0 : 1;
		lineBits = lineStyleIndex;
		fillBits = fillStyleIndex;
		eFirst.writeUBits(fillBits, 4); // nFillBits
		eFirst.writeUBits(lineBits, 4); // nLineBits
		eFinal.writeUBits(0, 4); // nFillBits
		eFinal.writeUBits(0, 4); // nLineBits
	}
	
	private void writeLineStyle(FLineStyle style) throws IOException
	{
		if (style == null) {
			eFirst.writeUI8(0);
		} else {
			eFirst.writeUI8(1);
			eFirst.writeUI16(style.width);
			// Width and colour appear twice, once for the start and once for the end; only the end
			// alpha changes under BLUR.
			eFirst.writeUI16(style.width);
			eFirst.writeUI8(style.color.getRed());
			eFirst.writeUI8(style.color.getGreen());
			eFirst.writeUI8(style.color.getBlue());
			eFirst.writeUI8(style.color.getAlpha());
			eFirst.writeUI8(style.color.getRed());
			eFirst.writeUI8(style.color.getGreen());
			eFirst.writeUI8(style.color.getBlue());
			eFirst.writeUI8(isSet(FMorphShape.TRANSFORM_BLUR)? 0 : style.color.getAlpha());
		}
	}
	
	private void writeFillStyle(FFillStyle f, AffineTransform tx) throws IOException
	{
		if (f == null) {
			eFirst.writeUI8(0);
		} else {
			eFirst.writeUI8(1);
			eFirst.writeUI8(f.getType());
			if (f instanceof FFillStyle.Solid) {
				Color color = ((FFillStyle.Solid)f).color;
				eFirst.writeRGBA(color);
				eFirst.writeUI8(color.getRed());
				eFirst.writeUI8(color.getGreen());
				eFirst.writeUI8(color.getBlue());
				eFirst.writeUI8(isSet(FMorphShape.TRANSFORM_BLUR)? 0 : color.getAlpha());
			} else if (f instanceof FFillStyle.Gradient) {
				FFillStyle.Gradient g = (FFillStyle.Gradient)f;
				if (tx == null) {
					// With no explicit end matrix, a type 18 gradient under GROW ends at one
					// hundredth of its start scale; any other gradient keeps its matrix.
					if (g.type == 18 && isSet(FMorphShape.TRANSFORM_GROW)) {
						tx = new AffineTransform(g.matrix);
						tx.scale(0.01, 0.01);
					} else {
						tx = g.matrix;
					}
				}
				eFirst.writeMatrix(g.matrix);
				eFirst.writeMatrix(tx);
				int count = 0;
				for (int i = 0; i < g.ratios.length; i++) {
					if (g.colors[i] != null) {
						count++;
					}
				}
				eFirst.writeUI8(count);
				for (int i = 0; i < g.ratios.length; i++) {
					// Null colours are skipped and not counted in the length written above.
					if (g.colors[i] != null) {
						eFirst.writeUI8(g.ratios[i]);
						eFirst.writeRGBA(g.colors[i]);
						eFirst.writeUI8(g.ratios[i]);
						eFirst.writeUI8(g.colors[i].getRed());
						eFirst.writeUI8(g.colors[i].getGreen());
						eFirst.writeUI8(g.colors[i].getBlue());
						eFirst.writeUI8(isSet(FMorphShape.TRANSFORM_BLUR)? 0 : g.colors[i].getAlpha());
					}
				}
			} else {
				// Anything that is neither solid nor gradient is taken as a bitmap, whose id and
				// matrix stay the same at both ends.
				FFillStyle.Bitmap b = (FFillStyle.Bitmap)f;
				eFirst.writeUI16(b.id);
				eFirst.writeMatrix(b.matrix);
				eFirst.writeMatrix(b.matrix);
			}
		}
	}

	private boolean isSet(int flag)
	{
		return (flags & flag) != 0;
	}

}

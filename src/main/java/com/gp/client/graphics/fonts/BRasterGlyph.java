/*
 * Holds a one-byte-per-pixel glyph bitmap of width*height, plus a bounding box. The bitmap can be
 * turned into AWT images, compared, copied, serialized and downsampled. Images use a two-entry
 * IndexColorModel, in which pixel 0 is transparent and pixel 1 takes the requested RGB. The stream
 * format is six 16-bit little-endian fields (width, height, minX, maxX, minY, maxY) followed by
 * the raw pixel bytes.
 */
package com.gp.client.graphics.fonts;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BRasterGlyph
{
	//--------------------------------------
	public int minX, minY, maxX, maxY, width, height;
	/**
	 * Pixels are stored row-major at y*width+x. diff treats maxX and maxY as exclusive.
	 */
	public byte mem[];
	//--------------------------------------
	public BRasterGlyph(int a_width, int a_height)
	{
		width = a_width;
		height = a_height;
		mem = new byte[a_width*a_height];
	}
	//--------------------------------------
	public BRasterGlyph()
	{
	}
	//--------------------------------------
	// Zeroes the first row, then doubles the cleared area by copying
	//--------------------------------------
	public void clear()
	{
		// Trace for width 3, height 5 (15 bytes): after the first row is zeroed, size goes 3, then
		// 6, then 12, and the final copy clears the remaining 3 bytes.
		int size = width;
		for (int i=0;i<size;i++) mem[i] = 0;
		while (2*size <= mem.length)
		{
			System.arraycopy(mem, 0, mem, size, size);
			size *= 2;
		}
		if (mem.length > size) System.arraycopy(mem, 0, mem, size, mem.length-size);
	}
	//--------------------------------------
	public int diff(BRasterGlyph rg)
	{
		// Returns -1 if the size or box differs. Otherwise it returns the number of differing
		// bytes inside the box.
		if (width != rg.width ) return -1;
		if (height != rg.height) return -1;
		if (minX != rg.minX) return -1;
		if (maxX != rg.maxX) return -1;
		if (minY != rg.minY) return -1;
		if (maxY != rg.maxY) return -1;
		int nd = 0;
		int idx = minY*width;
		for (int i=minY;i<maxY;i++)
		{
			int idx0 = idx+minX;
			int idx1 = idx+maxX;
			for (int j=idx0;j<idx1;j++) if (mem[j] != rg.mem[j]) nd++;
			idx += width;
		}
		return nd;
	}
	//--------------------------------------
	public int getWidth()
	{
		return width;
	}
	//--------------------------------------
	public int getHeight()
	{
		return height;
	}
	//--------------------------------------
	public ImageProducer getSource(final int RGB)
	{
		// Registration is ignored. startProduction sends the whole frame in one setPixels call,
		// straight to the consumer it was given.
		return new ImageProducer()
		{
			public void addConsumer(ImageConsumer cons){}
			public boolean isConsumer(ImageConsumer cons){return true;}
			public void removeConsumer(ImageConsumer cons){}
			public void requestTopDownLeftRightResend(ImageConsumer cons){}
			public void startProduction(ImageConsumer cons)
			{
				cons.setDimensions(width,height);
				cons.setPixels(0,0,width,height,getColorModel(RGB),mem,0,width);
				cons.imageComplete(ImageConsumer.STATICIMAGEDONE);
			}
		};
	}
	//--------------------------------------
	public ImageProducer getSource(int a_width, int a_height, int RGB)
	{
		// AreaAveragingScaleFilter resamples the one-to-one source to the requested size.
		return new FilteredImageSource(getSource(RGB),new AreaAveragingScaleFilter(a_width, a_height));
	}
	//--------------------------------------
	public ColorModel getColorModel(int RGB)
	{
		// Only the low 24 bits of RGB are used, so any alpha in it is dropped.
		byte rr[] = new byte[]{0,(byte)((RGB >> 16) & 0xff)};
		byte gg[] = new byte[]{0,(byte)((RGB >> 8) & 0xff)};
		byte bb[] = new byte[]{0,(byte)(RGB & 0xff)};
		return new IndexColorModel(1,2,rr,gg,bb,0);
	}
	//--------------------------------------
	public BRasterGlyph copy()
	{
		BRasterGlyph rg = new BRasterGlyph(width,height);
		// The copy owns its own pixel array.
		System.arraycopy(mem,0,rg.mem,0,rg.mem.length);
		rg.minX = minX;
		rg.maxX = maxX;
		rg.minY = minY;
		rg.maxY = maxY;
		return rg;
	}
	//--------------------------------------
	public void drawOnAt(Graphics g, int x, int y, int width, int height, Color color)
	{
		g.drawImage(Toolkit.getDefaultToolkit().createImage(getSource(width,height,color.getRGB())), x, y, null);
	}
	//--------------------------------------
	public void drawOnAt(Graphics g, int x, int y, Color color)
	{
		g.drawImage(Toolkit.getDefaultToolkit().createImage(getSource(color.getRGB())), x, y, null);
	}
	//--------------------------------------
	public BRasterGlyph(InputStream in) throws IOException
	{
		// Java evaluates constructor arguments left to right, so width is read before height.
		this(readUInt(in),readUInt(in));
		minX = readUInt(in);
		maxX = readUInt(in);
		minY = readUInt(in);
		maxY = readUInt(in);
		// A single read may return fewer bytes than mem holds, so read until mem is full or the stream ends.
		int off = 0;
		while (off < mem.length)
		{
			int n = in.read(mem, off, mem.length-off);
			if (n < 0) break;
			off += n;
		}
	}
	//--------------------------------------
	public void writeTo(OutputStream out) throws IOException
	{
		writeUInt(out,width);
		writeUInt(out,height);
		writeUInt(out,minX);
		writeUInt(out,maxX);
		writeUInt(out,minY);
		writeUInt(out,maxY);
		out.write(mem);
	}
	//--------------------------------------
	static void writeUInt(OutputStream out, int val) throws IOException
	{
		out.write(val&0xFF);
		out.write((val>>8)&0xFF);
	}
	//--------------------------------------
	static int readUInt(InputStream in) throws IOException
	{
		return in.read() | (in.read() << 8);
	}
	//--------------------------------------
	public BRasterGlyph copyCompressed(int s)
	{
		// Downsamples by 2^s by taking the top-left pixel of each block. Minimums are floored and
		// maximums are rounded up at each halving. For example, with s=2, minX 5 becomes 1, and
		// maxX 7 becomes 8, then 4, then 2.
		BRasterGlyph cp = new BRasterGlyph(width>>s,height>>s);
		cp.minX = minX>>s;
		cp.minY = minY>>s;
		cp.maxX = maxX;
		for (int i=0; i<s; i++)
		{
		    if ((cp.maxX & 1)!=0) cp.maxX++;
			cp.maxX >>= 1;
		}
		cp.maxY = maxY;
		for (int i=0; i<s; i++)
		{
		    if ((cp.maxY & 1)!=0) cp.maxY++;
			cp.maxY >>= 1;
		}
		for (int imem=0,ipref=0,i=0; i<cp.height; i++)
			{
		for (int j=0; j<cp.width; j++)
			{
			cp.mem[imem+j] = mem[ipref+(j<<s)];
			}
			// width<<s moves the source index down 2^s rows.
			ipref += (width<<s);
			imem += cp.width;
			}
		return cp;
	}
	//--------------------------------------
}

/*
 * Writes an image as a WBMP stream: a header of two zero bytes, then the width and height as WBMP
 * multi-byte integers, then one bit per pixel with each row padded to whole bytes. saveToStream
 * scales the image, sizes the bit buffer and writes the header. It then registers itself as the
 * ImageConsumer of the image source, so the setPixels calls pack pixels into bits. The buffer is
 * written right after startProduction returns, so it holds only the pixels delivered by then.
 * GetPixel reduces each color to one of eight channel combinations and renders each combination as
 * a fixed dither pattern.
 */
package com.gp.image.plugins;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

public class ImWBMPExporter extends ImImageExporter  implements ImageConsumer {
	/**
	 * Row-major packed pixels with scan bytes per row, where the most significant bit is the
	 * leftmost pixel of its group of eight.
	 */
	private byte[] bits;
	private int scan;
	
	public ImWBMPExporter() {
	}

	public void saveToStream(Image image, int ratio, OutputStream stream, boolean fullSize) {
		this.stream = stream;
		image = scaled(image, ratio);
		Width = image.getWidth(this);
		Height = image.getHeight(this);
		// Bytes per row are the width divided by 8, rounded up; for example, width 10 gives 1 + 1
		// = 2 bytes.
		scan = (Width & 0x7) == 0 ? Width >> 3 : (Width >> 3)+1;
		bits = new byte[scan * Height];
		
		try {
			// Both zero bytes must come before the size fields, because WBMP type 0 has a zero
			// type byte and a zero fixed-header byte.
			write((byte)0);
			write((byte)0);
			writeWBMP(Width);
			writeWBMP(Height);

			ImageProducer prod = image.getSource();
			prod.startProduction(this);
			// The consumer is detached once production has returned, so later production of the
			// same source does not write into this buffer.
			prod.removeConsumer(this);

			writeBytes(bits);
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * Emits n in 7-bit groups, most significant group first, with the high bit set on every byte
	 * except the last; for example, 300 gives l = 2, then 0x82 and then 0x2C.
	 */
	private void writeWBMP(int n) throws IOException {
		int l = 1;

		while ((n >> (l * 7)) > 0)
			l++;

		while (l > 1) {
			l--;
			write((byte)((n >> (l * 7)) & 0x7F | 0x80));
		}

		write((byte)(n & 0x7F));
	}

	private byte pixel(ColorModel model, int b, int x, int y) {
		// GetPixel returns true for a lit pixel, and a lit (white) pixel is stored as bit 1.
		return GetPixel(model, b, x, y) ? (byte)1 : (byte)0;
	}

	/**
	 * Masking to 0..255 keeps palette indices above 127 from turning negative before the
	 * ColorModel lookup.
	 */
	private byte pixel(ColorModel model, byte b, int x, int y) {
		return pixel(model, b & 0xFF, x, y);
	}

	/**
	 * Each channel above 128 sets one bit (red 1, green 2, blue 4); 0 is black, 7 (white) falls
	 * through to true, and the other cases light a pattern based on x and y, e.g. red alone lights
	 * the pixels where x and y have the same parity.
	 */
	private boolean GetPixel(ColorModel model, int b, int x, int y) {
		int rgb = (model.getRed(b) <= 128 ? 0 : 0x1)
				+ (model.getGreen(b) <= 128 ? 0 : 0x2)
				+ (model.getBlue(b) <= 128 ? 0 : 0x4);

		switch (rgb) {
			case 0: return false;
			case 1: return (x & 1) == (y & 1);
			case 2: return (x % 3) != (y % 3);
			case 3: return ((x & 1) + (y & 1)) == 0;
			case 4: return (2-(x % 3)) == (y % 3);
			case 5: return (x & 1) != (y % 3);
			case 6: return (x & 1) == (y & 1) || (2-(x % 3)) == (y % 3);
		}

		return true;
	}

	/**
	 * For each row, p is the byte holding the first pixel and b is that pixel's bit offset; x is
	 * moved back to the byte boundary and w is widened by b. A partial leading byte is ORed in,
	 * whole bytes are assigned and a trailing partial byte is shifted left and ORed. For x=3,
	 * w=10: b=3, eb=13, five bits go into the first byte, the middle loop is skipped and five bits
	 * go in shifted by 3. After the first row x is aligned, so later rows start with b = 0.
	 */
	public void setPixels(int x, int y, int w, int h,
						  ColorModel model, byte pixels[], int off, int scansize) {
		int b, p, eb;

		for (int j = 0; j < h; j++) {
			p = (y+j)*scan + (x >> 3);
			b = x & 7;
			x -= b;
			eb = (w += b);

			if (b != 0) {
				int k = 0;

				for (; b < 8; b++)
					k = (k << 1) | pixel(model, pixels[off++], x+b, y+j);
				bits[p++] |= (byte)k;
			}

			for (; b < (eb >> 3 << 3)-7; b += 8) {
				bits[p++] = (byte)((pixel(model, pixels[off++], x+b+0, y+j) << 7)
									 | (pixel(model, pixels[off++], x+b+1, y+j) << 6)
									 | (pixel(model, pixels[off++], x+b+2, y+j) << 5)
									 | (pixel(model, pixels[off++], x+b+3, y+j) << 4)
									 | (pixel(model, pixels[off++], x+b+4, y+j) << 3)
									 | (pixel(model, pixels[off++], x+b+5, y+j) << 2)
									 | (pixel(model, pixels[off++], x+b+6, y+j) << 1)
									 | (pixel(model, pixels[off++], x+b+7, y+j) << 0));
			}

			if (b < eb) {
				int k = 0;

				for (; b < eb; b++)
					k = (k << 1) | pixel(model, pixels[off++], x+b, y+j);
				bits[p++] |= (byte)(k << (8-(eb & 7)));
			}

			off += scansize-w;
		}
	}

	/**
	 * Uses the same bit packing as the byte overload, but passes the int pixel values straight to
	 * the ColorModel.
	 */
	public void setPixels(int x, int y, int w, int h,
						  ColorModel model, int pixels[], int off, int scansize) {
		int b, p, eb;

		for (int j = 0; j < h; j++) {
			p = (y+j)*scan + (x >> 3);
			b = x & 7;
			x -= b;
			eb = (w += b);

			if (b != 0) {
				int k = 0;

				for (; b < 8; b++)
					k = (k << 1) | pixel(model, pixels[off++], x+b, y+j);
				bits[p++] |= (byte)k;
			}

			for (; b < (eb >> 3 << 3)-7; b += 8) {
				bits[p++] = (byte)((pixel(model, pixels[off++], x+b+0, y+j) << 7)
									 | (pixel(model, pixels[off++], x+b+1, y+j) << 6)
									 | (pixel(model, pixels[off++], x+b+2, y+j) << 5)
									 | (pixel(model, pixels[off++], x+b+3, y+j) << 4)
									 | (pixel(model, pixels[off++], x+b+4, y+j) << 3)
									 | (pixel(model, pixels[off++], x+b+5, y+j) << 2)
									 | (pixel(model, pixels[off++], x+b+6, y+j) << 1)
									 | (pixel(model, pixels[off++], x+b+7, y+j) << 0));
			}

			if (b < eb) {
				int k = 0;

				for (; b < eb; b++)
					k = (k << 1) | pixel(model, pixels[off++], x+b, y+j);
				bits[p++] |= (byte)(k << (8-(eb & 7)));
			}

			off += scansize-w;
		}
	}

	/**
	 * These ImageConsumer callbacks do nothing; the buffer size comes from the image before
	 * production starts.
	 */
	public void setDimensions(int width, int height) {
	}

	public void setHints(int hints) {
	}

	public void setProperties(Hashtable props) {
	}

	public void setColorModel(ColorModel model) {
	}

	public void imageComplete(int status) {
	}
}

/*
 * Base of all pattern resources, named with prefix P and kept in the Pattern dictionary. Each
 * getInstance overload scans the stored patterns for one of its own subclass with matching
 * parameters and returns it. Otherwise it builds a new one, registers it with the stream and
 * appends it, so equal gradients or textures are written once. Subclasses supply writeTo and share
 * the colour writer and the float comparison.
 */
package com.gp.image.graphics.pdf.res.color;

import com.gp.image.graphics.pdf.PDFOutputStream;
import com.gp.image.graphics.pdf.res.PDFImageResource;
import com.gp.image.graphics.pdf.res.PDFObjectResource;
import com.gp.image.graphics.pdf.res.PDFResourceCollection;

import java.awt.Color;
import java.io.IOException;

public abstract class PDFPatternResource extends PDFObjectResource {
	public final String getPrefix() {
		return "P";
	}
	
	//--- implements inner classes
	
	public static class Collection extends PDFResourceCollection.Dictionary {
		public Collection() {
			super("Pattern"); 
		}

		public PDFPatternResource getInstance(PDFOutputStream os, Color c0, Color c1, float x0, float y0, float x1, float y1) {
			for (int i=0; i<size(); i++) {
				PDFPatternResource res = (PDFPatternResource) get(i);
				// Only the same subclass is compared, so a radial gradient never satisfies a
				// linear request.
				if (!(res instanceof PDFLinearGradientResource)) continue;
				if (((PDFLinearGradientResource)res).isEqualTo(c0, c1, x0, y0, x1, y1)) return res;
			}
			PDFLinearGradientResource res = new PDFLinearGradientResource(c0, c1, x0, y0, x1, y1);
			os.register(res);
			list.add(res);
			return res;
		}

		public PDFPatternResource getInstance(PDFOutputStream os, Color c0, Color c1, float ex, float ey, float er, float ix, float iy, float ir) {
			for (int i=0; i<size(); i++) {
				PDFPatternResource res = (PDFPatternResource) get(i);
				if (!(res instanceof PDFRadialGradientResource)) continue;
				if (((PDFRadialGradientResource)res).isEqualTo(c0, c1, ex, ey, er, ix, iy, ir)) return res;
			}
			PDFRadialGradientResource res = new PDFRadialGradientResource(c0, c1, ex, ey, er, ix, iy, ir);
			os.register(res);
			list.add(res);
			return res;
		}

		public PDFPatternResource getInstance(PDFOutputStream os, PDFImageResource ires) {
			for (int i=0; i<size(); i++) {
				PDFPatternResource res = (PDFPatternResource) get(i);
				if (!(res instanceof PDFTextureResource)) continue;
				if (((PDFTextureResource)res).isEqualTo(ires)) return res;
			}
			PDFTextureResource res = new PDFTextureResource(ires);
			os.register(res);
			list.add(res);
			return res;
		}
	}
	
	//--- implements abstract PDFObject
	
	protected static boolean isEqual(float a, float b) {
		// The tolerance is 0.01: 1.0 and 1.005 match, 1.0 and 1.02 do not, so a reused pattern may
		// differ slightly from the request.
		return Math.abs(a -b) < .01;
	}

	protected abstract void writeTo(PDFOutputStream os)	throws IOException;

	/**
	 * Writes the three channels scaled to 0..1, separated by spaces with no trailing space;
	 * callers add the closing bracket.
	 */
	protected static final void write(PDFOutputStream os, Color c) throws IOException {
		os.writeDouble(((double)c.getRed())/255.D); os.write(" ");
		os.writeDouble(((double)c.getGreen())/255.D); os.write(" ");
		os.writeDouble(((double)c.getBlue())/255.D);
	}
}

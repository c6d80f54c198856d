/*
 * A tiling pattern that repeats an image in 8 by 8 cells. The collection reuses it for any image
 * with the same size and bytes.
 */
package com.gp.image.graphics.pdf.res.color;

import com.gp.image.graphics.pdf.PDFOutputStream;
import com.gp.image.graphics.pdf.res.PDFImageResource;

import java.io.IOException;

public class PDFTextureResource extends PDFPatternResource {
	private static final String Matrix = "8 0 0 8 0 0 ";
	private static final String Do = " Do ";
	private final PDFImageResource image;
	
	PDFTextureResource(PDFImageResource ires) {
		this.image = ires;
	}
	
	//--- implement PDFObjectResource

	protected void writeTo(PDFOutputStream os)	throws IOException {
		os.writeln("<<\t/Type /Pattern");
		os.writeln("\t/PatternType 1");
		os.writeln("\t/PaintType 1");
		os.writeln("\t/TilingType 1");
		// The 8 unit box and steps make the tiles abut with no gap or overlap.
		os.writeln("\t/BBox [ 0 0 8 8] ");
		os.writeln("\t/XStep 8 ");
		os.writeln("\t/YStep 8 ");
		os.writeln("\t/Resources <<");
		os.write("\t\t/XObject << "); os.write('/'); image.writeName(os); os.write(' '); image.writeRef(os); os.writeln(">>");
		os.writeln("\t>>");
		
		// The content is built first so /Length can give its exact byte count before the stream
		// starts.
		byte[] bs = getContentStream();
		
		os.write("\t/Length "); os.writeInt(bs.length); os.writeln(">>");
		os.writeln("stream");
		os.write(bs);
		os.writeln("\nendstream");
	}
	
	/**
	 * Scales the image's unit square to the 8 by 8 cell, then paints it by prefix plus objID,
	 * which must match the XObject entry name.
	 */
	private byte[] getContentStream() {
		StringBuffer sb = new StringBuffer();
		sb.append(Matrix); 
		sb.append("cm ");
		sb.append('/'); sb.append(image.getPrefix());
		sb.append(image.objID);
		sb.append(Do);
		return sb.toString().getBytes();
	}

	//--- internal functionality

	public boolean isEqualTo(PDFImageResource ires) {
		// Compares content rather than identity, so separate images with equal pixels share one
		// pattern.
		if (image.width != ires.width || image.height != ires.height || image.bytes.length != ires.bytes.length) return false;
		for (int i=0; i<ires.bytes.length; i++) if (image.bytes[i] != ires.bytes[i]) return false;
		return true;
	}
}

/*
 * An axial shading pattern that blends c0 at (x0,y0) into c1 at (x1,y1). Only the pattern
 * collection constructs it, and the collection reuses it through isEqualTo.
 */
package com.gp.image.graphics.pdf.res.color;

import com.gp.image.graphics.pdf.PDFOutputStream;

import java.awt.Color;
import java.io.IOException;

public final class PDFLinearGradientResource extends PDFPatternResource {
	private final Color c0;
	private final float x0;
	private final float y0;
	private final Color c1;
	private final float x1;
	private final float y1;
	
	PDFLinearGradientResource(Color c0, Color c1, float x0, float y0, float x1, float y1) {
		this.c0 = c0;
		this.c1 = c1;
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
	}
	
	//--- implement PDFObjectResource

	protected final void writeTo(PDFOutputStream os)	throws IOException {
		os.writeln("<<\t/Type /Pattern");
		os.writeln("\t/PatternType 2");
		os.writeln("\t/Shading <<");
		os.writeln("\t\t/ShadingType 2");
		os.writeln("\t\t/ColorSpace /DeviceRGB");
		// Extending both ends keeps the end colours beyond the axis instead of leaving those areas
		// unpainted.
		os.writeln("\t\t/Extend [true true]");
		os.write("\t\t/Coords [ ");
			os.writeFloat(x0, 2);
			os.write(' ');
			os.writeFloat(y0, 2);
			os.write(' ');
			os.writeFloat(x1, 2);
			os.write(' ');
			os.writeFloat(y1, 2);
			os.write(' ');
		os.writeln(" ] ");
		// A type 2 function with N 1 interpolates linearly from C0 to C1 as the axis parameter
		// runs from 0 to 1.
		os.write("\t\t/Function << /FunctionType 2 /Domain [ 0 1 ] ");
			os.write("/C0 [ "); write(os, c0); os.write("] ");
			os.write("/C1 [ "); write(os, c1); os.write("] ");
		os.writeln("/N 1 >>");
		os.writeln("\t>>");
		os.writeln(">>");
	}

	//--- internal functionality
	
	protected final boolean isEqualTo(Color c0, Color c1, float x0, float y0, float x1, float y1) {
		// Colours must match exactly, coordinates only within isEqual's 0.01 tolerance.
		return this.c0.equals(c0) && this.c1.equals(c1) &&
			isEqual(this.x0, x0) && isEqual(this.x1, x1) && 
			isEqual(this.y0, y0) && isEqual(this.y1, y1);
	}
	
}

/*
 * A radial shading pattern that blends c0 on the circle centred at (ex,ey) with radius er into c1
 * on the circle at (ix,iy) with radius ir. The pattern collection reuses it through isEqualTo.
 */
package com.gp.image.graphics.pdf.res.color;

import com.gp.image.graphics.pdf.PDFOutputStream;

import java.awt.Color;
import java.io.IOException;

public final class PDFRadialGradientResource extends PDFPatternResource {
	private final Color c0;
	private final float ex;
	private final float ey;
	private final float er;
	
	private final Color c1;
	private final float ix;
	private final float iy;
	private final float ir;

	public PDFRadialGradientResource(Color c0, Color c1, float ex, float ey, float er, float ix, float iy, float ir) {
		this.c0 = c0;
		this.c1 = c1;
		this.ex = ex;
		this.ey = ey;
		this.er = er;
		this.ix = ix;
		this.iy = iy;
		this.ir = ir;
	}

	//--- implements PDFObjectResource
	
	protected final void writeTo(PDFOutputStream os) throws IOException {
		os.writeln("<<\t/Type /Pattern");
		os.writeln("\t/PatternType 2");
		os.writeln("\t/Shading <<");
		// ShadingType 3 reads Coords as two circles, x y r for the start and then x y r for the
		// end, so the write order below decides which circle gets C0.
		os.writeln("\t\t/ShadingType 3");
		os.writeln("\t\t/ColorSpace /DeviceRGB");
		os.writeln("\t\t/Extend [true true]");
		os.write("\t\t/Coords [ ");
			os.writeFloat(ex, 2);
			os.write(' ');
			os.writeFloat(ey, 2);
			os.write(' ');
			os.writeFloat(er, 2);
			os.write(' ');
			os.writeFloat(ix, 2);
			os.write(' ');
			os.writeFloat(iy, 2);
			os.write(' ');
			os.writeFloat(ir, 2);
			os.write(' ');
		os.writeln(" ] ");
		os.write("\t\t/Function << /FunctionType 2 /Domain [ 0 1 ] ");
			os.write("/C0 [ "); write(os, c0); os.write("] ");
			os.write("/C1 [ "); write(os, c1); os.write("] ");
		os.writeln("/N 1 >>");
		os.writeln("\t>>");
		os.writeln(">>");
	}

	protected final boolean isEqualTo(Color c0, Color c1, float ex, float ey, float er, float ix, float iy, float ir) {
		// Colours are compared exactly and all six geometry values within 0.01, so a radius off by
		// 0.005 still reuses this pattern.
		return this.c0.equals(c0) && this.c1.equals(c1) &&
			isEqual(this.ex, ex) && isEqual(this.ix, ix) && 
			isEqual(this.ey, ey) && isEqual(this.iy, iy) &&
			isEqual(this.er, er) && isEqual(this.ir, ir); 
	}
}

/*
 * A /Widget text field that writes its name, escaped value and background colour. Buttons refer to
 * it through getName.
 */
package com.gp.image.graphics.pdf.res.annot;

import com.gp.image.graphics.pdf.PDFOutputStream;

import java.awt.Color;
import java.io.IOException;

public final class PDFFieldResource extends PDFAnnotationResource {
	private final Color backColor;
	
	public PDFFieldResource(String contents, int x, int y, int w, int h, Color backColor) {
		super("/Widget", contents, null, x, y, w, h);
		this.backColor = backColor;
	}

	protected final void writeHeadTo(PDFOutputStream os) throws IOException {
		super.writeHeadTo(os);
		os.writeln("\t/FT /Tx ");
		os.writeTextStringLn("\t/T ", getName());
		os.writeTextStringLn("\t/V ", contents);
		os.writeln("\t/MK << /BG [ ");
		// Each channel is scaled from 0..255 to 0..1, e.g. 255 gives 1.0; backColor must not be
		// null.
		os.write(Double.toString(((double)backColor.getRed())/255.D)); os.write(' ');
		os.write(Double.toString(((double)backColor.getGreen())/255.D)); os.write(' ');
		os.write(Double.toString(((double)backColor.getBlue())/255.D)); os.write(" ] ");
		os.write("/BC [ 0 0 0 ] "); 
		os.writeln(">> ");
		os.writeln("\t/Ff 4097");
		os.writeln("\t/F 6");
	}

	/**
	 * This same string is written here as /T and used by PDFButtonResource hide actions.
	 */
	public String getName() {
		return "Tx"+objID;
	}
	
	public String getPrefix() {
		return "Tx";
	}
}

/*
 * A /Widget push button whose additional actions show or hide a linked text field. The button
 * targets the field by the field's getName, and the show and hide happen as the pointer enters and
 * leaves or as the button is pressed and released.
 */
package com.gp.image.graphics.pdf.res.annot;

import com.gp.image.graphics.pdf.PDFOutputStream;

import java.io.IOException;

public final class PDFButtonResource extends PDFAnnotationResource {
	private PDFFieldResource annot;
	private boolean bOnMouseOver;
	
	public PDFButtonResource(String url, PDFFieldResource ananot, boolean bOnMouseOver, int x, int y, int w, int h) {
		super("/Widget", null, url, x, y, w, h);
		this.annot = ananot;
		this.bOnMouseOver = bOnMouseOver;
	}

	protected final void writeHeadTo(PDFOutputStream os) throws IOException {
		super.writeHeadTo(os);
		os.writeln("\t/FT /Btn ");
		os.writeTextStringLn("\t/T  ", "BT"+objID);
		os.writeln("\t/N /N");
		if (annot != null) {
			os.write("\t/AA <<");
			if (bOnMouseOver) {
				os.write(" /E ");
				writeHideTo(os, false);
				os.write(" /X ");
				writeHideTo(os, true);
			} else {
				os.write(" /D ");
				writeHideTo(os, false);
				os.write(" /U ");
				writeHideTo(os, true);
				os.write(" /X ");
				writeHideTo(os, true);
			}
			os.writeln(" >>");
		}
	}
	
	/**
	 * Writes a /Hide action aimed at the field's /T name; adding /H false turns it into a show
	 * action.
	 */
	private void writeHideTo(PDFOutputStream os, boolean bHide) throws IOException {
		os.write("<< /S /Hide");
		if (!bHide) os.write(" /H false");
		os.write(" /T (");
		os.write(annot.getName());
		os.write(") >>");
	}
}

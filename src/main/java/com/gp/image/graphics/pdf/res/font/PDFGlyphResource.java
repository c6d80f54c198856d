/*
 * Builds a Type 3 glyph procedure once, in the constructor, and keeps its bytes. The procedure is
 * a d1 operator followed by whatever the glyph draws. writeTo emits those bytes as a stream object
 * whose Length is their byte count.
 */
package com.gp.image.graphics.pdf.res.font;

import com.gp.api.support.MxRuntimeException;
import com.gp.image.graphics.general.io.UnsyncByteArrayOutputStream;
import com.gp.image.graphics.pdf.PDFOutputStream;
import com.gp.image.graphics.pdf.fonts.PDFGlyph;
import com.gp.image.graphics.pdf.res.PDFObjectResource;

import java.io.IOException;

public class PDFGlyphResource extends PDFObjectResource {

	private final byte[] bytes;

	public PDFGlyphResource(PDFGlyph glyph, int advance) {
		UnsyncByteArrayOutputStream ba = new UnsyncByteArrayOutputStream(128);
		// The d1 operands are the horizontal width, a zero vertical width and a 0..1024 glyph box;
		// an advance of 600 gives "600 0 0 0 1024 1024 d1".
		ba.append(advance)
			.append(' ')
			.append('0')
			.append(' ');
		ba.append("0 0 1024 1024");
		ba.append(" d1\n");
		try {
			glyph.writeTo(ba,null,0);
		} catch (IOException e) {
			// The IOException is rethrown unchecked, so a failed glyph write aborts construction.
			throw new MxRuntimeException(e);
		}
		bytes = ba.toByteArray();
	}
	
	protected void writeTo(PDFOutputStream stream) throws IOException {
		stream.write("<< /Length ");
		stream.writeInt(bytes.length);
		stream.writeln(" >>");
		stream.writeln("stream");
		stream.write(bytes);
		stream.writeln("endstream");
	}
}

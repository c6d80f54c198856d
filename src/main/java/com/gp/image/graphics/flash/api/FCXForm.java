/*
 * A colour transform holding per-channel multiply and add terms. It is written bit-packed: two
 * flag bits, a 4-bit field size, then the multiply terms and the add terms, all signed at that one
 * size. Alpha terms are checked and written only when bWithAlpha is set. The defaults (multipliers
 * 0x100, adds 0) write just the six header bits.
 */
package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.flash.io.FOutputStream;

import java.io.IOException;

public class FCXForm {
	public static final FCXForm NULL = new FCXForm();
	public boolean bWithAlpha = true;
	public int rAdd = 0;
	public int gAdd = 0;
	public int bAdd = 0;
	public int aAdd = 0;
	public int rMul = 0x100;
	public int gMul = 0x100;
	public int bMul = 0x100;
	public int aMul = 0x100;

	public void write(FOutputStream os) throws IOException {
		boolean hasAddTerms = (rAdd != 0 || gAdd != 0 || bAdd != 0);
		// The alpha add term counts only when bWithAlpha is set.
		if (bWithAlpha && !hasAddTerms)
			hasAddTerms |= (aAdd != 0);

		boolean hasMultTerms = (rMul != 0x100 || gMul != 0x100 || bMul != 0x100);
		if (bWithAlpha && !hasMultTerms)
			hasMultTerms |= (aMul != 0x100);

		int nBits = 0;
		int nBitsAdd = Math.max(Math.max(
				FOutputStream.getSignedBitSize(rAdd),
				FOutputStream.getSignedBitSize(gAdd)),
				FOutputStream.getSignedBitSize(bAdd));
		if (bWithAlpha) {
			nBitsAdd = Math.max(nBitsAdd, FOutputStream.getSignedBitSize(aAdd));
		}

		int nBitsMul = Math.max(Math.max(
				FOutputStream.getSignedBitSize(rMul),
				FOutputStream.getSignedBitSize(gMul)),
				FOutputStream.getSignedBitSize(bMul));
		if (bWithAlpha) {
			nBitsMul = Math.max(nBitsMul, FOutputStream.getSignedBitSize(aMul));
		}

		// The high flag bit marks add terms and the low bit marks multiply terms. For example,
		// rAdd 10 with everything else at its default writes 2 and nBitsAdd, then only the add
		// terms.
		if (hasAddTerms && hasMultTerms) {
			// When both kinds of term are present, they share the wider of the two sizes.
			nBits = Math.max(nBitsAdd, nBitsMul);
			os.writeUBits(3, 2);
		} else if (hasAddTerms) {
			nBits = nBitsAdd;
			os.writeUBits(2, 2);
		} else if (hasMultTerms) {
			nBits = nBitsMul;
			os.writeUBits(1, 2);
		} else {
			nBits = 0;
			os.writeUBits(0, 2);
		}

		os.writeUBits(nBits, 4);

		if (hasMultTerms) {
			os.writeSBits(rMul, nBits);
			os.writeSBits(gMul, nBits);
			os.writeSBits(bMul, nBits);
			if (bWithAlpha)
				os.writeSBits(aMul, nBits);
		}

		if (hasAddTerms) {
			os.writeSBits(rAdd, nBits);
			os.writeSBits(gAdd, nBits);
			os.writeSBits(bAdd, nBits);
			if (bWithAlpha)
				os.writeSBits(aAdd, nBits);
		}
	}
}

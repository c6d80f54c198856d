/*
 * Writes placement tags. place, clip and stage build a body in a reused buffer and frame it as tag
 * type 26, while remove writes a fixed tag 28. A clip tag carries a depth that closeClip patches
 * later. stage prepares a tag copy that update re-emits with a new depth each time, so stage must
 * run before update.
 */
package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.flash.io.FByteArrayOutputStream;
import com.gp.image.graphics.flash.io.FOutputStream;
import com.gp.image.graphics.general.UGraphics;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public class FPlace 
{
	private final FByteArrayOutputStream os; 
	private FByteArrayOutputStream stage;
	private int depthPos;
	private int clipPos = 0;

	public FPlace()
	{
		os = new FByteArrayOutputStream(70);
	}

	/**
	 * Patches the pending placeholder with the closing depth; a clipPos of 0 means nothing is
	 * pending.
	 */
	public void closeClip(FOutputStream os, int depth) throws IOException {
		if (clipPos != 0) {
			os.setUI16At(clipPos, depth);
		}
		clipPos = 0;
	}

	public void clip(FOutputStream os, int depth) throws IOException
	{
		this.os.reset();
		this.os.writeUBits(0, 1);
		this.os.writeUBits(1, 1);
		this.os.writeUBits(0, 1);
		this.os.writeUBits(0, 1);
		this.os.writeUBits(0, 1);
		this.os.writeUBits(0, 1);
		// The second and seventh flag bits are set, followed by the depth twice and then the
		// placeholder.
		this.os.writeUBits(1, 1);
		this.os.writeUBits(0, 1);
		this.os.writeUI16(depth);
		this.os.writeUI16(depth);
		this.os.writeUI16(0); // placeholder, patched in closeClip
		writeTo(26, os);
		// The placeholder is the last two bytes written, so its offset is the stream position
		// minus 2.
		clipPos = os.getPosition() - 2;
	}

	public void place(FOutputStream os, int depth, int charId, AffineTransform matrix,  String name) throws IOException
	{
		place(os, depth, charId, matrix, 0xFFFF, name);
	}

	public void place(FOutputStream os, int depth, int charId, AffineTransform matrix, int ratio, String name) throws IOException
	{
		this.os.reset();
		this.os.writeUBits(0, 1);
		this.os.writeUBits(0, 1);
		this.os.writeUBits(name == null? 0 :1, 1);
		this.os.writeUBits(1, 1);
		this.os.writeUBits(0, 1);
		// The third bit marks a name, the sixth a non-identity matrix, and the seventh a positive
		// depth, which also gates charId. The fourth bit is always set and ratio is always
		// written.
		this.os.writeUBits(UGraphics.isIdentityMatrix(matrix)? 0 :1, 1);
		this.os.writeUBits(depth > 0? 1 : 0, 1);
		this.os.writeUBits(0, 1);
		this.os.writeUI16(depth);
		if (depth > 0) {
			this.os.writeUI16(charId);
		}
		if (!UGraphics.isIdentityMatrix(matrix)) {
			this.os.writeMatrix(matrix);
		}
		this.os.writeUI16(ratio);
		if (name != null) {
			this.os.writeString(name);
		}
		writeTo(26, os);
	}

	public void remove(FOutputStream os, int depth) throws IOException
	{
		// A short-form header with length 2, followed by the 2-byte depth.
		os.writeUI16(28 << 6 | 2);
		os.writeUI16(depth);
	}

	public void stage(AffineTransform matrix, int charId) throws IOException
	{
		os.reset();
		os.writeUBits(0, 1);
		os.writeUBits(0, 1);
		os.writeUBits(0, 1);
		os.writeUBits(1, 1);
		os.writeUBits(0, 1);
		os.writeUBits(UGraphics.isIdentityMatrix(matrix)? 0 :1, 1);
		os.writeUBits(0, 1);
		os.writeUBits(1, 1);
		depthPos = os.getPosition();
		os.writeUI16(209); // depth placeholder, overwritten in update
		if (!UGraphics.isIdentityMatrix(matrix)) {
			os.writeMatrix(matrix);
		}
		os.writeUI16(charId);
		if (stage == null) {
			stage = new FByteArrayOutputStream(os.getPosition() + 8);
		} else {
			stage.reset();
		}
		// depthPos becomes the depth offset inside stage: +2 for the short header, plus 4 more
		// when the body exceeds 62 bytes and writeTo uses the long form. Depth sits after the flag
		// byte, so the offset is 3 or 7.
		depthPos += 2;
		if (os.getPosition() > 62) {
			depthPos += 4;
		}
		writeTo(26, stage);
	}

	public void update(FOutputStream os, int depth) throws IOException
	{
		byte[] buffer = stage.getRawContents();
		// The depth is patched little-endian, low byte first, into the staged bytes.
		buffer[depthPos] = (byte) (depth & 0xFF);
		buffer[depthPos + 1] = (byte) (depth >> 8);
		os.write(buffer, 0, stage.getPosition());
	}
	
	private final void writeTo(int type, FOutputStream os) throws IOException
	{
		int length = this.os==null? 0 :this.os.getPosition();
		// Unlike FObject.writeTo, only the body length picks the long form, which is what depthPos
		// in stage relies on.
		boolean longVersion = length > 62;
		os.writeUI16(type << 6 | (longVersion? 0x3F : length));
		if (longVersion) {
			os.writeUI32(length);
		}
		if (this.os != null) {
			this.os.copyTo(os);
		}
	}
}

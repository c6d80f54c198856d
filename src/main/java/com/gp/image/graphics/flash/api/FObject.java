/*
 * Base for tag objects: subclasses write a body into the shared buffer os, and writeTo frames it
 * with a tag header.
 */
package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.flash.io.FByteArrayOutputStream;
import com.gp.image.graphics.flash.io.FOutputStream;

import java.io.IOException;

/**
 * Base SWF object holding a tag body. Extendable
 */
public class FObject
{
	final FByteArrayOutputStream os;

	public FObject()
	{
		os = new FByteArrayOutputStream();
	}
	
	public FObject(int initialSize)
	{
		os = new FByteArrayOutputStream(initialSize);
	}
	public final void writeTo(int type, FOutputStream os) throws IOException 
	{
		int length = this.os==null? 0 :this.os.getPosition();
		// The long form (0x3F, then a 32-bit length) is used above 62 bytes or when getBufferSize
		// exceeds 62. For example, type 26 with a 10-byte body gives the short header 26*64+10 =
		// 1674.
		boolean longVersion = length > 62;
		longVersion |= this.os.getBufferSize() > 62;
		os.writeUI16(type << 6 | (longVersion? 0x3F : length));
		if (longVersion) {
			os.writeUI32(length);
		}
		if (this.os != null) {
			this.os.copyTo(os);
		}
	}

}

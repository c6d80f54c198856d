/*
 * Action records that write a tag byte alone, or, when they carry data, the tag with its high bit
 * set and a 16-bit length before the data. writeDoActionTo wraps a single action in a tag header
 * and a closing zero byte. Stop is a shared instance that carries no data.
 */
package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.flash.io.FOutputStream;

import java.io.IOException;

public abstract class FActionRecord {
	public static final FActionRecord Stop = new StopAction();

	public abstract int getTag();

	public abstract int getLen();

	/**
	 * Writes a tag header with type 0x300. The length counts the action's tag byte, its 16-bit
	 * length field and data when it has any, plus the closing zero byte.
	 */
	public static void writeDoActionTo(FOutputStream os,
			FActionRecord action) throws IOException {
		int length = 1 + (action.getLen() == 0 ? 0 : 2 + action.getLen()) + 1;
		// Stop gives a length of 1 + 0 + 1 = 2 and a header of 0x302. Lengths above 0x3E put 0x3F
		// in the header, followed by a 32-bit length.
		boolean bNeedsExtra = (length > 0x3E);
		os.writeUI16(0x300 | (bNeedsExtra ? 0x3F : length));
		if (bNeedsExtra) {
			os.writeUI32(length);
		}
		action.writeTo(os);
		os.writeUI8(0x00);
	}

	public void writeTo(FOutputStream os) throws IOException {
		if (getLen() == 0) {
			os.writeUI8(getTag());
		} else {
			os.writeUI8(getTag() | 0x80);
			os.writeUI16(getLen());
		}
	}

	private static final class StopAction extends FActionRecord {
		public int getTag() {
			return 0x07;
		}

		public int getLen() {
			return 0;
		}
	};

	public static class GetURL extends FActionRecord {
		private static byte none[] = new byte[0];
		private byte url[];
		private byte trg[];

		public void setURL(String url, String trg) {
			// A null argument becomes the shared empty array. getBytes encodes with the platform
			// default charset.
			this.url = (url == null ? none : url.getBytes());
			this.trg = (trg == null ? none : trg.getBytes());
		}

		public int getTag() {
			return 0x03;
		}

		public int getLen() {
			// The 2 covers the zero byte after each string. url and trg are null until setURL
			// runs, so calling this earlier throws NullPointerException.
			return url.length + trg.length + 2;
		}

		public void writeTo(FOutputStream os) throws IOException {
			super.writeTo(os);
			os.write(url);
			os.writeUI8(0x00);
			os.write(trg);
			os.writeUI8(0x00);
		}
	};

}

/*
 * A bitmap element whose stream receives the encoded image between init and done. Two bitmaps are
 * compared by the bytes in their streams.
 */
package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.general.images.FImageProducer;

import java.awt.Image;
import java.io.IOException;

public class FBitmap extends FElement {

	public void init(int id, Image image) throws IOException {
		super.init(id, null);
		FImageProducer.writeImage(os, image);
		done();
	}

	public boolean compareTo(FBitmap anotherBitmap) {
		if (this.os.getPosition() != anotherBitmap.os.getPosition()) {
			return false;
		} else {
			// Bytes 0 and 1 are left out, so bitmaps that differ only there compare equal.
			for (int i = 0x02; i < this.os.getPosition(); i++) {
				if (this.os.getAt(i) != anotherBitmap.os.getAt(i))
					return false;
			}
			return true;
		}
	}
}

/*
 * A button element assembled in done. The hit-test record and each added button record go into a
 * side buffer, which is written with a length prefix and followed by the optional URL action and
 * closing bytes. Records are only written in done, so addButton, setHitTest and setAction take
 * effect only if called before it.
 */
package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.flash.io.FByteArrayOutputStream;

import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.ArrayList;

public class FButton extends FElement {
	private FActionRecord.GetURL getUrlAction = new FActionRecord.GetURL();
	private AffineTransform matrix = new AffineTransform();
	private FByteArrayOutputStream buf = new FByteArrayOutputStream();
	public ArrayList buttons = new ArrayList();
	private FActionRecord action;
	private FButtonRecord hitTest = new FButtonRecord(FButtonRecord.HitTest , 0, 1);

	
	public void init(int id) throws IOException {
		this.id = id;
		super.init(id, null);
	}

	public void resetButtons() {
		// Removes every element that the list itself contains, leaving it empty.
		this.buttons.removeAll(buttons);
	}

	public void addButton(FButtonRecord button) {
		buttons.add(button);
	}

	public void setHitTest(int src) {
		hitTest.id = src;
	}

	/**
	 * Reuses one GetURL instance, so a later call replaces the earlier URL. A null url drops the
	 * action.
	 */
	public void setAction(String url, String trg) {
		if (url == null) {
			this.action = null;
		} else {
			this.action = this.getUrlAction;
			getUrlAction.setURL(url, trg);
		}
	}

	public void done(int width, int height) throws IOException {
		

		os.writeUI8(0);
		buf.reset();

		matrix.setToIdentity();
		hitTest.writeTo(buf, matrix);
		// The hit-test record is written before this translation, so only the added button records
		// get the (width, height) offset.
		matrix.translate(width, height);
		for (int i = 0; i < buttons.size(); i++) {
			FButtonRecord button = (FButtonRecord) buttons.get(i);
			button.writeTo(buf, matrix);
		}

		new FButtonRecord(FButtonRecord.Over, hitTest.id, 1);
		// End-of-Buttons Record
		buf.writeUI8(0);
		// The value written is the buffer length plus 2.
		os.writeUI16((int) buf.getLength() + 0x02);
		buf.copyTo(os);
		os.writeUI16(0x00);

		os.writeUI16(0x08);
		if (this.action != null)
			action.writeTo(os);
		os.writeUI8(0);

		super.done();
		
	}
}

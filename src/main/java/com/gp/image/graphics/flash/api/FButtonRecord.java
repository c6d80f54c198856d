/*
 * A button record written as a state byte, a 16-bit id, a 16-bit layer, a matrix and a colour
 * transform. The state constants are bit flags that can be OR-ed together, so Up | Over gives
 * 0x03.
 */
package com.gp.image.graphics.flash.api;

import com.gp.image.graphics.flash.io.FOutputStream;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public class FButtonRecord  {
	public static final int HitTest = 0x08;
	public static final int Down = 0x04;
	public static final int Over = 0x02;
	public static final int Up = 0x01;

	public int states;
	public int layer;
	public int id;
	/**
	 * Defaults to the shared NULL instance, whose public fields are seen by every record still
	 * using it.
	 */
	public FCXForm cxform = FCXForm.NULL;

	public FButtonRecord(int states, int id, int layer) {
		this.states = states;
		this.id = id;
		this.layer = layer;
	}

	public void writeTo(FOutputStream os, AffineTransform matrix)
			throws IOException {
		os.writeUI8(states);
		os.writeUI16(id);
		os.writeUI16(layer);
		os.writeMatrix(matrix);
		cxform.write(os);
	}
}

/*
 * A line style written as a 16-bit width followed by an RGBA colour, with ready-made styles of
 * width 20 in eight colours. Equality and hashing use the width and the colour's value, and copy
 * returns a shallow clone.
 */
package com.gp.image.graphics.flash;

import com.gp.image.graphics.flash.api.FCloneable;
import com.gp.image.graphics.flash.api.FWriteable;
import com.gp.image.graphics.flash.io.FOutputStream;

import java.awt.Color;
import java.io.IOException;

public class FLineStyle implements FWriteable, FCloneable, Cloneable {
	public int width;
	public Color color;

	public void writeTo(FOutputStream os) throws IOException {
		os.writeUI16(width);
		os.writeRGBA(color);
	}

	public Object copy() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}

	public FLineStyle(int width, Color color) {
		this.width = width;
		this.color = color;
	}

	/**
	 * These shared constants have public mutable fields, so assigning width or color on one of
	 * them changes it for every user.
	 */
	public static final FLineStyle
		White = new FLineStyle(20, Color.white),  // white
		Black = new FLineStyle(20, Color.black),// black
		Red = new FLineStyle(20, Color.red),	// red
		Green = new FLineStyle(20, Color.green),
		Blue = new FLineStyle(20, Color.blue), Cyan = new FLineStyle(20,
				Color.cyan), Magenta = new FLineStyle(20, Color.magenta),
		Yellow = new FLineStyle(20, Color.yellow);

	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		else if (obj == this)
			return true;
		else if (obj instanceof FLineStyle)
			return equalsTo((FLineStyle) obj);
		else
			return false;
	}

	private boolean equalsTo(FLineStyle anotherLineStyle) {
		// Throws NullPointerException when this style's color is null.
		return (this.width == anotherLineStyle.width && this.color
				.equals(anotherLineStyle.color));
	}

	public int hashCode() {
		// Integer.hashCode returns the int itself, so the hash is the colour hash OR-ed with the
		// width.
		return this.color.hashCode() | new Integer(this.width).hashCode();
	}
}

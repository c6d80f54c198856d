/*
 * Single-color fill; the no-argument constructor keeps the inherited half-transparent red, and
 * NONE is fully transparent.
 */
package com.gp.client.graphics;

import java.awt.Color;

public class MxFillStyleSolid extends MxFillStyle {
	public static final MxFillStyleSolid NONE = new MxFillStyleSolid(new Color(0,0,0,0));
	
	public boolean isSolid() {
		return true;
	}
	public MxFillStyleSolid()
	{
		;
	}
	public MxFillStyleSolid(Color paint)
	{
		this.setFillColor(paint);
	}
}

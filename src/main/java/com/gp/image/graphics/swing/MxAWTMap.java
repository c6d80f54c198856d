/*
 * Receives the geometry of drawn shapes for interactive areas, with one add method per shape kind
 * and a reset that setGraphics calls for each new context. hasContents decides per shape: a
 * disabled popup yields nothing, and otherwise a user action or annotation must be present.
 */
package com.gp.image.graphics.swing;

import com.gp.api.styles.MxPopupStyle;

abstract public class MxAWTMap {
	
	public abstract void addPolyline(MxAWTGraphics g, int[] x, int[] y, int n, int t);
	
	public abstract void addPolygon(MxAWTGraphics g, int[] x, int[] y, int n);
	
	public abstract void addRectangle(MxAWTGraphics g, int x, int y, int w, int h);
	
	public abstract void addOval(int x, int y, int width, int height, MxAWTGraphics graphics);
	
	public abstract void reset();
	
	protected boolean hasContents(MxAWTGraphics graphics) {
		if(graphics.getPopup().getShowOn() == MxPopupStyle.Popup.DISABLED) {
			return false;
		}
		if( (graphics.getUserAction() != null && graphics.getUserAction().length()>=0) ||
				(graphics.getAnnotation() != null && graphics.getAnnotation().length()>=0) ) {
			return true;
		}
		return false;
	}

}

/*
 * Lets callers copy an object through copy(); the implementations shown return a clone, or null if
 * cloning fails.
 */
package com.gp.image.graphics.flash.api;

public interface FCloneable {
	public Object copy();
}

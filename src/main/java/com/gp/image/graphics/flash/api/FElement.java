/*
 * Base for tag bodies that begin with an id and one or two rectangles. init resets the buffer,
 * writes that header and marks where it ends, so getState can tell whether anything was written
 * after it.
 */
package com.gp.image.graphics.flash.api;

import java.io.IOException;

public class FElement extends FObject 
{
	public static final int EMPTY = 0;
	public static final int READY = 1;
	public static final int DIRTY = 2;

	public int id;
	private long mark = 0;
	
	public void init(int id, FRectangle bound) throws IOException
	{
		this.id = id;
		os.reset();
		os.writeUI16(id);
		if (bound != null) {
			os.writeRect(bound);
		}
		mark = os.getLength();
	}

	public void init(int id, FRectangle bound1, FRectangle bound2) throws IOException
	{
		this.id = id;
		os.reset();
		os.writeUI16(id);
		os.writeRect(bound1);
		os.writeRect(bound2);
		mark = os.getLength();
	}

	public void done() throws IOException
	{
		mark = 0;
	}
	
	/**
	 * EMPTY before init or after done, READY when the buffer ends at the mark, and DIRTY once body
	 * bytes follow it.
	 */
	public int getState()
	{
		if (mark == 0) {
			return EMPTY;
		}
		if (mark == os.getLength()) {
			return READY;
		}
		return DIRTY;
	}
	
}

package com.gp.image.graphics.flash.io;

import java.io.File;

/**
 * This class holds a reference to a certain location in a file stream.
 * 
 */
public class FFileRef {

	/** The filename */
	public final File fname;
	/** The file posision */
	public final int fpos;
	/** The resource length */
	public final int flen;
	// Stream of the referenced file
	private FFileInputStream is;

	/**
	 * Creates a new instance
	 * 
	 * @param fname the file name
	 * @param fpos the file position
	 * @param flen the resource length
	 */
	public FFileRef(File fname, int fpos, int flen) {
		// The stream field stays unset here.
		this.fname = fname;
		this.fpos = fpos;
		this.flen = flen;
	}

}

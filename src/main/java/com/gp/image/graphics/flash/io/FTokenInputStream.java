package com.gp.image.graphics.flash.io;

import com.gp.image.graphics.flash.fonts.FFontDescription;

import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FTokenInputStream extends FInputStream {
	
	public final int version;
	public final long length;
	public final Rectangle bounds;
	public final int rate;
	public final int fcount;
	
	public FTokenInputStream(String path) throws IOException{
		super(new FileInputStream(path));
		// A file starting with the three bytes 'F','W','S' is accepted; anything else is rejected
		// before any header field is read.
		if (readUI8() == 'F' && readUI8() == 'W' && readUI8() == 'S'){
			version = readUI8();
			// This is the total file length as stated in the header, which is not checked against
			// the real size.
			length = readUI32();
			bounds = readRect();
			rate = readUI16();
			fcount = readUI16();
		}
		else throw new RuntimeException("Unable to parse: "+path);
	}
	
	/**
	 * Creates <code>FTokenInputStream</code> from stream and reads the movie header.
	 * @param in source stream
	 */
	public FTokenInputStream(final InputStream in)throws IOException{
		super(in);
		if (readUI8() == 'F' && readUI8() == 'W' && readUI8() == 'S'){
			version = readUI8();
			length = readUI32();
			bounds = readRect();
			rate = readUI16();
			fcount = readUI16();
		}
		else throw new RuntimeException("Unable to parse font stream");
	}
	
	/** read next token from stream */
	public FToken next() throws IOException{
		return FToken.newInst(this);
	}
	
	/** read just head of token from stream */
	public FToken head() throws IOException{
		return FToken.newHead(this);
	}

	/** skips to font token*/
	public FFontDescription nextFont() throws IOException{
		FToken t;
		// 0 is END, 48 is DEFINEFONT2
		while((t = next())!=null && t.tag!=0){
			if (t.tag==48){
		 		return new FFontDescription(t.openStream());
			}
		}
		return null;
	}
}

/*
 * Replays a byte command array into the shared BFontVectorizer and captures the result as a
 * BVectorGlyph. process resets fv and passes cmds to the inherited load, and the public callbacks
 * forward each step to fv. If a BOverflowException occurs, tracing is switched on and the load is
 * retried once from a fresh init, so the second pass prints every command with the current point
 * and shape counts. A second overflow is rethrown, tagged with the character.
 */
package com.gp.client.graphics.fonts;

import com.gp.image.graphics.general.UGlyphParser;

import java.io.IOException;

public class BGlyphParser extends UGlyphParser
{
	//--------------------------------------------------------------------------
    private final BFontVectorizer fv;
	//--------------------------------------------------------------------------
	private final int scaleBy;
	//--------------------------------------------------------------------------
	public BGlyphParser(BFontVectorizer a_fv, int a_scaleBy)
	{
	 	super();
		fv = a_fv;
	 	scaleBy = a_scaleBy;
	}
	//--------------------------------------------------------------------------
	public BVectorGlyph process(char cdef, byte cmds[])
	{
		fv.init(cdef,scaleBy);
		if (bTrace) trace("\nLoading: "+cdef);
		fv.init();
		try
		{
			load(cmds);
		}
		catch (IOException io){}
		catch (BOverflowException ov)
		{
			// bTrace is static, so once it is set, tracing stays on for every later parse in every
			// instance.
			bTrace = true;
			setCdef(cdef);
			fv.init();
			try
			{
				load(cmds);
			}
			catch (IOException io){}
			catch (BOverflowException ov2)
			{
			 	// Setting cdef lets the exception message name the failing character.
			 	ov2.cdef = cdef;
			 	throw ov2;
			}
		}
		fv.done();
		return new BVectorGlyph(fv,true);
	}
	//--------------------------------------------------------------------------
    public void move(int x, int y)
	{
	 	if (bTrace) trace("moveTo "+x+","+y);
		fv.move(x,y);
	}
	//--------------------------------------------------------------------------
    public void line(int x, int y)
	{
	 	if (bTrace) trace("lineTo "+x+","+y);
		fv.line(x,y);
	}
	//--------------------------------------------------------------------------
    public void vline(int y)
	{
	 	if (bTrace) trace("vline "+y);
		fv.vline(y);
	}
	//--------------------------------------------------------------------------
    public void hline(int x)
	{
	 	if (bTrace) trace("hline "+x);
		fv.hline(x);
	}
	//--------------------------------------------------------------------------
    public void curve(int x1, int y1, int x2, int y2)
	{
		if (bTrace) trace("curve "+x1+","+y1+","+x2+","+y2);
		fv.curve(x1,y1,x2,y2);
	}
	//--------------------------------------------------------------------------
	private static boolean bTrace = false;
	private void trace(String msg)
	{
		// Each trace line is prefixed with fv's current point count and shape count.
		System.out.println(
			"WC3D: "+
			fv.npoints+
			"/"+
			fv.nshapes+
			" "+
			msg);
	}
	//--------------------------------------------------------------------------
}

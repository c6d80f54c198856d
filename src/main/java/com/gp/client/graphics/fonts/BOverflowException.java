/*
 * An unchecked exception that reports a font rendering overflow. The thrower sets cdef, and the
 * message shows it in hex; for example, 65 is shown as 0x41.
 */
package com.gp.client.graphics.fonts;

class BOverflowException extends RuntimeException
{
	//--------------------------------------------------------------------------
	public int cdef = 0;
	//--------------------------------------------------------------------------
	public String getMessage()
	{
		return
			"Font rendering overflow (Charcode: 0x"+
			Integer.toHexString(cdef)+
			").";
	}
	//--------------------------------------------------------------------------
	public String toString()
	{
		return getMessage();
	}
	//--------------------------------------------------------------------------
}

/*
 * A UGraphics for PostScript output whose drawing, clipping and style methods do nothing.
 * getFontMetrics is the only method that returns a result; it builds metrics from the SVG font
 * manager's font descriptions. The private write sends text to the writer, wrapping I/O failures
 * in an unchecked exception, and init writes the colour space name "/DeviceRGB ".
 */
package com.gp.image.graphics.ps;

import com.gp.api.support.MxRuntimeException;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxLineStyle;
import com.gp.image.graphics.general.UFontManager;
import com.gp.image.graphics.general.UFontManagerFactory;
import com.gp.image.graphics.general.UFontMetrics;
import com.gp.image.graphics.general.UGraphics;
import com.gp.image.graphics.general.images.MxImageHeap;
import com.gp.image.graphics.svg.SFont;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Polygon;
import java.io.IOException;
import java.io.Writer;

public class PSGraphics extends UGraphics
{

	/**
	 * This writer is where write() sends its output.
	 */
	private Writer os;

	/**
	 * The font manager comes from the SVG factory, which is what lets getFontMetrics cast its
	 * instances to SFont.
	 */
	private UFontManager fonts = UFontManagerFactory.SVG().getFontManager();

	private void init()
	{
		write("/DeviceRGB ");
	}

	/**
	 * The cast throws ClassCastException if the manager returns a font that is not an SFont.
	 */
	public FontMetrics getFontMetrics(Font f)
	{
		UFontMetrics ufm;
		SFont font =(SFont) fonts.getFontInstance(f);

		ufm = new UFontMetrics(f, font.getFontDescription());

		return ufm;
	}

	/**
	 * This style setter ignores its argument and stores no state.
	 */
	public void setFillStyle(MxFillStyle _fillStyle)
	{
	}

	public void setLineStyle(MxLineStyle _lineStyle)
	{
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
	}

	public void drawLine(float x1, float y1, float x2, float y2)
	{
	}

	public void drawImage(MxImageHeap.ImageEntry img, int x, int y, int width, int height) 
	{
	}

	/**
	 * Método ainda não implementado para este objeto!!
	 */
	public void drawString(String str, int x, int y, Color color)
	{
	}

	/**
	 * drawChars
	 *	Método ainda não implementado para este objeto!!
	 */
	public void drawChars(char c[], int len, int pos, int x_coord, int y_coord, Color color)
	{
	}

	/**
	 * Wrapping the IOException in MxRuntimeException lets callers such as init skip a throws
	 * clause.
	 */
	private void write(String s)
	{
		try
		{
			os.write(s);
		}
		catch (IOException iox)
		{
			throw new MxRuntimeException(iox);
		}
	}
	
	/**
	 * None of the renderer builders creates anything.
	 */
	protected void buildPolygonRenderer()
	{
		
	}
	
	protected void buildPieRenderer()
	{
		
	}
			
	protected void buildCurveRenderer()
	{
		
	}
	
	/**
	 * These path, line and shape methods have no effect.
	 */
	public void drawPathBounded(Polygon path, Polygon bounds)
	{
		
	}
	
	public void drawPathVertex(int x, int y, Polygon polygon)
	{
		
	}
	
	public void drawPathParalel(Polygon path, int dx, int dy)
	{
		
	}
	
	public void drawThickLine(int[] xpoints, int[] ypoints, int npoints, int extreme1X, int extreme1Y, int extreme2X, int extreme2Y, int thick)
	{
		
	}
	
	public void drawOval(int x, int y, int rx, int ry, int p, int r)
	{
	}

	public void drawPolygon(int xPoints[], int yPoints[], int nPoints, boolean isClosed)
	{
	}

	public void drawPolyline(int xPoints[], int yPoints[], int nPoints)
	{
	}

	public void drawRect(int x, int y, int width, int height)
	{
	}

	/**
	 * The clip is ignored, so no clipping state is kept.
	 */
	public void setClipRect(MxRectangle clip)
	{
	}
	
}  //  end class PSGraphics

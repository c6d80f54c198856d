/*
 * Holds a glyph outline as parallel xpoints/ypoints arrays divided into shapes. Shape k starts at
 * ishapes[k] and ends just before the next start, or at npoints-1 for the last shape. boxes holds
 * four ints per shape, taken from the vectorizer. The class supports vertex and shape lookup, an
 * even-odd point-in-shape test, a border proximity test, and outline drawing.
 */
package com.gp.client.graphics.fonts;

import java.awt.Graphics;

public final class BVectorGlyph
{
	//-------------------------------
 	public int xpoints[];
 	public int ypoints[];
 	public int npoints;
 	public int ishapes[];
 	public int boxes[];
 	public int nshapes;
 	public char cdef;
	//-------------------------------
 	BVectorGlyph(BFontVectorizer fv, boolean isRo)
 	{
	 	cdef = fv.cdef;
		npoints = fv.npoints;
		nshapes = fv.nshapes;
		// When isRo is true, the arrays are copied and trimmed to the counts. Otherwise fv's
		// arrays are shared, so later changes in fv show through.
		if (isRo)
		{
		xpoints = new int[fv.npoints];
		System.arraycopy(fv.xpoints,0,xpoints,0,npoints);
		ypoints = new int[fv.npoints];
		System.arraycopy(fv.ypoints,0,ypoints,0,npoints);
		ishapes = new int[fv.nshapes];
		System.arraycopy(fv.ishapes,0,ishapes,0,nshapes);
		boxes = new int[4*fv.nshapes];
		System.arraycopy(fv.boxes,0,boxes,0,nshapes*4);
		}
		else
		{
		xpoints = fv.xpoints;
		ypoints = fv.ypoints;
		ishapes = fv.ishapes;
		boxes = fv.boxes;
		}
 	}
	//-------------------------------
 	BVectorGlyph(int initSize)
 	{
		xpoints = new int[initSize];
		ypoints = new int[initSize];
		npoints = 0;
		// These sizes give room for 64 shapes at four box ints each.
		ishapes = new int[64];
		boxes = new int[256];
		nshapes = 0;
 	}
	//-------------------------------
	public int getVertexIndex(int vx, int vy)
	{
		// Returns the first matching point, or -1 if there is none.
		for (int i=0; i<npoints; i++)
			if (xpoints[i] == vx && ypoints[i] == vy) return i;
		return -1;
	}
	//-------------------------------
	public int getShapeIndex(int pointIdx)
	{
		// Assumes ishapes is ascending. With ishapes {0,5,9}, point 7 gives shape 1 and point 12
		// gives shape 2.
		for (int i=1; i<nshapes; i++)
			if (pointIdx < ishapes[i]) return i-1;
		return nshapes-1;
	}
	//-------------------------------
	public boolean isInside(int sIdx, int px, int py)
	{
		// Casts a ray toward +x and counts edge crossings at or right of px, so an odd count means
		// the point is inside.
		int sb = ishapes[sIdx];
		int se = (sIdx+1 == nshapes ? npoints : ishapes[sIdx+1])-1;
		int n = 0;
		int prevy = 0;
		int i = sb;
		// start the edge walk at a vertex not lying on the scan line
		while (i <= se && ypoints[i] == py) i++;
		for (int c=sb;c<=se;c++)
		{
			int n1 = i == se ? sb : i+1;
			int dx = xpoints[n1]-xpoints[i];
			int dy = ypoints[n1]-ypoints[i];
			if (dy != 0)
			{
				int dpx = px-xpoints[i];
				int dpy = py-ypoints[i];
				if (ypoints[n1] == py && xpoints[n1] >= px)
					prevy = ypoints[i];
				// A vertex on the ray is counted by both of its edges. When the outline passes
				// through it (neighbours on opposite sides), one count is removed; a touch keeps
				// both counts, which leaves the parity unchanged.
				if (ypoints[i] == py && xpoints[i] >= px)
					if ((prevy > py) != (ypoints[n1] > py))
					    n--;
				// py lies within the edge's y range. The crossing's x offset is dx*dpy/dy,
				// rounded; for example, dx=5, dpy=1 and dy=3 gives 1 remainder 2, which rounds up
				// to 2.
				if (dpy*dy >= 0 && (dpy <= dy && dpy >= 0 || dpy >= dy && dpy <= 0))
				{
				    int product = dx*dpy;
					int remainder = product%dy;
					product /= dy;
					if (Math.abs(remainder)<<1 > Math.abs(dy))
					{
					    if (product < 0) product--;
						else product++;
					}
				    if (product >= dpx) n++;
				}
			}
			i = n1;
		}
		return (n&1) != 0;
	}
	//-------------------------------
	public int getSb(int shapeIdx)
	{
		return ishapes[shapeIdx];
	}
	//-------------------------------
	public int getSe(int shapeIdx)
	{
		return (shapeIdx+1 == nshapes ? npoints : ishapes[shapeIdx+1])-1;
	}
	//-------------------------------
	public boolean isOnBorder(int shapeIdx, int x, int y)
	{
	    int sb = getSb(shapeIdx);
		int se = getSe(shapeIdx);
		for (int i=sb;i<se;i++)
		{
		    int vxi1 = xpoints[i];
			int vyi1 = ypoints[i];
			// Points within 2 units of a vertex count as being on the border.
			if (Math.abs(x-vxi1)<3 && Math.abs(y-vyi1)<3) return true;
			int vxi2 = xpoints[i+1];
			int vyi2 = ypoints[i+1];
			if (Math.abs(vxi2-vxi1)<3 && Math.abs(vyi2-vyi1)<3);
			else
			{
			    // Only axis-aligned edges are tested along their length, and y must lie strictly
			    // between the edge's end points.
			    if (vxi2 == vxi1 && Math.abs(x-vxi1)<3 && (y>vyi2) == (vyi1>y)) return true;				
			    if (vyi2 == vyi1 && Math.abs(y-vyi1)<3 && (x>vxi2) == (vxi1>x)) return true;
			}
		}
		// The loop stops before se, so the last vertex is checked here.
		return Math.abs(x-xpoints[se])<3 && Math.abs(y-ypoints[se])<3;
	}
	//-------------------------------
	public void paint(Graphics g)
	{
		for (int shapeIdx=0;shapeIdx<nshapes;shapeIdx++)
		{
	    int sb = getSb(shapeIdx);
		int se = getSe(shapeIdx);
		for (int i=sb;i<se-1;i++)
			g.drawLine(xpoints[i],ypoints[i],xpoints[i+1],ypoints[i+1]);
		// Segments are drawn through points sb to se-1, and this line closes that chain back to
		// sb.
		g.drawLine(xpoints[sb],ypoints[sb],xpoints[se-1],ypoints[se-1]);
		}
	}
	//-------------------------------
}

/*
 * Samples a sheared oval outline into local coordinates and turns parts of it into screen
 * polygons. compute must run first: it fills xpoints/ypoints and records the leftmost and
 * rightmost samples, the y bounds and, given a vision point, the samples with the smallest and
 * largest angle seen from it. The path methods and contains read those indices and map local
 * values to screen space through scale and the setPosition offset.
 */
package com.gp.client.chart.shape;

import com.gp.client.awt.MxPolygon;

import java.awt.Point;

public class MxOvalShape
{
	public final float[] xpoints;
	public final float[] ypoints;
	private float scale;
	private int npoints;
	private int extractionStep = 1;

	private float minAX;
	private float minBY;
	private float maxAX;
	private float maxBY;
	private int minTIndex = 0;
	private int maxTIndex = 0;

	public int minAIndex = 0;
	public int maxAIndex = 0;

	private int posX;
	private int posY;

	public MxOvalShape()
	{
		xpoints = new float[200];
		ypoints = new float[200];
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	public void setPosition(int x, int y)
	{
		posX = x;
		posY = y;
	}

	public void compute(Point vision, float dx, float dy, float side)
	{
		float maxAngle = -2.1474836E09F;
		float minAngle = 2.1474836E09F;

		minAX = 2.1474836E09F;
		maxAX = -2.1474836E09F;
		minBY = 2.1474836E09F;
		maxBY = -2.1474836E09F;
		npoints = 0;

		float step = 2 * (float) Math.PI / 90;
		float rx = 0.5F;
		float ry = dy / 2;
		minTIndex = 0;
		maxTIndex = 0;
		minAIndex = 0;
		maxAIndex = 0;
		for(double i = -Math.PI; i <= Math.PI; i += step)
		{
			float csin = (float) Math.sin(i);
			float ccos = (float) Math.cos(i);
			// At i = 0 a sample lands at (0.5, side/2), and at i = -π at (0.5 + dx, side/2 - dy),
			// so dx and dy stretch the oval and side shears y along the sine term.
			float y = ry * (ccos + 1) - dy + side * rx * (csin + 1);
			float x = (float) (rx * (csin + 1) + dx / 2D * (1 - ccos));

			//add (x,y) to the oval
			xpoints[npoints] = x;
			ypoints[npoints] = y;
			npoints ++;

			//find cylinder bounds
			if(x < minAX) { minAX = x; minAIndex = npoints - 1;}
			if(x > maxAX) { maxAX = x; maxAIndex = npoints - 1;}
			if(y < minBY) { minBY = y; }
			if(y > maxBY) { maxBY = y; }

			//find oval feet
			if(vision != null)
			{
				//center the point around the feet
				float sin = (float) Math.atan((vision.x - x) / (vision.y - y));
				// When vision.y equals y the atan argument divided by zero, so the side is picked
				// from vision.x alone; a NaN result (vision on the sample itself) stops later
				// updates of that extreme through the isNaN checks below.
				if(vision.y == y)
				{
					if(vision.x < x) { maxAngle = sin; maxTIndex = npoints - 1; }
				  else { minAngle = sin; minTIndex = npoints - 1; }
				}
				else
				{
					if((vision.y > y) != (vision.y > 0))
					{
						sin = sin + (float) ((vision.x < x) != (vision.y > 0) ? Math.PI : -Math.PI);
					}

					if(!Double.isNaN(minAngle) && minAngle > sin)
					{
						minAngle = sin;
						minTIndex = npoints - 1;
					}

					if(!Double.isNaN(maxAngle) && maxAngle < sin)
					{
						maxAngle = sin;
						maxTIndex = npoints - 1;
					}
				}
			}
		}
	}

	public MxPolygon getCylinderPath()
	{
		MxPolygon path = new MxPolygon();
		if(npoints == 0) return path;
		extract(path, Math.min(minAIndex, maxAIndex), Math.max(minAIndex, maxAIndex));
		return path;
	}

	public MxPolygon getConePath(Point vision, boolean lowVision)
	{
		MxPolygon path = new MxPolygon();
		if(npoints == 0) return path;

		//if vision is contained in the oval
		if(contains(vision) && !lowVision)
		{
			extract(path, 0, npoints - 1);
			path.append(convX(xpoints[0]), convY(ypoints[0]));
			return path;
		}

		//reset for points inserting
		if(minTIndex > maxTIndex)
		{
	    // Swaps the fields themselves, so the ordering persists after this call.
	    int tmp = minTIndex;
	    minTIndex = maxTIndex;
	    maxTIndex = tmp;
    }

		// Probes on opposite arcs: npoints 91 with tangents 10 and 50 gives pos 30 and opos 75,
		// and their signs against the tangent chord choose which arc is kept.
		int pos = (maxTIndex + minTIndex) / 2;
		int opos = pos >= npoints / 2 ? pos - npoints / 2 : pos + npoints / 2;
		boolean posinside = checkPoint(xpoints[pos], ypoints[pos], xpoints[minTIndex], ypoints[minTIndex], xpoints[maxTIndex], ypoints[maxTIndex]) < 0;
		boolean oposinside = checkPoint(xpoints[opos], ypoints[opos], xpoints[minTIndex], ypoints[minTIndex], xpoints[maxTIndex], ypoints[maxTIndex]) < 0;
		// If both probes are non-negative the whole closed outline is kept, and if both are
		// negative the arc from min to max. Otherwise the arc without the negative probe is kept,
		// wrapping from max to min when that probe is pos.
		if(posinside == oposinside)
		{
			if(posinside == false)
			{
				extract(path, 0, npoints - 1);
				path.append(convX(xpoints[0]), convY(ypoints[0]));
			}
			else  extract(path, Math.min(minTIndex, maxTIndex), Math.max(minTIndex, maxTIndex));
		}
		else if(posinside) extract(path, Math.max(minTIndex, maxTIndex), Math.min(minTIndex, maxTIndex));
		else extract(path, Math.min(minTIndex, maxTIndex), Math.max(minTIndex, maxTIndex));
		return path;
	}

	public boolean contains(Point vision)
	{
		float vx = (vision.x - posX) / scale;
		float vy = (vision.y - posY) / scale;

		//check if the point falls in bounds
		if(vx < minAX || vx > maxAX || vy < minBY || vy > maxBY) return false;

		int firstA = minAIndex;
		int lastA = maxAIndex;

		//if vision is inside the oval
		if(checkPoint(vx, vy, xpoints[firstA], ypoints[firstA], xpoints[lastA], ypoints[lastA]) == 1)
		{
			// checkPoint returned 1, so the point lies on the larger-y side of the chord; this arc
			// is searched for the first sample at or right of vx.
			for(int j = firstA; j <= lastA; j++)
			{
				if(vx <= xpoints[j])
				{
					return vy <= ypoints[j];
        }
      }
    }
		else
		{
			if(vx <= xpoints[lastA])
			{
				for(int j = lastA; j < npoints; j++)
				{
					if(vx >= xpoints[j])
					{
						return vy >= ypoints[j];
          }
        }
      }

			if(vx <= xpoints[0])
			{
				for(int j = 0; j <= firstA; j++)
				{
					if(vx >= xpoints[j])
					{
						return vy >= ypoints[j];
          }
        }
      }
    }
		return false;
	}

	public void extract(MxPolygon path, int firstIndex, int lastIndex)
	{
		// Always emits firstIndex and lastIndex, wraps past the array end when firstIndex >
		// lastIndex, and steps by extractionStep in between; step 5 from 2 to 10 emits 2, 3, 8,
		// then the final loop fills 9 and 10 from the last stepped sample.
		path.append(convX(xpoints[firstIndex]), convY(ypoints[firstIndex]));
		int i;
		if(firstIndex > lastIndex)
		{
			for(i = firstIndex + 1; i < npoints; i += extractionStep)
			{
				path.append(convX(xpoints[i]), convY(ypoints[i]));
			}
			for(i = 0; i < lastIndex; i += extractionStep)
			{
				path.append(convX(xpoints[i]), convY(ypoints[i]));
			}
		}
		else for(i = firstIndex + 1; i < lastIndex; i += extractionStep)
		{
			path.append(convX(xpoints[i]), convY(ypoints[i]));
    }

		for(i = Math.max(i - extractionStep, firstIndex > lastIndex ? -1 : firstIndex); ++i <= lastIndex; )
		{
			path.append(convX(xpoints[i]), convY(ypoints[i]));
    }
	}

	private int convX(float x) { return (int) Math.round(x * scale) + posX; }
	private int convY(float y) { return (int) Math.round(y * scale) + posY; }

	/**
	 * Side test against the line from f to l: f (0,0), l (1,0), p (0.5,1) gives position 0 < stand
	 * 1 and returns 1, p (0.5,-1) returns -1, and a collinear point returns 0. The fx > lx term
	 * makes the answer independent of which end comes first.
	 */
	private static int checkPoint(float px, float py, float fx, float fy, float lx, float ly)
	{
		double position = (px - fx) * ly - (px - lx) * fy;
		double stand = (lx - fx) * py;
		return position == stand ? 0 : position > stand == fx > lx ? 1 : -1;
	}

	public void extractAllPoints(boolean extract)
	{
		extractionStep = extract ? 2 : 5;
	}
}

/*
 * Interpolates a series of points with a natural cubic spline in x and stores the result as a
 * dense point list in the same buffers it was filled from. Callers append points with addPoint,
 * call newCurve to replace them with spline samples, read xpoints, ypoints and npoints, and call
 * reset before the next series. The solve writes second derivatives into scratch arrays that are
 * reused and grow to the largest series seen.
 */
package com.gp.client.chart.shape;

public class MxCurveBuilder
{

    private float[] moments;
    private float[] intervals;
    private float[] lower;
    private float[] diag;
    private float[] upper;

    /**
     * Grown by doubling in addPoint; only the first npoints entries are meaningful.
     */
    float[] xpoints = new float[256];
    public float[] ypoints = new float[256];
    public int npoints;

    /**
     * Snapshot of the input, needed because the private newCurve clears and refills xpoints and
     * ypoints while it still reads the original values.
     */
    private float xpts[] = new float[32], ypts[] = new float[32];

    public void newCurve()
    {
        if (xpts == null || xpts.length < npoints)
        {
            xpts = new float[npoints];
        }
        System.arraycopy(xpoints, 0, xpts, 0, npoints);
        if (ypts ==  null || ypts.length < npoints)
        {
            ypts = new float[npoints];
        }
        System.arraycopy(ypoints, 0, ypts, 0, npoints);
        
        newCurve(xpts, ypts, npoints);
    }

    private void newCurve(float[] xpoints, float[] ypoints, int npoints)
    {
        reset();
        // Fewer than two points give an empty result, and exactly two are kept as a straight
        // segment, since the system needs at least one interior point.
        if (npoints <= 1)
        {
            return;
        }
        else
        {
            if (npoints == 2)
            {
                addPoint(xpoints[0], ypoints[0]);
                addPoint(xpoints[1], ypoints[1]);
                return;
            }
        }
        if (moments == null || moments.length < npoints)
        {
            moments = new float[npoints];
        }
        if (intervals == null || intervals.length < npoints)
        {
            intervals = new float[npoints];
        }
        if (lower == null || lower.length < npoints - 1)
        {
            lower = new float[npoints - 1];
        }
        if (upper == null || upper.length < npoints - 1)
        {
            upper = new float[npoints - 1];
        }
        if (diag == null || diag.length < npoints - 1)
        {
            diag = new float[npoints - 1];
        }

        for (int i = 1; i < npoints; i++)
        {
            // Each interval is used as a divisor below, so consecutive x values must differ;
            // moments[0] is never written and stays zero, the same end condition set for
            // moments[npoints - 1].
            intervals[i] = xpoints[i] - xpoints[i - 1];
        }

        for (int i = 1; i < (npoints - 1); i++)
        {
            // Row i of the tridiagonal system for the second derivatives: diagonal (h[i] + h[i+1])
            // / 3, off-diagonals h[i+1] / 6 and h[i] / 6, and a right side equal to the change of
            // slope at point i.
            diag[i] = (intervals[i] + intervals[i + 1]) / 3;
            upper[i] = intervals[i + 1] / 6;
            lower[i] = intervals[i] / 6;
            moments[i] = (ypoints[i + 1] - ypoints[i]) / intervals[i + 1]
                - (ypoints[i] - ypoints[i - 1]) / intervals[i];
        }

        // The arrays may be longer than needed when reused, so bound by the current point count
        int size = npoints - 1;
        // Forward elimination starts at row 2 because row 1 has no lower neighbour; with three
        // points size is 2, so this loop is skipped and row 1 is solved directly below.
        for (int i = 2; i < size; i++)
        {
            lower[i] /= diag[i - 1];
            diag[i] -= lower[i] * upper[i - 1];
            moments[i] -= lower[i] * moments[i - 1];
        }

        // Back substitution of the tridiagonal system
        moments[size - 1] /= diag[size - 1];
        for (int i = size - 2; i >= 1; i--)
        {
            moments[i] = (moments[i] - upper[i] * moments[i + 1]) / diag[i];
        }
        moments[npoints - 1] = 0;

        for (int i = 1; i < npoints; i++)
        {
            // The cast truncates the interval before dividing by 4, so an interval of 10 gives 2
            // samples at offsets 0 and 5, and any interval shorter than 8 gives one sample at its
            // left end.
            int s = Math.max(1, (int) intervals[i] / 4);
            for (int t = 0; t < s; t++)
            {
                float x = intervals[i] * t / s;
                float _x = intervals[i] - x;
                float u = -moments[i - 1] / 6 * (_x + intervals[i]) * x;
                float w = -moments[i] / 6 * (x + intervals[i]) * _x;
                float q = intervals[i];
                // Cubic between the two knots; at offset 0 both correction terms vanish and y
                // equals ypoints[i - 1], so the samples pass through the input points.
                float y = ((u + ypoints[i - 1]) * _x + (w + ypoints[i]) * x) / q;
                addPoint(xpoints[i - 1] + x, y);
            }
        }
        // The last input point is added explicitly because each interval emits samples starting
        // only from its left end.
        addPoint(xpoints[npoints - 1], ypoints[npoints - 1]);
    }

    public void addPoint(float x, float y)
    {
        xpoints = ensure(xpoints);
        ypoints = ensure(ypoints);
        xpoints[npoints] = x;
        ypoints[npoints] = y;
        npoints++;
    }

    private float[] ensure(float[] pts)
    {
        // Grows only when full: an array of 256 entries holding 256 points becomes 512 entries on
        // the next add.
        if (pts.length > npoints)
        {
            return pts;
        }
        else
        {
            float[] newPts = new float[npoints * 2];
            System.arraycopy(pts, 0, newPts, 0, npoints);
            return newPts;
        }
    }

    public void reset()
    {
        npoints = 0;
    }

    public float maxY()
    {
        // An empty builder returns -Float.MAX_VALUE here and Float.MAX_VALUE from minY.
        float res = -Float.MAX_VALUE;
        for (int i = 0; i < npoints; i++)
        {
            res = Math.max(res, ypoints[i]);
        }
        return res;
    }

    public float minY()
    {
        float res =  Float.MAX_VALUE;
        for (int i = 0; i < npoints; i++)
        {
            res = Math.min(res, ypoints[i]);
        }
        return res;
    }
}

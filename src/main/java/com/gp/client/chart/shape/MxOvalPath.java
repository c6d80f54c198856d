/*
 * Samples a slanted, depth-skewed ellipse into integer polygon points and records which points are
 * extreme, so other shapes can cut arcs from it. The constructor records the leftmost and
 * rightmost samples. When a target point is given, it also records the two samples at the smallest
 * and largest angle seen from that target. getCylinderPath returns the arc between the left and
 * right extremes. getConePath returns the arc between the target extremes or the whole closed
 * outline. Results go into new polygons, so the oval's own points are not changed.
 */
package com.gp.client.chart.shape;

import com.gp.client.awt.MxPolygon;

import java.awt.Point;

public class MxOvalPath extends MxPolygon
{

    private int extractionStep;
    private double minAX = Integer.MAX_VALUE;
    private double maxAX = Integer.MIN_VALUE;
    private double minAY = 0;
    private double maxAY = 0;
    private double minBX = 0;
    private double maxBX = 0;
    private double minBY = Integer.MAX_VALUE;
    private double maxBY = Integer.MIN_VALUE;
    private int minTIndex = 0;
    private int maxTIndex = 0;
    private int minAIndex = 0;
    private int maxAIndex = 0;

    public MxOvalPath(Point target, int widthP, int depthX, int depthY, float slantP)
    {
        // A zero width gives a one-point polygon at the origin and skips the division by widthP
        // below.
        if (widthP == 0)
        {
            addPoint(0, 0);
            return;
        }
        // widthP / 4 is integer division: width 40 gives a step of pi/10 and about 21 samples,
        // while widths 1 to 3 make the step infinite, so only the sample at -pi is taken.
        double i = Math.PI / (widthP / 4);
        double whp = widthP / 2d;
        double depth = depthY / 2d;
        minTIndex = 0;
        maxTIndex = 0;
        minAIndex = 0;
        maxAIndex = 0;
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        // slantP is a pixel rise across the full width, so dividing by the width gives the rise
        // per pixel: slant 8 over width 40 lifts points by 0.2 per pixel of horizontal position.
        float sl = slantP / widthP;
        for (double t = -Math.PI; t <= Math.PI; t += i)
        {
            double s = Math.sin(t);
            double c = Math.cos(t);
            double x1 = sl * (whp * (s + 1));
            double y = depth * (c + 1) - depthY + x1;
            // At t = -pi the sample is at (whp + depthX, -depthY + sl * whp), and at t = 0 it is
            // at (whp, sl * whp); depthY sets the vertical extent and depthX shears the far side.
            double x = (whp * (s + 1)) + (depthX / 2.0) * (1 - c);
            addPoint((int) Math.round(x), (int) Math.round(y));
            // Strict comparisons keep the first sample that reaches each extreme; the A fields
            // track x extremes with their y and index, and the B fields track y extremes.
            if (x < minAX)
            {
                minAX = x;
                minAY = y;
                minAIndex = npoints - 1;
            }
            if (x > maxAX)
            {
                maxAX = x;
                maxAY = y;
                maxAIndex = npoints - 1;
            }
            if (y < minBY)
            {
                minBX = x;
                minBY = y;
            }
            if (y > maxBY)
            {
                maxBX = x;
                maxBY = y;
            }
            if (target != null)
            {
                // Angle of the sample as seen from target; on equal y the division gives an
                // infinite ratio, so that case is handled separately and assigned directly.
                double a = Math.atan((double) (target.x - x) / (target.y - y));
                if (target.y == y)
                {
                    if (target.x < x)
                    {
                        max = a;
                        maxTIndex = npoints - 1;
                    }
                    else
                    {
                        min = a;
                        minTIndex = npoints - 1;
                    }
                }
                else
                {
                    if ((target.y > y) != (target.y > 0))
                    {
                        // When the sample and the origin are on opposite vertical sides of target,
                        // the angle is shifted by pi, with the sign chosen by the horizontal side.
                        a += (target.x < x) != (target.y > 0) ? Math.PI : -Math.PI;
                    }
                    if (!Double.isNaN(min))
                    {
                        if (min > a)
                        {
                            min = a;
                            minTIndex = npoints - 1;
                        }
                    }
                    if (!Double.isNaN(max))
                    {
                        if (max < a)
                        {
                            max = a;
                            maxTIndex = npoints - 1;
                        }
                    }
                }
            }
        }
    }

    public MxPolygon getCylinderPath()
    {
        MxPolygon pgon = new MxPolygon();
        if (npoints != 0)
        {
            // Both extreme indices are included, and the smaller comes first, so the run follows
            // sampling order without wrapping.
            extract(pgon, this, Math.min(minAIndex, maxAIndex), Math.max(minAIndex, maxAIndex));
        }
        return pgon;
    }

    private static MxPolygon copy(MxPolygon source)
    {
        // Copies only the first npoints entries, so appending to the copy leaves this polygon
        // untouched.
        int xpoints[] = new int[source.npoints];
        System.arraycopy(source.xpoints, 0, xpoints, 0, source.npoints);
        int ypoints[] = new int[source.npoints];
        System.arraycopy(source.ypoints, 0, ypoints, 0, source.npoints);
        return new MxPolygon(xpoints, ypoints, source.npoints);
    }

    public MxPolygon getConePath(Point pt, boolean doNothig)
    {
        MxPolygon pgon = new MxPolygon();
        if (npoints == 0)
        {
            return pgon;
        }
        // For a target inside the outline the result is the whole outline closed with its first
        // point, unless doNothig is set.
        if (contains(pt) && !doNothig)
        {
            return copy(this).append(xpoints[0], ypoints[0]);
        }
        // Orders the target indices in place; the swap persists in the fields for later calls.
        if (minTIndex > maxTIndex)
        {
            int t = minTIndex;
            minTIndex = maxTIndex;
            maxTIndex = t;
        }
        int middleInd = (maxTIndex + minTIndex) / 2;
        // Probe index half the point count away from the midpoint, wrapping around the ring.
        int oppositeInd = middleInd >= npoints / 2 ? middleInd - npoints / 2 : middleInd + npoints / 2;
        boolean middleSide = checkPoint(xpoints[middleInd],
            ypoints[middleInd], xpoints[minTIndex], ypoints[minTIndex], xpoints[maxTIndex], ypoints[maxTIndex]) < 0;
        boolean oppositeSide = checkPoint(xpoints[oppositeInd], ypoints[oppositeInd], xpoints[minTIndex],
            ypoints[minTIndex], xpoints[maxTIndex], ypoints[maxTIndex]) < 0;
        // If both probes are on the negative side, the direct run minTIndex..maxTIndex is kept; if
        // neither is, the whole closed outline is returned. When they differ, the direct run is
        // kept if the middle probe is the non-negative one, and otherwise the wrap-around run from
        // maxTIndex to minTIndex.
        if (middleSide == oppositeSide)
        {
            if (middleSide)
            {
                extract(pgon, this, Math.min(minTIndex, maxTIndex), Math.max(minTIndex, maxTIndex));
            }
            else
            {
                return copy(this).append(xpoints[0], ypoints[0]);
            }
        }
        else if (middleSide)
        {
            extract(pgon, this, Math.max(minTIndex, maxTIndex), Math.min(minTIndex, maxTIndex));
        }
        else
        {
            extract(pgon, this, Math.min(minTIndex, maxTIndex), Math.max(minTIndex, maxTIndex));
        }
        return pgon;
    }

    private static void extract(MxPolygon to, MxPolygon from, int start, int end)
    {
        // A start past the end wraps around the ring: with 20 points, start 15 and end 3 copy
        // indices 15 to 19 and then 0 to 3, nine points; both ends are inclusive.
        if (start > end)
        {
            for (int i = start; i < from.npoints; i++)
            {
                to.append(from.xpoints[i], from.ypoints[i]);
            }
            for (int i = 0; i <= end; i++)
            {
                to.append(from.xpoints[i], from.ypoints[i]);
            }
        }
        else
        {
            for (int i = start; i <= end; i++)
            {
                to.append(from.xpoints[i], from.ypoints[i]);
            }
        }
    }

    private static int checkPoint(int x, int y, int x1, int y1, int x2, int y2)
    {
        // eq equals t for points on the line through (x1, y1) and (x2, y2), giving 0; otherwise
        // the sign of eq - t is flipped when x1 > x2, so swapping the two endpoints gives the same
        // result, and the equality test compares values truncated to int.
        double eq = (x - x1) * y2 - (x - x2) * y1;
        double t = (x2 - x1) * y;
        return (int) eq == (int) t ? 0 : (eq > t) == (x1 > x2) ? 1 : -1;
    }
}

package com.gp.client.awt;

/**
 * Upward triangle inscribed in a box: apex at the middle of the top edge, base along the bottom
 * edge. Hit testing and drawing come from MxPolygon.
 */
public class MxTriangle extends MxPolygon {

    public MxTriangle(int x, int y, int width, int height) {
        // width / 2 is integer division. With x 0 and width 5, the apex is at 2.
        addPoint(x + width / 2, y);
        addPoint(x + width, y + height);
        addPoint(x, y + height);
    }

    /**
     * Sign test: the point is inside when it lies on the same side of all three edges, whatever
     * the winding of the corners. Points on an edge count as inside.
     */
    public static boolean contains(int px, int py, int x1, int y1, int x2, int y2, int x3, int y3) {
        long d1 = side(px, py, x1, y1, x2, y2);
        long d2 = side(px, py, x2, y2, x3, y3);
        long d3 = side(px, py, x3, y3, x1, y1);
        boolean hasNegative = d1 < 0 || d2 < 0 || d3 < 0;
        boolean hasPositive = d1 > 0 || d2 > 0 || d3 > 0;
        // A zero side value is neither negative nor positive, so a point on an edge counts as
        // inside.
        return !(hasNegative && hasPositive);
    }

    /**
     * Cross product of the edge (ax,ay)-(bx,by) with the vector from its start to the point; its
     * sign tells on which side of the edge the point lies.
     */
    private static long side(int px, int py, int ax, int ay, int bx, int by) {
        // The products are taken in long so that large spans do not overflow int. For example,
        // 50000 * 50000 exceeds Integer.MAX_VALUE.
        return (long) (bx - ax) * (py - ay) - (long) (by - ay) * (px - ax);
    }
}

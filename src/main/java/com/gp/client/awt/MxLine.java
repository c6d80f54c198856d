/*
 * Mutable integer line segment with geometry helpers: side tests, distance to the infinite line,
 * y-at-x interpolation and parallel shifting. translated, reversed and passThrough change this
 * object, while copy and copyTo build new ones.
 */
package com.gp.client.awt;

import java.awt.Graphics;
import java.awt.Polygon;

public class MxLine {
    public int x0;
    public int y0;
    public int x1;
    public int y1;
    public MxLine() {
    }
    public MxLine(int x0, int y0, int x1, int y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }
    public MxLine(MxLine line) {
        this.x0 = line.x0;
        this.y0 = line.y0;
        this.x1 = line.x1;
        this.y1 = line.y1;
    }
    public void set(int x0, int y0, int x1, int y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }
    public MxLine translated(int dx, int dy) {
        x0 += dx;
        y0 += dy;
        x1 += dx;
        y1 += dy;
        return this;
    }
    public float length() {
        return (float) Math.sqrt((x0 - x1) * (x0 - x1) + (y1 - y0) * (y1 - y0));
    }
    public int compare(int px, int py) {
        return MxLine.compare(px, py, x0, y0, x1, y1);
    }
    /**
     * Side test whose sign follows px·dy − (x1−x0)·py + bdx, which is zero on the line. For
     * (0,0)–(10,0), point (5,3) gives 1 and (5,−3) gives −1, and swapping the endpoints swaps the
     * signs.
     */
    static public int compare(int px, int py, int x0, int y0, int x1, int y1) {
        int ared = (px - x0) * y1 - (px - x1) * y0;
        int bred = (x1 - x0) * py;
        return ared == bred ? 0 : ared < bred ? 1 : -1;
    }
    /**
     * Unlike the int version, this flips the sign when x0 > x1, so the answer does not depend on
     * endpoint order.
     */
    static public int compare(float px, float py, float x0, float y0, float x1, float y1) {
        float ared = (px - x0) * y1 - (px - x1) * y0;
        float bred = (x1 - x0) * py;
        return ared == bred ? 0 : (ared > bred) == (x0 > x1) ? 1 : -1;
    }
    /**
     * Measures to the infinite line, not the segment, via the foot of the perpendicular (xc, yc).
     * Axis-parallel lines are handled first because the general path divides by dx and dy.
     */
    public float distTo(int px, int py) {
        if (y0 == y1)
            return Math.abs(py - y0);
        if (x0 == x1)
            return Math.abs(px - x0);
        float k = (float)(dx() * dx() + dy() * dy()) / dx() / dy();
        float xc = (py + (float)dx() / dy() * px - (float)bdx() / dx()) / k;
        float yc = xc * dy() / dx() + (float)bdx() / dx();
        return (float) Math.sqrt((px - xc) * (px - xc) + (py - yc) * (py - yc));
    }
    /**
     * This is an overload that matches either direction; it does not override Object.equals.
     */
    public boolean equals(MxLine line) {
        return line._equals(x0, y0, x1, y1) || line._equals(x1, y1, x0, y0);
    }
    private boolean _equals(int x0, int y0, int x1, int y1) {
        return this.x0 == x0 && this.y0 == y0 && this.x1 == x1 && this.y1 == y1;
    }
    /**
     * Requires the point to lie in the bounding box and distTo to be exactly zero.
     */
    public boolean contains(int x, int y) {
        return minX() <= x && x <= maxX() && y >= minY() && y <= maxY() && distTo(x, y) == 0f;
    }
    public int minX() {
        return Math.min(x0, x1);
    }
    public int minY() {
        return Math.min(y0, y1);
    }
    public int maxX() {
        return Math.max(x0, x1);
    }
    public int maxY() {
        return Math.max(y0, y1);
    }
    public int adx() {
        return y1 - y0;
    }
    public int bdx() {
        return x1 * y0 - x0 * y1;
    }
    public int dx() {
        return x1 - x0;
    }
    public int dy() {
        return y1 - y0;
    }
    /**
     * Interpolates y = (xn·dy + bdx)/dx, returning the endpoint y values exactly so no rounding
     * happens there.
     */
    public int at(int xn) {
        return xn == x0 ? y0 : xn == x1 ? y1 : Math.round((float)(xn * adx() + bdx()) / dx());
    }
    public int at(float xn) {
        return Math.round((xn * adx() + bdx()) / dx());
    }
    public void draw(java.awt.Graphics g) {
        g.drawLine(x0, y0, x1, y1);
    }
    public void appendTo(java.awt.Polygon pol) {
        pol.addPoint(x0, y0);
        pol.addPoint(x1, y1);
    }
    public MxLine copyTo(int x2, int y2) {
        return new MxLine(x1, y1, x2, y2);
    }   
    public MxLine reversed() {
        int tmp = x0;
        x0 = x1;
        x1 = tmp;
        tmp = y0;
        y0 = y1;
        y1 = tmp;
        return this;
    }
    public MxLine copy() {
        return new MxLine(x0, y0, x1, y1);
    }
    /**
     * Moves both ends by the offset from the point's projection to the point, keeping the slope.
     * For (0,0)–(10,10) and point (0,10) the foot is (5,5), so the line becomes (−5,5)–(5,15).
     */
    public void passThrough(int x, int y) {
        if (y0 == y1) {
            y0 = y1 = y;
            return;
        }
        if (x0 == x1) {
            x0 = x1 = x;
            return;
        }
        float len2 = (float)dx() * dx() + (float)dy() * dy();
        float xc = ((float)y * dx() * dy() + (float)dx() * dx() * x - (float)bdx() * dy()) / len2;
        float yc = (xc * dy() + bdx()) / dx();
        int dx = x - Math.round(xc);
        int dy = y - Math.round(yc);
        x0 += dx;
        x1 += dx;
        y0 += dy;
        y1 += dy;
    }
}

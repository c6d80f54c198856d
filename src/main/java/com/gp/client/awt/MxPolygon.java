/*
 * AWT polygon used as a drawable, hit-testable shape, with in-place translation, rotation and
 * reversal, plus builders for diamond, cross and star outlines. Methods that move points call
 * invalidate so the AWT cached bounds are recomputed. drawAt shifts the points, draws, then shifts
 * them back, so the stored points are unchanged afterwards.
 */
package com.gp.client.awt;

import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Shape;

public class MxPolygon extends Polygon implements MxShape {

    public MxPolygon() {
    }

    public MxPolygon(int xpoints[], int ypoints[], int npoints) {
        super(xpoints, ypoints, npoints);
    }

    /**
     * Copies length points starting at index from, so the source must hold at least from+length
     * points.
     */
    public MxPolygon(java.awt.Polygon src, int from, int length) {
        xpoints = new int[length];
        ypoints = new int[length];
        System.arraycopy(src.xpoints, from, xpoints, 0, length);
        System.arraycopy(src.ypoints, from, ypoints, 0, length);
        npoints = length;
    }

    /**
     * Preallocates the arrays but leaves npoints at zero, so the polygon starts empty.
     */
    public MxPolygon(int length) {
        xpoints = new int[length];
        ypoints = new int[length];
    }   

    public MxPolygon append(int x, int y) {
        addPoint(x, y);
        return this;
    }

    public void line(Graphics g) {
        g.drawPolyline(xpoints, ypoints, npoints);
    }

    public void fill(MxGraphics g, Color fill) {
        g.fillPolygon(xpoints, ypoints, npoints, fill);
    }

    public void line(MxGraphics g, Color border) {
        g.drawPolyline(xpoints, ypoints, npoints, border);
    }
    
    public Shape asCurve(boolean closed) {
        return MxCurveRenderer.getCurve(this, closed);
    }
    
    public void drawAt(MxGraphics g, int xOffset, int yOffset, MxLineStyle ls, MxFillStyle fs, int x, int y) {
        translate(xOffset, yOffset);
        g.drawPolygon(this, ls, fs, x, y);
        translate(-xOffset, -yOffset);
    }

    public void translate(int dx, int dy) {
        for (int i = 0; i < npoints; ++i) {
            xpoints[i] += dx;
            ypoints[i] += dy;
        }
        invalidate();
    }
    
    /**
     * Converts radians to degrees and truncates them to whole degrees.
     */
    public void rotateRad(double rotationAngle, int xc, int yc) {
        rotateDeg((int) (rotationAngle / Math.PI * 180.0), xc, yc);
    }
    
    // rotation in 10-bit fixed point arithmetic
    public void rotateDeg(int rotationAngle, int xc, int yc) {
        // The MxPieOval cos and sin values are scaled by 1024, and each offset (xt, yt) from (xc,
        // yc) maps to (c·xt + s·yt, −s·xt + c·yt). The shift by 10 removes the scale and rounds
        // toward negative infinity.
        int apo   = (int) (MxPieOval.cos(rotationAngle) * (1 << 10));
        int bhale = (int) (MxPieOval.sin(rotationAngle) * (1 << 10));
        int x, y;
        for (int i = 0; i < npoints; ++i) {
            int xt  = xpoints[i] - xc;
            int yt  = ypoints[i] - yc;
            x = apo * xt + bhale * yt;
            y = - bhale * xt + apo * yt;
            xpoints[i] = (x >> 10) + xc;
            ypoints[i] = (y >> 10) + yc;
        }
        invalidate();
    }
    
    /**
     * Scales each point about (x, y) by k and rounds it, dropping any point equal to the previous
     * one; with k=0.5 about the origin, (0,0), (0,−1), (6,0) become (0,0), (3,0).
     */
    public MxPolygon scaledToBy(int x, int y, float k) {
        MxPolygon npol = new MxPolygon();
        int nx, ny;
        for (int i = 0; i < npoints; ++i) {
            nx = Math.round((xpoints[i] - x) * k) + x;
            ny = Math.round((ypoints[i] - y) * k) + y;
            if (i == 0 || npol.xpoints[npol.npoints - 1] != nx || npol.ypoints[npol.npoints - 1] != ny)
                npol.append(nx, ny);
        }
        return npol;
    }
    
    /**
     * The vertices are the midpoints of the box's top, right, bottom and left edges, in that
     * order.
     */
    static public MxShape newDiamond(int x, int y, int width, int height) {
        MxPolygon pol = new MxPolygon();
        pol.addPoint(x + width / 2, y);
        pol.addPoint(x + width, y + height / 2);
        pol.addPoint(x + width / 2, y + height);
        pol.addPoint(x, y + height / 2);
        return pol;
    }
    
    /**
     * Builds twelve vertices whose arms reach half the width and height from the centre, with
     * sizes rounded down to multiples of four. The notches on the axes sit a quarter in when
     * proportional, otherwise one pixel from the centre. For width 40 the first vertex is (cx−20,
     * cy−10).
     */
    static public MxShape newCross(int x, int y, int width, int height, boolean proportional) {
        int qw = width >> 2;
        int qh = height >> 2;
        int hw = qw << 1;
        int hh = qh << 1;
        int cx = x + (width >> 1);
        int cy = y + (height >> 1);
        int ix = proportional ? qw : 1;
        int iy = proportional ? qh : 1;
        return new MxPolygon()
            .append(cx - hw, cy - qh)
            .append(cx - qw, cy - hh)
            .append(cx, cy - iy)
            .append(cx + qw, cy - hh)
            .append(cx + hw, cy - qh)
            .append(cx + ix, cy)
            .append(cx + hw, cy + qh)
            .append(cx + qw, cy + hh)
            .append(cx, cy + iy)
            .append(cx - qw, cy + hh)
            .append(cx - hw, cy + qh)
            .append(cx - ix, cy);
    }
    
    /**
     * Uses the same quarter sizes as newCross to make an octagon-like outline, with the four
     * notches on the diagonals instead of on the axes.
     */
    static public MxShape newStar(int x, int y, int width, int height, boolean proportional) {
        int qw = width >> 2;
        int qh = height >> 2;
        int hw = qw << 1;
        int hh = qh << 1;
        int cx = x + (width >> 1);
        int cy = y + (height >> 1);
        int ix = proportional ? qw : 1;
        int iy = proportional ? qh : 1;
        return new MxPolygon()
            .append(cx - qw, cy - hh)
            .append(cx + qw, cy - hh)
            .append(cx + ix, cy - ix)
            .append(cx + hw, cy - qh)
            .append(cx + hw, cy + qh)
            .append(cx + ix, cy + ix)
            .append(cx + qw, cy + hh)
            .append(cx - qw, cy + hh)
            .append(cx - ix, cy + iy)
            .append(cx - hw, cy + qh)
            .append(cx - hw, cy - qh)
            .append(cx - ix, cy - ix);
    }
    
    /**
     * Reverses the vertex order in place; the cached bounds stay valid because the point set is
     * unchanged.
     */
    public void revesrse() {
        int half = npoints >> 1;
        int rev;
        for (int i = 0; i < half; ++i) {
            rev = npoints - i - 1;
            int tmp = xpoints[i];
            xpoints[i] = xpoints[rev];
            xpoints[rev] = tmp;
            tmp = ypoints[i];
            ypoints[i] = ypoints[rev];
            ypoints[rev] = tmp;
        }
    }
    
    /**
     * Keeps the arrays so they can be reused.
     */
    public void reset() {
        npoints = 0;
        invalidate();
    }
}

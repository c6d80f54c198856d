package com.gp.client.graphics;

import java.awt.Polygon;

/**
 * Interface for drawing high-level polygons using various renderer.
 */
public abstract class MxPolygonRenderer{
    /**
     * Draws rectangle using polygon renderer combining fill and line style.
     */
    public abstract void drawRectangle(int x, int y, int w, int h, MxLineStyle ls, MxFillStyle fs);

    /**
     * Draws directed rectangle along given shift vector (dx,dy) (diagonal gradients).
     * @param lax,lay - coordinates of left side
     * @param dx1,dy1 - vector of left side
     * @param lfs - left gradient
     *
     * @param rax,ray - coordinates of right side
     * @param dx2,dy2 - vector of right side
     * @param rfs - right gradient
     *
     * @param closed - whether closes path or not
     */
    public abstract void drawParalel(int lax,int lay,int lbx,int lby,int dx1,int dy1, MxLineStyle ls, MxFillStyle lfs,
                                                                       int rax,int ray,int rbx,int rby,int dx2,int dy2, MxFillStyle rfs, boolean closed);

    /**
     * Draws bounded rectangle along given shift vector (dx,dy) (bounded gradients).
     * @param lax,lay - coordinates of left side
     * @param lbx,lby
     * @param lcx,lcy
     * @param ldx,ldy - coordinates of left side (clockwise order)
     * @param lfs - left gradient
     *
     * @param rax,ray - coordinates - start of right side of vertex aligned polygon
     * @param rbx,rby - end of right side (bounding left gradient)
     * @param rcx,rcy - start of right side (bounding right gradient)
     * @param rdx,rdy - end of right side of vertex aligned polygon(clockwise order)
     * @param rfs - right gradient
     * @param closed - whether closes path or not
     *
     */
    public abstract void drawBounded(int lax,int lay,int lbx,int lby,
                                    int lcx,int lcy,int ldx,int ldy,  MxLineStyle ls, MxFillStyle lfs,
                                    int rax,int ray,int rbx,int rby,
                                    int rcx,int rcy,int rdx,int rdy,  MxFillStyle rfs, boolean closed);

    /**
     * Draw closed path bounded from top (x,y) with array points
     */
    public abstract void drawPathVertex(int x, int y, Polygon p, MxLineStyle ls, MxFillStyle fs);

    /**
     * (dx,dy) shifts the point array to form the opposite side of the closed path.
     */
    public abstract void drawPathParalel(Polygon p, int dx, int dy, MxLineStyle ls, MxFillStyle fs);

    /**
     * The path and the opposite array bound the area on its two sides.
     */
    public abstract void drawPathBounded(Polygon p, Polygon opposite, MxLineStyle ls, MxFillStyle fs);

    /**
     * Draw polygon with 3 point gradients. Note that the 2nd color may even not present in the polygon.
     * Set gradient transformation for left, right and medium points.
     */
    public abstract void drawPolygon(Polygon p, MxLineStyle ls, MxFillStyle fs, int dx, int dy);

    /**
     * Same as the extruded form, but with no shift.
     */
    public abstract void drawPolygon(Polygon polygon, MxLineStyle ls, MxFillStyle fs);

    /**
     * The default allows smoothing for every fill style; subclasses can return false.
     */
    public boolean canSmoothPath(MxFillStyle fs){
         return true;
     }
}

package com.gp.client.graphics;

import java.awt.Polygon;

/**
 * Polygon renderer that emulates three point gradients by setting a gradient transformation
 * for each drawn shape. Paths with non-vertical gradients are filled piecewise.
 */
public class MxGradient3PolygonRenderer extends MxPolygonRenderer{
    protected MxGraphics g;

    public MxGradient3PolygonRenderer(MxGraphics graphics){
        this.g = graphics;
    }

    public void drawRectangle(int x, int y, int w, int h, MxLineStyle ls, MxFillStyle fs){
        // A rectangle with zero width or height draws nothing at all, not even its outline.
        if(w == 0 || h == 0) return;

        if(fs != null) if(fs.isGradient()){
            setGradientTransform((MxFillStyleGradient)fs, x,y, x+w,y, x,y+h,
                                 x+w/2,y+h/2, !fs.isVertical());
        }
        g.setLineStyle(ls);
        g.setFillStyle(fs);
        g.drawRect(x,y,w,h);
    }

    /**
     * Draws directed rectangle along given shift vector (dx,dy) (diagonal gradients).
     * @param lax,lay - coordinates of left side
     * @param dx1,dy1 - vector of left side
     * @param lfs - left gradient
     * @param rax,ray - coordinates of right side
     * @param dx2,dy2 - vector of right side
     * @param rfs - right gradient
     * @param closed - whether closes path or not
     */
    public void drawParalel(int lax,int lay,int lbx,int lby,int dx1,int dy1, MxLineStyle ls, MxFillStyle lfs,
                            int rax,int ray,int rbx,int rby,int dx2,int dy2, MxFillStyle rfs, boolean closed){
        // Nothing is drawn if the shift vector or the left side has zero length.
        if(dx1==0 && dy1==0) return;  //zero height
        if(lax==lbx && lay==lby) return;  //zero width

        if(lfs!=null) if(lfs.isGradient()){
            setGradientTransform((MxFillStyleGradient)lfs, lax,lay, lbx,lby, lax+dx1,lay+dy1,
                                 (lax+lbx+dx1)/2.0f,(lay+lby+dy1)/2.0f, !lfs.isVertical());

            // The right fill is only transformed when the left fill is a gradient, and it uses the
            // left fill's orientation.
            if(rfs!=null) setGradientTransform((MxFillStyleGradient)rfs, rax,ray, rbx,rby, rax+dx2,ray+dy2,
                                 (rax+rbx+dx2)/2.0f, (ray+rby+dy2)/2.0f, !lfs.isVertical());
        }
        g.setLineStyle(ls);
        g.setFillStyle(lfs);
        g.drawParalel(lax,lay,lbx,lby,dx1,dy1, rax,ray,rbx,rby,dx2,dy2, rfs, closed);
    }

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
    public void drawBounded(int lax,int lay,int lbx,int lby,
                            int lcx,int lcy,int ldx,int ldy, MxLineStyle ls, MxFillStyle lfs,
                            int rax,int ray,int rbx,int rby,
                            int rcx,int rcy,int rdx,int rdy, MxFillStyle rfs, boolean closed){
        if(lax==ldx && lay==ldy && lbx==lcx && lby==lcy) return;  //zero width
        if(lax==lbx && lay==lby && ldx==lcx && ldy==lcy) return;  //zero height

        if(lfs!=null) if(lfs.isGradient()){

            // Vertical gradients swap b and d, which changes which diagonal the quadrangle
            // transform compares.
            if(lfs.isVertical()){ //polygons oriented different
                setGradientTransform((MxFillStyleGradient)lfs, lax,lay, ldx,ldy, lcx,lcy, lbx,lby);
                if(rfs!=null) setGradientTransform((MxFillStyleGradient)rfs, rax,ray, rdx,rdy, rcx,rcy, rbx,rby);
            }else{
                setGradientTransform((MxFillStyleGradient)lfs, lax,lay, lbx,lby, lcx,lcy, ldx,ldy);
                if(rfs!=null) setGradientTransform((MxFillStyleGradient)rfs, rax,ray, rbx,rby, rcx,rcy, rdx,rdy);
            }
        }
        g.setLineStyle(ls);
        g.setFillStyle(lfs);
        g.drawBounded(lax,lay,lbx,lby,lcx,lcy,ldx,ldy, rax,ray,rbx,rby,rcx,rcy,rdx,rdy, rfs, closed);
    }

    /**
     * Draw closed path bounded from left with point array and offsets them with (x,y).
     */
    public void drawPathParalel(Polygon p, int x, int y, MxLineStyle ls, MxFillStyle fs){
        if(fs!=null)if(fs.isGradient()){
            if(fs.isVertical()){
                // Reads the first and last points, so the polygon must have at least one point.
                setGradientTransform((MxFillStyleGradient)fs, p.xpoints[0],p.ypoints[0],
                                                              p.xpoints[p.npoints-1],p.ypoints[p.npoints-1],
                                                              p.xpoints[0]+x, p.ypoints[0]+y,
                                                              (p.xpoints[0]+p.xpoints[p.npoints-1]+x)/2f,
                                                              (p.ypoints[0]+p.ypoints[p.npoints-1]+y)/2f,
                                                              false);
            }else{
                // Non-vertical gradients are filled one segment at a time, each a parallelogram
                // shifted by (x,y), so each piece gets its own gradient direction.
                for(int i=1; i<p.npoints; i++){
                    drawParalel(p.xpoints[i],p.ypoints[i],p.xpoints[i-1],p.ypoints[i-1], x, y, null, fs,
                                p.xpoints[i],p.ypoints[i]+y-1,p.xpoints[i-1],p.ypoints[i-1]+y-1, x, 1, null, true);
                }
                // The outline is drawn after the pieces, with no fill, so it lies on top of them.
                if(ls!=null){
                    g.setLineStyle(ls);
                    g.setFillStyle(null);
                    g.drawPathParalel(p, x, y);
                }
                return;
            }
        }
        g.setLineStyle(ls);
        g.setFillStyle(fs);
        g.drawPathParalel(p, x, y);
    }

    /**
     * Draw closed path from the vertex point (x,y) along the point array.
     */
    public void drawPathVertex(int x, int y, Polygon p, MxLineStyle ls, MxFillStyle fs){
        if(fs!=null)if(fs.isGradient()){
            if(fs.isVertical()){
                setGradientTransform((MxFillStyleGradient)fs, x,y,
                                                              p.xpoints[0],p.ypoints[0],
                                                              p.xpoints[p.npoints-1],p.ypoints[p.npoints-1],
                                                              (p.xpoints[0]+p.xpoints[p.npoints-1]+x)/3f,
                                                              (p.ypoints[0]+p.ypoints[p.npoints-1]+y)/3f,
                                                              fs.isVertical());
            }else{
                g.setLineStyle(null);
                // Fills the fan from (x,y) as triangles (x,y)-(x0,y0)-(px,py); the last index is
                // clamped so the final vertex is always reached.
                for(int i=1, x0=p.xpoints[0], y0=p.ypoints[0], px,py; i<p.npoints; i+=1){
                    if(i+1 >= p.npoints){
                        px = p.xpoints[i=p.npoints-1];
                        py = p.ypoints[i];
                    }else{
                        px = p.xpoints[i];
                        py = p.ypoints[i];
                    }
                    // Short steps under 2 pixels are skipped except on the last vertex, so tiny
                    // triangles are merged into larger ones.
                    if(Math.abs(px-x0)<2 && Math.abs(py-y0)<2 && i+1<p.npoints) continue;
                    setGradientTransform((MxFillStyleGradient)fs, x,y, x,y, px,py, x0,y0);
                    g.setFillStyle(fs);
                    g.drawBounded(x,y, x,y, px,py, x0,y0, x,y, x,y, px,py, x0,y0, null,true);
                    x0 = px; y0 = py; //fill iteratively along 'falling' plain
                }
                if(ls!=null){
                    g.setLineStyle(ls);
                    g.setFillStyle(null);
                    g.drawPathVertex(x,y, p);
                }
                return;
            }
        }
        g.setLineStyle(ls);
        g.setFillStyle(fs);
        g.drawPathVertex(x,y, p);
    }

    /**
     * Draw closed path bounded by the point array on one side and the opposite point array on the other.
     */
    public void drawPathBounded(Polygon path, Polygon opposite, MxLineStyle ls, MxFillStyle fs){
        if(fs !=null) if(fs.isGradient()){
            if(fs.isVertical()){
                setGradientTransform((MxFillStyleGradient)fs, opposite.xpoints[0],opposite.ypoints[0],
                                                              opposite.xpoints[opposite.npoints-1],opposite.ypoints[opposite.npoints-1],
                                                              path.xpoints[0],path.ypoints[0],
                                                              (path.xpoints[0]+path.xpoints[path.npoints-1]+
                                                               opposite.xpoints[0]+opposite.xpoints[opposite.npoints-1])/4f,
                                                              (path.ypoints[0]+path.ypoints[path.npoints-1]+
                                                               opposite.ypoints[0]+opposite.ypoints[opposite.npoints-1])/4f,
                                                              !fs.isVertical());
            }else{
                // Antialiasing is turned off here, likely so seams between the piecewise fills
                // stay unblended; it is not restored.
                g.setAntialiasing(false);
                g.setLineStyle(null);
                fillPathBounded(path, opposite, (MxFillStyleGradient)fs);

                if(ls!=null){
                    g.setLineStyle(ls);
                    g.setFillStyle(null);
                    g.drawPathBounded(path, opposite);
                }
                return;
            }
        }
        g.setLineStyle(ls);
        g.setFillStyle(fs);
        g.drawPathBounded(path, opposite);
    }

    /**
     * Fills the area between two point arrays piecewise, stepping through the longer array
     * and advancing in the shorter one with a bresenham-like error term.
     */
    private void fillPathBounded(Polygon p1, Polygon p2, MxFillStyleGradient gradient){
        // Sizes are doubled so that halving them for the starting error term stays exact in
        // integer arithmetic.
        int s1=p1.npoints<<1 , s2=p2.npoints<<1, //aggregated size
            e, i=0, j=0,  //bresenham
            x0=p1.xpoints[0], x1=x0,
            y0=p1.ypoints[0], y1=y0,
            u0=p2.xpoints[0], u1=u0,
            v0=p2.ypoints[0], v1=v0;

        // Steps through the longer array one vertex at a time; e decides when the shorter array
        // advances, so both reach their last vertex together.
        if(p1.npoints>=p2.npoints) for(e=s2-(s1>>1); i<p1.npoints-1; i++, e+=s2){
            int X=p1.xpoints[i+1], Y=p1.ypoints[i+1];
            // The shorter index never passes its last vertex, even if e stays positive.
            if(e>=0 && j<p2.npoints-1){
                j++;  e-=s1;
                u1=p2.xpoints[j];  v1=p2.ypoints[j];
            }
            // Segments under 2 pixels in both axes are merged into the next one; the final segment
            // is always drawn so the fill reaches the end.
            if(Math.abs(x0-X)<2 && Math.abs(y0-Y)<2 && i<p1.npoints-2) continue;

            setGradientTransform(gradient, u0,v0, u1,v1, X,Y, x0,y0);
            g.setFillStyle(gradient);
            g.drawBounded(u0,v0, u1,v1, X,Y, x0,y0,   u0,v0, u1,v1, X,Y, x0,y0, null,true);

            // The current far edge becomes the near edge of the next quadrangle, so pieces share
            // edges without gaps.
            x0=X; y0=Y;    u0=u1; v0=v1;
        }else for(e=s1-(s2>>1); j<p2.npoints-1; j++, e+=s1){
            int U=p2.xpoints[j+1], V=p2.ypoints[j+1];
            if(e>=0 && i<p1.npoints-1){
                i++;  e-=s2;
                x1=p1.xpoints[i];  y1=p1.ypoints[i];
            }
            if(Math.abs(u0-U)<2 && Math.abs(v0-V)<2 && j<p2.npoints-2) continue;

            setGradientTransform(gradient, u0,v0, U,V, x1,y1, x0,y0);
            g.setFillStyle(gradient);
            g.drawBounded(u0,v0, U,V, x1,y1, x0,y0,   u0,v0, U,V, x1,y1, x0,y0, null,true);

            x0=x1; y0=y1;    u0=U; v0=V;
        }
    }


    /**
     * Draw polygon with 3 points gradients. Note that the 2nd color may even not present in the polygon.
     * Set gradient transformation for left, right and medium points.
     * @param polygon
     * @param ls - line style attached to polygon (can be null)
     * @param fs - fill style attached to polygon (can be null)
     * @param dx,dy - optional extruded shift
     */
    public void drawPolygon(Polygon polygon, MxLineStyle ls, MxFillStyle fs, int dx, int dy){
        if(fs!=null)if(fs.isGradient()){
            // Anchor is the mean of all vertices. This needs at least two points because
            // xpoints[1] is read.
            float u=0,v=0;                //set medium point (approximation)
            for(int i=0; i<polygon.npoints; i++){
                u+=polygon.xpoints[i];  v+=polygon.ypoints[i];
            }
            setGradientTransform((MxFillStyleGradient)fs, polygon.xpoints[0],polygon.ypoints[0],
                                                          polygon.xpoints[1],polygon.ypoints[1],
                                                          polygon.xpoints[polygon.npoints-1],polygon.ypoints[polygon.npoints-1],
                                                          u/polygon.npoints, v/polygon.npoints, !fs.isVertical());
        }
        g.setLineStyle(ls);
        g.setFillStyle(fs);
        g.drawPolygon(polygon, dx, dy);
    }

    public void drawPolygon(Polygon polygon, MxLineStyle ls, MxFillStyle fs){
        if(fs!=null)if(fs.isGradient()){
            float u=0,v=0;                //set medium point (approximation)
            for(int i=0; i<polygon.npoints; i++){
                u+=polygon.xpoints[i];  v+=polygon.ypoints[i];
            }
            setGradientTransform((MxFillStyleGradient)fs, polygon.xpoints[0],polygon.ypoints[0],
                                                          polygon.xpoints[1],polygon.ypoints[1],
                                                          polygon.xpoints[polygon.npoints-1],polygon.ypoints[polygon.npoints-1],
                                                          u/polygon.npoints, v/polygon.npoints, !fs.isVertical());
        }
        g.setLineStyle(ls);
        g.setFillStyle(fs);
        g.drawPolygon(polygon);
    }

    //-------------------------------------------------------------------------

    /**
     * Set transformation of gradient to translate its flat gradient region in needed direction.
     */
    private static final void setGradientTransform(MxFillStyleGradient g, int x0,int y0, int x1,int y1,
                                                   int c0,int c1, float u,float v, boolean orient){
        // When orient is false the second and third points swap, so the gradient runs toward
        // (c0,c1) rather than (x1,y1).
        if(orient)
          g.setTransform(x0,y0, x1,y1, c0,c1, u,v);
        else
          g.setTransform(x0,y0, c0,c1, x1,y1, u,v);
    }

    /**
     * Set transformation of gradient for a quadrangle (a,b,c,d), choosing the longer diagonal.
     */
    private static final void setGradientTransform(MxFillStyleGradient g, int ax,int ay, int bx,int by,
                                                   int cx,int cy, int dx,int dy){
        // Squared lengths of diagonals a-d and b-c; the gradient runs along the longer one. With
        // ints, sides above roughly 46000 pixels overflow the sum.
        int f1 = (dx-ax)*(dx-ax)+(dy-ay)*(dy-ay),
            f2 = (cx-bx)*(cx-bx)+(cy-by)*(cy-by);
        if(f1>f2){
            // Middle point is the fourth corner of the parallelogram on diagonal a-d: a=(0,0),
            // b=(10,0), c=(10,10), d=(0,10) gives ((10+0-0+10)/2,(10+0-10+0)/2) = (10,0).
            g.setTransform(ax,ay, (cx+ax-dx+bx)/2,(cy+ay-dy+by)/2, dx,dy,
                           (ax+bx+cx+dx)/4.0f, (ay+by+cy+dy)/4.0f);
        }else{
            // Mirror case on diagonal b-c; the anchor is the centroid of all four corners, e.g.
            // (5,5) for the square above.
            g.setTransform(bx,by, (-cx+ax+dx+bx)/2,(-cy+ay+dy+by)/2, cx,cy,
                           (ax+bx+cx+dx)/4.0f, (ay+by+cy+dy)/4.0f);
        }
    }
}

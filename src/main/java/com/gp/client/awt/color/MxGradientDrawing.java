/*
 * Paints colour gradients through java.awt.Graphics by splitting a shape into many thin lines,
 * triangles or quadrilaterals and giving each piece its own colour from
 * MxFillStyleGradient.getGradientColor(index, count). Most methods step along an edge with integer
 * Bresenham arithmetic (doubled deltas plus an error term), so the piece index grows by one per
 * pixel step and neighbouring pieces share edges. Several methods take caller-owned int arrays as
 * scratch vertex buffers and overwrite them; these need room for three or four vertices depending
 * on the method. The class keeps no state, so each call stands on its own.
 */
package com.gp.client.awt.color;

import com.gp.client.graphics.MxFillStyleGradient;

import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * unit for drawing a gradient.
 */
public final class MxGradientDrawing {

    /**
     * so ugly function for drawing 3 point gradient
     */
    public static void fillVertex3(Graphics g,MxFillStyleGradient grad,int x0,int y0,int x1,int y1,int x2,int y2,
            int[] xs,int[] ys){

        // Fans out from the fixed apex (x0,y0) while (x1,y1) walks to (x2,y2); the deltas become
        // magnitudes and their signs move into stepx/stepy.
        int dy = y2 - y1;
        int dx = x2 - x1;
        int stepy = 1;
        if (dy < 0) {
            dy = -dy;
            stepy = -1;
        }
        int stepx = 1;
        if (dx < 0) {
            dx = -dx;
            stepx = -1;
        }
        // Doubling lets the Bresenham error term start at 2*minor - major without a fraction.
        dy <<= 1;
        dx <<= 1;

        // A vertical edge needs no error term: one line to the apex per pixel row, coloured by
        // distance covered, e.g. y1=0,y2=3 gives steps 4 and indices 0,1,2 inside the loop; the
        // closing line after the loop reuses the last colour set, and when both points match it
        // gets the Graphics's current colour.
        if (dx == 0) {
            int steps = Math.abs(y2-y1) + 1;
            for( ; y1 != y2; y1 += stepy ) {
                g.setColor(grad.getGradientColor(steps-Math.abs(y2-y1)-1,steps));
                g.drawLine(x1,y1,x0,y0);
            }
            g.drawLine(x1,y1,x0,y0);
            return;
        }
        // A horizontal edge is handled the same way, column by column.
        if (dy == 0) {
            int steps = Math.abs(x2-x1) + 1;
            for( ; x1 != x2; x1 += stepx ) {
                g.setColor(grad.getGradientColor(steps-Math.abs(x2-x1)-1,steps));
                g.drawLine(x1,y1,x0,y0);
            }
            g.drawLine(x1,y1,x0,y0);
            return;
        }
        // Slot 1 holds the current edge point and slot 2 the apex; each step copies slot 1 into
        // slot 0, so consecutive triangles share an edge and leave no gaps. The arrays need at
        // least three entries.
        xs[1]=x1;
        ys[1]=y1;
        xs[2]=x0;
        ys[2]=y0;
        // The axis with the larger delta advances every step; the other advances only when the
        // error term is non-negative.
        if (dx > dy) {
            int steps = Math.abs(x2-x1) + 1;
            int fraction = dy - (dx >> 1);  // same as 2*dy - dx
            while (x1 != x2) {
                xs[0]=xs[1];
                ys[0]=ys[1];
                if (fraction >= 0) {
                    y1 += stepy;
                    fraction -= dx;          // same as fraction -= 2*dx
                }
                x1 += stepx;
                fraction += dy;              // same as fraction += 2*dy
                xs[1]=x1;
                ys[1]=y1;
                // The index counts steps taken, so the first triangle gets index 1 and the last
                // steps-1; index 0 is not used in these loops.
                g.setColor(grad.getGradientColor(steps-Math.abs(x2-x1)-1,steps));
                g.fillPolygon(xs,ys,3);
            }
        } else {
            int steps = Math.abs(y2-y1) + 1;
            int fraction = dx - (dy >> 1);
            while (y1 != y2) {
                xs[0]=xs[1];
                ys[0]=ys[1];
                if (fraction >= 0) {
                    x1 += stepx;
                    fraction -= dy;
                }
                y1 += stepy;
                fraction += dx;
                xs[1]=x1;
                ys[1]=y1;
                g.setColor(grad.getGradientColor(steps-Math.abs(y2-y1)-1,steps));
                g.fillPolygon(xs,ys,3);
            }
        }
    }

    /**
     * so ugly function to draw a 4 points img gradient.
     * The edges x0/y0 to x3/y3 and x1/y1 to x2/y2 are walked side by side.
     */
    public static void fillVertex4(Graphics g,MxFillStyleGradient grad,int x0,int y0,int x1,int y1,int x2,int y2,
            int x3,int y3,int[] xs,int[] ys){
        // Two Bresenham walkers run together: walker 0 from (x0,y0) to (x3,y3) and walker 1 from
        // (x1,y1) to (x2,y2), each with its own step signs (lx/ly and rx/ry).
        int dx0 = x3-x0;
        int dx1 = x2-x1;
        int dy0 = y3-y0;
        int dy1 = y2-y1;

        int lx = 1;
        int rx = 1;
        int ly = 1;
        int ry = 1;

        if (dx0 < 0) {
            dx0 = -dx0;
            lx = -1;
        }
        if (dx1 < 0) {
            dx1 = -dx1;
            rx = -1;
        }
        if (dy0 < 0) {
            dy0 = -dy0;
            ly = -1;
        }
        if (dy1 < 0) {
            dy1 = -dy1;
            ry = -1;
        }

        // vek0/vek1 are the doubled |dy| and vek2/vek3 the doubled |dx| of edges 0 and 1.
        int vek0=dy0<<1;
        int vek1=dy1<<1;

        int vek2=dx0<<1;
        int vek3=dx1<<1;

        int x0Iter = x0;
        int x1Iter = x1;

        int y0Iter = y0;
        int y1Iter = y1;

        // e0 and e2 serve a y-major edge, e1 and e3 an x-major edge; each walker uses only one of
        // its pair.
        int e0=vek2-(vek0>>1);  /* pixel error */
        int e1=vek0-(vek2>>1);
        int e2=vek3-(vek1>>1);
        int e3=vek1-(vek3>>1);

        boolean yDone0 = false;
        boolean yDone1 = false;

        // gMax and g1Max are each edge's doubled major length; err0/err1 pace the walkers so the
        // longer edge takes several pixel steps per quad while the shorter takes one.
        int gMax = Math.max(vek2,vek0);
        int g1Max = Math.max(vek3,vek1);

        int err0=gMax-(g1Max>>1);
        int err1=g1Max-(gMax>>1);


        // Quad count for the gradient: half the shorter doubled length, plus 1 when both edges are
        // equally long and plus 2 otherwise; e.g. majors 4 and 2 give gMax 8, g1Max 4 and steps
        // 2+2=4.
        int steps = (Math.min(Math.abs(gMax),Math.abs(g1Max))>>1)+(gMax==g1Max?1:2);
        int pos = 0;

        // Slots 0 and 1 hold the previous ends of edges 0 and 1, slots 2 and 3 receive the new
        // ends, so xs/ys need four entries.
        xs[0]=x0;
        ys[0]=y0;
        xs[1]=x1;
        ys[1]=y1;

        while(!yDone0 || !yDone1){
            if(!yDone0){

                // An edge of zero length counts as done at once and never moves.
                if(vek2==0&&vek0==0)yDone0=true;
                else{

                    // The loop repeats only while edge 0 is the longer one and its pacing term
                    // stays negative, letting it keep up with edge 1.
                    do {
                        if (vek2 <= vek0) {
                            if (e0 >= 0) {
                                x0Iter += lx;
                                e0 -= vek0;
                            }
                            y0Iter += ly;
                            e0 += vek2;
                            yDone0 = y0Iter==y3;
                        }
                        else {
                            if (e1 >= 0) {
                                y0Iter += ly;
                                e1 -= vek2;
                            }
                            x0Iter += lx;
                            e1 += vek0;
                            yDone0 = x0Iter==x3;
                        }
                    } while (!yDone0 && gMax>g1Max && (err1+=g1Max) < 0);
                }

                // Taking gMax back off after each round keeps the pacing term balanced over the
                // whole walk.
                err1-=gMax;
            }

            if(!yDone1){
                if(vek3==0&&vek1==0)yDone1=true;
                else{

                    // Mirror of the walk above for edge 1, repeating only when edge 1 is the
                    // longer one.
                    do {
                        if(vek3<=vek1){
                            if (e2 >= 0) {
                                x1Iter += rx;
                                e2 -= vek1;
                            }
                            y1Iter += ry;
                            e2 += vek3;
                            yDone1 = y1Iter==y2;
                        }
                        else{
                            if (e3 >= 0) {
                                y1Iter += ry;
                                e3 -= vek3;
                            }
                            x1Iter += rx;
                            e3 += vek1;
                            yDone1 = x1Iter==x2;
                        }
                    } while (!yDone1 && gMax<g1Max && (err0+=gMax) < 0);
                }

                err0-=g1Max;
            }

            xs[2]=x1Iter;
            ys[2]=y1Iter;
            xs[3]=x0Iter;
            ys[3]=y0Iter;
            // The outline is drawn as well as the fill so the quad's border pixels are painted
            // too, including slivers with no interior.
            g.setColor(grad.getGradientColor(pos,steps));
            g.drawPolygon(xs,ys,4);
            g.fillPolygon(xs,ys,4);

            // New ends become old ends, so the next quad starts where this one stopped.
            xs[0]=xs[3];
            ys[0]=ys[3];

            xs[1]=xs[2];
            ys[1]=ys[2];

            pos++;

        }

        // If a walker stopped short of its corner, one last quad is filled using the exact corners
        // (x2,y2) and (x3,y3).
        if(xs[2]!=x2||ys[2]!=y2||xs[3]!=x3||ys[3]!=y3){
            xs[2]=x2;
            ys[2]=y2;
            xs[3]=x3;
            ys[3]=y3;
            g.setColor(grad.getGradientColor(pos,steps));
            g.fillPolygon(xs,ys,4);

        }

    }

    /**
     * draw lines with the offset xs/ys along the line x0/y0 to x1/y1.
     */
    public static void fillLineAlong(Graphics g,MxFillStyleGradient grad,int x0,int y0,int x1,int y1,int xs,int ys){
        // Walks from (x0,y0) to (x1,y1) and at each pixel draws a segment offset by (xs,ys),
        // giving a strip of parallel lines.
        int dy = y1 - y0;
        int dx = x1 - x0;
        int stepy = 1;
        if (dy < 0) {
            dy = -dy;
            stepy = -1;
        }
        int stepx = 1;
        if (dx < 0) {
            dx = -dx;
            stepx = -1;
        }
        dy <<= 1;
        dx <<= 1;

        // Vertical or horizontal paths step one axis directly; the closing line after the loop
        // reuses the last colour set.
        if (dx == 0) {
            int steps = Math.abs(y1-y0) + 1;
            for( ; y0 != y1; y0 += stepy ) {
                g.setColor(grad.getGradientColor(steps-Math.abs(y1-y0)-1,steps));
                g.drawLine(x0,y0,x0+xs,y0+ys);
            }
            g.drawLine(x0,y0,x0+xs,y0+ys);
            return;
        }

        if (dy == 0) {
            int steps = Math.abs(x1-x0) + 1;
            for( ; x0 != x1; x0 += stepx ) {
                g.setColor(grad.getGradientColor(steps-Math.abs(x1-x0)-1,steps));
                g.drawLine(x0,y0,x0+xs,y0+ys);
            }
            g.drawLine(x0,y0,x0+xs,y0+ys);
            return;
        }


        // Here the first point is drawn before the loop with index 0 and each step adds one line,
        // so x0=0,x1=3 gives steps 4 and indices 0,1,2,3.
        if (dx > dy) {
            int steps = Math.abs(x1-x0) + 1;
            int fraction = dy - (dx >> 1);  // same as 2*dy - dx
            g.setColor(grad.getGradientColor(steps-Math.abs(x1-x0)-1,steps));
            g.drawLine(x0,y0,x0+xs,y0+ys);
            while (x0 != x1) {
                if (fraction >= 0) {
                    y0 += stepy;
                    fraction -= dx;          // same as fraction -= 2*dx
                }
                x0 += stepx;
                fraction += dy;              // same as fraction += 2*dy
                g.setColor(grad.getGradientColor(steps-Math.abs(x1-x0)-1,steps));
                g.drawLine(x0,y0,x0+xs,y0+ys);
            }
        } else {
            int steps = Math.abs(y1-y0) + 1;
            int fraction = dx - (dy >> 1);
            g.setColor(grad.getGradientColor(steps-Math.abs(y1-y0)-1,steps));
            g.drawLine(x0,y0,x0+xs,y0+ys);
            while (y0 != y1) {
                if (fraction >= 0) {
                    x0 += stepx;
                    fraction -= dy;
                }
                y0 += stepy;
                fraction += dx;
                g.setColor(grad.getGradientColor(steps-Math.abs(y1-y0)-1,steps));
                g.drawLine(x0,y0,x0+xs,y0+ys);
            }
        }
    }

    /**
     * poly drawing, every line has the same poly faktor.
     */
    public static void fillPolyAlong(Graphics g,MxFillStyleGradient grad,int x0,int y0,int x1,int y1,int xs,int ys,int[] xst,int[] yst){
        // Same Bresenham setup as fillLineAlong, but filled quads between neighbouring offset
        // lines close the gaps a plain line strip can leave.
        int dy = y1 - y0;
        int dx = x1 - x0;
        int stepy = 1;
        if (dy < 0) {
            dy = -dy;
            stepy = -1;
        }
        int stepx = 1;
        if (dx < 0) {
            dx = -dx;
            stepx = -1;
        }
        dy <<= 1;
        dx <<= 1;

        // Axis-aligned paths only draw lines and leave xst/yst untouched.
        if (dx == 0) {
            int steps = Math.abs(y1-y0) + 1;
            for( ; y0 != y1; y0 += stepy ) {
                g.setColor(grad.getGradientColor(steps-Math.abs(y1-y0)-1,steps));
                g.drawLine(x0,y0,x0+xs,y0+ys);
            }
            g.drawLine(x0,y0,x0+xs,y0+ys);
            return;
        }

        if (dy == 0) {
            int steps = Math.abs(x1-x0) + 1;
            for( ; x0 != x1; x0 += stepx ) {
                g.setColor(grad.getGradientColor(steps-Math.abs(x1-x0)-1,steps));
                g.drawLine(x0,y0,x0+xs,y0+ys);
            }
            g.drawLine(x0,y0,x0+xs,y0+ys);
            return;
        }
        // Slot 3 holds the path point and slot 2 its offset copy; each step moves them into slots
        // 0 and 1, so each quad spans two neighbouring offset lines. The arrays need four entries.
        xst[2]=x0+xs;
        yst[2]=y0+ys;
        xst[3]=x0;
        yst[3]=y0;
        if (dx > dy) {
            int steps = Math.abs(x1-x0) + 1;
            int fraction = dy - (dx >> 1);  // same as 2*dy - dx
            while (x0 != x1) {
                xst[0]=xst[3];
                yst[0]=yst[3];
                xst[1]=xst[2];
                yst[1]=yst[2];
                if (fraction >= 0) {
                    y0 += stepy;
                    fraction -= dx;          // same as fraction -= 2*dx
                }
                x0 += stepx;
                fraction += dy;              // same as fraction += 2*dy
                xst[3]=x0;
                yst[3]=y0;
                xst[2]=x0+xs;
                yst[2]=y0+ys;
                g.setColor(grad.getGradientColor(steps-Math.abs(x1-x0)-1,steps));
                g.fillPolygon(xst,yst,4);

                // The line is drawn too, covering pixels on the quad's edge that fillPolygon may
                // leave unpainted.
                g.drawLine(x0,y0,x0+xs,y0+ys);
            }
        } else {
            int steps = Math.abs(y1-y0) + 1;
            int fraction = dx - (dy >> 1);

            while (y0 != y1) {
                xst[0]=xst[3];
                yst[0]=yst[3];
                xst[1]=xst[2];
                yst[1]=yst[2];
                if (fraction >= 0) {
                    x0 += stepx;
                    fraction -= dy;
                }
                y0 += stepy;
                fraction += dx;

                xst[3]=x0;
                yst[3]=y0;
                xst[2]=x0+xs;
                yst[2]=y0+ys;
                g.setColor(grad.getGradientColor(steps-Math.abs(y1-y0)-1,steps));
                g.fillPolygon(xst,yst,4);

                g.drawLine(x0,y0,x0+xs,y0+ys);
            }
        }
    }

    /**
     * make gradient filling in x direction.
     */
    public static void fillParaX(Graphics g,MxFillStyleGradient grad,int x,int y,int x1,int y1,int xs,int ys,int[] xst,int[] yst){
        // End positions are taken from the signed offsets before these are made non-negative
        // below; the last quad snaps the slower point onto its end so rounding never leaves it
        // short.
        int endx1=x1+ys;
        int endx0=x+xs;
        // Both points move only along x: (x,y) by xs in stepx units and (x1,y1) by ys in stepy
        // units, while y and y1 stay fixed.
        int stepx=1;
        int stepy=1;
        if (xs < 0) {
            xs=-xs;
            stepx = -1;
        }
        if (ys < 0) {
            ys=-ys;
            stepy=-1;
        }

        xs <<= 1;
        ys<<=1;

        // With (x,y) not moving, only lines from it to the moving (x1,y1) are drawn, with colour
        // indices counting down.
        if(xs==0){
            int steps=ys+1;
            for(int i=0;i<ys;i++){
                g.setColor(grad.getGradientColor(steps-i-1,steps));
                g.drawLine(x,y,x1,y1);
                x1+=stepy;
            }
            return;
        }

        if (ys==0) {
            int steps=xs+1;
            int i=0;
            for( ; i<xs; i++){
                g.setColor(grad.getGradientColor(steps-i-1,steps));
                g.drawLine(x,y,x1,y1);
                x+=stepx;
            }
            return;
        }

        xst[0]=x;
        yst[0]=y;
        xst[1]=x1;
        yst[1]=y1;


        // The point with the larger offset moves on every pass; l is its offset minus 1, so there
        // is one pass per pixel and the colour index runs from 0 to steps-2.
        if (xs > ys) {
            int steps=(xs >> 1)+1;

            int fraction = ys - (xs >> 1);
            int l=(xs>>1)-1;
            for(int i=0;i<=l;i++){
                if (fraction >= 0) {
                    x1 += stepy;
                    fraction -= xs;
                }

                x += stepx;
                fraction += ys;
                xst[3]=x;
                yst[3]=y;
                xst[2]=i==l?endx1:x1;
                yst[2]=y1;
                g.setColor(grad.getGradientColor(i,steps));
                // Only outlines are drawn; the copy below makes neighbouring quads share an edge.
                g.drawPolygon(xst,yst,4);

                xst[0]=xst[3];
                yst[0]=yst[3];
                xst[1]=xst[2];
                yst[1]=yst[2];

            }
        }
        else {
            int l=(ys>>1)-1;
            int steps=(ys>>1)+1;
            int fraction = xs - (ys >> 1);

            for(int i=0;i<=l;i++){
                if (fraction >= 0) {
                    x += stepx;
                    fraction -= ys;
                }
                x1 += stepy;
                fraction += xs;

                xst[3]=i==l?endx0:x;
                yst[3]=y;
                xst[2]=x1;
                yst[2]=y1;
                g.setColor(grad.getGradientColor(i,steps));
                g.drawPolygon(xst,yst,4);
                xst[0]=xst[3];
                yst[0]=yst[3];
                xst[1]=xst[2];
                yst[1]=yst[2];

            }
        }
    }

    /**
     * make gradient filling in y direction.
     */
    public static void fillParaY(Graphics g,MxFillStyleGradient grad,int x,int y,int x1,int y1,int xs,int ys,int[] xst,int[] yst){
        // Mirror of fillParaX with both points moving along y: (x,y) by xs and (x1,y1) by ys, with
        // x and x1 fixed; the ends are again taken from the signed offsets first.
        int endy1=y1+ys;
        int endy0=y+xs;
        int stepx=1;
        int stepy=1;
        if (xs < 0) {
            xs=-xs;
            stepx = -1;
        }
        if (ys < 0) {
            ys=-ys;
            stepy=-1;
        }

        xs <<= 1;
        ys<<=1;

        if(xs==0){
            int steps=ys+1;

            for(int i=0;i<ys;i++){
                g.setColor(grad.getGradientColor(steps-i-1,steps));
                g.drawLine(x,y,x1,y1);
                y1+=stepy;
            }
            return;
        }

        if (ys==0) {
            int steps=xs+1;

            int i=0;
            for( ; i<xs; i++){
                g.setColor(grad.getGradientColor(steps-i-1,steps));
                g.drawLine(x,y,x1,y1);
                y+=stepx;
            }
            return;
        }

        xst[0]=x;
        yst[0]=y;
        xst[1]=x1;
        yst[1]=y1;

        if (xs > ys) {
            int l=(xs>>1)-1;
            int steps=(xs>>1)+1;
            int fraction = ys - (xs >> 1);

            for(int i=0;i<=l;i++){
                if (fraction >= 0) {
                    y1 += stepy;
                    fraction -= xs;
                }
                y += stepx;
                fraction += ys;

                xst[3]=x;
                yst[3]=y;
                xst[2]=x1;
                yst[2]=i==l?endy1:y1;
                g.setColor(grad.getGradientColor(i,steps));
                g.drawPolygon(xst,yst,4);

                xst[0]=xst[3];
                yst[0]=yst[3];
                xst[1]=xst[2];
                yst[1]=yst[2];

            }
        }
        else {
            int l=(ys>>1)-1;
            int steps=(ys>>1)+1;
            int fraction = xs - (ys >> 1);

            for(int i=0;i<=l;i++){
                if (fraction >= 0) {
                    y += stepx;
                    fraction -= ys;
                }
                y1 += stepy;
                fraction += xs;

                xst[3]=x;
                yst[3]=i==l?endy0:y;
                xst[2]=x1;
                yst[2]=y1;
                g.setColor(grad.getGradientColor(i,steps));
                g.drawPolygon(xst,yst,4);
                xst[0]=xst[3];
                yst[0]=yst[3];
                xst[1]=xst[2];
                yst[1]=yst[2];

            }
        }
    }

    /**
     * Fill an area with a gradient in x direction.
     * The gradient position is calculated by using
     * a clip.
     */
    public static void fillClipX(Graphics g,MxFillStyleGradient grad,Polygon clip){

        // Scans the clip's bounding box column by column, testing pixels with Polygon.contains,
        // and draws one vertical line per run of inside pixels, so columns with several separate
        // spans are handled.
        Rectangle bound = clip.getBounds();


        // One colour slot per column including both ends, so the left column gets index 0 and the
        // right index width; e.g. width 9 gives ten slots, indices 0 to 9.
        int slotX=bound.width+1;

        int xIter=0;

        for( ; xIter<=bound.width;){
            g.setColor(grad.getGradientColor(xIter,slotX));

            int yIter=0;

            int slot = 0;

            for( ; yIter<=bound.height;){
                // Skips outside pixels; both scans stop before row bound.height, so that row is
                // never tested, and reaching it without a hit ends the column.
                for( ; yIter<bound.height&&!clip.contains(bound.x+xIter,bound.y+yIter); yIter++);

                if(yIter==bound.height)break;

                slot=yIter;

                for( ; yIter<bound.height&&clip.contains(bound.x+xIter,bound.y+yIter); yIter++);

                // Steps back onto the last inside pixel so drawLine, which includes both ends,
                // covers the run exactly, then steps past it to look for the next run.
                yIter--;

                g.drawLine(bound.x+xIter,bound.y+slot,bound.x+xIter,bound.y+yIter);
                yIter++;
            }
            xIter++;
        }
    }

    /**
     * fill a gradient into a rectangle, x direction.
     */
    public static void fillRectX(Graphics g,MxFillStyleGradient grad,int x,int y,int width,int height){
        // Each column line spans height+1 pixels since drawLine includes both endpoints; indices
        // run 0 to width-1 over width slots, and a width of 0 or less draws nothing.
        int yAdd = y + height;
        for(int i=0;i<width;i++){
            g.setColor(grad.getGradientColor(i,width));
            g.drawLine(x+i,y,x+i,yAdd);
        }
    }

    /**
     * fill a gradient into a rectangle, y direction.
     */
    public static void fillRectY(Graphics g,MxFillStyleGradient grad,int x,int y,int width,int height){
        // Row-by-row form of fillRectX; each row line covers width+1 pixels and a height of 0 or
        // less draws nothing.
        int xAdd = x + width;
        for(int i=0;i<height;i++){
            g.setColor(grad.getGradientColor(i,height));
            g.drawLine(x,y+i,xAdd,y+i);
        }
    }

    /**
     * draw a path with a gradient which goes from
     * the start position of the path to the given end position
     * described by x and y.
     */
    public static void fillPath(Graphics g,MxFillStyleGradient grad,Polygon path,int x,int y,int[] xs,int[] ys){
        // Fans triangles from the fixed point (x,y), kept in slot 2, to each path segment whose
        // ends go into slots 0 and 1, so xs/ys need three entries.
        xs[2]=x;
        ys[2]=y;
        int pos =0;
        // The closing segment from the last point back to the first is not filled, and fewer than
        // two points draw nothing; indices run 0 to npoints-2 over npoints-1 slots.
        for(int i=1;i<path.npoints;i++){
            g.setColor(grad.getGradientColor(pos++,path.npoints-1));

            xs[0]=path.xpoints[i-1];
            ys[0]=path.ypoints[i-1];

            xs[1]=path.xpoints[i];
            ys[1]=path.ypoints[i];

            g.fillPolygon(xs,ys,3);
        }
    }

    /**
     * fill the band between the path and the path moved down by diff
     * with a gradient along the path.
     */
    public static void fillPathY(Graphics g,MxFillStyleGradient grad,Polygon path,int diff,int[] xs,int[] ys){

        // Each segment and its copy shifted by diff along y form one quad, coloured by segment
        // index over npoints-1 slots; xs/ys need four entries.
        for(int i=1;i<path.npoints;i++){

            g.setColor(grad.getGradientColor(i-1,path.npoints-1));

            xs[0]=path.xpoints[i-1];
            ys[0]=path.ypoints[i-1];

            xs[1]=path.xpoints[i];
            ys[1]=path.ypoints[i];

            xs[2]=path.xpoints[i];
            ys[2]=path.ypoints[i]+diff;

            xs[3]=path.xpoints[i-1];
            ys[3]=path.ypoints[i-1]+diff;

            g.fillPolygon(xs,ys,4);
        }
    }

    /**
     * Fill a polygon with a path.
     */
    public static void fillPath(Graphics g,MxFillStyleGradient grad,Polygon path,Polygon poly,int[] xs,int[] ys){

        // The polygon with more points becomes path, so each step moves path on by one point and
        // poly by at most one.
        if(path.npoints<poly.npoints){
            Polygon swap = path;
            path=poly;
            poly=swap;
        }
        // Bresenham over doubled point counts spreads poly's points evenly across path's segments.
        int steps0=path.npoints;
        int steps1=poly.npoints;

        steps0<<=1;
        steps1<<=1;

        int iter1=0;

        int fraction = steps1 - (steps0 >> 1);

        int pos=0;

        // Each path segment is joined with poly's current point as a triangle, or as a quad with
        // poly's next point when the error term says poly should advance; e.g. with 5 path points
        // and 3 poly points the term starts at 6-5=1, giving quad, triangle, quad, triangle, and
        // poly reaches its last point.
        while(pos<path.npoints-1){

            // pos is incremented here, so the segment below runs from path[pos-1] to path[pos] and
            // the colour indices run 0 to npoints-2.
            g.setColor(grad.getGradientColor(pos++,path.npoints-1));

            xs[0]=path.xpoints[pos];
            ys[0]=path.ypoints[pos];

            xs[1]=path.xpoints[pos-1];
            ys[1]=path.ypoints[pos-1];

            // The clamp keeps iter1 from reading past poly's last point.
            xs[2]=poly.xpoints[Math.min(iter1,poly.npoints-1)];
            ys[2]=poly.ypoints[Math.min(iter1,poly.npoints-1)];

            int pointsNr = 0;

            // poly only advances while it still has a next point.
            if (fraction >= 0&&iter1<poly.npoints-1) {
                iter1++;
                fraction -= steps0;

                xs[3]=poly.xpoints[iter1];
                ys[3]=poly.ypoints[iter1];
                pointsNr=4;
            }
            else pointsNr=3;


            g.fillPolygon(xs,ys,pointsNr);
            fraction += steps1;

        }

    }

}

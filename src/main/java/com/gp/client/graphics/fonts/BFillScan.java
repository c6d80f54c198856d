/*
 * Rasterizes glyph outlines with an even-odd scanline fill. init copies each source shape's
 * outline into a reusable BVectorGlyph through the inherited process, and stores per-shape boxes
 * clamped to the raster. draw then sets every outline pixel in mem. fill walks each row of the
 * combined box and flips inside/outside at outline pixels where the outline crosses that row. fill
 * looks up each set pixel as a vertex, so it depends on draw having marked the same outline.
 */
package com.gp.client.graphics.fonts;

public final class BFillScan extends BFillGlyph {
  
  protected void init(BVectorGlyph rGlyph) {
    if (glyph==null) {
      // Allocated once with room for 65536 points and reused on later calls; the counts are reset
      // on every call.
      glyph=new BVectorGlyph(65536);
    }
    glyph.npoints=0;
    glyph.nshapes=0;
    for (int i=0; i<rGlyph.nshapes; i++) {
      glyph.ishapes[glyph.nshapes++]=glyph.npoints;
      process(rGlyph, i);
    }
    // Boxes hold minX,minY,maxX,maxY per shape, so stepping by pairs shifts and clamps each
    // corner. y becomes a row offset (row times width), which draw and fill add directly to x as a
    // mem index.
    for (int k=0; k<rGlyph.nshapes*4; k+=2) {
      glyph.boxes[k+0]=Math.min(Math.max(rGlyph.boxes[k+0]+transX, 0), width-1);
      glyph.boxes[k+1]=Math.min(Math.max(rGlyph.boxes[k+1]+transY, 0), height-1)*width;
    }
  }
  
  protected void put(int x, int y) {
    // A repeated point is dropped, and A,B,A collapses to A, so a spike that goes out and straight
    // back leaves no vertex.
    if (glyph.npoints>0 && glyph.xpoints[glyph.npoints -1]==x && glyph.ypoints[glyph.npoints -1]==y) return;
    if (glyph.npoints>1 && glyph.xpoints[glyph.npoints -2]==x && glyph.ypoints[glyph.npoints -2]==y) {
      glyph.npoints--;
      return;
    }
    glyph.xpoints[glyph.npoints]=x;
    glyph.ypoints[glyph.npoints]=y;
    glyph.npoints++;
  }
  
  protected void draw() {
    for (int i=0 ; i<glyph.npoints; i++) {
      mem[glyph.xpoints[i]+glyph.ypoints[i]]=(byte)1;
    }
  }
  
  protected void fill() {
    int x1=Integer.MAX_VALUE;
    int y1=Integer.MAX_VALUE;
    int x2=Integer.MIN_VALUE;
    int y2=Integer.MIN_VALUE;
    for (int j=0; j<glyph.nshapes; j++) {
      x1=Math.min(x1, glyph.boxes[j*4+0]);
      y1=Math.min(y1, glyph.boxes[j*4+1]);
      x2=Math.max(x2, glyph.boxes[j*4+2]);
      y2=Math.max(y2, glyph.boxes[j*4+3]);
    }
    for (int y=y1; y<=y2; y+=width) {
      boolean draw=false;
      for (int x=x1+y, end=x2+y; x<=end; x++) {
        if (mem[x]==0) {
          if (draw) {
            mem[x]=(byte)1;
          }
        } else {
          int p=glyph.getVertexIndex(x-y, y);
          if (p==-1) {
            throw new RuntimeException("Internal Error - outline glyph does not have such point");
          }
          int j=glyph.getShapeIndex(p);
          final int sb=glyph.getSb(j);
          final int se=glyph.getSe(j);
          final int Y=glyph.ypoints[p];
          // single pass; break skips the crossing test when the outline stays on this row
          for (int c=4, p1=p, p2=p1; ;) {
            // c starts at 4 and drops each time a walk wraps around the shape's index range. A
            // shape lying entirely on this row therefore ends the walk instead of looping forever.
            while (c>0 && Y==glyph.ypoints[p1]) {
              if (p1--==sb) {
                p1=se;
                c--;
              }
            }
            while (c>0 && Y==glyph.ypoints[p2]) {
              if (p2++==se) {
                p2=sb;
                c--;
              }
            }
            if (c==0) {
              break;
            }
            int yp1=glyph.ypoints[p1];
            int yp2=glyph.ypoints[p2];
            int y3=glyph.ypoints[p1==sb ? se : p1-1];
            int y4=glyph.ypoints[p2==se ? sb : p2+1];
            // If either off-row neighbour is a turning point, the test compares the points one
            // step beyond instead. Otherwise it toggles only when the outline leaves the row on
            // opposite sides: one neighbour above and one below is a crossing, while both above is
            // a touch.
            if (yp1!=y3 && (Y > yp1) != (yp1 > y3) || yp2!=y4 && (Y > yp2) != (yp2 > y4)) {
              if ((Y > y3) != (Y > y4)) draw = !draw;
            } else {
              if ((Y > yp1) != (Y > yp2)) draw = !draw;
            }
            // On a horizontal edge the following pixels are also set, so the whole run is skipped
            // to keep it to a single toggle. x-- undoes the overshoot before the loop's x++.
            if (x!=end && mem[x+1]==1) {
              int p3=p==sb ? se : p-1;
              int p4=p==se ? sb : p+1;
              if (Y==glyph.ypoints[p3] || Y==glyph.ypoints[p4]) {
                while (x<=end && mem[x]==1) {
                  x++;
                }
                x--;
              }
            }
            break;
          }
        }
      }
    }
  }
  
}

/*
 * Collects glyph outlines from parser callbacks into fixed point and shape arrays, keeping
 * coordinates shifted left by rshift for sub-unit precision. Curves with one control point are
 * subdivided into points held in the free tail of the arrays. When a new point lands near an
 * earlier point of the current shape, the closed loop is split off into its own shape. done shifts
 * every point back down by scaleBy+rshift and records each shape's bounding box. getGlyph runs
 * init, parsing and BVectorGlyph construction under this object's lock.
 */
package com.gp.client.graphics.fonts;

import com.gp.image.graphics.general.UGlyphParser;

public final class BFontVectorizer extends UGlyphParser {
  
  private static final int bshift=2;
  private static final int rshift=4;
  public static final int MAX_POINTS=4096;    // 64 shapes 64 points each
  public static final int MAX_SHAPES=64;
  
  // POINTS
  
  int xpoints[]=new int[MAX_POINTS];
  int ypoints[]=new int[MAX_POINTS];
  int npoints=0;
  
  // SHAPES
  
  int ishapes[]=new int[MAX_SHAPES];// index of each shape's first point
  int boxes[]=new int[MAX_SHAPES*4];// boxes
  int nshapes=0;
  
  // STATE
  
  private int scaleBy;
  public char cdef;
  
  public void init(char glyph, int scale) {
    cdef=glyph;
    scaleBy=scale;
    // Shift binds after +, so this is 3<<(rshift+scaleBy). With scale 2 that is 192 internal
    // units, which is 3 units once done shifts back by 6.
    precision=3<<rshift+scaleBy;
  }
  
  public synchronized BVectorGlyph getGlyph(BGlyphParser parser, char code, byte b[], int scale, boolean handMade) {
    init(code, scale);
    parser.process(code, b);
    return new BVectorGlyph(this, handMade);
  }
  
  // PARSER CALLBACKS
  
  public void init() {
    // initialize the outline only
    npoints=0;
    nshapes=0;
  }
  
  public void done() {
    for (int i=0; i<nshapes; i++) {
      int b=ishapes[i];
      // The last shape ends at npoints; every other shape ends where the next one starts.
      int e=(i==nshapes-1 ? npoints : ishapes[i+1]);
      int minx=Integer.MAX_VALUE;
      int miny=Integer.MAX_VALUE;
      int maxx=Integer.MIN_VALUE;
      int maxy=Integer.MIN_VALUE;
      for (int j=b, p, shift=scaleBy+rshift; j<e; j++) {
        // The stored points are shifted in place, so done must run once per outline or the
        // coordinates shrink again.
        p=xpoints[j]>>=shift;
        if (minx>p) minx=p;
        if (maxx<p) maxx=p;
        p=ypoints[j]>>=shift;
        if (miny>p) miny=p;
        if (maxy<p) maxy=p;
      }
      boxes[i*4+0]=minx;
      boxes[i*4+1]=miny;
      boxes[i*4+2]=maxx;
      boxes[i*4+3]=maxy;
    }
  }
  
  public void move(int x, int y) {
    // check array bounds
    if (nshapes==MAX_SHAPES) overflow();
    if (npoints==MAX_POINTS) overflow();
    // begin a new shape
    ishapes[nshapes++]=npoints;
    xpoints[npoints]=x<<rshift;
    ypoints[npoints]=y<<rshift;
    npoints++;
  }
  
  public void line(int x, int y) {
    if (npoints==MAX_POINTS) overflow();
    // Offsets are relative to the previous point. The new point is written before npoints moves
    // past it, so bshape scans from the previous point backwards.
    int b=bshape(
      xpoints[npoints]=xpoints[npoints-1]+(x<<rshift),
      ypoints[npoints]=ypoints[npoints-1]+(y<<rshift)
    );
    npoints++;
    cshape(b);
  }
  
  public void lineTo(int x1, int y1) {
    if (npoints==MAX_POINTS) overflow();
    int b=bshape(
      xpoints[npoints]=x1<<rshift,
      ypoints[npoints]=y1<<rshift
    );
    npoints++;
    cshape(b);
  }
  
  public void hline(int x) {
    if (npoints==MAX_POINTS) overflow();
    int b=bshape(
      xpoints[npoints]=xpoints[npoints-1]+(x<<rshift),
      ypoints[npoints]=ypoints[npoints-1]
    );
    npoints++;
    cshape(b);
  }
  
  public void vline(int y) {
    if (npoints==MAX_POINTS) overflow();
    int b=bshape(
      xpoints[npoints]=xpoints[npoints-1],
      ypoints[npoints]=ypoints[npoints-1]+(y<<rshift)
    );
    npoints++;
    cshape(b);
  }
  
  public void curve(int x1, int y1, int x2, int y2) {
    int i,j,k,d;
    int xs,ys,xc,yc,xe,ye,xm,ym;
    // point index that closes the shape, or -1
    int b;
    // convert coordinates to the precision used internally
    x1=x1<<rshift;
    y1=y1<<rshift;
    // x1,y1 is the control point and x2,y2 the end point, both made relative to the curve's start.
    x2=(x2<<rshift)+x1;
    y2=(y2<<rshift)+y1;
    // determine the last ending point
    xs=xpoints[npoints-1];
    ys=ypoints[npoints-1];
    i=npoints-1;
    // The end point goes in the last slot and bisection fills indices between the start and it.
    // Slots it never reaches keep the MAX_VALUE mark and are dropped later.
    j=4095;
    d=j;
    // fill the rest of the array with infinity marks
    for (k=npoints; k<d; k++) {
      xpoints[k]=Integer.MAX_VALUE;
    }
    // compute the end point of the curve and link the shape
    b=bshape(xpoints[d]=xs+x2, ypoints[d]=ys+y2);
    // tessellate the B curve taking into account a scale factor
    push(xs,ys,xs+x1,ys+y1,xs+x2,ys+y2,i,j,0);
    while (!empty()) {
      d=pop();
      j=pop();
      i=pop();
      ye=pop();
      xe=pop();
      yc=pop();
      xc=pop();
      ys=pop();
      xs=pop();
      // Taking the midpoint index keeps points in curve order. Subdivision stops when no free
      // index lies between i and j, or when the control point is within precision of an endpoint.
      k=i+j>>1;
      // subdivide while there is a free slot and the control points are not within precision
      if (k!=i && k!=j && (!eq(xs,xc) || !eq(ys,yc)) && (!eq(xe,xc) || !eq(ye,yc))) {
        // compute the split point
        x1=xs+(xc-xs>>2);
        y1=ys+(yc-ys>>2);
        x2=xc+(xe-xc>>2);
        y2=yc+(ye-yc>>2);
        xm=x1+(x2-x1>>2);
        ym=y1+(y2-y1>>2);
        xpoints[k]=xm;
        ypoints[k]=ym;
        // The stack holds 32 frames of nine ints each. When it is full a half is not pushed, and
        // that span gets no further points.
        if (!full()) push(xs,ys,x1,y1,xm,ym,i,k,d+1);
        if (!full()) push(xm,ym,x2,y2,xe,ye,k,j,d+1);
      }
    }
    // compact the tessellated points behind the existing ones
    while (npoints<4096 && xpoints[npoints]!=Integer.MAX_VALUE) npoints++;
    for (k=npoints; k<4096; k++) {
      if (xpoints[k]!=Integer.MAX_VALUE) {
        xpoints[npoints]=xpoints[k];
        ypoints[npoints]=ypoints[k];
        npoints++;
      }
    }
    cshape(b);
  }
  
  private int stack[]=new int[8*36];
  private int count=0;
  private int precision;
  
  private void push(int x1, int y1, int x2, int y2, int x3, int y3, int p1, int p2, int d) {
    stack[count++]=x1;
    stack[count++]=y1;
    stack[count++]=x2;
    stack[count++]=y2;
    stack[count++]=x3;
    stack[count++]=y3;
    stack[count++]=p1;
    stack[count++]=p2;
    stack[count++]=d;
  }
  
  private int pop() {
    return stack[--count];
  }
  
  private boolean empty() {
    return count==0;
  }
  
  
  private boolean full() {
    return count==stack.length;
  }
  
  private void overflow() {
    throw new BOverflowException();
  }
  
  private final boolean eq(int x1, int x2) {
    return (x1>x2 ? x1-x2 : x2-x1)<precision;
  }
  
  private int bshape(int x, int y) {
    // The tolerance is (2<<(rshift+scaleBy))-1, which is 127 for scale 2. The method returns the
    // latest point of the current shape, excluding its first point, that lies within that distance
    // on both axes, or -1 if none does.
    int i,b=(2<<rshift+scaleBy)-1, i1=ishapes[nshapes-1];
    for (i=npoints-1; i>i1; i--) {
      if (Math.abs(xpoints[i]-x)<b && Math.abs(ypoints[i]-y)<b) return i;
    }
    return -1;
  }
  
  private void cshape(int b) {
    if (b==-1) return;
    // Loops of three or fewer points are not split off.
    if (npoints-b<=3) return;
    // Example with the shape at 0, b 5 and npoints 10: the shape is copied up to 6..15, old points
    // 5..9 land at 0..4, and slot 5 repeats slot 0, closing that loop. A new shape then starts at
    // 6 holding old points 0..5, with old point 9 at slot 12, leaving npoints 13.
    int i1=ishapes[nshapes-1];
    int i2=i1+npoints-b+1;
    int b2=b+i2-i1;
    System.arraycopy(xpoints, i1, xpoints, i2, npoints-i1);
    System.arraycopy(xpoints, b2, xpoints, i1, npoints-b);
    System.arraycopy(ypoints, i1, ypoints, i2, npoints-i1);
    System.arraycopy(ypoints, b2, ypoints, i1, npoints-b);
    npoints++;
    xpoints[i2-1]=xpoints[i1];
    ypoints[i2-1]=ypoints[i1];
    npoints++;
    ishapes[nshapes++]=i2;
    xpoints[npoints]=xpoints[npoints-3+i2-i1];
    ypoints[npoints]=ypoints[npoints-3+i2-i1];
    npoints++;
  }
  
}

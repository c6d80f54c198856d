/*
 * Base for glyph fillers: display stores the target buffer and translation, hands the glyph to the
 * subclass, then draws outlines and fills, always in that order. mem is a row-major width by
 * height byte array in which pixel (x, y) sits at x + y*width, and subclasses write pixels through
 * put with a column and a row offset. process is the shared outline drawer: it walks a shape's
 * points, translates and clamps each one into the buffer, and rasterises every segment with
 * Bresenham's algorithm.
 */
package com.gp.client.graphics.fonts;

/** An abstraction for filling any glyph using an algorithm */
public abstract class BFillGlyph {
  // memory to write to
  protected byte[]        mem;

  /**
   * Row length of mem; row offsets are multiples of it.
   */
  protected int           width;
  protected int           height;
  
  // vector data being rendered.
  protected BVectorGlyph glyph;

  // Translation
  protected int           transX;
  /**
   * Added to glyph coordinates to get buffer coordinates.
   */
  protected int           transY;
  
  // This is final
  public final void display (final byte[] mem, // meant to be 2D 
                             final BVectorGlyph glyph, 
                             final int transX, final int transY, 
                             final int width, final int height
                             )
  {
    // set has to run first, because draw and fill read the buffer, its size and the translation it
    // stores.
    set (mem, transX, transY, width, height);
    
    init (glyph);
    
    draw ();
    // fill
    fill ();
  }

  /**
   * Writes one pixel: i is the column and jdash the row's start offset y*width.
   */
  protected abstract void put (int i, int jdash);
  
  protected abstract void init (BVectorGlyph glyph);
    
  protected abstract void draw ();
  
  protected abstract void fill ();
  
  protected void set (final byte[] mem, 
                      final int transX, final int transY, 
                      final int width, final int height
                     )
  {
    this.mem     = mem; 
    this.transX  = transX;
    this.transY  = transY; 
    this.width   = width;
    this.height  = height;   
  }

  // Draws the outline of shape 'sno'
  protected void process (final BVectorGlyph glyph, final int sno) 
  {
    // Keeps a rolling window of three clamped points a, b and c; iteration i draws from point i to
    // point i+1, so points sb through se are all read.
    final int   sb = glyph.getSb (sno), se = glyph.getSe       (sno); // absolute

    // 0 - minimum, width is max !
    int bx  = Math.min (Math.max(glyph.xpoints[sb    ] + transX,0), width - 1), 
        by  = Math.min (Math.max(glyph.ypoints[sb   ] + transY, 0), height - 1),  
        cx   = Math.min (Math.max(glyph.xpoints[sb + 1] + transX, 0), width - 1), 
        cy   = Math.min (Math.max(glyph.ypoints[sb + 1] + transY, 0), height - 1),
        kdash  = by  * width,
        cjdash  = cy  * width;

        for ( int i = sb; i < se; i++ )
        {
          final int ax = bx, ay = by, jdash = kdash;
          bx = cx; by = cy; kdash = cjdash;
          if ( i <= se - 2 )
          {
            cx = Math.min (Math.max(glyph.xpoints[i + 2] + transX, 0), width - 1);
            cy = Math.min (Math.max(glyph.ypoints[i + 2] + transY, 0), height - 1);
            cjdash = cy * width;
          }

          // Skips a zero-length segment, and also one whose following point returns to a.
          if ( ( bx == ax && by == ay ) || ( cx == ax && cy == ay ) )
            continue;

          // Line drawing code, from a to b
          int dx = bx - ax, dy = by - ay, sx, sy;
          // A row step is plus or minus width because rows are tracked as offsets, not as y
          // values.
          if (dy < 0) { dy = -dy; sy = -width; } else sy = width;
          if (dx < 0) { dx = -dx; sx = -1; } else sx = 1;
          final int dy2 = dy << 1;
          final int dx2 = dx << 1;

          int x = ax, row = jdash;
          
          // Straight lines stop just before b, which is drawn as the start of the next segment.
          if      ( dx2 == 0  ) for ( ; row != kdash ; row += sy ) { put( x , row ); }
          else if ( dy2 == 0  ) for ( ; x != bx ; x += sx )        { put( x , row ); }
          else                   {
                                   // Draw the point first
                                   put(x, row);
                                   // Steps along the longer axis, and err decides when to step the
                                   // other one; e.g. from (0,0) to (4,2), dx2 is 8, dy2 is 4, err
                                   // starts at 0, and the pixels come out as (0,0), (1,1), (2,1),
                                   // (3,2), (4,2).
                                   if      ( dx2 > dy2 ) 
                                   {
                                     int err = dy2 - ( dx2 >> 1 );
                                     while ( x != bx )
                                     {
                                       if ( err >= 0 ) { row += sy; err -= dx2; }
                                       put ((x += sx) , row);
                                       err += dy2;
                                     }
                                   }
                                   else /* dx2 <= dy2 */
                                   {
                                     int err = dx2 - ( dy2 >> 1 );
                                     while ( row != kdash )
                                     {
                                       if ( err >= 0 ) { x += sx; err -= dy2; }
                                       put (x, row += sy);
                                       err += dx2;
                                     }
                                   }
                                 }
        }
  }


}

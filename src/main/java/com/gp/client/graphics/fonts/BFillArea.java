/*
 * Rasterises a vector glyph into a byte mask: draw marks every shape's outline with 1s, then fill
 * decides which shapes are solid and flood-fills them. Shapes are ranked by nesting depth using
 * bounding boxes and a point-in-shape test, and only those at even depth are filled, so odd-depth
 * shapes stay empty as holes. Each fill starts from a seed found by probing just off the shape's
 * edges, and a stack-based scanline fill spreads through 0 bytes until outline 1s stop it.
 */
package com.gp.client.graphics.fonts;

// Implementation of the FillGlyph
public final class BFillArea extends BFillGlyph{
  
  protected void init (final BVectorGlyph vg)
  {
    glyph = vg;
  }

  /**
   * Marks the pixel at column i in the row starting at offset jdash.
   */
  protected void put  (final int i, final int jdash) 
  {
    mem[i + jdash] = 1;
  }

  // Draw the boundaries
  protected void draw ()
  {
    for ( int sno = 0 ; sno < glyph.nshapes ; sno++ )
      process (glyph, sno);
  }

  // Fill the areas that have to be filled
  protected void fill ()
  {
    if ( glyph.nshapes == 0 ) return;
    // A single shape has no holes, so it is filled directly.
    if ( glyph.nshapes == 1 ) { fillshape (0); return; }

    // The local level is the round being settled, while this.level holds each shape's depth; a
    // shape found inside another that is still at this depth moves one level deeper.
    int nshapes = glyph.nshapes;
    int sno1, level = 0;

    for (sno1 = 0; sno1 < glyph.nshapes; sno1++)
       this.level[sno1] = 0;

    while (nshapes > 0)
    {
      for (sno1 = 0; sno1 < glyph.nshapes; sno1++)
        if (this.level[sno1] >= level)
        {
          for (int sno2 = sno1 + 1; sno2 < glyph.nshapes; sno2++)
          {
            if (this.level[sno2] >= level)
            {
              // bbIntersects(sno2, sno1) gives 0 when sno1's box lies within sno2's, and isInside
              // then checks the shape itself; 1 is the mirror case, and partial or no box overlap
              // leaves both depths unchanged.
              switch (bbIntersects (sno2, sno1))
              {
                case 0:
                  if (isInside (sno1, sno2)) this.level[sno1] = level + 1;
                  break;
                case 1:
                  if (isInside (sno2, sno1)) this.level[sno2] = level + 1;
                  break;
                case -1:
                  break;
                case 2:
                  break;
              }
            }
          }
        }
      // Shapes that stayed at level are final: each is counted off nshapes and is filled only at
      // even depth. For an O, the outer ring stays at 0 and is filled, while the inner ring moves
      // to 1 and its outline keeps the hole empty.
      for (sno1 = 0; sno1 < glyph.nshapes; sno1++)
      {
        if (this.level[sno1] == level)
        {
          nshapes--;
          if ((level & 1) == 0) fillshape (sno1);
        }
      }
      level++;
    }
  }
  
  /////////////////////////////////////////////////////////////////////////////
  private int[] level = new int[64];  // 64's maximum
  
  private static final int PROBE  = 4, 
                           XPROBE = 2,  // should be < PROBE
                           YPROBE = 2;  // should be < PROBE

  // check if shape sno is inside shape sno1
  private boolean isInside (final int sno, final int sno1)
  {
    int j = 4;
    // The answer comes from the first point of sno that is not on sno1's border, since a border
    // point cannot tell inside from outside.
    int sb = glyph.getSb (sno), 
        se = glyph.getSe ( sno );      

    int i = sb;
    while ( i < se )
    {
      if ( !glyph.isOnBorder (sno1, glyph.xpoints[i], glyph.ypoints[i]) )
        return  glyph.isInside (sno1, glyph.xpoints[i], glyph.ypoints[i]);

      // skip the points close to the previous one
      while ( ++i < se )
      {
        // Skips ahead until a step between consecutive points reaches PROBE in either axis, so
        // near-duplicate points are not retested.
        final int dist1 = glyph.xpoints[i] - glyph.xpoints[i-1],
                  dist2 = glyph.ypoints[i] - glyph.ypoints[i-1];
        
        if ( Math.abs (dist1) >= PROBE || 
             Math.abs (dist2) >= PROBE   )
          break;
      }    
    }

    return true; // completely overlapping
  }

  // find a point inside shape 'sno' and flood fill from there
  private boolean fillshape (final int sno)
  {
    // The shape's box, translated into bitmap space and clamped to the bitmap, bounds the probe
    // offsets below.
    final int minx = Math.min (Math.max(0, glyph.boxes[(sno << 2) + 0] + transX), width  - 1),
              miny = Math.min (Math.max(0, glyph.boxes[(sno << 2) + 1] + transY), height - 1),
              maxx = Math.min (Math.max(0, glyph.boxes[(sno << 2) + 2] + transX), width  - 1),
              maxy = Math.min (Math.max(0, glyph.boxes[(sno << 2) + 3] + transY), height - 1);

    final int sb = glyph.getSb (sno), 
              se = glyph.getSe (sno);

    // Pass 0 probes beside the middle of each edge longer than PROBE, and pass 1 probes PROBE
    // pixels from each vertex. glyph.isInside takes glyph coordinates, so it gets x1, avx and avy,
    // while fillx and filly carry the translation.
    for ( int j = 0; j < 2; j++ )
      for ( int i = sb ; i < se; i++ )
      {
        final int x1 = glyph.xpoints[i], 
                  y1 = glyph.ypoints[i];

        int fillx = x1 + transX, 
            filly = y1 + transY;

        if ( j == 0 )
        {
          // E.g. an edge from (10,5) to (20,5) gives d = 5 and avx = 15; if (15,7) is inside the
          // shape, the seed is (15,7) plus the translation.
          if ( y1 == glyph.ypoints[i + 1] && // horizontal lines
                  Math.abs (x1 - glyph.xpoints[i + 1]) > PROBE )
          {
            final int d = (glyph.xpoints[i + 1] - x1) >> 1; 
            fillx      += d;
            int avx = x1 + d;
  
            if      ( filly + YPROBE <= maxy && 
                      glyph.isInside (sno, avx, y1 + YPROBE) )
              filly += YPROBE;
            else if ( filly - YPROBE >= miny && 
                      glyph.isInside (sno, avx, y1 - YPROBE) )
              filly -= YPROBE;
            else
              continue;
          }
          else if ( x1 == glyph.xpoints[i + 1] &&
                     Math.abs (y1 - glyph.ypoints[i + 1]) > PROBE )
          { 
            final int d = (glyph.ypoints[i + 1] - y1) >> 1; 
            filly      += d;
            int avy = y1 + d;
            if ( fillx + XPROBE <= maxx && 
                 glyph.isInside (sno, x1 + XPROBE, avy) )
              fillx += 2;
            else if ( fillx - XPROBE >= minx &&
                      glyph.isInside (sno, x1 - XPROBE, avy) )
              fillx -= XPROBE;
            else
              continue;
          }
          else if ( Math.abs (y1 - glyph.ypoints[i + 1]) > PROBE &&
                    Math.abs (x1 - glyph.xpoints[i + 1]) > PROBE   )
          {
            // A diagonal edge is probed across along its shorter axis: vertically when |dx| >
            // |dy|, otherwise horizontally.
            final int dx = (glyph.xpoints[i + 1] - x1) >> 1;
            fillx       += dx;
            int avx      = x1 + dx;

            final int dy = (glyph.ypoints[i + 1] - y1) >> 1;
            filly       += dy;
            int avy      = y1 + dy;

            if ( Math.abs (dx) > Math.abs (dy) )
            {
              if ( filly + PROBE <= maxy && 
                   glyph.isInside (sno, avx, avy + PROBE) )
                filly += PROBE;
              else if ( filly - PROBE >= miny && 
                        glyph.isInside (sno, avx, avy - PROBE) )
                filly -= PROBE;
              else
                continue;
            }
            else
            {
              if ( fillx + PROBE <= maxx && 
                   glyph.isInside (sno, avx + PROBE, avy) )
                fillx += PROBE;
              else if ( fillx - PROBE >= minx && 
                        glyph.isInside (sno, avx - PROBE, avy) )
                fillx -= PROBE;
              else
                continue;
            }
          }
          else
            continue;
        }
        else
        {
          if ( fillx + PROBE <= maxx && glyph.isInside (sno, x1 + PROBE, y1) )
            fillx += PROBE;
          else if ( fillx - PROBE >= minx && glyph.isInside (sno, x1 - PROBE, y1) )
            fillx -= PROBE;                 
          else if ( filly + PROBE <= maxy && glyph.isInside (sno, x1, y1 + PROBE) )
            filly += PROBE;
          else if ( filly - PROBE >= miny && glyph.isInside (sno, x1, y1 - PROBE) )
            filly -= PROBE;
          else
            continue;
        }

        // now fill that area
        if ( fillx >= 0 && fillx < width && filly >= 0 && filly < height )
          if ( mem[fillx + filly * width] == 0 )
          {
             // The seed must be a 0 pixel, so a probe that lands on an outline or on an area
             // already filled moves on to the next candidate.
             fillarea (fillx, filly * width, width * height);
             return true;
          }
      }

      // If no candidate in either pass gives a seed, the shape stays outlined only.
      return false;
  }

  /////////////////////////////////////////////////////////////////////////////
  private final void fillarea (final int mi, final int dj, final int n)
  {
    // mi is the column, dj the row's start offset, and n the buffer length; pending seeds sit in
    // fstack as (column, row offset) pairs.
    fcount      = 0; // stack index
    int ms1, ms2, ms3, mi1, dj1;
    if ( mem[mi + dj] != 0 ) return;
    fstack [fcount++] = mi;
    fstack [fcount++] = dj;   // push mi, dj onto stack

    while ( fcount > 0 )
    {
      dj1 = fstack [--fcount];
      mi1 = fstack [--fcount];

      ms1 = mi1 + dj1; 

      mem[ms1] = 1;
      // Each popped seed fills its run of 0s to the left and right; ms2 and ms3 end one past the
      // run on each side.
      ms2 = ms3 = mi1;

      while ( --ms2 > 0 && mem[ms2 + dj1] == 0 )
        mem[ms2 + dj1] = 1;
      while ( ++ms3 < width && mem[ms3 + dj1] == 0 )
        mem[ms3 + dj1] = 1;

      // Scans the run's columns in the row above and pushes one seed per stretch of 0s, so each
      // stretch is later filled from its own run.
      if ( dj1 - width > 0 )
      {
        ms1 = ms2 + 1;
        while ( ms1 < ms3 )
        {
          if  ( mem[ms1 + dj1 - width] == 0 )
          {
            fstack[fcount++] = ms1++ ;
            fstack[fcount++]    = dj1 - width;
            while ( ms1 < ms3 && mem[ms1 + dj1 - width] == 0 )
              ms1++;
            continue;
          }
          ms1++;
        }
      }

      // The same scan for the row below, kept inside the buffer's n bytes.
      if ( dj1 + width < n )
      {
        ms1 = ms2 + 1;
        while ( ms1 < ms3 )
        {
          if  ( mem[ms1 + dj1 + width] == 0 )
          {
            fstack[fcount++] = ms1++ ;
            fstack[fcount++]    = dj1 + width;
            while ( ms1 < ms3 && mem[ms1 + dj1 + width] == 0 )
              ms1++;
            continue;
          }
          ms1++;
        }
      }

    }  // while fcount
  }

  /**
   * Room for 10000 pending (column, row offset) pairs.
   */
  private int[] fstack = new int[20000];
  private int     fcount = 0;

  // 0 if the box of sno2 lies in the box of sno1, 1 if the box of sno1 lies in the box of sno2,
  // -1 if they partly overlap, 2 otherwise
  private int bbIntersects (final int sno1, final int sno2)
  {
    // Boxes hold four ints per shape: min x, min y, max x, max y.
    final int indx1 = sno1 << 2,
              x11   = glyph.boxes[indx1 + 0], 
              y11   = glyph.boxes[indx1 + 1], 
              x12   = glyph.boxes[indx1 + 2], 
              y12   = glyph.boxes[indx1 + 3];

    final int indx2 = sno2 << 2,
              x21   = glyph.boxes[indx2 + 0], 
              y21   = glyph.boxes[indx2 + 1], 
              x22   = glyph.boxes[indx2 + 2], 
              y22   = glyph.boxes[indx2 + 3];

    // Containment needs both corners of one box inside the other; one corner inside means partial
    // overlap.
    if ( inside (x11, y11, x12, y12, x21, y21) )
      return inside (x11, y11, x12, y12, x22, y22) ? 0 : -1;

    if ( inside (x21, y21, x22, y22, x11, y11) )
      return inside (x21, y21, x22, y22, x12, y12) ? 1 : -1;

    return 2;
  }

  // is the point x, y inside the box x1, y1, x2, y2
  private boolean inside (final int x1, final int y1, final int x2, final int y2, 
                          final int x, final int y)
  { return x >= x1 && x <= x2 && y >= y1 && y <= y2; }
}

/*
 * Keeps one glyph as an 8-bit coverage bitmap, one byte per pixel, where each byte is later used
 * as both palette index and alpha. It is built either by acting as the ImageConsumer of a raster
 * glyph's producer and then cropping to the glyph's scaled extent, or by reading a record that
 * save wrote. For drawing, the bytes become an indexed BufferedImage whose palette is one solid
 * colour with alpha equal to the index; drawOnAt caches those images per Color, and getSource
 * streams the same bytes through an ImageProducer.
 */
package com.gp.client.graphics.fonts;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Hashtable;

/** 8-bit indexed bitmap, alpha as index */
public final class BBitmap implements ImageConsumer {
  /**
   * Where the cropped bitmap's top-left sits inside the uncropped one; drawOnAt adds them to the
   * draw position.
   */
  private int            xoff, yoff;
  /**
   * Current size of mem, which holds width*height bytes row-major.
   */
  private int            width, height;
  /**
   * Size last given to setDimensions, kept unchanged by cropping and saved beside the cropped
   * size.
   */
  private int            rw, rh;
  private byte[]         mem;
  /**
   * Images built by getImage, keyed by Color and reused by drawOnAt; access goes through a lock on
   * the map itself.
   */
  private transient HashMap      images = new HashMap ();

  /** Creates a bitmap of ( dwidth , dheight ) from a raster glyph */
  public BBitmap (final BRasterGlyph glyph, final int dwidth, final int dheight)
  {
    // The producer gets this object as its consumer; its setDimensions call allocates mem and its
    // setPixels calls store each pixel's alpha there, which the crop below reads.
    glyph.getSource (dwidth, dheight, Color.black.getRGB ())
     .startProduction (this);
    // glyph is available at mem, width, height
    
    // crop the bitmap    
    final int xmax   = (glyph.maxX*dwidth ) % glyph.width  == 0 ?
                       (glyph.maxX*dwidth ) / glyph.width  :
                        Math.min (dwidth, (glyph.maxX*dwidth ) / glyph.width  + 1);
    // Upper bounds scale the glyph's maxX and maxY from glyph size to destination size and round
    // up when the division is inexact, capped at the destination size; e.g. maxY 10, dheight 16,
    // glyph.height 24 gives 160/24 = 6 remainder 16, so ymax is 7.
    final int ymax   = (glyph.maxY*dheight) % glyph.height == 0 ?
                       (glyph.maxY*dheight) / glyph.height :
                        Math.min (dheight, (glyph.maxY*dheight) / glyph.height + 1);
    // Lower bounds round down, so a partly covered edge pixel stays inside the crop.
    int xmin   = (glyph.minX*dwidth ) / glyph.width ;
    int ymin   = (glyph.minY*dheight) / glyph.height;
    // If the crop equals the full destination size, the constructor returns with mem as filled and
    // xoff and yoff at 0.
    int width  = xmax - xmin;
    int height = ymax - ymin;

    // nothing to crop
    if ( width == dwidth && height == dheight )
      return;

    // Copies the kept rectangle row by row: source rows are dwidth bytes apart, destination rows
    // width bytes apart.
    byte[] tempmem     = new byte [width * height];
    int     repi        = xmin + ymin*dwidth,
            repj        = 0;
   for ( int row = 0 ; row < height ; row++ )
   {
     System.arraycopy (mem, repi, tempmem, repj, width);
     repi += dwidth;
     repj += width;
   }

   // Only width and height shrink; rw and rh keep the size from setDimensions.
   this.width  = width;
   this.height = height;
   xoff        = xmin;
   yoff        = ymin;
   mem         = tempmem;
  }
    
  public BBitmap (final InputStream is) throws IOException
  {
    load (is);  
  }

  public BBitmap (final RandomAccessFile raf) throws IOException
  {
    load (raf);
  }

  /**
   * An empty bitmap draws nothing, which also keeps a zero size away from BufferedImage.
   */
  public void drawOnAt (final Graphics g, final int x, final int y, final Color color)
  {
    if  ( width == 0 || height == 0 ) 
      return;

    final Image image;

    // Check and insert happen under the map's lock, so concurrent callers build at most one image
    // per colour.
    synchronized (images)
    {
      if ( images.containsKey(color) == false )
        images.put (color, getImage(color));
      
      image = (Image) images.get(color); 
    }

    // Adding xoff and yoff puts the cropped pixels back where they sat in the uncropped glyph.
    g.drawImage (image, x + xoff, y + yoff, null);
  }

  /**
   * Builds a new image on every call; each mem byte becomes a palette index, and index n maps to
   * the given colour with alpha n.
   */
  public Image getImage (final Color color)
  {
    final BufferedImage image 
      = new BufferedImage (width, height, BufferedImage.TYPE_BYTE_INDEXED, getIndexColorModel(color));

    final WritableRaster wri = image.getRaster ();
    final int[]          ip  = new int[1];
    int memi                 = 0;

    for ( int j = 0 ; j < height; j++ )
      for ( int i = 0 ; i < width; i++ )
      {
        ip[0] = (int) mem[memi++];     
        wri.setPixel (i, j, ip);
      }
    return image;
  }

  /**
   * The returned producer sends the whole bitmap as soon as startProduction is called; it keeps no
   * consumer list, so addConsumer and removeConsumer do nothing and isConsumer answers true for
   * any consumer.
   */
  public ImageProducer getSource (final Color color)
  {
    return new ImageProducer () {
     private ColorModel cm = getIndexColorModel(color);

     public void addConsumer (ImageConsumer ic)
       { }

     public boolean isConsumer (ImageConsumer ic)
       { return true; }

     public void removeConsumer (ImageConsumer ic)
       { }

     public void requestTopDownLeftRightResend (ImageConsumer ic)
       { }

     public void startProduction (ImageConsumer ic)
     {
       ic.setHints       (ImageConsumer.COMPLETESCANLINES);
       ic.setDimensions  (width, height);
       ic.setColorModel  (cm);
       
       int offset = 0;
       int scansize = width;

       // One full row per call; offset advances by width because mem rows are packed.
       for ( int y = 0 ; y < height ; y++ )
       {
         ic.setPixels ( 
                       0, y, 
                       width, 1, 
                       cm, 
                       mem , 
                       offset, 
                       scansize
                      );
         offset += scansize;
       }

       ic.imageComplete(ImageConsumer.STATICIMAGEDONE);

     }
    }; // ImageProducer 
  }

  /**
   * Shared table mapping index i to alpha i, built on first use and reused by every colour model.
   */
  private static byte[] alphaChannel = null;

  /**
   * All 256 entries carry the colour's RGB and only alpha varies, so index 0 is fully transparent,
   * 255 is fully opaque, and 128 is about half opaque.
   */
  private static IndexColorModel getIndexColorModel (final Color color)
  {
    if ( alphaChannel == null )
    {
      // 0 is transparent
      alphaChannel = new byte[256];
      for ( int i = 0 ; i < 256; i++ )
        alphaChannel[i] = (byte) i;
    }

    final byte [] r = new byte [256], g = new byte [256], b = new byte [256];

    final byte red   = (byte) color.getRed(),
               green = (byte) color.getGreen(),
               blue  = (byte) color.getBlue();

    for ( int i = 0 ; i < 256; i++ )
    {
      r[i] = red;
      g[i] = green;
      b[i] = blue;
    }

    return new IndexColorModel (
             8,           // use 8 bits for each pixel
             256,         // number of colors
             r,
             g,
             b,
             alphaChannel
           ); 
  }

  // ImageConsumer implementation

  public void setDimensions   (final int width, final int height)
    { rw = this.width  = width;
      rh= this.height = height;

      // A new zeroed buffer is allocated on each call, dropping any earlier pixels.
      mem = new byte[rw * rh]; }

  public void setHints        (final int  hfs)
    { }

  public void setColorModel   (final ColorModel cm)
    { }

  public void setProperties   (final Hashtable prop)
    { }

  public void imageComplete   (final int spd) 
    { }

  /**
   * Stores the alpha of each pixel in the w by h rectangle at (x, y); source rows advance by
   * scansize, destination rows by width. The 0xff mask turns the signed byte into the 0 to 255
   * index that getAlpha expects.
   */
  public void setPixels (  final int x, final int y, 
                          final int w, final int h, 
                          final ColorModel cm, 
                          final byte[] pixels, final int offset, 
                          final int scansize  )
  {
    int memi  = offset;
    int repi  = y * width + x;
    int repj  = 0;

    while ( repj < h )
    {
      for ( int repk = 0 ; repk < w ; repk++ )
        mem[repi + repk] = (byte) cm.getAlpha (pixels[memi + repk] & 0xff);
      repj++;
      memi += scansize; 
      repi += width  ;
    }
  } 

  /**
   * Same copy for int pixels, which go to getAlpha unmasked.
   */
  public void setPixels (  final int x, final int y, 
                          final int w, final int h, 
                          final ColorModel cm, 
                          final int[] pixels, final int offset, 
                          final int scansize )
  {
    int memi  = offset;
    int repi  = y * width + x;
    int repj  = 0;

    while ( repj < h )
    {
      for ( int repk = 0 ; repk < w ; repk++ )
        mem[repi + repk] = (byte) cm.getAlpha ( pixels[memi + repk] );
      repj++;
      memi += scansize; 
      repi += width  ;
    }
  } 

  /**
   * Layout: six single bytes for width, height, xoff, yoff, rw and rh, then width*height pixel
   * bytes; write(int) keeps only the low eight bits, so each field holds 0 to 255.
   */
  public void save (final OutputStream os) throws IOException
  {
    os.write    (width);
    os.write    (height);        
    os.write    (xoff);
    os.write    (yoff);

    os.write    (rw);
    os.write    (rh);        
    os.write    (mem);        
  }

  public void save (final RandomAccessFile raf) throws IOException
  {
    raf.write    (width);
    raf.write    (height);        
    raf.write    (xoff);
    raf.write    (yoff);

    raf.write    (rw);
    raf.write    (rh);        
    raf.write    (mem);        
  }

  /**
   * Reads fields in the order save writes them; mem is sized from the cropped width and height,
   * not from rw and rh.
   */
  public void load (final InputStream is) throws IOException
  {
    width      = is.read();
    if ( width < 0 ) width += 256;
    height     = is.read();
    if ( height < 0 ) height += 256;
    xoff       = is.read();
    if ( xoff < 0 ) xoff += 256;
    yoff       = is.read();
    if ( yoff < 0 ) yoff += 256;

    rw         = is.read();
    if ( rw < 0 ) rw += 256;
    rh         = is.read();
    if ( rh < 0 ) rh += 256;

    mem        = new byte[width*height];
    // Reads repeat until the array is full or the stream ends; any bytes left over stay zero.
    int got = 0, n;
    while ( got < mem.length && ( n = is.read (mem, got, mem.length - got) ) > 0 )
      got += n;
  }

  /**
   * Same layout as load(InputStream), but mem is filled by a single read call.
   */
  public void load (final RandomAccessFile raf) throws IOException
  {
    width      = raf.read();
    if ( width < 0 ) width += 256;
    height     = raf.read();
    if ( height < 0 ) height += 256;

    xoff       = raf.read();
    if ( xoff < 0 ) xoff += 256;
    yoff       = raf.read();
    if ( yoff < 0 ) yoff += 256;

    rw         = raf.read();
    if ( rw < 0 ) rw += 256;
    rh         = raf.read();
    if ( rh < 0 ) rh += 256;

    mem        = new byte[width*height];
    raf.read   (mem);
  }


}

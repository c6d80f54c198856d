/*
 * Holds the rendered bitmaps of one font at one size, one slot per glyph index of the font
 * description, and stores them in a file or a RandomAccessFile. Each stored record is the glyph's
 * character code byte followed by a BBitmap record, and loading maps the code back to a slot
 * through the font description. setAt marks the cache dirty so that save(File) writes only after a
 * change; the RandomAccessFile pair ignores that flag and prefixes a record count.
 */
package com.gp.client.graphics.fonts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class BBitmapCache {
  private final BFontDescription fd;
  public final int               fSize;
  private boolean                bIsDirty;
  private BBitmap[]              blist;

  public BBitmapCache (final BFontDescription fd, final int fSize)
  {
    this.fd   = fd;
    this.fSize = fSize;
    blist      = new BBitmap[fd.getNumGlyphs()];
    bIsDirty   = false;
  }

  /**
   * An index out of range gives null, the same as an empty slot.
   */
  public BBitmap getAt (final int index)
  {
    return index >= 0 && index < blist.length ?
           blist[index] : null; 
  }

  public void setAt   (final int index, final BBitmap bb)
  {
    if ( index >= 0 && index < blist.length )
    {
      blist[index] = bb;
      bIsDirty     = true;
    }
    else
      throw new RuntimeException ("Invalid glyph index encountered");
  }

  /**
   * The flag is cleared before any write, so after a failed write the cache counts as clean.
   */
  public void save    (final File file) throws IOException
  {
    if ( bIsDirty == false )
      return;
    else
      bIsDirty   = false;

    final OutputStream os = new FileOutputStream (file);
    for ( int i = 0; i < blist.length; i++ )
      if ( blist[i] != null )
      {
        // The code goes out through write(int), which keeps only its low eight bits.
        os.write (fd.getCodeAt(i));
        blist[i].save (os);
      }
    os.close ();
  }

  public boolean load (final File file)
  {
    if ( file.exists() )
    {
      try
      {
        final InputStream is = new FileInputStream (file);
        int code;
        while ( (code = is.read ()) != -1 )
        {
          final int  index = fd.indexOf (code);
          // The record is read even for a code with no slot, so the stream is left at the next
          // code byte.
          final BBitmap  bb    = new BBitmap (is);

          if ( index != -1 ) 
            blist[index] = bb;
        }
        is.close ();

        return true;
      }
      catch ( IOException ioe )
      {}
    }

    // False when the file is missing or any read fails; slots filled before the failure stay
    // filled.
    return false;
  }

  public void save (final RandomAccessFile raf) throws IOException
  {
    int count = 0;
    for ( int i = 0 ; i < blist.length; i++ )
      if ( blist[i] != null )
        count++;

    // The record count lets load stop without relying on end of file.
    raf.writeInt (count);
    for ( int i = 0; i < blist.length; i++ )
      if ( blist[i] != null )
      {
        raf.write (fd.getCodeAt(i));
        blist[i].save (raf);
      }
  }

  public void load (final RandomAccessFile raf) throws IOException
  {
    int count = raf.readInt ();
    int code;
    // Stops after count records or at end of file, whichever comes first.
    while ( count-- > 0 && (code = raf.read ()) != -1 )
    {
      final int  index = fd.indexOf (code);
      final BBitmap  bb    = new BBitmap (raf);

      if ( index != -1 ) 
        blist[index] = bb;
    }
  }
}

/*
 * Reads a bit-packed sequence of glyph outline records and reports each one through abstract move,
 * line, vline, hline and curve callbacks with the integer deltas as read. A leading 0 bit marks a
 * control record, whose flags carry an optional move and style indices, and a five-bit zero flags
 * value ends the data. A leading 1 bit marks an edge, straight or curved, with coordinate widths
 * read from the stream. cdef only labels the error raised when a record declares new styles.
 */
package com.gp.image.graphics.general;

import com.gp.image.graphics.flash.io.FInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public abstract class UGlyphParser {
  
  private char cdef = '?';
  
  public void load(byte[] pData) throws IOException {
    FInputStream stm = new FInputStream(new ByteArrayInputStream(pData));
    // Widths of the fill-style and line-style indices that control records may carry.
    int fillBits = (int)stm.readUBits(4);
    int lineBits = (int)stm.readUBits(4);
    
    for (;;) {
      if (stm.readUBits(1) == 0L) {
        int flags = (int)stm.readUBits(5);
        if (flags == 0x00)  break;

        // Flag bit 0 brings a 5-bit width for the move deltas; a width of 0 or an absent move
        // leaves both deltas at 0.
        int moveBits = ((flags & 0x1) != 0) ? (int)stm.readUBits(5) : -1;
        int dx = 0; if (moveBits > 0) dx = stm.readSBits(moveBits);
        int dy = 0; if (moveBits > 0) dy = stm.readSBits(moveBits);
        
        long fillStyle0 = -1;
        long fillStyle1 = -1;
        long lineStyle = -1;
        
        if ((flags & 0x2) != 0) fillStyle0 = stm.readUBits(fillBits);
        if ((flags & 0x4) != 0) fillStyle1 = stm.readUBits(fillBits);
        if ((flags & 0x8) != 0) lineStyle = stm.readUBits(lineBits);
        // A new-styles record is printed and then thrown as a RuntimeException naming cdef and its
        // code.
        if (((flags & 0x10) != 0)) {
          StringBuffer sb = new StringBuffer();
          sb.append("Internal Error: New Styles encountered in the font\n");
          sb.append("Character: ").append(cdef).append('(').append(Integer.toString(cdef)).append(")\n");
          System.out.println(sb.toString());
          throw new RuntimeException(sb.toString());
        }
        // Called for every control record that does not end the data, even one that only sets
        // styles, then with 0, 0.
        move(dx, dy);
      } else {
        
        if (stm.readUBits(1) == 1L) {
          // Coordinate width is the 4-bit value plus 2; e.g. 3 gives 5-bit signed deltas.
          int nbits = (int)stm.readUBits(4) + 2;
          // A set general-line bit reads both deltas; otherwise the next bit picks vertical (1) or
          // horizontal (0) with one delta.
          if (stm.readUBits(1) == 1L) line(stm.readSBits(nbits), stm.readSBits(nbits));
          else if (stm.readUBits(1) == 1L) vline(stm.readSBits(nbits));
          else hline(stm.readSBits(nbits));
          
        } else {
          int nbits = (int)stm.readUBits(4) + 2;
          // Reads control delta x and y, then anchor delta x and y, all at the same width.
          curve(stm.readSBits(nbits), stm.readSBits(nbits), stm.readSBits(nbits), stm.readSBits(nbits));
        }
      }
    }
  }
  
  public abstract void move(int x, int y);
  public abstract void line(int x, int y);
  public abstract void vline(int y);
  public abstract void hline(int x);
  public abstract void curve(int cX, int cY, int aX, int aY);
 
  
  private void dump(byte pByte) {
    // Maps a signed byte to 0 to 255 and pads to two uppercase hex digits; e.g. -1 becomes 255 and
    // prints FF.
    int Hex = pByte >= 0 ? (int)pByte : 256+pByte;
    if (Hex < 16) System.out.print('0');
    System.out.print(Integer.toHexString(Hex).toUpperCase());
  }
  public void setCdef(char pCdef) {cdef = pCdef;}
  
}

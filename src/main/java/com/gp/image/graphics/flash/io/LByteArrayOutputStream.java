/*
 * Collects bytes in a growable array: write and skip append at count after check makes room, and
 * toByteArray returns a copy trimmed to count. commit overwrites bytes 4 to 7 with count in
 * little-endian order, so it belongs after the last write, once at least eight bytes exist.
 */
package com.gp.image.graphics.flash.io;

import java.io.OutputStream;

final class LByteArrayOutputStream extends OutputStream {
    byte[] bytes;
    int count = 0;

    public LByteArrayOutputStream(int size) {
        bytes = new byte[size];
    }

    public synchronized void write(int b) {
        check(1);
       bytes[count++] = (byte) b;
    }
    /**
     * Reserves n bytes without writing them; they stay zero, because count never decreases and so
     * nothing past it was ever written.
     */
    public synchronized void skip(int n) {
        check(n);
        count += n;
    }
    
    public void write(byte[] buf) {
        write(buf, 0, buf.length);
    }

    public synchronized void write(byte[] buf, int off, int len) {
        check(len);
        System.arraycopy(buf, off, bytes, count, len);
       
        count += len;
    }

    public synchronized byte[] toByteArray() {
        byte[] copy = new byte[count];
        System.arraycopy(bytes, 0, copy, 0, count);
        return copy;
    }
    
    private void check(int extra) {
       if (count + extra <= bytes.length) return;
       // New capacity is the larger of the required size plus 16 and one and a half times the old
       // length; e.g. length 10, count 9, extra 4 gives max(29, 15) = 29.
       byte[] grown = new byte[Math.max(count + extra + 16, bytes.length * 3 / 2)];
       System.arraycopy(bytes, 0, grown, 0, count);
       bytes = grown;
    }
    
    protected synchronized void commit() {
        bytes[4] = (byte)(count & 0xff);
        bytes[5] = (byte)(count >> 8);
        bytes[6] = (byte)(count >> 16);
        bytes[7] = (byte)(count >> 24);
    }
}

/*
 * Checked exception signalling that a frame layout does not fit; its dx and dy fields hold depths,
 * or zero when none are given.
 */
package com.gp.client.chart.axis;

public class MxLayoutFailedException extends Exception {
    
    public final int dx;
    public final int dy;
    
    public MxLayoutFailedException(int dx, int dy) {
        super();
        this.dx =dx;
        this.dy = dy;
    }
    
    public MxLayoutFailedException() {
        dx = 0;
        dy = 0;
    }
}

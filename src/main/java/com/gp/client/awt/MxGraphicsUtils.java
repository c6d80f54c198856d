/*
 * Draws a dashed line by walking the pixels between two points and issuing one drawLine call per
 * dash, with four-step dashes and four-step gaps. Vertical and horizontal lines have their own
 * simple loops, and other slopes use a Bresenham error term along the longer axis.
 */
package com.gp.client.awt;

import com.gp.client.graphics.MxGraphics;

public class MxGraphicsUtils {
    // Bresenham line walk, drawing BLACK_LEN steps and skipping WHITE_LEN steps
    static public void drawDashedLine(MxGraphics g, int x0, int y0, int x1, int y1) {
        int BLACK_LEN = 4;
        int WHITE_LEN = 4;
        // blackCount counts down once per step. At 0 it draws the dash from its start (tmpx,tmpy)
        // to the current point, and at −WHITE_LEN it resets and marks a new start. From x=0 to
        // x=20 this gives dashes 0–3, 7–11 and 15–19.
        int blackCount = BLACK_LEN;
        int tmp_x, tmp_y;
        int dx = x1 - x0;
        int dy = y1 - y0;
        if(dy < 0 ) {
            dy = -dy;  
            tmp_y = -1;
        } else
            tmp_y = 1;
        if(dx < 0 ) {
            dx = -dx;
            tmp_x = -1;
        } else
            tmp_x = 1;
        int error;
        int two_x = 0 + (dx << 1);
        int two_y = 0 + (dy << 1);
        int x = x0, tmpx = x0;
        int y = y0, tmpy = y0;
        // A zero-length line also lands here: the loop is skipped and the trailing draw emits a
        // single point.
        if (two_x == 0) {
            while (y != y1) {
                blackCount--;                 
                if (blackCount == 0)
                    g.drawLine(x0, y, x0, tmpy);
                else if (blackCount == -WHITE_LEN)  {
                    blackCount = BLACK_LEN;
                    tmpy = y;
                }
                y += tmp_y;
            }
            if (blackCount > 0)
                g.drawLine(x0, y, x0, tmpy);
            return;
        }
        if (two_y == 0) {
            while (x != x1) {
                blackCount--;                 
                if (blackCount == 0)
                    g.drawLine(x, y0, tmpx, y0);
                else if (blackCount == -WHITE_LEN)  {
                    blackCount = BLACK_LEN;
                    tmpx = x;
                }
                x += tmp_x;
            }
            if (blackCount > 0)
                g.drawLine(x, y0, tmpx, y0);
            return;
        }        
        // The longer axis steps on every iteration; error, starting at twice the short delta minus
        // the long delta, decides when the short axis steps too.
        if (two_x > two_y) {
            error = two_y - (two_x >> 1);
            while (x != x1) {
                if (error >= 0) {
                    y += tmp_y;
                    error -= two_x;
                }
                x   += tmp_x;
                error += two_y;
                blackCount--;
                if (blackCount == 0)
                    g.drawLine(tmpx, tmpy, x, y);
                else if (blackCount == -WHITE_LEN)  {
                    blackCount = BLACK_LEN;
                    tmpx = x;
                    tmpy = y;
                }
            }
        } else {
            error = two_x - (two_y >> 1);
            while (y != y1) {
                if (error >= 0) {
                    x   += tmp_x;
                    error -= two_y;
                }
                y   += tmp_y;
                error += two_x;
                blackCount--;
                if (blackCount == 0)
                    g.drawLine(tmpx, tmpy, x, y);
                else if (blackCount == -WHITE_LEN)  {
                    blackCount = BLACK_LEN;
                    tmpx = x;
                    tmpy = y;
                }
            }
        }
        // A count above zero means a dash was still open when the walk ended, so it is finished to
        // the end point.
        if (blackCount > 0)
            g.drawLine(x, y, x1, y1);
    }
}

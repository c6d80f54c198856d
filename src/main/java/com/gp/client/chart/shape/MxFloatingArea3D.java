/*
 * Draws a 3D area whose top and bottom edges may cross. Each pair of y values is ordered with min
 * and max before it is handed to MxArea3D, so the superclass always receives the smaller value as
 * the top.
 */
package com.gp.client.chart.shape;

import com.gp.client.graphics.MxGraphics;

public class MxFloatingArea3D extends MxArea3D
{

    protected void draw(MxGraphics gr, int x, boolean full)
    {
        drawArea(gr, this.x0, Math.min(yTop0, yBot0), Math.max(yTop0, yBot0), this.x1, Math.min(yTop1, yBot1), Math.max(yTop1, yBot1), true, full);
    }

    protected void startArea(MxGraphics gr, int x, int yTop, int yBot)
    {
        super.startArea(gr, x, Math.min(yTop, yBot), Math.max(yTop, yBot));
    }

    protected void closeArea(MxGraphics gr, int x, int yTop, int yBot)
    {
        super.closeArea(gr, x, Math.min(yTop, yBot), Math.max(yTop, yBot));
    }

    protected void drawTop(int x, int yTop, int yBot, int yBotE, boolean isZero, MxGraphics gr, int yTopE, int prevYBot, boolean isZeroE)
    {
        // The top is drawn twice: first with yTopE and prevYBot as its edges and both zero flags
        // cleared, then with the given values and both flags forced true.
        super.drawTop(x, yTopE, yBot, prevYBot, false, gr, yTopE, prevYBot, false);
        super.drawTop(x, yTop, yBot, yBotE, true, gr, yTopE, prevYBot, true);
    }
}

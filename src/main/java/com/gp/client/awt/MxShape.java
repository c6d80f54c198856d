/*
 * Common contract for shapes that can be hit-tested at a point and drawn at an offset.
 */
package com.gp.client.awt;

import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;

public interface MxShape {

    public boolean contains(int x, int y);
    public void drawAt(MxGraphics g, int xOffset, int yOffset, MxLineStyle ls, MxFillStyle fs, int x, int y);
}

/*
 * Shrinks a rectangle in place by four margins: the origin moves by left and top, and the size
 * drops by the sum of each pair.
 */
package com.gp.api.styles;

import java.awt.Rectangle;

public class MxInsetStyle extends MxStructure
{
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;

    public void inset (Rectangle rect)
    {
        rect.x += left;
        rect.width -= left + right;
        rect.y += top;
        rect.height -= top + bottom;
    }
}

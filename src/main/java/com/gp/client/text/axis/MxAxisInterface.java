/*
 * Declares four placement codes and the queries an axis answers: its style, placement tests, X and
 * Y extents, length, per-index size, label positions and origin. MxAbstractXYAxis implements it
 * and compares its placement field against these codes.
 */
package com.gp.client.text.axis;

import com.gp.api.styles.axis.MxAxisStyle;

public
interface  MxAxisInterface // {{{
{   
    public static final int Left   = 0;
    public static final int Top    = 1;
    public static final int Right  = 2;
    public static final int Bottom = 3;

    public MxAxisStyle getStyle();
    public boolean isLeft();
    public boolean isRight();
    public int getExtentX();
    public int getExtentY();
    public boolean isBucketed();
    public int sizeAt(int index);
    public int getPlacement();
    public float getLength();
    public int getLabelPositionX(int index);
    public int getLabelPositionY(int index);
    public int getOriginX();
    public int getOriginY();
    public boolean isLeftRight();   
} // }}}

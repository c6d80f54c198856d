package com.gp.client.chart.axis.enum_;

import com.gp.client.graphics.MxGraphics;

/**
 * One drawable group of series rows, reporting the value range its axis must cover.
 */
public interface MxEnumInterface {

    /**
     * Returns the smallest plotted value
     */
    public double getMinY();

    /**
     * Returns the largest plotted value
     */
    public double getMaxY();

    /**
     * Draws this enumeration
     */
    public void draw(MxGraphics g,MxShapeRenderer renderer,int level,boolean b3D);

    /**
     * Initializes this enumeration. At this point, the enumeration
     * might determine is max and min values.
     */
    public void init();

    /**
     * Returns the z-index extent for this enumerator. Usually 1,
     * but may be more.
     */
    public int getZIndexExtent();

    /**
     * Checks curve minima and maxima
     */
    public void checkCurve();

    /**
     * Sets whether columns are enumerated in reverse order
     */
    public void setColReversed(boolean b);

}

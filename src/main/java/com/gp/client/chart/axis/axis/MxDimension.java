package com.gp.client.chart.axis.axis;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.client.text.MxAxisRenderer;

/**
 * Dimension of an axis
 */
public abstract class MxDimension {

    /**
     * Length in pixels set by map; zero until the axis is laid out.
     */
    private int extent;

    public abstract int getLabelCount();

    /**
     * Stores the length of the dimension
     */
    public void map(int n) {
        extent = n;
    }

    /**
     * Get a label for a given level
     */
    public abstract char[] getLabel(int n);

    /**
     * Get position for a given level
     */
    public abstract int getPositionX(int n);

    /**
     * Get position at which label should be drawn, for a given level
     */
    public abstract int getLabelPosition(int n);

    /**
     * Get position at which label should be drawn, for given value
     */
    public abstract int getLabelPosition(String s);

    /**
     * Get the labels to draw
     */
    public abstract char[][] getLabelArray(MxAxisRenderer rndr);

    /**
     * Get length of dimension
     */
    public final int extent() {
        return extent;
    }

    /**
     * For bucketed dimensions: size of the given bucket
     */
    public abstract int sizeAt(int n);

    public boolean isBucketed() {
        return false;
    }

    public boolean isGroupDimension() {
        return false;
    }

    public boolean isScaleDimension() {
        return false;
    }

    public boolean isDateTimeDimension() {
        return false;
    }

    /**
     * Picks the dimension type from the style; any type not listed becomes a normal scale.
     */
    public static MxDimension getInstance(MxAxisStyle styles, String[] labels) {
        if (styles.type == MxAxisStyle.ScaleType.CATEGORY) {
            return new MxGroupDimension(labels, styles.isBucketed, true);
        } else if (styles.type == MxAxisStyle.ScaleType.LOGARITHMIC) {
            return new MxLogarithmScaleDimension(styles, labels);
        } else if (styles.type == MxAxisStyle.ScaleType.DATETIME) {
            return new MxDateTimeDimension(styles, labels);
        } else {
            return new MxNormalScaleDimension(styles, labels);
        }
    }

    /**
     * Numeric bounds give only scale types, so a category or date style becomes a normal scale
     * here.
     */
    public static MxScaleDimension getInstance(MxAxisStyle styles, double minValue, double maxValue, MxScaleDimension provider) {
        if (styles.type == MxAxisStyle.ScaleType.LOGARITHMIC) {
            return new MxLogarithmScaleDimension(styles, minValue, maxValue);
        } else {
            return new MxNormalScaleDimension(styles, minValue, maxValue, provider);
        }
    }

    /**
     * Only dimensions with a real range override this; other types throw.
     */
    public MxAxisRange getRange() {
        throw new RuntimeException("Invalid axis type");
    }
}

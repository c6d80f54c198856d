/*
 * Holds the numeric bounds of a scale axis and the parsed data values. The constructor picks the
 * parse format: the style's parse format, or the label format when that style is NONE. It seeds
 * min and max from absolute style bounds and then widens them with each parseable value. init only
 * widens the bounds too. check resets a range that is still inverted, for example one never set by
 * anything, to 1..10.
 */
package com.gp.client.chart.axis.axis;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.format.MxFormatStyle;

import java.text.ParseException;

public final class MxScaleAxisRange extends MxAxisRange {
    /**
     * The bounds start inverted, so the first accepted value sets both of them.
     */
    public double min = Double.MAX_VALUE;
    public double max = -Double.MAX_VALUE;

    public final double[] valueArray;

    public MxScaleAxisRange(MxAxisStyle axis, String[] values) {
        if (axis.parseFormat.style == MxFormatStyle.Style.NONE) {
            parseFormat = axis.labelFormat.getNumberFormat();
        } else {
            parseFormat = axis.parseFormat.getNumberFormat();
        }

        if (axis.isAbsolute) {
            double _min, _max;
            // Absolute style bounds are only starting values; data outside them still widens the
            // range below.
            _min = (double)parse(axis.scaleMin);
            _max = (double)parse(axis.scaleMax);
            if (!Double.isNaN(_min)) {
                min = _min;
            }
            if (!Double.isNaN(_max)) {
                max = _max;
            }
        }
        if (values != null) {
            valueArray = new double[values.length];

            for (int i = 0; i < values.length; i++) {
                // Null or empty strings parse to NaN. They stay in valueArray but do not move the
                // bounds.
                valueArray[i] = parse(values[i]);
                if (!Double.isNaN(valueArray[i])) {
                    min = Math.min(min, valueArray[i]);
                    max = Math.max(max, valueArray[i]);
                }
            }
        } else {
            valueArray = null;
        }
    }

    private double parse(String value) {
        if (value != null && value.length() != 0) {
            try {
                Number number = (Number)parseFormat.parseObject(value);
                return number.doubleValue();
            } catch (ParseException e) {
                // A value the format cannot parse goes to Double.parseDouble, which throws
                // NumberFormatException if that also fails.
                return Double.parseDouble(value);
            }
        } else {
            return Double.NaN;
        }
    }

    public boolean isEmpty() {
        // A range of zero width counts as empty, and so does an inverted one, since its difference
        // is negative.
        return (max - min) < 5e-323;
    }

    public void init(double min, double max) {
        if (!Double.isNaN(min)) {
            // Each bound only moves outward, and NaN arguments are ignored.
            this.min = Math.min(min, this.min);
        }
        if (!Double.isNaN(max)) {
            this.max = Math.max(max, this.max);
        }
    }

    public double max() {
        return max;
    }

    public double min() {
        return min;
    }

    public double getRatio(double value) {
        // The result is clamped to 0..1. For example, with range 0..200, the value 50 gives 0.25
        // and 300 gives 1.
        return  value <= min ? 0 : value >= max ? 1 : (value - min) / (max - min);
    }

    public double getRatio(Number value) {
        return getRatio(value.doubleValue());
    }

    public String toString() {
        return "(" + min + ":" + max + ")";
    }

    public void check() {
        if (min > max) {
            min = 1.0d;
            max = 10.0d;
        }
    }
}

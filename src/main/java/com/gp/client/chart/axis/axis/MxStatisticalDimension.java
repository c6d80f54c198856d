/*
 * Builds an axis measured in standard deviations from a mean. A primary axis converts the range to
 * sigma units and widens it outward to whole sigmas, with a tick at each. A secondary axis
 * converts the range without rounding and ticks only the whole sigmas inside it. For example, mean
 * 50, stddev 10 and range 25..80 give primary ticks -3..3, or secondary ticks -2..3 on range
 * -2.5..3.
 */
package com.gp.client.chart.axis.axis;

import com.gp.api.styles.axis.MxAxisStyle;

public class MxStatisticalDimension extends MxScaleDimension {
    private final double mean, stddev;

    public MxStatisticalDimension(MxAxisStyle axis, double min, double max, double mean, double stddev, boolean isPrimary) {
        super(axis);

        this.mean = mean;
        this.stddev = stddev;

        if (min != max) {
            range.init(min, max);
        } else if (max > 0) {
            range.init(0, max);
        } else {
            range.init(min, 0);
        }

        range.check();
        if (isPrimary) {
            initPrimary();
        } else {
            initSecondary();
        }
    }

    private void initSecondary() {
        // A non-positive stddev leaves the range in data units with no ticks.
        if (stddev <= 0) {
            return;
        }
        range.min = (range.min - mean) / stddev;
        range.max = (range.max - mean) / stddev;
        for (int i = (int)Math.ceil(range.min); i <= (int)Math.floor(range.max); i++) {
            valueArray.append(i);
        }
    }

    private void initPrimary() {
        if (stddev <= 0) {
            return;
        }
        int begin, end;
        begin = (int)Math.floor((range.min - mean) / stddev);
        end = (int)Math.ceil((range.max - mean) / stddev);

        for (int i = begin; i <= end; i++) {
            valueArray.append(i);
        }
        range.min = begin;
        range.max = end;
    }

    public int getPositionY(double value) {
        // Positions are rounded to the nearest pixel rather than truncated as in the other scale
        // axes.
        return (int)Math.round(extent() * range.getRatio(value));
    }
}

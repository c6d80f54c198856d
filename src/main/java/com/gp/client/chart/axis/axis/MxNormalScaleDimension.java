/*
 * Builds a linear numeric axis. Tick values come from MxScaleLabelProducer, which also rounds
 * range.min and range.max outward to its chosen step. Labels are produced once in the constructor.
 * getLabelArray may produce them again once the renderer reports a label size: a primary axis, or
 * one with a specified count, is cut down to what fits the extent, while a secondary axis takes
 * the primary axis's label count.
 */
package com.gp.client.chart.axis.axis;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.client.text.MxAxisRenderer;

import java.text.NumberFormat;

public class MxNormalScaleDimension extends MxScaleDimension {
    private static final double LOG10 = Math.log(10);

    private MxScaleDimension primaryAxis;
    private MxScaleLabelProducer producer;
    private int specifiedLabelCount;

    public MxNormalScaleDimension(final MxAxisStyle axis, final String[] values) {
        super(axis, values);
        range.check();
        init(axis.labelCount, false);
    }

    public MxNormalScaleDimension(final MxAxisStyle axis, final double min, final double max, final MxScaleDimension primaryAxis) {
        super(axis);
        this.primaryAxis = primaryAxis;

        // A zero-width range is widened to include zero. For example, min = max = 5 becomes 0..5,
        // and -3..-3 becomes -3..0.
        if (min != max) {
            range.init(min, max);
        } else if (max > 0) {
            range.init(0, max);
        } else {
            range.init(min, 0);
        }

        range.check();
        specifiedLabelCount = axis.labelCount;
        init(axis.labelCount, false);
    }

    public char[][] getLabelArray(final MxAxisRenderer axisRenderer) {
        if (getLabelCount() == 0) {
            return EMPTY;
        }
        if (axisRenderer.maxExtent() == 0) {
            return super.getLabelArray(axisRenderer);
        }
        if (this.primaryAxis == null || specifiedLabelCount > 0) {
            // The count is labels of maxExtent that fit in the extent, plus one. For example,
            // extent 200 with label size 40 gives 6. Labels are rebuilt in max mode only when
            // fewer fit than were produced.
            final int maxLabelCount = extent() / axisRenderer.maxExtent() + 1;
            if (maxLabelCount < getLabelCount()) {
                init(maxLabelCount, true);
            }
        } else {
            init(primaryAxis.getLabelCount(), false);
        }
        return super.getLabelArray(axisRenderer);
    }

    private void init(int labelCount, boolean bMax) {
        ((NumberFormat) labelFormat).getMaximumFractionDigits();

        // sign is one power of ten below the span's magnitude. For example, span 250 gives
        // floor(log10 250) - 1 = 1, so sign is 10.
        final int exp = (int)Math.floor(Math.log(range.max - range.min) / LOG10) - 1;
        double sign = range.max > range.min ? Math.pow(10, exp) : 1;

        // The producer is built only once, so sign and isZeroInside are fixed from the first
        // range. Later calls reuse it while it rewrites range. isZeroInside holds when min is at
        // or below -sign/100 and max is at or above sign/100.
        if(producer == null)  {
            final boolean isZeroInside = (-range.min >= (sign / 100) && (sign / 100) <= range.max);
            producer = new MxScaleLabelProducer(range, sign,
                primaryAxis == null, //determines if this is primary axis
                isZeroInside);
        }
        producer.produce(valueArray, labelCount, bMax);
    }

    public int getPositionY(double value) {
        return (int)(extent() * range.getRatio(value));
    }

}

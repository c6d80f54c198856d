/*
 * Builds a logarithmic numeric axis. The range bounds are converted to exponents in the style's
 * base, which is at least 2. Tick values are then generated in that exponent space: both range
 * ends, plus integer multiples of each power of the base, thinned according to the log style type.
 * Those ticks are converted back to real values by exponentiation. After init, range holds
 * exponents while valueArray holds real values, so getPositionY logs its argument before mapping
 * it linearly onto the extent.
 */
package com.gp.client.chart.axis.axis;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.axis.MxLogScaleStyle;

public class MxLogarithmScaleDimension extends MxScaleDimension {
    private boolean bEvenTicksOnly;
    private boolean bMajorTicksOnly;
    private LOG base;

    public MxLogarithmScaleDimension(MxAxisStyle axis, String[] values) {
        super(axis, values);
        // check runs before init because init replaces min and max with their logarithms. An
        // inverted range would otherwise be logged as it stands.
        range.check();
        init(axis);
    }

    public MxLogarithmScaleDimension(MxAxisStyle axis, double min, double max) {
        super(axis);
        range.init(min, max);
        range.check();
        init(axis);
    }

    protected void init(MxAxisStyle axis) {
        base = new LOG(Math.max(2, axis.logStyle.base));
        // Values at or below zero are clamped to Double.MIN_VALUE, which keeps the exponent
        // finite, though very negative.
        range.min = base.log(Math.max(Double.MIN_VALUE, range.min));
        range.max = base.log(Math.max(Double.MIN_VALUE, range.max));
        bEvenTicksOnly = axis.logStyle.type == MxLogScaleStyle.LogScaleType.INCLUDEEVEN;
        bMajorTicksOnly = axis.logStyle.type == MxLogScaleStyle.LogScaleType.EXCLUDEMINOR;

        getLabelList();
        for (int i = 0; i < valueArray.size(); i++) {
            double v = valueArray.get(i);
            v = base.exp(v);
            valueArray.set(i, v);
        }
    }

    private void getLabelList() {
        // min and max are the whole exponents that bracket the range.
        int min = (int)Math.floor(range.min), max = (int)Math.ceil(range.max);
        double label = Double.NaN;
        double next = min;

        valueArray.clear();
        // range.min is always the first tick and range.max is always the last.
        valueArray.append(range.min);

        // ticks inside the first (partial) decade
        boolean bIsOdd;
        // At step i, label is min + log(i), the exponent of i times the lowest power. Labels at or
        // below range.min are skipped, and the loop stops once the following multiple passes
        // range.max. INCLUDEEVEN skips odd multiples, and EXCLUDEMINOR adds nothing here.
        for (int i = 0; i < base.base; i++) {
            bIsOdd = (i & 1) == 1;

            label = next;
            next = min + base.log(i + 1);

            if (areEqual(label, range.min) || label < range.min) {
                continue;
            }
            if (!areEqual(next, range.max) && next > range.max) {
                break;
            }
            if (!(bIsOdd & bEvenTicksOnly) && !bMajorTicksOnly) {
                valueArray.append(label);
            }
        }
        min++;
        double right = min + base.log(2);
        // The next whole power is appended only when the range reaches at least its second
        // multiple.
        if (range.min <= label && (areEqual(right, range.max) || right < range.max)) {
            valueArray.append(min);
        }

        // ticks of the following decades, up to the range maximum
        outer:
        for (int i = min; i < max; i += 1) {
            next = i + base.log(2);
            // For each later power i, the label is i + log(j). The case j == base is the next
            // whole power, and it is kept even under INCLUDEEVEN or EXCLUDEMINOR. Generation stops
            // for good once the tick after the label lies beyond range.max.
            for (int j = 2; j <= base.base; j++) {
                bIsOdd = (j & 1) == 1;
                label = next;
                next = i + base.log(j + 1);

                if (!areEqual(range.max, next) && range.max < next) {
                    break outer;
                }
                if (!((bIsOdd & bEvenTicksOnly) && (j + 1 <= base.base)) &&
                    !(bMajorTicksOnly && (j + 1 <= base.base))) {
                    valueArray.append(label);
                }
            }
        }
        valueArray.append(range.max);
    }

    private static boolean areEqual(double x, double y) {
        // The tolerance absorbs rounding in sums of logarithms, so a tick that lands on a range
        // end counts as equal to it.
        return Math.abs(x - y) < 1.e-11;
    }

    public int getPositionY(double value) {
        return (int)(extent() * range.getRatio(base.log(Math.max(Double.MIN_VALUE, value))));
    }

    public int getLabelPosition(int i) {
        // The last label is pinned to the far end, independent of rounding in the exp/log round
        // trip.
        if (i == valueArray.size() - 1) {
            return extent();
        } else {
            return super.getLabelPosition(i);
        }
    }

    /**
     * Caches the natural log of the base, so log(x) is ln|x| / ln(base) and exp(x) is base^x.
     */
    static final class LOG {
        private double base;
        private double blog;

        public LOG(double base) {
            base(base);
        }

        public final double log(double value) {
            // The absolute value and the clamp give a finite result for zero and negative inputs.
            return Math.log(Math.max(Double.MIN_VALUE, Math.abs(value))) / blog;
        }

        public final double exp(double value) {
            return Math.pow(base, value);
        }

        public double base() {
            return base;
        }

        public void base(double value) {
            base = value;
            blog = Math.log(base);
        }
    }
}

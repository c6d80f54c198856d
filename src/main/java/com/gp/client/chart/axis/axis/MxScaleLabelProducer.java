/*
 * Chooses round tick values for a linear axis. Counts are measured in units of sign times a step
 * from the series 1,2,5,10,20,50,100. getLabelCount records the step and the integer bounds imin
 * and imax that cover the range. accept writes those rounded bounds back into the shared range
 * object, so produce rewrites the caller's range as well as filling the list. produce decides how
 * many intervals to use, and buildValueList spaces values across the resulting range.
 */
package com.gp.client.chart.axis.axis;

import com.gp.client.chart.axis.axis.util.MxDoubleOrderedCollection;

public final class MxScaleLabelProducer {
    private final boolean isPrimaryAxis;
    private final boolean isZeroInside;

    protected final double sign;
    protected final MxScaleAxisRange range;

    private int imin, imax, step;

    private static final double smallnumber = 1e-4;

    public MxScaleLabelProducer(final MxScaleAxisRange range, final double sign, final boolean isPrimaryAxis, final boolean isZeroInside) {
        this.range = range;
        this.sign = sign;
        this.isPrimaryAxis = isPrimaryAxis;
        this.isZeroInside = isZeroInside;
    }

    public final void produce(MxDoubleOrderedCollection valueArray, int labelCount, boolean bMax) {
        valueArray.clear();
        int adjustedLabelCount;
        // labelCount 0 means automatic. A positive n asks for n labels, that is n - 1 intervals. A
        // negative -n gives 1 + n intervals without rounding the range, so -4 yields 5 intervals
        // and 6 values.
        if (labelCount == 0) {
            adjustedLabelCount = recommendedLabelCount();
        } else if (labelCount > 0) {
            adjustedLabelCount = adjustRange(labelCount - 1, bMax);
        } else {
            adjustedLabelCount = 1 - labelCount;
        }

        buildValueList(valueArray, adjustedLabelCount);
    }

    private final int adjustRange(int labelCount, boolean isMaxLabelCount) {
        // With 0 or 1 intervals the count is returned unchanged and the range is left as it is.
        if (labelCount <= 1) {
            return labelCount;
        }

        int currentCount = Integer.MAX_VALUE;
        int i = 1;

        // The step grows through the series until the interval count fits, or until step 100 has
        // been tried. For example, range 0..95 with sign 1 and a target of 4 tries steps 1,2,5,10
        // and 20, then stops at 50, which needs 2 intervals.
        while (i < 100 && currentCount > labelCount) {
            currentCount = getLabelCount(i);
            i = nextStep(i);
        }
        // In max mode the smaller count that fits is kept as it is.
        if (isMaxLabelCount) {
            accept();
            return currentCount;
        }

        // Missing intervals are added to the rounded range. When zero is inside, they are split in
        // proportion to the positive share of the span. Otherwise they grow away from zero without
        // crossing it. In the 0..95 example, imin stays at 0 and imax rises from 2 to 4, giving
        // range 0..200.
        int dif = Math.max(0, labelCount - currentCount);
        if (isZeroInside) {
            final int dif0 = (int)Math.round((dif * range.max) / (range.max - range.min));
            imax += dif0;
            imin -= dif - dif0;
        } else {
            if (imin >= 0) {
                final int dif1 = Math.min(imin, dif / 2);
                imin -= dif1;
                imax += dif - dif1;
            } else {
                final int dif1 = Math.min(-imax, dif / 2);
                imax += dif1;
                imin -= dif - dif1;
            }
        }
        accept();
        return labelCount;
    }

    private int recommendedLabelCount() {
        int labelCount;
        if (isZeroInside) {
            // When zero is inside, the step is taken from the larger side, so both sides share one
            // unit. A result of more than 11 intervals moves to the next step.
            int maxStep = Math.max(getStep(- range.min), getStep(range.max));

            labelCount = getLabelCount(maxStep);
            if (labelCount > 11) {
                labelCount = getLabelCount(nextStep(maxStep));
            }
        } else {
            labelCount = getLabelCount();
        }
        accept();
        return labelCount;
    }

    private void buildValueList(MxDoubleOrderedCollection valueArray, int labelCount) {
        int i;
        double delta;
        if (isZeroInside && isPrimaryAxis) {
            // With at most two intervals only the ends are listed. When the count is 2 and both
            // ends lie more than sign away from zero, 0 is added between them.
            if (labelCount <= 2) {
                valueArray.append(range.min);
                if (labelCount == 2 && range.max > sign && range.min < - sign) {
                    valueArray.append(0.0);
                }
                valueArray.append(range.max);
            } else {
                // Values are laid out from 0 outward in steps of delta in both directions, so 0 is
                // always a tick on a zero-inside primary axis.
                valueArray.append(0.0);
                delta = (range.max - range.min) / labelCount;
                if (delta != 0) {
                    for (double right = delta; right <= range.max; right += delta) {
                        valueArray.append(right);
                    }
                    for (double left = -delta; left >= range.min; left -= delta) {
                        valueArray.prepend(left);
                    }
                }
            }
        } else {
            // Otherwise labelCount + 1 evenly spaced values run from min to max inclusive.
            delta = (range.max - range.min) / Math.max(labelCount, 1);
            for (i = 0; i <= labelCount; i++) {
                valueArray.append(range.min + i * delta);
            }
        }
    }

    private int getLabelCount(int step, double max, double min) {
        this.step = step;

        // For example, max 95, min -12, sign 1 and step 10 give imax = ceil(9.5) = 10 and imin =
        // floor(-1.2) = -2, which is 12 intervals.
        imax = ceil(max / sign / step);
        imin = floor(min / sign / step);

        return imax - imin;
    }

    private int getLabelCount(int step) {
        return getLabelCount(step, range.max, range.min);
    }

    private int getLabelCount() {
        return getLabelCount(getStep());
    }

    private void accept() {
        // The range becomes the whole multiples of sign * step found by the last getLabelCount
        // call.
        range.max = imax * sign * step;
        range.min = imin * sign * step;
    }

    private int getStep() {
        return getStep(range.max - range.min);
    }

    private int getStep(double value) {
        // A span of at least 40 units gives step 10, at least 18 gives 5, at least 11 gives 2, and
        // anything less gives 1. For example, a span of 25 with sign 1 gives step 5.
        if (value >= 40 * sign) {
            return 10;
        } else if (value >= 18 * sign) {
            return 5;
        } else if (value >= 11 * sign) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * The sequence runs 0→1, 1→2→5→10→20→50→100. Any other value, and anything past 50, returns
     * 100.
     */
    private int nextStep(int step) {
        int m = 100;

        if (step == 0) {
            return 1;
        }
        for (int i = 1; i < m; i *= 10) {
            if (step == i) {
                return 2 * i;
            }
            if (step == 2 * i) {
                return 5 * i;
            }
            if (step == 5 * i) {
                return 10 * i;
            }
        }
        return m;
    }

    private static int ceil(double value) {
        // The 1e-4 tolerance stops values that are already whole, apart from rounding noise, from
        // being rounded out. For example, 3.00001 still ceils to 3.
        return (int)Math.ceil(value - smallnumber);
    }

    private static int floor(double value) {
        return (int)Math.floor(value + smallnumber);
    }
}

/*
 * Adds number-format labels and evenly spaced tick layout to an axis dimension. The constructor
 * reads the bucketing flag from the style and asks the subclass for its label format. map stores
 * the pixel step per label, which offset and sizeAt then return, so map must run before either is
 * used. A label string is parsed with the range's parse format, and the parsed object goes to the
 * subclass's getPosition.
 */
package com.gp.client.chart.axis.axis;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.client.text.MxAxisRenderer;

import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;

public abstract class MxFormatDimension extends MxDimension {

    private static final Format defaultFormat = NumberFormat.getInstance();

    protected static char[][] EMPTY = new char[0][];

    protected final Format labelFormat;
    private final boolean isBucketed;
    private int step;

    public MxFormatDimension(MxAxisStyle style) {
        isBucketed = style.isBucketed;
        labelFormat = buildLabelFormat(style);
    }

    protected abstract Format buildLabelFormat(MxAxisStyle axis);

    public abstract double range();

    public abstract double ratio(double value);

    public int getLabelPosition(String valueAsString) {
        try {
            return getPosition(getRange().getParseFormat().parseObject(valueAsString));
        } catch (ParseException e) {
            // Parse failures are rethrown as an unchecked exception carrying the input text.
            throw new RuntimeException("Unable to parse " + valueAsString);
        }
    }

    protected abstract int getPosition(Object value);

    public char[][] getLabelArray(final MxAxisRenderer axisRenderer) {
        final char[][] labels = new char[getLabelCount()][];
        for(int i = 0; i < getLabelCount(); i++) {
            labels[i] = getLabel(i);
        }
        return labels;
    }

    public abstract MxAxisRange getRange();

    public boolean isBucketed() {
        return isBucketed;
    }

    public final int getTickPosition(int node) {
        // A bucketed axis gives each label its own slot and centres the tick in it. An unbucketed
        // axis puts the first and last labels at the two ends. For example, extent 100 with 5
        // labels gives positions 0,25,50,75,100 unbucketed, and 10,30,50,70,90 bucketed.
        return ((node * extent()) / Math.max(isBucketed() ? getLabelCount() : getLabelCount() - 1, 1)) + offset();
    }

    public final void map(int extent) {
        super.map(extent);
        // Math.max keeps the divisor at least 1 when there is a single label or none.
        step = extent / Math.max(isBucketed() ? getLabelCount() : getLabelCount() - 1, 1);
    }

    protected final int offset() {
        return isBucketed() ? step / 2 : 0;
    }

    public final int sizeAt(int node) {
        return step;
    }
}

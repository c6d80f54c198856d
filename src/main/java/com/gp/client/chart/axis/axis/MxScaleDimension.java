/*
 * Shared base for numeric axes. It holds the range parsed from the style and data, plus an ordered
 * collection of tick values that subclasses fill. Labels are the tick values formatted with the
 * style's label number format. Positions always come from the subclass's getPositionY, whether for
 * ticks, parsed label strings, or data points looked up by index in range.valueArray.
 */
package com.gp.client.chart.axis.axis;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.client.chart.axis.axis.util.MxDoubleOrderedCollection;

import java.text.Format;
import java.text.NumberFormat;

public abstract class MxScaleDimension extends MxFormatDimension {

    protected final MxDoubleOrderedCollection valueArray = new MxDoubleOrderedCollection();

    protected final MxScaleAxisRange range;

    public MxScaleDimension(MxAxisStyle axis) {
        super(axis);
        range = new MxScaleAxisRange(axis, null);
    }

    public MxScaleDimension(MxAxisStyle axis, String[] values) {
        super(axis);
        range = new MxScaleAxisRange(axis, values);
    }

    public int getLabelCount() {
        return valueArray.size();
    }

    public char[] getLabel(int i) {
        return ((NumberFormat)labelFormat).format(valueArray.get(i)).toCharArray();
    }

    public int getPositionX(int right) {
        // range.valueArray is set only when a values array was passed in; the min/max constructor
        // leaves it null.
        return getPositionY(range.valueArray[right]);
    }

    public abstract int getPositionY(double value);

    public int getLabelPosition(int i) {
        return getPositionY(valueArray.get(i));
    }

    public double getValueAt(int i) {
        return valueArray.get(i);
    }

    protected final int getPosition(Object value) {
        if(value instanceof Number) {
            return getPositionY(((Number)value).doubleValue());
        } else {
            // Parsed label strings must yield a Number; any other result type throws.
            throw new RuntimeException("Internal Error");
        }
    }

    public boolean isScaleDimension() {
        return true;
    }

    public MxAxisRange getRange() {
        return range;
    }

    public double range() {
        return range.max - range.min;
    }

    public double ratio(double value) {
        // Unlike range.getRatio, this ratio is not clamped. For example, with range 0..200, the
        // value 300 gives 1.5.
        return (value - range.min) / (range.max - range.min);
    }

    protected final Format buildLabelFormat(MxAxisStyle axis) {
        return axis.labelFormat.getNumberFormat();
    }

    public boolean isBucketed() {
        // Scale axes are never bucketed, so offset is 0 and the step divides the extent by
        // labelCount - 1.
        return false;
    }
}

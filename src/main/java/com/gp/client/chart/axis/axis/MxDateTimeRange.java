/*
 * Scans date strings for their earliest and latest times in milliseconds. It also keeps each
 * parsed time, or NaN, in valueArray at the input's index. Text is read with the parse format, or
 * the label format when the parse style is NONE. Empty or unparsable text becomes NaN and leaves
 * the bounds unchanged.
 */
package com.gp.client.chart.axis.axis;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.format.MxFormatStyle;

import java.text.ParseException;
import java.util.Date;

public class MxDateTimeRange extends MxAxisRange {

    public static final long NaN = -1;
    /**
     * The bounds start inverted, so the first parsed time sets both. With nothing parsed, isEmpty
     * returns true.
     */
    public long min = Long.MAX_VALUE;
    public long max = Long.MIN_VALUE;
    public final long[] valueArray;

    public boolean isEmpty() {
        return max <= min;
    }

    public MxDateTimeRange(MxAxisStyle styles, String[] values) {
        if (styles.parseFormat.style == MxFormatStyle.Style.NONE) {
            this.parseFormat = styles.labelFormat.getDateFormat();
        } else {
            this.parseFormat = styles.parseFormat.getDateFormat();
        }

        // Absolute scale limits only seed the bounds. Data values outside them still widen min and
        // max.
        if (styles.isAbsolute) {
            long minv = parse(styles.scaleMin);
            long maxv = parse(styles.scaleMax);
            if (minv != NaN) {
                min = minv;
            }
            if (maxv != NaN) {
                max = maxv;
            }
        }

        if (values != null) {
            // Entries stay index-aligned with values, NaN included; valueArray is null when values
            // is null.
            valueArray = new long[values.length];
            for (int i = 0; i < values.length; i++) {
                long value = valueArray[i] = parse(values[i]);
                if (value != NaN) {
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                }
            }
        } else {
            valueArray = null;
        }
    }

    private long parse(String strValue) {
        if (strValue == null || strValue.length() == 0) {
            return NaN;
        }
        try {
            return ((Date) parseFormat.parseObject(strValue)).getTime();
        } catch (ParseException e) {
            return NaN;
        }
    }

    public double max() {
        return max;
    }

    public double min() {
        return min;
    }
}

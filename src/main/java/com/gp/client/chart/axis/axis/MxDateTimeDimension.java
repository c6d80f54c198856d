/*
 * Builds a date/time axis dimension. The parsed range is aligned to the minor unit, and one tick
 * is placed every minor step from the aligned minimum to the aligned maximum. Each tick's time
 * goes into valueArray and a label into labelArray at the same index. The label is empty unless
 * the time is aligned to the major unit. Value positions resolve to the last tick at or before the
 * value through getTickPosition.
 */
package com.gp.client.chart.axis.axis;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.axis.MxDateTimeScaleStyle;
import com.gp.client.chart.axis.axis.util.MxLongOrderedCollection;
import com.gp.client.text.MxAxisRenderer;

import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Dimension suitable for plotting date and time based charts.
 */

public final class MxDateTimeDimension extends MxFormatDimension {
    private final char[] EMPTYSTRING = new char[0];
    private final char[][] labelArray;
    private final MxDateTimeRange range;
    private final MxLongOrderedCollection valueArray = new MxLongOrderedCollection();

    public MxDateTimeDimension(MxAxisStyle axisStyle, String[] values) {
        super(axisStyle);
        range = new MxDateTimeRange(axisStyle, values);

        // Both ends are copied into calendars and aligned, and the aligned times replace the range
        // bounds, so ticks start and end on minor boundaries.
        Calendar min = axisStyle.labelFormat.getToday();
        min.setTime(new Date(range.min));
        Calendar max = axisStyle.labelFormat.getToday();
        max.setTime(new Date(range.max));
        axisStyle.dateTimeStyle.minorUnit.align(min, axisStyle.dateTimeStyle.minorStep);
        axisStyle.dateTimeStyle.minorUnit.align(max, axisStyle.dateTimeStyle.minorStep);

        range.min = min.getTime().getTime();
        range.max = max.getTime().getTime();

        List<char[]> labels = new ArrayList<>();

        int unit = axisStyle.dateTimeStyle.minorUnit.value();
        int step = axisStyle.dateTimeStyle.minorStep;

        // milliseconds per unit
        long zoom = 1;
        // The cases fall through on purpose, multiplying down to milliseconds. DATE gives
        // 24*60*60*1000 = 86,400,000. MONTH counts 4 weeks, 2,419,200,000. A unit with no case
        // keeps zoom at 1.
        switch (unit) {
            case Calendar.YEAR:
                zoom *= 12; // MonthsInYear;
            case Calendar.MONTH:
                zoom *= 4; //WeeksInMonth;
            case Calendar.WEEK_OF_YEAR:
            case Calendar.WEEK_OF_MONTH:
                zoom *= 7; // DaysInWeek;
            case Calendar.DATE:
            case Calendar.DAY_OF_YEAR:
                zoom *= 24; // HoursInDay;
            case Calendar.HOUR_OF_DAY:
                zoom *= 60; // MinutesInHour;
            case Calendar.MINUTE:
                zoom *= 60; // SecondsInMinute;
            case Calendar.SECOND:
                zoom *= 1000; // MillisInSecond;
                break;
        }

        // limit the number of ticks to about 1024
        if ((range.max - range.min) / step / zoom > 1024) {
            step = (int) ((range.max - range.min) / 1024 / zoom);
        }

        if (!range.isEmpty()) {
            // get labels for minor
            while (min.before(max)) {
                labels.add(getLabel(min, axisStyle.dateTimeStyle.majorUnit, axisStyle.dateTimeStyle.majorStep));
                valueArray.append(min.getTime().getTime());
                min.add(unit, step);
            }
        }

        // The maximum is always appended as the final tick. An empty range therefore still yields
        // one label and one value, and the two arrays stay the same length.
        labels.add(getLabel(max, axisStyle.dateTimeStyle.majorUnit, axisStyle.dateTimeStyle.majorStep));
        valueArray.append(max.getTime().getTime());

        labelArray = labels.toArray(new char[valueArray.size()][]);
    }

    /**
     * Gets the label for a calendar, empty unless it is aligned to the major unit
     */
    private char[] getLabel(Calendar cd, MxDateTimeScaleStyle.CalendarUnit unit, int step) {
        return unit.isAligned(cd, step) ? labelFormat.format(cd.getTime()).toCharArray() : EMPTYSTRING;
    }

    public char[][] getLabelArray(MxAxisRenderer rndr) {
        return labelArray;
    }

    protected int getPosition(Object value) {
        return getPosition(((Date) value).getTime());
    }

    /**
     * The index is the first tick at or above the value, moved back one unless it is 0. Ticks 0,
     * 10, 20: 15 gives index 1, and 25 gives index 2.
     */
    protected int getPosition(long value) {
        int idx;
        for (idx = 0; idx < valueArray.size(); idx++) {
            if (value <= valueArray.get(idx)) {
                break;
            }
        }

        if (idx > 0) {
            idx--;
        }
        return getTickPosition(idx);
    }

    public int getLabelCount() {
        return valueArray.size();
    }

    public char[] getLabel(int idx) {
        throw new RuntimeException("Should not implement");
    }

    public int getLabelPosition(int n) {
        return getTickPosition(n);
    }

    public int getPositionX(int n) {
        // Adding 1 ms moves an exact tick time past that tick, so the step back lands on the tick
        // itself. With ticks 0, 10, 20, time 10 gives index 1; without the 1 ms it would give
        // index 0.
        return this.range.valueArray != null ? getPosition(this.range.valueArray[n] + 1) : getTickPosition(n);
    }

    public boolean isDateTimeDimension() {
        return true;
    }

    public MxAxisRange getRange() {
        return range;
    }

    public double range() {
        return this.range.max - this.range.min;
    }

    public double ratio(double x) {
        return (x - this.range.min) / (this.range.max - this.range.min);
    }

    protected final Format buildLabelFormat(MxAxisStyle axisStyle) {
        return axisStyle.labelFormat.getDateFormat();
    }

}

package com.gp.api.styles.axis;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxConstants;

import java.util.Calendar;

/**
 * Date and time scale settings: ticks are placed every minorStep minor units, and only the ticks
 * that fall on a boundary of majorStep major units carry a label.
 */
public class MxDateTimeScaleStyle extends MxStructure {
    
    // MEMBERS ---------------------------------------------------------------
    
    /** The unit of the labelled ticks. */
    public CalendarUnit majorUnit = CalendarUnit.MONTH;
    
    /** The number of major units between two labelled ticks (at least 1). */
    public int majorStep = 1;
    
    /** The unit of the ticks. */
    public CalendarUnit minorUnit = CalendarUnit.DAY;
    
    /** The number of minor units between two ticks (at least 1). */
    public int minorStep = 1;
    
    // SUBCLASSES ------------------------------------------------------------
    
    /**
     * Calendar units; each value is the java.util.Calendar field of the unit, so it can be passed
     * to Calendar.add and Calendar.get.
     */
    public static class CalendarUnit extends MxConstants {
        /** The first value the unit's field counts from when it is rounded to a step. */
        private final int first;
        /**
         * first is only used by align, where it is subtracted before the step remainder is taken.
         */
        private CalendarUnit (int value, String name, int first) {
            super (value, name);
            this.first = first;
        }
        public final static int Year = Calendar.YEAR;
        public final static int Month = Calendar.MONTH;
        public final static int Week = Calendar.WEEK_OF_YEAR;
        public final static int Day = Calendar.DATE;
        public final static int Hour = Calendar.HOUR_OF_DAY;
        public final static int Minute = Calendar.MINUTE;
        public final static int Second = Calendar.SECOND;
        /**
         * Years round to multiples of the step (2020 for a step of 10); weeks and days count from
         * 1, the other units from 0.
         */
        public final static CalendarUnit YEAR = new CalendarUnit (Year, "Year", 0);
        public final static CalendarUnit MONTH = new CalendarUnit (Month, "Month", 0);
        public final static CalendarUnit WEEK = new CalendarUnit (Week, "Week", 1);
        public final static CalendarUnit DAY = new CalendarUnit (Day, "Day", 1);
        public final static CalendarUnit HOUR = new CalendarUnit (Hour, "Hour", 0);
        public final static CalendarUnit MINUTE = new CalendarUnit (Minute, "Minute", 0);
        public final static CalendarUnit SECOND = new CalendarUnit (Second, "Second", 0);
        
        /**
         * Moves c back to the start of its unit (every smaller field to its start, a week to the
         * calendar's first day of the week) and then back to a multiple of step units.
         */
        public void align (Calendar c, int step) {
            // Months are reset before the date is set to 1, and the larger fields before the
            // smaller ones, so every field ends at the start of its unit.
            if (value == Year) c.set (Calendar.MONTH, Calendar.JANUARY);
            if (value == Year || value == Month) c.set (Calendar.DATE, 1);
            if (value == Week) 
                c.add (Calendar.DATE, -((c.get (Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek () + 7) % 7));
            // Hours are reset only for units of a day and longer.
            if (value != Hour && value != Minute && value != Second) c.set (Calendar.HOUR_OF_DAY, 0);
            if (value != Minute && value != Second) c.set (Calendar.MINUTE, 0);
            if (value != Second) c.set (Calendar.SECOND, 0);
            c.set (Calendar.MILLISECOND, 0);
            // Months with step 3 in August (field 7) go back (7 - 0) % 3 = 1 month, to July. Days
            // with step 7 on the 10th go back (10 - 1) % 7 = 2 days, to the 8th. A step of 0
            // throws ArithmeticException.
            c.add (value, -((c.get (value) - first) % step));
        }
        
        /** True if c lies on a boundary of step units, that is if align leaves it unchanged. */
        public boolean isAligned (Calendar c, int step) {
            // Works on a clone, so the caller's calendar is not moved.
            Calendar aligned = (Calendar) c.clone ();
            align (aligned, step);
            // Compared by instant, so two calendars set to the same moment count as equal.
            return aligned.getTimeInMillis () == c.getTimeInMillis ();
        }
    }
}

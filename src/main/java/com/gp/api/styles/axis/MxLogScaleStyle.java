package com.gp.api.styles.axis;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxConstants;

/**
 * Logarithmic scale settings: the base of the logarithm and which ticks are drawn inside a
 * decade.
 */
public class MxLogScaleStyle extends MxStructure {
    
    // MEMBERS ---------------------------------------------------------------
    
    /** The base of the logarithm; values below 2 are treated as 2. */
    public int base = 10;
    
    /** Which ticks are drawn between two powers of the base. */
    public LogScaleType type = LogScaleType.INCLUDEALL;
    
    // SUBCLASSES ------------------------------------------------------------
    
    /**
     * Ticks inside a decade: all of them, only the even ones, or none (powers of the base only).
     */
    public static class LogScaleType extends MxConstants {
        /**
         * The constructor is private, so the three constants below are the only values.
         */
        private LogScaleType (int value, String name) { super (value, name); }
        /**
         * The int codes let callers switch on value() of a LogScaleType.
         */
        public final static int IncludeAll = 0;
        public final static int IncludeEven = 1;
        public final static int ExcludeMinor = 2;
        public final static LogScaleType INCLUDEALL = new LogScaleType (IncludeAll, "IncludeAll");
        public final static LogScaleType INCLUDEEVEN = new LogScaleType (IncludeEven, "IncludeEven");
        public final static LogScaleType EXCLUDEMINOR = new LogScaleType (ExcludeMinor, "ExcludeMinor");
    }
}

/*
 * Base for numeric axis ranges: a min/max pair, an emptiness test, and a Format that subclasses
 * assign. parseString returns null instead of throwing when text cannot be parsed.
 */
package com.gp.client.chart.axis.axis;

import java.text.Format;
import java.text.ParseException;

/**
 * Real axis ranges
 */

public abstract class MxAxisRange {

    protected Format parseFormat;

    protected final Object parseString(String stringValue) {
        try {
            return parseFormat.parseObject(stringValue);
        } catch (ParseException e) {
            return null;
        }
    }

    public abstract boolean isEmpty();

    public final Format getParseFormat() {
        return parseFormat;
    }

    public abstract double max();

    public abstract double min();
}

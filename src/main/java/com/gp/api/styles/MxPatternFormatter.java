/*
 * Expands text templates by replacing $(name) or ${name} tags with data about one cell of an
 * MxChartModel, and turns \t and \n escapes into tab and newline. The public expand call stores
 * the model, the cell indices, the number format and the titles in fields. The private helpers
 * read those fields and append into one reused buffer, so each call must finish before the next
 * one begins. Value, label, total and percent tags become empty text when the row or column index
 * they need is -1. The static toNewFormat rewrites older bare $name patterns into the bracketed
 * form and does not touch instance state.
 */
package com.gp.api.styles;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxChartStyle;

import java.text.NumberFormat;

public class MxPatternFormatter
{
    /**
     * The style is kept only to read a series title when it is an MxChartStyle; any other style
     * gives an empty row title.
     */
    public MxPatternFormatter(MxWidgetStyle style)
    {
        this.style = style;
    }

    /**
     * Every parameter is stored in a field before expanding, because the tag handlers read them
     * from there. Passing -1 as row or col marks no current cell, and the cell-dependent tags then
     * expand to empty text.
     */
    public String expand(String pattern, MxChartModel model,
            int row, int col, NumberFormat numberFormat, String titleofValue, String titleofCol)
    {
        this.model = model;
        colIndex = col;
        rowIndex = row;
        this.numberFormat = numberFormat;
        valueTitle = titleofValue;
        colTitle = titleofCol;
        // rowTitle is refreshed on each call from the style rather than from a parameter.
        rowTitle = style instanceof MxChartStyle ? ((MxChartStyle)style).seriesTitle : "";
        return expand(pattern);
    }

    private String expand(String pattern)
    {
        // The shared buffer is cleared first, so text from a previous call never appears in this
        // result.
        sb.setLength(0);
        for (int i = 0; i != pattern.length(); i++)
            switch (pattern.charAt(i))
            {
            case '$':
                {
                    // A '$' is copied literally when it is the last character, is not followed by
                    // '(' or '{', or has no closing bracket after it.
                    if (i < pattern.length() - 1)
                    {
                        char brachet = getClosingChar(pattern.charAt(i + 1));
                        if (brachet != 0)
                        {
                            // The first closing bracket after the opener ends the tag, so tags do
                            // not nest; for "$(value)" k is 7, and expandtag gets start 2 and
                            // length 5.
                            int k = pattern.indexOf(brachet, i + 2);
                            if (k != -1)
                            {
                                expandtag(pattern, i + 2, k - i - 2);
                                // Setting i to the closing bracket lets the loop increment step
                                // past it; this break leaves only the switch, not the loop.
                                i = k;
                                break;
                            }
                        }
                    }
                    sb.append(pattern.charAt(i));
                }
                break;
            // Only \t and \n are escapes. Any other backslash, including a trailing one, falls
            // through to default and is copied as it is.
            case '\\':
                {
                    if (i < pattern.length() - 1)
                        switch (pattern.charAt(i + 1))
                        {
                        case 't':
                            sb.append('\t');
                            ++i;
                            // continue skips the default append, and together with ++i it consumes
                            // both escape characters.
                            continue;
                        case 'n':
                            sb.append('\n');
                            ++i;
                            continue;
                        }
                }
            default:
                sb.append(pattern.charAt(i));
            }
        return sb.toString();
    }

    /**
     * Returns the closing bracket for a tag opener, or 0 when the character does not open a tag.
     */
    public static char getClosingChar(char ch)
    {
        switch (ch)
        {
        case '(':
            return ')';
        case '{':
            return '}';
        default:
            return 0;
        }
    }

    /**
     * These are the names accepted inside a tag, and expandtag tests exactly these names, with
     * case significant.
     */
    public static final String[] keywords = {
            "colIndex", "rowIndex", "colLabel", "rowLabel", "value",
            "colTotal", "rowTotal", "colPercent", "rowPercent",
            "colTitle", "rowTitle", "valueTitle", "nextvalue"
           };

    private void expandtag(String pattern, int begIndex, int length)
    {
        // An empty tag, whether written $() or ${}, always emits "$()".
        if (length == 0)
        {
            sb.append("$()");
            return;
        }
        // Introduction to index
        int brBeginIndex = -1, brEndIndex = 0;
        // A trailing [..] suffix is split off as a cell offset. For "value[1,-1]" starting at b,
        // length becomes 5 for the name, brBeginIndex becomes b+6 just past '[', and brEndIndex is
        // b+10 at ']'.
        if (pattern.charAt(begIndex + length - 1) == ']')
        {
            // indexOf scans the rest of the whole pattern, so a '[' found beyond this tag is
            // rejected and brBeginIndex is reset to -1, meaning no offset.
            brBeginIndex = pattern.indexOf('[', begIndex);
            if (brBeginIndex >= 0)
                if (brBeginIndex < begIndex + length)
                {
                    brEndIndex = begIndex + length - 1;
                    length = brBeginIndex - begIndex;
                    brBeginIndex++;
                }
                else
                    brBeginIndex = -1;
        }
        // Only value uses the bracket offset. nextvalue reads the row below, clamped to the last
        // row, and the three title tags never depend on the indices.
        if (compare("colIndex", pattern, begIndex, length))
            sb.append(colIndex);
        else
            if (compare("rowIndex", pattern, begIndex, length))
                sb.append(rowIndex);
            else
                if (compare("colLabel", pattern, begIndex, length))
                    sb.append(colIndex == -1 ? "" : model.getColLabelAt(colIndex));
                else
                    if (compare("rowLabel", pattern, begIndex, length))
                        sb.append(rowIndex == -1 ? "" : model.getRowLabelAt(rowIndex));
                    else
                        if (compare("value", pattern, begIndex, length))
                            sb.append(rowIndex == -1 || colIndex == -1 ? "" : format(valueAtIndex(pattern, brBeginIndex, brEndIndex)));
                        else
                            if (compare("nextvalue", pattern, begIndex, length))
                                sb.append(rowIndex == -1 || colIndex == -1 ? "" : format(model.valueAt(Math.min(rowIndex + 1, model.getRowCount() - 1), colIndex)));
                            else
                                if (compare("rowTotal", pattern, begIndex, length))
                                    sb.append(rowIndex == -1 || colIndex == -1 ? "" : format(rowTotal()));
                                else
                                    if (compare("colTotal", pattern, begIndex, length))
                                        sb.append(rowIndex == -1 || colIndex == -1 ? "" : format(colTotal()));
                                    else
                                        if (compare("rowPercent", pattern, begIndex, length))
                                            sb.append(rowIndex == -1 || colIndex == -1 ? "" : rowPercent());
                                        else
                                            if (compare("colPercent", pattern, begIndex, length))
                                                sb.append(rowIndex == -1 || colIndex == -1 ? "" : colPercent());
                                            else
                                                if (compare("colTitle", pattern, begIndex, length))
                                                    sb.append(colTitle);
                                                else
                                                    if (compare("rowTitle", pattern, begIndex, length))
                                                        sb.append(rowTitle);
                                                    else
                                                        if (compare("valueTitle", pattern, begIndex, length))
                                                            sb.append(valueTitle);
                                                        else
                                                        {
                                                            // An unknown name is echoed as ${name} whatever
                                                            // bracket it came with. Any [..] suffix is dropped,
                                                            // because length was already trimmed to the name.
                                                            sb.append("${");
                                                            for (int i = 0; i < length; i++)
                                                                sb.append(pattern.charAt(begIndex + i));
                                                            sb.append('}');
                                                        }
    }

    /**
     * Applies an optional [row] or [row,col] offset relative to the current cell before reading
     * the model; value[1,-1] at row 2, column 3 reads row 3, column 2.
     */
    private double valueAtIndex(String pattern, int begIndex, int endIndex)
    {
        int row = rowIndex;
        int col = colIndex;

        int index = begIndex;
        if (index != -1)
        {
            int d = pattern.indexOf(',', index);
            // The comma counts only if it lies before the closing ']'; otherwise the bracket holds
            // just a row offset.
            if (d <= endIndex && d != -1)
            {
                row += readint(pattern, begIndex, d - 1);
                col += readint(pattern, d + 1, endIndex);
            }
            else
            {
                row += readint(pattern, begIndex, endIndex);
            }
        }
        try
        {
            return model.valueAt(row, col);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // An offset that makes valueAt throw ArrayIndexOutOfBoundsException yields NaN, which
            // format renders as empty text.
            return Double.NaN;
        }
    }

    /**
     * Parses an optional sign and then digits, stopping at i2 or at the first non-digit such as
     * ']' or ','. When there are no digits the result is 0, so "value[,2]" means row offset 0 and
     * column offset 2.
     */
    private int readint(String pattern, int i1, int i2)
    {
        int val = 0;
        char ch = pattern.charAt(i1);
        boolean positive = true;
        if (ch == '-')
        {
            positive = false;
            i1++;
        }
        else
            if (ch == '+')
                i1++;

        while (i1 <= i2)
        {
            ch = pattern.charAt(i1++);
            if (!Character.isDigit(ch))
                break;
            val = val * 10 + (ch - '0');
        }

        return positive ? val : -val;
    }

    /**
     * NaN becomes empty text; any other value uses the number format passed to expand.
     */
    private String format(double val)
    {
        return Double.isNaN(val) ? "" : numberFormat.format(val);
    }

    /**
     * Sums down the current column over every row. NaN entries are skipped and the rest are added
     * as absolute values, so 3, -2 and NaN give 5.
     */
    private double rowTotal()
    {
        double sum = 0;
        for (int i = 0; i < model.getRowCount(); i++)
        {
            double val = model.valueAt(i, colIndex);
            if (!Double.isNaN(val))
                sum += Math.abs(val);
        }
        return sum;
    }

    /**
     * Sums across the current row over every column, skipping NaN and using absolute values in the
     * same way as rowTotal.
     */
    private double colTotal()
    {
        double sum = 0;
        for (int i = 0; i < model.getColCount(); i++)
        {
            double val = model.valueAt(rowIndex, i);
            if (!Double.isNaN(val))
                sum += Math.abs(val);
        }
        return sum;
    }

    /**
     * Divides the cell by rowTotal and formats the result with the default-locale percent format,
     * so a cell of -2 over a total of 5 gives -0.4, shown as minus 40 percent. A NaN cell, or a
     * zero cell over a zero total, prints the literal NaN instead of empty text.
     */
    private String rowPercent()
    {
        double val = model.valueAt(rowIndex, colIndex) / rowTotal();
        return Double.isNaN(val) ? "NaN" : NumberFormat.getPercentInstance().format(val);
    }

    private String colPercent()
    {
        double val = model.valueAt(rowIndex, colIndex) / colTotal();
        return Double.isNaN(val) ? "NaN" : NumberFormat.getPercentInstance().format(val);
    }

    /**
     * True only when the segment has exactly the keyword's length and matches it character by
     * character, with case significant.
     */
    private boolean compare(String keyword, String pattern, int begIndex, int length)
    {
        if (length != keyword.length())
            return false;
        for (int i = 0; i < length; i++)
            if (pattern.charAt(begIndex + i) != keyword.charAt(i))
                return false;
        return true;
    }

    /**
     * Rewrites older $name tags as $(name), matching names as case-insensitive prefixes, so
     * "$ColLabel: $valuex" becomes "$(colLabel): $(value)x". A '$' that ends the text or is
     * already followed by '(' is copied unchanged, and an unrecognised name keeps its '$'.
     */
    public static String toNewFormat(String pattern)
    {
        StringBuffer buf = new StringBuffer();
        char[] chars = pattern.toCharArray();
        for (int i = 0; i < chars.length; i++)
            if (chars[i] != '$')
                buf.append(chars[i]);
            else
                if (i == chars.length - 1 || chars[i + 1] == '(')
                    buf.append('$');
                else
                {
                    int offset;
                    // Each test also stores the matched length in offset, so after a full miss
                    // offset holds -1 from the last test. The old name valTitle is written out as
                    // valueTitle.
                    if ((offset = equals(chars, i + 1, "colIndex")) != -1)
                        buf.append("$(colIndex)");
                    else
                        if ((offset = equals(chars, i + 1, "rowIndex")) != -1)
                            buf.append("$(rowIndex)");
                        else
                            if ((offset = equals(chars, i + 1, "colLabel")) != -1)
                                buf.append("$(colLabel)");
                            else
                                if ((offset = equals(chars, i + 1, "rowLabel")) != -1)
                                    buf.append("$(rowLabel)");
                                else
                                    if ((offset = equals(chars, i + 1, "colTitle")) != -1)
                                        buf.append("$(colTitle)");
                                    else
                                        if ((offset = equals(chars, i + 1, "rowTitle")) != -1)
                                            buf.append("$(rowTitle)");
                                        else
                                            if ((offset = equals(chars, i + 1, "value")) != -1)
                                                buf.append("$(value)");
                                            else
                                                if ((offset = equals(chars, i + 1, "valTitle")) != -1)
                                                    buf.append("$(valueTitle)");
                    // On a match, i moves onto the last character of the name, and the loop
                    // increment then moves to the character after it.
                    if (offset == -1)
                        buf.append('$');
                    else
                        i += offset;
                }
        return buf.toString();
    }

    /**
     * Returns the length of str when it appears at offset ignoring case, or -1 when it does not or
     * when too few characters remain.
     */
    private static int equals(char[] chars, int offset, String str)
    {
        if (chars.length - offset < str.length())
            return -1;
        final int len = str.length();
        for (int i = 0; i < len; i++)
            if (Character.toUpperCase(chars[offset + i]) != Character.toUpperCase(str.charAt(i)))
                return -1;
        return str.length();
    }

    /**
     * One output buffer is reused for every expansion; toString copies its contents into the
     * returned string.
     */
    private final StringBuffer sb = new StringBuffer();
    private MxWidgetStyle style;

    // parameters
    private MxChartModel model;
    private int rowIndex;
    private int colIndex;
    private NumberFormat numberFormat;

    /**
     * These placeholder titles are overwritten by each public expand call before any tag is read.
     */
    private String valueTitle = "TODO";
    private String rowTitle = "TODO";
    private String colTitle = "TODO";
}

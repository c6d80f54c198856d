package com.gp.client.text.legend;

/**
 * Places legend elements in a grid of a given number of columns, filled row by row, and reports
 * the size it needs.
 */
public class MxLegendLayout {

    /**
     * A last element followed by empty cells in its row may run into them.
     */
    public boolean bAllowSpan;

    /**
     * All columns take the width of the widest element.
     */
    public boolean bEqualCols;

    /**
     * Width the legend must fit in; 0 or less means no limit.
     */
    public int maxWidth;

    /**
     * Size of the last layout.
     */
    public int requiredWidth, requiredHeight;

    private final MxLegendElement[] elements;
    private boolean isValid;

    public MxLegendLayout(MxLegendElement[] elements) {
        this.elements = elements;
    }

    /**
     * Lays the elements out in cols columns: each is wrapped to its share of the maximum width,
     * a column is as wide as its widest element and a row as high as its highest. Columns are
     * one line height apart. Sets every element's x, y and width and the required size.
     */
    public void doLayout(int cols) {
        int n = elements.length;
        // The size is reset before the empty check, so an empty legend reports 0 by 0 and counts
        // as valid.
        requiredWidth = requiredHeight = 0;
        isValid = true;
        if (n == 0) {
            return;
        }
        // A column count of zero or less becomes 1, and more columns than elements becomes n.
        cols = Math.max(1, Math.min(cols, n));
        // Rounds up: 7 elements in 3 columns give 3 rows.
        int rows = (n + cols - 1) / cols;
        // The gap between columns is one line height of the first element.
        int gap = elements[0].getLineHeight();
        // With a maximum width of 300, a gap of 12 and 3 columns, each share is (300 - 24) / 3 =
        // 92.
        int share = maxWidth > 0 ? (maxWidth - gap * (cols - 1)) / cols : Integer.MAX_VALUE;
        // The last element spans when its row has empty cells after it.
        int span = bAllowSpan && n % cols != 0 ? n - 1 : -1;

        int[] colWidths = new int[cols];
        int[] rowHeights = new int[rows];
        int widest = 0;
        for (int i = 0; i < n; i++) {
            MxLegendElement e = elements[i];
            // The tag's room comes out of the share, and the wrap width is kept at least 1 even
            // when the tag alone is wider.
            e.setMaximumWidth(Math.max(1, share - e.tagWidth()));
            e.compute();
            int w = e.requiredWidth();
            if (w > share) {
                // a word longer than the share cannot be wrapped
                isValid = false;
            }
            rowHeights[i / cols] = Math.max(rowHeights[i / cols], e.requiredHeight());
            // The spanning element does not widen its column here; the step after the loop handles
            // it.
            if (i != span) {
                colWidths[i % cols] = Math.max(colWidths[i % cols], w);
                widest = Math.max(widest, w);
            }
        }
        // Equal widths are applied before the span check, so its room counts the widened columns.
        if (bEqualCols) {
            for (int c = 0; c < cols; c++) {
                colWidths[c] = widest;
            }
        }
        if (span >= 0) {
            // the spanning element widens its own column only by what the empty cells lack
            int c = span % cols;
            // The room is the gaps between the spanned cells plus their widths. In column 0 of 3
            // that is 2 gaps and all three widths.
            int room = gap * (cols - 1 - c);
            for (int k = c; k < cols; k++) {
                room += colWidths[k];
            }
            int w = elements[span].requiredWidth();
            if (w > room) {
                colWidths[c] += w - room;
            }
        }

        int y = 0;
        for (int r = 0; r < rows; r++) {
            int x = 0;
            for (int c = 0; c < cols; c++) {
                int i = r * cols + c;
                if (i < n) {
                    MxLegendElement e = elements[i];
                    e.x = x;
                    e.y = y;
                    e.width = colWidths[c];
                    if (i == span) {
                        for (int k = c + 1; k < cols; k++) {
                            e.width += gap + colWidths[k];
                        }
                    }
                }
                // Empty cells still move x on, so a spanning element's width reaches the end of
                // the row.
                x += colWidths[c] + gap;
            }
            y += rowHeights[r];
        }
        for (int c = 0; c < cols; c++) {
            requiredWidth += colWidths[c];
        }
        requiredWidth += gap * (cols - 1);
        requiredHeight = y;
        // The positions are set even when the layout does not fit, so the caller can check isValid
        // and lay out again.
        if (maxWidth > 0 && requiredWidth > maxWidth) {
            isValid = false;
        }
    }

    /**
     * Whether the last layout fits: no element wider than its share and the whole no wider than
     * the maximum width.
     */
    public boolean isValid() {
        return isValid;
    }
}

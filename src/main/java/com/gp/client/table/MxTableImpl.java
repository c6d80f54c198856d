package com.gp.client.table;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.chart.MxTableStyle;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.MxDecoratedTextRenderer;
import com.gp.client.text.MxTextRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.NumberFormat;

/**
 * Draws a chart model as a table: an optional header row of column labels, an optional header
 * column of row labels, and one cell per value. Used beside or under a chart and as the table
 * widget.
 * <p>
 * The bounds are kept by reference: the owner may move and resize them between layout and paint,
 * and paint always uses their current position and width.
 */
public class MxTableImpl {

    private final MxTableStyle ts;
    private final MxWidgetStyle style;
    private final MxChartModel model;
    private final MxRectangle bounds;
    private final Font font;
    private final Color fg;

    private final NumberFormat nf;

    /** 1 when the header row (column labels) is shown, else 0. */
    private int headerRow;
    /** 1 when the header column (row labels) is shown, else 0. */
    private int headerCol;

    /** Renderers of the grid cells, header row and column included; null for the corner. */
    private MxTextRenderer[][] cells;
    /** Width of each grid column and height of each grid row, padding included. */
    private int[] colWidths;
    private int[] rowHeights;

    private HeatmapColorProvider heatmap;

    public MxTableImpl(MxTableStyle ts, MxWidgetStyle style, MxChartModel model, MxRectangle bounds,
                       Font font, Color fg) {
        this.ts = ts;
        this.style = style;
        this.model = model;
        this.bounds = bounds;
        this.font = font;
        this.fg = fg;
        // The number format is fetched once and shared by layout, paint and the interactive tags.
        this.nf = ts.format.getNumberFormat();
    }

    // PUBLIC PART -----------------------------------------------------------

    /**
     * Measures every cell and returns the size the table needs. Columns get their natural width;
     * when together they are wider than the bounds, the widest columns are narrowed to a fair
     * share and their text wraps onto more lines.
     */
    public Dimension layout(MxGraphics g) {
        int rows = model.getRowCount();
        int cols = model.getColCount();
        // Header flags are recomputed on every layout. paint uses the values from the last layout,
        // so layout must run first.
        headerRow = ts.colLabels.isVisible ? 1 : 0;
        headerCol = ts.rowLabels.isVisible ? 1 : 0;
        int nRows = rows + headerRow;
        int nCols = cols + headerCol;

        cells = new MxTextRenderer[nRows][nCols];
        colWidths = new int[nCols];
        rowHeights = new int[nRows];

        // Padding applies on both sides of a cell.
        int pad = ts.cellPadding << 1;
        // At least 1, so narrow bounds never give a zero or negative wrap width.
        int maxText = Math.max(1, bounds.width - pad - (ts.cellSpacing << 1));

        // natural widths, wrapped only at line breaks or at the full table width
        for (int r = 0; r < nRows; r++) {
            for (int c = 0; c < nCols; c++) {
                MxTextRenderer rndr = newRenderer(g, r, c);
                cells[r][c] = rndr;
                if (rndr == null) {
                    continue;
                }
                rndr.setMaximumWidth(maxText);
                rndr.compute();
                colWidths[c] = Math.max(colWidths[c], rndr.requiredWidth() + pad);
            }
        }

        // There are nCols + 1 gaps: one before, between and after the columns. For example, 3
        // columns with spacing 2 use 8 pixels.
        int available = bounds.width - ts.cellSpacing * (nCols + 1);
        if (sum(colWidths) > available) {
            int[] limits = fairShares(colWidths, available);
            for (int c = 0; c < nCols; c++) {
                // A column whose fair share fits its natural width keeps that width.
                if (limits[c] >= colWidths[c]) {
                    continue;
                }
                // A single word wider than the limit still keeps its own width.
                colWidths[c] = 0;
                for (int r = 0; r < nRows; r++) {
                    MxTextRenderer rndr = cells[r][c];
                    if (rndr == null) {
                        continue;
                    }
                    rndr.setMaximumWidth(Math.max(1, limits[c] - pad));
                    rndr.compute();
                    colWidths[c] = Math.max(colWidths[c], rndr.requiredWidth() + pad);
                }
            }
        }

        // Heights are measured last, because narrowing the columns wraps text onto more lines.
        for (int r = 0; r < nRows; r++) {
            for (int c = 0; c < nCols; c++) {
                if (cells[r][c] != null) {
                    rowHeights[r] = Math.max(rowHeights[r], cells[r][c].requiredHeight() + pad);
                }
            }
        }

        // The heatmap range is taken from the model at layout time.
        heatmap = ts.heatmap.isEnabled ? new HeatmapColorProvider(model.min(), model.max(), ts.heatmap) : null;

        return new Dimension(sum(colWidths) + ts.cellSpacing * (nCols + 1),
                             sum(rowHeights) + ts.cellSpacing * (nRows + 1));
    }

    /**
     * Paints backgrounds, texts and borders at the current bounds. When the bounds are wider than
     * the measured table, the data columns share the extra width. Rows below the bounds are not
     * painted.
     */
    public void paint(MxGraphics g) {
        int nRows = rowHeights.length;
        int nCols = colWidths.length;
        // A table with no rows or columns paints nothing.
        if (nRows == 0 || nCols == 0) {
            return;
        }
        int spacing = ts.cellSpacing;
        // stretch only widens, so bounds narrower than the layout leave the measured widths.
        int[] widths = stretch(colWidths, bounds.width - spacing * (nCols + 1));

        int[] xs = new int[nCols + 1];
        xs[0] = bounds.x + spacing;
        for (int c = 0; c < nCols; c++) {
            xs[c + 1] = xs[c] + widths[c] + spacing;
        }
        int[] ys = new int[nRows + 1];
        ys[0] = bounds.y + spacing;
        int visibleRows = 0;
        for (int r = 0; r < nRows; r++) {
            ys[r + 1] = ys[r] + rowHeights[r] + spacing;
            // A row that starts inside the bounds is painted in full, even if it runs past the
            // bottom.
            if (ys[r] < bounds.y + bounds.height) {
                visibleRows = r + 1;
            }
        }

        int pad = ts.cellPadding;
        for (int r = 0; r < visibleRows; r++) {
            for (int c = 0; c < nCols; c++) {
                int x = xs[c];
                int y = ys[r];
                int w = widths[c];
                int h = rowHeights[r];
                // A negative row or column marks a header cell.
                int row = r - headerRow;
                int col = c - headerCol;
                boolean isData = row >= 0 && col >= 0;

                if (isData) {
                    // The interactive data covers only the background fill of a data cell.
                    g.setInteractive(style, model, row, col, nf, style.getTags(model, row, col, nf, "", ""));
                }
                Color back = getBackground(row, col);
                if (back != null && back.getAlpha() != 0) {
                    g.fillRect(x, y, w, h, back);
                }
                if (isData) {
                    g.resetInteractive();
                }

                MxTextRenderer rndr = cells[r][c];
                if (rndr != null) {
                    // The same font as in newRenderer, whose metrics the renderer was measured
                    // with.
                    g.setFont(getFont(row, col));
                    rndr.draw(g, x + pad, y + pad, w - (pad << 1), h - (pad << 1), getForeground(row, col));
                }
            }
        }

        paintBorder(g, xs, ys, visibleRows);
    }

    // PRIVATE/HELPER METHODS ------------------------------------------------

    /**
     * A renderer for grid cell (r, c) with its font metrics and text set, or null for the corner
     * cell between the two headers and for hidden cells.
     */
    private MxTextRenderer newRenderer(MxGraphics g, int r, int c) {
        int row = r - headerRow;
        int col = c - headerCol;
        MxTextRenderer rndr;
        String text;
        if (row < 0 && col < 0) {
            return null;
        } else if (row < 0) {
            rndr = ts.colLabels.newTextRenderer();
            text = model.getColLabelAt(col);
        } else if (col < 0) {
            rndr = ts.rowLabels.newTextRenderer();
            text = model.getRowLabelAt(row);
        } else {
            if (!ts.cells.isVisible) {
                return null;
            }
            rndr = ts.cells.newTextRenderer();
            double v = model.valueAt(row, col);
            // NaN values show as an empty cell.
            text = Double.isNaN(v) ? "" : nf.format(v);
        }
        // The cell background is painted by paint, over the whole cell, so the decorated
        // renderer only draws its decoration.
        if (rndr instanceof MxDecoratedTextRenderer) {
            ((MxDecoratedTextRenderer) rndr).setBackground(null);
        }
        g.setFont(getFont(row, col));
        rndr.setFontMetrics(g.getFontMetrics());
        // A null label becomes empty text.
        rndr.setText(text == null ? "" : text);
        return rndr;
    }

    /**
     * Header cells use the label fonts; row or col is negative for a header.
     */
    private Font getFont(int row, int col) {
        if (row < 0) {
            return ts.getColFont(col, font);
        }
        if (col < 0) {
            return ts.getRowFont(row, font);
        }
        return ts.getCellFont(font);
    }

    /**
     * Negative values take the negative foreground when one is set.
     */
    private Color getForeground(int row, int col) {
        if (row < 0) {
            return ts.getColForeground(col, fg);
        }
        if (col < 0) {
            return ts.getRowForeground(row, fg);
        }
        // NaN is not below zero, so it takes the normal cell foreground.
        if (ts.negativeForeground != null && model.valueAt(row, col) < 0) {
            return ts.negativeForeground;
        }
        return ts.getCellForeground(fg);
    }

    /**
     * Data cells: the heatmap colour when enabled; otherwise the row zebra colour on odd rows, the
     * column zebra colour on odd columns, else the cell background. Headers use their label
     * backgrounds; the corner cell has none.
     */
    private Color getBackground(int row, int col) {
        if (row < 0 && col < 0) {
            return null;
        }
        if (row < 0) {
            return ts.getColBackground(col);
        }
        if (col < 0) {
            return ts.getRowBackground(row);
        }
        if (heatmap != null) {
            return heatmap.getHeatmapColor(model.valueAt(row, col));
        }
        // Row zebra wins over column zebra. Odd is counted among data rows and columns, headers
        // excluded.
        if (ts.rowZebraBackground != null && (row & 1) == 1) {
            return ts.rowZebraBackground;
        }
        if (ts.colZebraBackground != null && (col & 1) == 1) {
            return ts.colZebraBackground;
        }
        return ts.cells.background;
    }

    /**
     * Lines sit in the middle of the spacing between cells. OUTER frames the table, INNER draws
     * the lines between cells, GRID both; FINANCIAL draws a rule above the table, one under the
     * header row and a double rule under the last row.
     */
    private void paintBorder(MxGraphics g, int[] xs, int[] ys, int visibleRows) {
        int border = ts.border.value();
        if (border == MxTableStyle.TableBorder.None || visibleRows == 0) {
            return;
        }
        int half = ts.cellSpacing >> 1;
        int nCols = xs.length - 1;
        int left = bounds.x;
        int top = bounds.y;
        int right = xs[nCols] - ts.cellSpacing + half;
        // The bottom edge stops at the last painted row.
        int bottom = ys[visibleRows] - ts.cellSpacing + half;

        if (border == MxTableStyle.TableBorder.Outer || border == MxTableStyle.TableBorder.Grid) {
            g.drawRect(left, top, right - left, bottom - top, fg);
        }
        if (border == MxTableStyle.TableBorder.Inner || border == MxTableStyle.TableBorder.Grid) {
            for (int c = 1; c < nCols; c++) {
                int x = xs[c] - ts.cellSpacing + half;
                g.drawLine(x, top, x, bottom, fg);
            }
            for (int r = 1; r < visibleRows; r++) {
                int y = ys[r] - ts.cellSpacing + half;
                g.drawLine(left, y, right, y, fg);
            }
        }
        if (border == MxTableStyle.TableBorder.Financial) {
            g.drawLine(left, top, right, top, fg);
            // The rule under the header is drawn only when a data row below it is painted.
            if (headerRow == 1 && visibleRows > 1) {
                int y = ys[1] - ts.cellSpacing + half;
                g.drawLine(left, y, right, y, fg);
            }
            g.drawLine(left, bottom - 2, right, bottom - 2, fg);
            g.drawLine(left, bottom, right, bottom, fg);
        }
    }

    private static int sum(int[] values) {
        int s = 0;
        for (int i = 0; i < values.length; i++) {
            s += values[i];
        }
        return s;
    }

    /**
     * Shares the available width out: columns narrower than an equal share keep their width, and
     * what they leave is shared again among the wider ones, which get the same limit.
     */
    private static int[] fairShares(int[] widths, int available) {
        // Example: widths 50, 200 and 300 with 400 available give a share of 133, so 50 is fixed.
        // The remaining 350 over 2 gives 175, so limits are 50, 175, 175. The loop repeats because
        // fixing a narrow column raises the share.
        int n = widths.length;
        int[] limits = new int[n];
        boolean[] fixed = new boolean[n];
        int left = n;
        int rest = available;
        boolean changed = true;
        while (changed && left > 0) {
            changed = false;
            int share = rest / left;
            for (int i = 0; i < n; i++) {
                if (!fixed[i] && widths[i] <= share) {
                    fixed[i] = true;
                    limits[i] = widths[i];
                    rest -= widths[i];
                    left--;
                    changed = true;
                }
            }
        }
        // At least 1, even when the fixed columns have used up all the width or more.
        int share = left > 0 ? Math.max(1, rest / left) : 0;
        for (int i = 0; i < n; i++) {
            if (!fixed[i]) {
                limits[i] = share;
            }
        }
        return limits;
    }

    /**
     * Widens the data columns evenly (the header column keeps its width) until together they fill
     * the given width; the first columns take the remainder.
     */
    private int[] stretch(int[] widths, int available) {
        int[] result = widths.clone();
        int extra = available - sum(widths);
        int n = widths.length - headerCol;
        if (extra <= 0 || n <= 0) {
            return result;
        }
        for (int i = 0; i < n; i++) {
            // Example: extra 10 over 3 data columns gives 4, 3 and 3.
            result[headerCol + i] += extra / n + (i < extra % n ? 1 : 0);
        }
        return result;
    }

    // SUBCLASSES ------------------------------------------------------------

    /**
     * Maps values to colours between the heatmap's min and max colours. With absolute levels
     * (maxLevel above minLevel) the levels are the range; otherwise the range is the data range,
     * narrowed by the levels read as fractions of it when they are set.
     */
    public static class HeatmapColorProvider {

        private final double low;
        private final double high;
        private final Color minColor;
        private final Color maxColor;

        public HeatmapColorProvider(double min, double max, MxTableStyle.Heatmap h) {
            minColor = h.minColor;
            maxColor = h.maxColor;
            // Absolute levels are used only when they form a proper range. Otherwise the data
            // range is used.
            if (h.isAbsolute && h.maxLevel > h.minLevel) {
                low = h.minLevel;
                high = h.maxLevel;
            } else if (!h.isAbsolute && h.maxLevel > h.minLevel) {
                // Levels read as fractions of the data range. For example, min 0, max 200 and
                // levels 0.25 to 0.75 give 50 to 150.
                low = min + (max - min) * h.minLevel;
                high = min + (max - min) * h.maxLevel;
            } else {
                low = min;
                high = max;
            }
        }

        /**
         * Linear between the two colours, clamped at the ends; an empty range gives the middle
         * colour. NaN has no colour and gives the transparent colour, which paints nothing.
         */
        public Color getHeatmapColor(double v) {
            if (Double.isNaN(v)) {
                return MxFillStyle.TransparentColor;
            }
            // An empty or inverted range gives the middle colour. Values outside the range are
            // clamped to the end colours.
            double t = high > low ? (v - low) / (high - low) : 0.5;
            t = Math.max(0, Math.min(1, t));
            return new Color(mix(minColor.getRed(), maxColor.getRed(), t),
                             mix(minColor.getGreen(), maxColor.getGreen(), t),
                             mix(minColor.getBlue(), maxColor.getBlue(), t),
                             mix(minColor.getAlpha(), maxColor.getAlpha(), t));
        }

        private static int mix(int a, int b, double t) {
            // Rounds to the nearest channel value, so t 0.5 between 0 and 255 gives 128.
            return (int) Math.round(a + (b - a) * t);
        }
    }
}

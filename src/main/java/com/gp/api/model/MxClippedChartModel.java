/*
 * Presents a contiguous run of rows from another chart model, with all of its columns, by adding
 * rowFrom to each row index before calling the wrapped model. Reads and writes go straight
 * through, so no data is copied.
 */
package com.gp.api.model;

public final class MxClippedChartModel extends MxChartModel {
        protected final MxChartModel target;
        private final int rowFrom, rowTo;

        public MxClippedChartModel(final MxChartModel target, final int rowFrom, final int rowTo) {
            this.target = target;
            this.rowFrom = rowFrom;
            // A rowTo of -1 means the target's row count at this moment; the bound is fixed here
            // and does not follow later growth.
            this.rowTo = rowTo == -1 ? target.getRowCount(): rowTo;
        }

        public final double valueAt(int row, int col) {
            return target.valueAt(rowFrom + row, col);
        }

        public final String getColLabelAt(int col) {
            return target.getColLabelAt(col);
        }

        public final String getRowLabelAt(int row) {
            return target.getRowLabelAt(rowFrom + row);
        }

        public int getColCount() { return target.getColCount();}

        /**
         * Rows run from rowFrom up to but excluding rowTo; rowFrom 2 and rowTo 5 give 3 rows, with
         * view row 0 being target row 2.
         */
        public int getRowCount() {
            return rowTo - rowFrom;
        }

        /**
         * Selections pass through unshifted, in the target's row numbering.
         */
        public int getRowSelection() {
            return target.getRowSelection();
        }

        public void setRowSelection(int selection) {
            target.setRowSelection(selection);
        }
        
        public int getColSelection() {
            return target.getColSelection();
        }

        public void setColSelection(int selection) {
            target.setColSelection(selection);
        }

        public MxChartModel getBaseModel() {
            return target.getBaseModel();
        }
        
        public void setRowLabelAt(int row, String newLabel) {
            target.setRowLabelAt(rowFrom + row, newLabel);
        }

        public void setColLabelAt(int col, String newLabel) {
            target.setColLabelAt(col, newLabel);
        }

        public void setValueAt(int i, int j, double value) {
            target.setValueAt(rowFrom + i, j, value);
        }

        public int getFirstRowIndex() {
            return rowFrom;
        }
}

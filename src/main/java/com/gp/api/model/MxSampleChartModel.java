/*
 * Generates chart data from fixed formulas instead of stored values, defaulting to 5 rows and 2
 * columns; the label and value setters do nothing rather than throwing.
 */
package com.gp.api.model;

public class MxSampleChartModel extends MxChartModel {

	private final int colCount;
	private final int rowCount;
	private int rowSelection = 0;
	private int colSelection = 0;
	
	public MxSampleChartModel(int rowCount, int colCount) {
		super();
		this.rowCount = rowCount;
		this.colCount = colCount;
	}

	public MxSampleChartModel() {
		this(5, 2);
	}
	
	public int getColCount() {
		return colCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Each of columns 0 to 5 has its own linear formula in row; column 1, row 3 gives 200 + 300 =
	 * 500. Higher columns use col * 200 - 1200 + 100 * row, so column 6, row 0 gives 0.
	 */
	public double valueAt(int row, int col) {
		if (col == 0) {
			return 100 + row * 50;
		} else if (col == 1) {
			return 200 + row * 100;
		} else if (col == 2) {
			return 100 + row * 150;
		} else if (col == 3) {
			return 180 + row * 50;
		} else if (col == 4) {
			return 200 + row * 50;
		} else if (col == 5) {
			return 400 + row * 50;
		}
		return col * 200 - 1200 + 100 * row;
	}

	/**
	 * String concatenation, not addition: column 1 yields "2001" and column 12 yields "20012".
	 */
	public String getColLabelAt(int col) {
		return "200" + col;
	}

	public String getRowLabelAt(int row) {
		return "Sample " + row + ":";
	}

	public int getRowSelection() {
		return rowSelection;
	}

	public void setRowSelection(int selection) {
		this.rowSelection = selection;
	}

	public int getColSelection() {
		return colSelection;
	}

	public void setColSelection(int selection) {
		this.colSelection = selection;
	}

	public MxChartModel getBaseModel() {
		return this;
	}

	
	public void setRowLabelAt(int row, String newLabel) {
	}

	public void setColLabelAt(int col, String newLabel) {
	}

	public void setValueAt(int row, int col, double value) {
	}
}

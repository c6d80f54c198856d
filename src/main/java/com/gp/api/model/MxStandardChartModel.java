/*
 * Holds a labelled grid of doubles for charts: row and column labels live in two lists, and the
 * values sit in one flat row-major array where cell (r, c) is at r * columnCount + c. Inserts and
 * deletes change the label list first and then move values inside the array, so each index
 * calculation uses the already-updated counts. The array can be longer than rows × columns,
 * because deletes never shrink it and ensureCapacity only grows it; only its first rows × columns
 * slots are read.
 */
package com.gp.api.model;

import java.util.ArrayList;

public class MxStandardChartModel extends MxChartModel {

	private int rowSelection = -1;
	private int colSelection = 0;
	/**
	 * Row-major values; callers of the three-argument constructor must supply at least rows ×
	 * columns entries.
	 */
	private double[] matrix;
	private ArrayList cols;
	private ArrayList rows;

	/**
	 * Keeps the given lists and array by reference, so later edits through this model also change
	 * the caller's objects.
	 */
	public MxStandardChartModel(ArrayList rows, ArrayList cols, double[] matrix) {
		this.matrix = matrix;
		this.cols = cols;
		this.rows = rows;
	}

	public MxStandardChartModel() {
		cols = new ArrayList();
		rows = new ArrayList();
		matrix = new double[0];
	}

	public int getColCount() {
		return cols.size();
	}

	public int getRowCount() {
		return rows.size();
	}

	/**
	 * Bounds are checked against the label lists, not the array length; with 3 columns, (1, 2)
	 * reads matrix[1 * 3 + 2] = matrix[5].
	 */
	public double valueAt(int rowIndex, int colIndex) {
		if (rowIndex < 0 || rowIndex >= rows.size())
			throw new ArrayIndexOutOfBoundsException("Invalid rowIndex: " + rowIndex);

		if (colIndex < 0 || colIndex >= cols.size())
			throw new ArrayIndexOutOfBoundsException("Invalid colIndex: " + colIndex);

		return matrix[rowIndex * cols.size() + colIndex];

	}

	public String getColLabelAt(int index) {
		return (String) cols.get(index);
	}
	
	public String getRowLabelAt(int index) {
		return (String) rows.get(index);
	}

	public int getRowSelection() {
		return rowSelection;
	}
	
	public void setRowSelection(int rowSelection){
		this.rowSelection = rowSelection;
	}

	public int getColSelection() {
		return colSelection;
	}
	
	public void setColSelection(int colSelection){
		this.colSelection = colSelection;
	}

	public MxChartModel getBaseModel() {
		return this;
	}

	public void setRowLabelAt(int rowIndex, String value) {
		rows.set(rowIndex, value);
	}
	
	public void setColLabelAt(int colIndex, String value) {
		cols.set(colIndex, value);
	}

	public void setValueAt(int rowIndex, int colIndex, double value) {
		matrix[rowIndex * cols.size() + colIndex] = value;
	}

	public void insertRow(String name, double[] rowData, int index) {
		// -1 means append after the last row; an index equal to the row count is also allowed.
		if (index == -1) index = rows.size();

		if (index < 0 || index > rows.size()) {
			throw new IndexOutOfBoundsException(
				"Index: " + index + ", Size: " + rows.size());
		}
		
		// Old cell count, taken before the label is added, bounds the block that has to move.
		int max = rows.size() * cols.size();
		rows.add(index, name);

		// With no columns there are no cells to move, so only the label is added.
		if (cols.size() == 0) return;
			ensureCapacity();
			int start = index * getColCount();
			// Moves each row from index onward down by one row; e.g. 2 rows × 3 columns inserting
			// at 1 copies cells 3..5 to 6..8.
			System.arraycopy(matrix, start, matrix, start + getColCount(), max - start);

			if (rowData != null)
				replaceRow(rowData, index);
	}

	public void replaceRow(double[] data, int rowIndex) {
		int start = rowIndex * getColCount();
		int len = (data == null ? 0 : data.length);

		// Copies at most one row's worth; extra entries in data are ignored.
		if (len != 0)
			System.arraycopy(data, 0, matrix, start, Math.min(getColCount(), data.length));

		// Cells past the supplied data become NaN; e.g. 4 columns and 2 values set cells 2 and 3
		// of the row to NaN.
		for (int i = len; i < getColCount(); i++)
			matrix[start + i] = Float.NaN;

	}

	public void replaceCol(double[] data, int colIndex) {

		// Steps down the column by adding the column count each time; a null or short data array
		// fills the remaining cells with NaN.
		for (int index = 0, start = colIndex; index < rows.size(); index++, start += cols.size())
			matrix[start] = (data == null || index >= data.length) ? Double.NaN : data[index];

	}

	public void insertCol(String name, double[] colData, int index) {
		if (index == -1) index = cols.size();

		if (index < 0 || index > cols.size()) {
			throw new IndexOutOfBoundsException(
				"Index: " + index + ", Size: " + cols.size());
		}
		
		cols.add(index, name);

		// Without rows only the label changes.
		if (rows.size() == 0) return;
	
		ensureCapacity();
		int modCols = cols.size();
		int modRows = rows.size();
		// Walk backwards so the widened rows can be built in place
		int inputIndex = modRows * modCols - modRows - 1;
		int outputIndex = modRows * modCols - 1;

		// Output stays at or ahead of input, so no unread cell is overwritten; e.g. 2 rows going
		// from 2 to 3 columns, inserting at 1: m[3]→m[5], colData[1]→m[4], m[2]→m[3], m[1]→m[2],
		// colData[0]→m[1], m[0]→m[0].
		for (int row = modRows - 1; row >= 0; row--) {
			for (int col = modCols - 1; col >= 0; col--) {
				if (index != col) {
					matrix[outputIndex--] = matrix[inputIndex--];
				} else {
						// The inserted column takes colData[row], or NaN when colData is null or
						// too short.
						matrix[outputIndex--] = (colData == null || row >= colData.length) ? Double.NaN : colData[row];
				}
			}
		}
		
	}

	public void deleteRow(int index) {
		if (index < 0 || index >= rows.size()) {
			throw new IndexOutOfBoundsException(
				"Index: " + index + ", Size: " + rows.size());
		}
		rows.remove(index);
		// Cells of the rows after the removed one; e.g. 3 rows × 2 columns deleting row 0 moves 4
		// cells from position 2 to 0.
		int len = (rows.size() - index) * cols.size();
		if (len > 0)
			System.arraycopy(matrix, (index + 1) * cols.size(), matrix, index * cols.size(), len);
	}

	public void deleteCol(int index) {

		if (index < 0 || index >= cols.size()) {
			throw new IndexOutOfBoundsException(
				"Index: " + index + ", Size: " + cols.size());
		}

		cols.remove(index);
		// cc is the new column count, so the inner loop below runs cc + 1 times, once per old
		// column.
		int cc = cols.size();
		int len = rows.size();
		int outPut = 0;
		int inPut = 0;

		for (int rowCount = 0; rowCount < len; rowCount++) {
			for (int colCount = 0; colCount <= cc; colCount++) {
				// A forward in-place copy works because output never passes input; the removed
				// column's cell is skipped.
				if (index != colCount) {
					matrix[outPut++] = matrix[inPut++];
				} else {
					inPut++;
				}
			}
		}

	}

	private void ensureCapacity() {
		int newSize = rows.size() * cols.size();
		// Grows to exactly rows × columns and keeps the old contents.
		if (newSize > matrix.length) {
			double[] newMatrix = new double[newSize];
			System.arraycopy(matrix, 0, newMatrix, 0, matrix.length);
			matrix = newMatrix;
		}

	}

	/**
	 * Prints a tab-separated table of labels and values to standard output.
	 */
	protected void dump() {

		System.out.print("     \t ");

		for (int i = 0; i < getColCount(); i++)
			System.out.print(getColLabelAt(i) + "\t ");

		System.out.println("");

		for (int x = 0; x < getRowCount(); x++) {
			System.out.print(getRowLabelAt(x) + "\t ");
			for (int y = 0; y < getColCount(); y++)
				System.out.print(valueAt(x, y) + "\t ");
			System.out.println("");
		}

	}

}

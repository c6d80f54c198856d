/*
 * Copies the source model's values into one ExSequence per row at construction, then serves values
 * from those copies while row and column labels still come from the source. Selections always read
 * 0 and the setters ignore their input. Subclasses work on the sequences and use the NaN-aware MIN
 * and MAX.
 */
package com.gp.client.chart.chart2d.statistic;

import com.gp.api.model.MxChartModel;

public class MxStatisticalModel extends MxChartModel {

	protected final MxChartModel source;
	protected final ExSequence[]   sequence;
	
	public MxStatisticalModel(final MxChartModel source) {
		super();
		this.source = source;
		sequence = new ExSequence[source.getRowCount()];
		for (int r = 0; r < sequence.length; r++) {
			final double[] row = new double[source.getColCount()];
			for (int c = 0; c < row.length; c++) {
				row[c] = source.valueAt(r, c);
			}
			sequence[r] = new ExSequence(row);
		}
	}
	
	@Override
	public int getColCount() {
		// The column count comes from the first row, and an empty model gives 0.
		return sequence.length == 0 ? 0 : sequence[0].length();
	}

	@Override
	public int getRowCount() {
		return sequence.length;
	}

	@Override
	public double valueAt(final int row, final int col) {
		return sequence[row].at(col);
	}

	@Override
	public String getColLabelAt(final int col) {
		return source.getColLabelAt(col);
	}
	
	@Override
	public int getColSelection() {
		return 0;
	}
	
	@Override
	public void setColSelection(final int value) {
	}
	
	public String getRowLabelAt(final int row) {
		return source.getRowLabelAt(row);
	}
	
	@Override
	public int getRowSelection() {
		return 0;
	}
	
	@Override
	public void setRowSelection(final int value) {
	}
	
	protected double MIN(final double a, final double b) {
		// NaN counts as missing: MIN(NaN, 3) is 3 and MIN(2, 3) is 2. Two NaN inputs give NaN; MAX
		// works the same way.
		return Double.isNaN(a) ? b : Double.isNaN(b) ? a : a < b ? a : b; 
	}
	
	protected double MAX(final double a, final double b) {
		return Double.isNaN(a) ? b : Double.isNaN(b) ? a : a > b ? a : b; 
	}

}

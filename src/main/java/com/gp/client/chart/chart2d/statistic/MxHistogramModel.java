/*
 * Turns each row of the source model into a histogram over one shared x range, with bucket counts
 * as cell values and formatted bucket midpoints as column labels. The constructor picks the bucket
 * count, widens the range with the axis style's scale bounds, builds every row's histogram with
 * the same buckets, and only then formats the labels.
 */
package com.gp.client.chart.chart2d.statistic;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.axis.MxAxisStyle;

import java.text.NumberFormat;

public class MxHistogramModel extends MxStatisticalModel {

	public final int    bucketCount;
	public final String[]  labelArray;
	public double minX;
	public double maxX;
	
	public MxHistogramModel(final MxChartModel source, final MxAxisStyle style) {
		super(source);
		// A label count of 0 with at least one row takes the first row's suggested bucket count;
		// otherwise the absolute label count is used, so -5 gives 5 buckets.
		bucketCount = 
				(style.labelCount == 0) && (sequence.length > 0)
					? sequence[0].suggestedBucketCount() 
					: Math.abs(style.labelCount);
	    minX = sequence.length > 0 ? sequence[0].min() : 0.;
	    maxX = sequence.length > 0 ? sequence[0].max() : 0.;
	    if ((style.scaleMax != null) && (style.scaleMax.length() > 0)) { 
	    	// MAX and MIN skip NaN, and the scale bounds can only widen the data range, never
	    	// narrow it.
	    	maxX = MAX(maxX, Double.parseDouble(style.scaleMax));
	    }
	    if ((style.scaleMin != null) && (style.scaleMin.length() > 0)) { 
	    	minX = MIN(minX, Double.parseDouble(style.scaleMin));
	    }
	    for (int r = 0; r < sequence.length; r++) {
			sequence[r].buildHistogram(bucketCount, minX, maxX);
		}
	    labelArray = new String[bucketCount];
	    final NumberFormat format = style.labelFormat.getNumberFormat();
	    for (int index = 0; index < bucketCount; index++) {
	    	// Each label is the bucket midpoint: with minX 0, maxX 10 and 4 buckets, index 1 gives
	    	// 1.5 * 10 / 4 = 3.75.
	    	final double valueX = (index + 0.5) * (maxX - minX) / bucketCount + minX;
	    	labelArray[index] = format.format(valueX);
	    }
	}
	
	@Override
	public int getColCount() {
		return bucketCount;
	}

	@Override
	public int getRowCount() {
		return sequence.length;
	}

	@Override
	public double valueAt(final int row, final int col) {
		return sequence[row].histogram()[col];
	}

	@Override
	public String getColLabelAt(final int col) {
		return labelArray[col];
	}
	
	@Override
	public int getColSelection() {
		return 0;
	}
	
	@Override
	public void setColSelection(final int value) {
	}
	
	public double valueAtIndex(final float index) {
		// Maps a fractional bucket position back to x: position 2 of 4 buckets over 0..10 gives 5.
		// It reads row 0, so at least one row must exist.
		return (index * (maxX - minX)) / sequence[0].histogram().length + minX;
	}

}

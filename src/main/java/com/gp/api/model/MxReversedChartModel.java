/*
 * Presents another chart model with rows and columns swapped, forwarding each call with the two
 * indexes exchanged, including the label and selection accessors and setters. Transposing it again
 * returns the wrapped model itself, so repeated transposition never nests views.
 */
package com.gp.api.model;

public class MxReversedChartModel extends MxChartModel {
	private final MxChartModel target;
	
	public MxReversedChartModel(MxChartModel target) {
		this.target = target;
	}
	
	public int getRowCount() {
		return target.getColCount();
	}
	
	public int getColCount() {
		return target.getRowCount();
	}
	
	/**
	 * Indexes swap here: valueAt(0, 3) reads target cell (3, 0).
	 */
	public double valueAt(int row, int col) {
		return target.valueAt(col, row);
	}
	public String getColLabelAt(int col) {
		return target.getRowLabelAt(col);
	}
	
	public String getRowLabelAt(int row) {
		return target.getColLabelAt(row);
	}
	    
	public int getRowSelection() {
		return target.getColSelection();
	}

	public void setRowSelection(int selection) {
		target.setColSelection(selection);
	}
	    
	public int getColSelection() {
		return target.getRowSelection();
	}

	public void setColSelection(int selection) {
		target.setRowSelection(selection);
	}
	
    /**
     * Serialisation writes the base model, unswapped.
     */
    public MxChartModel getBaseModel() {
        return target.getBaseModel();
    }
    
    public void setRowLabelAt(int row, String newLabel) {
    	target.setColLabelAt(row, newLabel);
    }

    public void setColLabelAt(int col, String newLabel) {
    	target.setRowLabelAt(col, newLabel);
    }

    public void setValueAt(int row, int col, double value) {
    	target.setValueAt(col, row, value);
    }

    public MxChartModel getTransposed() {
    	return target;
    }
}

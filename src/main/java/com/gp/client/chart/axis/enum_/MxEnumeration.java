package com.gp.client.chart.axis.enum_;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.chart.shape.MxCurveBuilder;
import com.gp.client.graphics.MxGraphics;

import java.text.NumberFormat;

/**
 * Encapsulates the process of painting a chart.
 */
public abstract class MxEnumeration implements MxEnumInterface {

    /**
     * A curve builder for this enumerator
     */
    protected MxCurveBuilder curve;

    /**
     * The model being chartted
     */
    protected MxChartModel model;

    /**
     * The style used for chart elements
     */
    protected MxFrameChartStyle style;

    /**
     * The first row being charted
     */
    protected int rowFrom;

    /**
     * One past the last row being charted
     */
    protected int rowTo;

    /**
     * The first column being charted
     */
    protected int colFrom;

    /**
     * One past the last column being charted
     */
    protected int colTo;

    /**
     * X Axis
     */
    protected MxChartAxis xAxis;

    /**
     * Y Axis
     */
    protected MxChartAxis yAxis;

    /**
     * Determines if column enumeration is reversed (to draw from right to left).
     */
    protected boolean isColReversed = false;

    /**
     * The first row that doesn't paint shapes. Rows are painted as shapes starting from the
     * first row, until, and not including, firstNonShapeRow.
     */
    protected int firstNonShapeRow;

    /**
     * Min and max values drawn
     */
    protected double minY = Double.MAX_VALUE,maxY = -Double.MAX_VALUE;

    /**
     * Value label format
     */
    protected NumberFormat valueFormat;

    /**
     * Builds with the given model, x and y axis and row range
     */
    public MxEnumeration(MxFrameChartStyle style,MxChartModel model,int rowFrom,int rowTo,MxChartAxis xAxis,MxChartAxis yAxis,int viewHeight) {

        // init struct vars
        this.model = model;
        this.style = style;
        this.rowFrom = rowFrom;
        this.rowTo = rowTo;
        this.colFrom = 0;
        this.colTo = model.getColCount();
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        // Subclass init runs from this constructor before subclass fields are initialised, so init
        // must rely only on fields set above.
        valueFormat = yAxis.getStyle().labelFormat.getNumberFormat();

        // now build the buffer
        init();
        checkCurve();
        checkLines(viewHeight);

    }

    /**
     * Checks if the minimum and maximum values must be computed taking into account the
     * line width
     */
    public void checkLines(int viewHeight) {
        // The marker size is the floor for the padding, and the widest line in the group raises
        // it.
        int lineWidth = style.elements.markerSize;
        int firstRow = model.getFirstRowIndex();
        for (int row=rowFrom; row<rowTo; row++) {
            lineWidth = Math.max(style.elements.getLineWidthAt(row+firstRow),lineWidth);
        }
        if (lineWidth>0) {
            lineWidth += 2;
            // Padding in value units is the line width in pixels times the value range per pixel;
            // e.g. width 4 plus 2 over a 0-to-100 range on 300 pixels adds 2 at each end.
            double addValueTop = (((lineWidth) * (maxY-minY))/viewHeight);
            // now compute the min and max values to account for
            for (int row=rowFrom; row<rowTo; row++) {
                if (style.elements.getShapeAt(row+firstRow).isSegmented()) {
                    adjustMinMax(addValueTop,addValueTop,row);
                }
            }
        }
    }

    /**
     * Adjusts min and max for a given row to account for the width of the graph
     */
    private void adjustMinMax(double addValueBottom,double addValueTop,int row) {
        double thisMinY = Double.MAX_VALUE;
        double thisMaxY = -Double.MAX_VALUE;
        for (int col=colFrom; col<colTo; col++) {
            double value = valueAt(row,col);
            if (!Double.isNaN(value)) {
                thisMinY = Math.min(thisMinY,value);   
                thisMaxY = Math.max(thisMaxY,value);
            }
        }
        // A row whose values are all NaN leaves min above max and is skipped, so it never widens
        // the range.
        if (thisMinY>thisMaxY) {
            return;
        }
        minY = Math.min(minY,thisMinY-((double)addValueBottom));
        maxY = Math.max(maxY,thisMaxY+((double)addValueTop));
    }
    
    protected void startLevel(MxShapeRenderer renderer, int zIndex, int zCount) {
        renderer.startLevel(xAxis, yAxis, zIndex, zCount);
    }

    protected int getPositionX(int col) {
        return xAxis.getPositionX(col);
    }

    protected int getPositionY(double value) {
        return yAxis.getPositionY(value);
    }
    
    protected double valueAt(int row,int col) {
        return (double) model.valueAt(row,col);
    }

    /**
     * Computes maxY, minY and adds a level for the curve
     */
    private void flushCurve() {
        // A single point has no curve to fit, so runs shorter than two points do not change the
        // bounds.
        if (curve==null || curve.npoints < 2) {
            return;
        }
        curve.newCurve();
        minY = Math.min(minY, curve.minY());
        maxY = Math.max(maxY, curve.maxY());
        curve.reset();
    }

    /**
     * Checks MxCurve information
     */
    public void checkCurve() {
        int firstRow = model.getFirstRowIndex();
        for (int row=rowFrom; row<rowTo; row++) {
            if (style.elements.getShapeAt(row+firstRow) != MxElementStyle.Shape.CURVE) {
                continue;
            } else if (curve==null) {
                curve = new MxCurveBuilder();
            } else {
                curve.reset();
            }
            for (int col=colFrom; col<colTo; col++) {
                double y = valueAt(row,col);
                // A NaN value splits the row into separate curves, so the fitted curve never spans
                // a gap.
                if (Double.isNaN(y)) {
                    flushCurve();
                } else {
                    // Columns are spaced 1024 units apart on the builder's x axis.
                    curve.addPoint(col*1024,(float) y);
                }
            }
            flushCurve();
        }
    }

    /**
     * Returns the smallets y value
     */
    public double getMinY() {
        return minY;
    }

    /**
     * Returns the largest y value
     */
    public double getMaxY() {
        return maxY;
    }

    /**
     * Reverses the order of column enumeration
     */
    public void setColReversed(boolean b) {
        this.isColReversed = b;
    }

    /**
     * Computes the {@link #firstNonShapeRow} variable. Called by subclasses
     */
    protected void computeFirstNonShapeRow() {
        // Scans down from the last row to the lowest discrete row; if no row is discrete the
        // result is rowTo, so all rows paint as shapes.
        firstNonShapeRow = rowTo-1;
        int firstRow = model.getFirstRowIndex();
        while (firstNonShapeRow>=rowFrom && !style.elements.getShapeAt(firstNonShapeRow+firstRow).isDiscrete()) {
            firstNonShapeRow--;
        }
        firstNonShapeRow++;
    }

    /**
     * Returns 1 (for default behavior)
     */
    public int getZIndexExtent() {
        return 1;
    }

    /**
     * Called by the subclass' draw method to enumerate levels
     */
    protected final void enumerateLevel(MxGraphics g, MxShapeRenderer renderer, int level, int zIndex, int zCount, boolean b3D) {
        renderer.startLevel(xAxis, yAxis, zIndex, zCount);
        renderer.setShape(model, level);
        // Reversal only changes drawing order, so later columns are painted over earlier ones.
        if (isColReversed) {
            for (int col=colTo-1; col >= colFrom; col--) {
                draw(g, renderer, level, col, b3D);
            }
        } else {
            for (int col=colFrom; col < colTo; col++) {
                draw(g, renderer, level, col, b3D);
            }        
        }
        renderer.close(g);
    }

    // implemented by subclasses
    protected void draw(MxGraphics g, MxShapeRenderer renderer, int level, int ix, boolean b3D) {
    }

    protected String getDataLabel(int row,int col) {
        return style.getDataLabel(model,row,col,valueFormat);
    }
}

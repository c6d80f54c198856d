package com.gp.client.chart.axis.enum_;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;

/**
 * Represents an enumeration of series stacked on each other: each row starts where the rows
 * before it end. Missing values count as 0.
 */
public class MxStackedEnumeration extends MxEnumeration {

    /**
     * Stacks run horizontally, in a rotated frame.
     */
    protected boolean isXYReversed;

    /**
     * isXYReversed is stored only after the super constructor returns, so init, which that
     * constructor runs, cannot read it.
     */
    public MxStackedEnumeration(MxFrameChartStyle style,MxChartModel model,int rowFrom,int rowTo,MxChartAxis xAxis,MxChartAxis yAxis,int viewHeight,boolean isXYReversed) {
        super(style,model,rowFrom,rowTo,xAxis,yAxis,viewHeight);
        // set after init, which the super constructor has already run
        this.isXYReversed = isXYReversed;
    }

    /**
     * The range covers every stack height and 0. Runs from the super constructor, so it must not
     * use the fields of this class.
     */
    public void init() {
        // Both bounds start at 0, so the range always holds the zero line. Rows 2, 3 and -1 give
        // stack tops 2, 5 and 4, so the range is 0..5.
        minY = 0D;
        maxY = 0D;
        for (int col=colFrom; col<colTo; col++) {
            for (int row=rowFrom; row<rowTo; row++) {
                // Only band tops are scanned. Each base is the top of the row below it, or 0 for
                // the first row, so every base is already covered.
                double value = valueAt(row,col);
                minY = Math.min(minY,value);
                maxY = Math.max(maxY,value);
            }
        }
        computeFirstNonShapeRow();
    }

    /**
     * The top of row's band: the sum of the values up to and including row.
     */
    protected double valueAt(int row,int col) {
        // The top of row is the base of row+1. Rows 2, NaN and 3 give tops 2, 2 and 5.
        return baseAt(row+1,col);
    }

    /**
     * The bottom of row's band: the sum of the values of the rows below it.
     */
    protected double baseAt(int row,int col) {
        // baseAt(rowFrom) is 0. Each call sums again from rowFrom, so a column of n rows costs on
        // the order of n² additions.
        double sum = 0;
        for (int i=rowFrom; i<row; i++) {
            double value = model.valueAt(i,col);
            // Skipping NaN makes a missing value count as 0 and keeps it from turning the whole
            // sum into NaN.
            if (!Double.isNaN(value)) {
                sum += value;
            }
        }
        return sum;
    }

    /**
     * The discrete rows are drawn column by column as stacks on the zero line; every other row
     * is drawn as its own level, a band between its base and its top.
     */
    public void draw(MxGraphics g, MxShapeRenderer renderer, int zIndex, boolean b3D) {
        startLevel(renderer,zIndex,1);
        // The stacks are drawn only when some rows lie before firstNonShapeRow.
        if (firstNonShapeRow>rowFrom) {
            if (isColReversed) {
                for (int col=colTo-1; col>=colFrom; col--) {
                    drawShape(g,renderer,renderer.getZeroY(),col,firstNonShapeRow,b3D);
                }
            } else {
                for (int col=colFrom; col<colTo; col++) {
                    drawShape(g,renderer,renderer.getZeroY(),col,firstNonShapeRow,b3D);
                }
            }
        }
        // Each remaining row is its own level, drawn in row order.
        for (int level=firstNonShapeRow; level<rowTo; level++) {
            enumerateLevel(g,renderer,level,zIndex,1,b3D);
        }
    }

    protected void draw(MxGraphics g, MxShapeRenderer renderer, int level, int col, boolean b3D) {
        renderer.draw(
            g,
            model,
            getPositionX(col),
            getPositionY(valueAt(level,col)),
            getPositionY(baseAt(level,col)),
            (level==rowTo-1),
            col,
            level,
            (level==rowFrom),
            getDataLabel(level,col),
            b3D);
    }

    /**
     * Stacks the rows before level of one column, each segment from the top of the previous one,
     * starting at the position last.
     */
    protected void drawShape(MxGraphics g,MxShapeRenderer renderer,int last,int col,int level,boolean b3D) {
        // The first segment starts at last, which draw passes as the zero line.
        int firstY = last;
        double sum = 0.0;
        int x = getPositionX(col);
        // the segment drawn last on screen is the outer one; it depends on the axis direction
        boolean firstInSeries = (isXYReversed) ?
                (yAxis.isReversed() == !(style.frame.xDepth >= 0)) :
                yAxis.isReversed();
        for (int i=rowFrom; i<level; i++) {
            double value = model.valueAt(i,col);
            // missing and zero values add no height, so no segment is drawn for them
            if (Double.isNaN(value) || value==0) {
                continue;
            }
            renderer.setShape(model,i);
            // The running sum makes each segment's top the cumulative height, so the segments
            // follow each other without gaps.
            sum += value;
            int y = getPositionY(sum);
            // When the flagged row is missing or zero it is skipped, and then no segment carries
            // that flag.
            boolean firstDiscrete = (firstInSeries) ? i==level-1 : i==rowFrom;
            boolean lastDiscrete = (!firstInSeries) ? i==level-1 : i==rowFrom;
            renderer.draw(
                g,
                model,
                x,
                y,
                firstY,
                firstDiscrete,
                col,
                i,
                lastDiscrete,
                getDataLabel(i, col),
                b3D);
            // The next segment starts at this top. Skipped rows leave firstY unchanged.
            firstY = y;
        }
    }
}

/*
 * Draws a group of rows as stacked percentages, where each row's band in a column spans a running
 * share of the column's absolute total. baseAt gives the share held by the rows before a row, and
 * valueAt shifts it by one so a row's top is the next row's base. draw renders one band, and
 * drawShape renders the rows below a level as separate stacked segments.
 */
package com.gp.client.chart.axis.enum_;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.format.MxFormatStyle;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;

import java.text.NumberFormat;

/**
 * Represents an enumeration of series with stacked percent.
 *
 */
public class MxPercentEnumeration extends MxStackedEnumeration {

    /**
     * The base constructor has already run init, checkCurve and checkLines by the time valueFormat
     * is replaced here.
     */
    public MxPercentEnumeration(MxFrameChartStyle style,MxChartModel model,int rowFrom,int rowTo,MxChartAxis xAxis,MxChartAxis yAxis,int viewHeight,boolean b3D) {
        super(style,model,rowFrom,rowTo,xAxis,yAxis,viewHeight,b3D);
        // check if to force the number format or not
        if ( yAxis.getStyle().labelFormat.style==MxFormatStyle.Style.PERCENT ) {
            // we force the number format, since the value is already a percent
            // we force this style (only)
            valueFormat = NumberFormat.getNumberInstance();
        }
    }

    /**
     * Initializes this enumeration. At this point, the enumeration
     * might determine is max and min values.
     */
    public void init() {
        // Shares of a column total lie in 0..1; checkLines may still widen this for segmented
        // rows, because it reads values through valueAt.
        minY = 0D;
        maxY = 1D;
        computeFirstNonShapeRow();
    }

    protected double valueAt(int row,int col) {
        return baseAt(row+1,col);
    }

    /**
     * Example with rows 0..2 holding 2, -3 and 5: total 10, baseAt(1) is 0.2, baseAt(2) 0.5, and
     * the rowFrom and rowTo shortcuts give 0 and 1. NaN cells are skipped; when every cell is zero
     * or NaN, an inner row yields 0/0, NaN.
     */
    protected double baseAt(int row,int col) {
        double total = 0;
        double current = 0;
        if (row==rowFrom) {
            return 0;
        } else if (row==rowTo) {
            return 1;
        }
        for (int i=rowFrom; i<rowTo; i++) {
            double value = model.valueAt(i,col);
            if (Double.isNaN(value)) {
                continue;
            }        
            value = Math.abs(value);
            if (i<row) {
                current += value;
            }
            total += value;
        }
        return Math.abs(current/total);
    }

    /**
     * Row level's band runs from its base to its top, e.g. 0.2 to 0.5 for row 1 above; the flags
     * mark the group's last and first rows.
     */
    protected void draw(MxGraphics g, MxShapeRenderer renderer, int level, int col, boolean b3D) {
        double baseY = baseAt(level,col);
        double valueY = valueAt(level,col);
        // renderShape
        String dataLabel = getDataLabel(level, col);
        renderer.draw(
			g,
			model,
			getPositionX(col),
			getPositionY(valueY),
			getPositionY(baseY),
			(level==rowTo-1),
			col,
			level,
			(level==rowFrom),
			dataLabel,
			b3D);
    }

    /**
     * last is the pixel y where the first segment starts; zero and NaN rows are skipped and do not
     * move firstY.
     */
    protected void drawShape(MxGraphics g,MxShapeRenderer renderer,int last,int col,int level,boolean b3D) {
        int firstY = last;
        double total = 0.0;
        for (int i=rowFrom; i<rowTo; i++) {
            double value = model.valueAt(i,col);
            if (!Double.isNaN(value)) {
                total += Math.abs(value);
            }
        }
        double sum = 0.0;
        int x = getPositionX(col);
        for (int i=rowFrom; i<level; i++) {
            double value = model.valueAt(i,col);
            if (Double.isNaN(value) || value==0) {
                continue;
            }
            renderer.setShape(model,i);
            sum += Math.abs(value);
            int y = getPositionY(sum/total);
            boolean firstInSeries = (isXYReversed) ?
                    (yAxis.isReversed() == !(style.frame.xDepth >= 0)) :
                    yAxis.isReversed();
            // firstInSeries decides which end of the stack gets each flag: with rowFrom 0 and
            // level 3, true marks row 2 first and row 0 last, and false the reverse.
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
            firstY = y;
        }
    }   
    
}

/*
 * Splits the model's rows into consecutive groups and turns each group into one enumeration whose
 * kind comes from the row styles. The constructor runs the whole pass. buildEnumerations calls
 * next until all rows are consumed. nextEnum widens the range [rMin, rMax) until isBreak reports a
 * boundary, and commit hands that range to newEnum. commit also folds the group's value range into
 * the primary or secondary y totals. The enums array first serves as commit's scratch buffer and
 * is then replaced by the final list.
 */
package com.gp.client.chart.axis.enum_;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.chart.axis.MxAxisView;
import com.gp.client.chart.axis.axis.MxChartAxis;

import java.util.ArrayList;

/**
 * Builds the series enumerations for the given view.
 *
 */
public class MxEnumBuilder {

    MxAxisView view;

    // -- row pointers
    private int rMin=0;
    /**
     * Half-open range [rMin, rMax) of model rows in the group being built; rMax only grows, and
     * the pass ends once it reaches the row count.
     */
    private int rMax=0;

    // used to keep track of transitions
    private MxElementStyle.Shape lastShapeStyle;
    /**
     * Styles of the previous row: isBreak compares them with the current row, and newEnum uses
     * them to pick the group's kind.
     */
    private MxElementStyle.Place lastPlaceStyle;
    private boolean bLastSecondYAxis = false;

    // current values
    private MxElementStyle.Shape thisShapeStyle = null;
    private MxElementStyle.Place thisPlaceStyle = null;
    private boolean bThisSecondYAxis = false;

    // if true, we need to break at the current series
    private boolean bForceBreak;

    /**
     * Number of enumerations written into the scratch buffer during the current nextEnum call;
     * reset to zero at its start.
     */
    private int count = 0;
    private final MxChartAxis xAxis;
    private final MxChartAxis yAxis;
    private final MxChartAxis yAxis2;

    public MxEnumInterface enums[];
    public int zCount = 0;
    /**
     * Start inverted so the first commit's Math.min and Math.max take that enumeration's values
     * outright; an axis that gets no enumeration keeps minY greater than maxY.
     */
    public double maxY = -Double.MAX_VALUE,minY = Double.MAX_VALUE;
    public double maxY2 = -Double.MAX_VALUE,minY2 = Double.MAX_VALUE;
    private final int viewHeight;
    private boolean usesSecondAxis;

    /**
     * Returns true if a second (right hand) axis is needed
     */
    public boolean usesSecondAxis() {
        return usesSecondAxis;
    }

    /**
     * Builds the enumerations
     */
    private void buildEnumerations() {
        // Cleared before the pass; newEnum sets it when a group is placed on yAxis2.
        usesSecondAxis = false;
        // this should be made more efficient
        ArrayList mel = new ArrayList();
        while (hasNext()) {
            MxEnumInterface mei = next();
            // zCount sums depth slots, e.g. extents 1, 1 and 3 give 5.
            zCount += mei.getZIndexExtent();
            mel.add(mei);
        }
        // After this, enums holds the completed enumerations in row order instead of the scratch
        // buffer.
        enums = (MxEnumInterface[]) mel.toArray(new MxEnumInterface[mel.size()]);
    }

    public MxEnumBuilder(MxAxisView view, MxChartAxis xAxis, MxChartAxis yAxis1, MxChartAxis yAxis2, int viewHeight) {
        this.view = view;
        this.xAxis = xAxis;
        this.yAxis = yAxis1;
        this.yAxis2 = yAxis2;
        this.viewHeight = viewHeight;
        lastShapeStyle = view.getStyle().elements.shape;
        lastPlaceStyle = view.getStyle().elements.place;
        // Scratch buffer sized by row count for commit to write into during the pass; Math.max
        // guards against a negative count.
        enums = new MxEnumInterface[Math.max(0,view.getModel().getRowCount())]; // dummy value, for now
        buildEnumerations();
    }

    private boolean hasNext() {
        return rMax < view.getModel().getRowCount();
    }

    private MxEnumInterface next() {
        nextEnum();
        // A single committed enumeration is returned as is; otherwise the first count entries are
        // wrapped in a collection, which copies them before the buffer is reused.
        if (count==1) {
            return enums[0];
        } else {
            return new MxEnumCollection(enums,count);
        }
    }

    private void nextEnum() {
        MxChartModel model = view.getModel();
        MxFrameChartStyle style = view.getStyle();
        count = 0;
        int firstRowIndex = model.getFirstRowIndex();
        for (;;) {

            // isBreak is only consulted once rMin differs from rMax, so the first row of a group
            // always joins it.
            if (rMax < model.getRowCount()) {
                // Style lookups are offset by the model's first row index, while rMin and rMax are
                // relative to the model.
                thisShapeStyle = style.elements.getShapeAt(rMax+firstRowIndex);
                thisPlaceStyle = style.elements.getPlaceAt(rMax+firstRowIndex);
                bThisSecondYAxis = style.elements.isSecondAxis(rMax+firstRowIndex);
                bForceBreak = style.elements.isForceBreak(rMax+firstRowIndex);
                // determine if we need to break?
                if (rMin != rMax && isBreak()) {
                    // commit the enum and break
                    commit(style,model);
                    // commit reads the last* styles, which still describe the group's final row,
                    // so it must run before they are overwritten; the row at rMax opens the next
                    // call's group.
                    break;
                }
                // increase rMax
                rMax = Math.min(rMax+thisShapeStyle.getRequiredRows(),model.getRowCount());
                // rMax has just advanced by the shape's required rows, capped at the row count:
                // with 5 rows, rMax 4 and a two-row shape, it becomes 5.
                lastShapeStyle = thisShapeStyle;
                lastPlaceStyle = thisPlaceStyle;
                bLastSecondYAxis = bThisSecondYAxis;
            } else {
                break;
            }
        }
        // After a break this aligns the last* styles with the row that will open the next group;
        // at the end of the rows it repeats the copy made in the loop.
        lastShapeStyle = thisShapeStyle;
        lastPlaceStyle = thisPlaceStyle;
        bLastSecondYAxis = bThisSecondYAxis;
        // Commits the rows left when the loop ran off the end of the model.
        if (rMin!=rMax) {
            commit(style,model);
        }
    }

    /**
     * Determines if the row enum should break at this point
     */
    private boolean isBreak() {
        // A change of y axis side, a forced break or a different place style (compared by
        // reference) starts a new group.
        if (bLastSecondYAxis!=bThisSecondYAxis || bForceBreak || thisPlaceStyle!=lastPlaceStyle) {
            return true;
        }
        // Stock and bubble rows never share a group with any other row.
        if (thisShapeStyle.isStock() || thisShapeStyle.isBubble() || lastShapeStyle.isStock() || lastShapeStyle.isBubble()) {
            return true;
        }
        // Place value 0, which newEnum turns into a default enumeration, isolates every row. Value
        // 3 separates area from non-area rows. Any other value separates rows whose shape spans
        // more than one row.
        switch (thisPlaceStyle.value()) {
            case 0:
                // always break
                return true;
            case 3:
                if (thisShapeStyle.isArea() || lastShapeStyle.isArea()) {
                    return true;
                }
                break;
            default:
                if (thisShapeStyle.getRequiredRows()>1) {
                    return true;
                }
        }
        // area comes above other types
        if (thisShapeStyle.isArea() && !lastShapeStyle.isArea()) {
            return true;
        }
        // discrete comes above other types
        if (thisShapeStyle.isDiscrete() && !lastShapeStyle.isDiscrete()) {
            return true;
        }
        // Example: two consecutive single-row, non-area, non-discrete rows on the same axis with
        // place value 1 reach here and stay together.
        return false;
    }

    /**
     * Creates a new enumeration for the given range of rows
     */
    private MxEnumInterface newEnum(MxFrameChartStyle style, MxChartModel model) {

        // inherit from last style
        int value = lastPlaceStyle.value();

        // choose the y axis
        MxChartAxis yAxis = (bLastSecondYAxis) ? yAxis2 : this.yAxis;
        if (yAxis==yAxis2) {
            usesSecondAxis = true;
        }

        // Every choice below reads the last* styles, which belong to the group's final row.
        if (lastShapeStyle.isStock()) {
            return new MxStockEnumeration(style,model,rMin,rMax,xAxis,yAxis,viewHeight);
        } else if ( lastShapeStyle.isBubble() ) {
            return new MxBubbleEnumeration(style,model,rMin,rMax,xAxis,yAxis,viewHeight);
        } else {
            // this is where the defaults come in
            if (lastShapeStyle.getRequiredRows()>1) {
                // For shapes spanning several rows, place values 1 and 2 fall back to 0: a two-row
                // shape with place 2 becomes an MxDefaultEnumeration.
                switch (value) {
                    case 1 :
                    case 2 :
                        value = 0;
                        break;
                    default:
                        break;
                }
            }
            // 1 selects stacked, 2 percent, 3 clustered and any other value the default
            // enumeration, each built over rows rMin up to but not including rMax.
            switch (value) {
                case 1 :
                    return new MxStackedEnumeration(style,model,rMin,rMax,xAxis,yAxis,viewHeight,false);
                case 2 :
                    return new MxPercentEnumeration(style,model,rMin,rMax,xAxis,yAxis,viewHeight,false);
                case 3 :
                    return new MxClusteredEnumeration(style,model,rMin,rMax,xAxis,yAxis,viewHeight,false);
                default :
                    return new MxDefaultEnumeration(style,model,rMin,rMax,xAxis,yAxis,viewHeight);
            }
        }
    }

    /**
     * Builds the enumeration for [rMin, rMax), folds its range into the y totals of its axis side,
     * stores it in the scratch buffer and starts the next group at rMax.
     */
    private void commit(MxFrameChartStyle style, MxChartModel model) {
        MxEnumInterface mei = newEnum(style,model);
        if (!bLastSecondYAxis) {
            minY = Math.min(mei.getMinY(), minY);
            maxY = Math.max(mei.getMaxY(), maxY);
        } else {
            minY2 = Math.min(mei.getMinY(), minY2);
            maxY2 = Math.max(mei.getMaxY(), maxY2);
        }
        enums[count++] = mei;
        rMin = rMax;
    }


}

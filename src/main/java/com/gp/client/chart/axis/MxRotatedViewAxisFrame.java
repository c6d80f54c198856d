/*
 * Builds a single-view axis frame whose value axis runs along the bottom and whose category axis
 * runs up the left side. setBounds creates the view and picks an enumeration from the element
 * shape and placement. It scales the value axis from that enumeration and then exchanges the two
 * axes. paintView sets the rotated flags and remaps the inherited dx/dy offsets only while the
 * view paints, then restores them.
 */
package com.gp.client.chart.axis;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.axis.enum_.MxClusteredEnumeration;
import com.gp.client.chart.axis.enum_.MxColumnEnumeration;
import com.gp.client.chart.axis.enum_.MxEnumInterface;
import com.gp.client.chart.axis.enum_.MxPercentEnumeration;
import com.gp.client.chart.axis.enum_.MxStackedEnumeration;
import com.gp.client.chart.shape.MxColumn3D;
import com.gp.client.graphics.MxGraphics;

public class MxRotatedViewAxisFrame extends MxSingleViewAxisFrame {

    public MxRotatedViewAxisFrame(MxFrameChartStyle style, MxChartModel model) {
        super(style, model);
    }

    public void setBounds(MxRectangle bounds) {
        super.setBounds(bounds);

        view = new MxAxisView(this, xAxis, model, false, false);
        view.enums = new MxEnumInterface[1];

        // Column shapes choose the enumeration by placement value: 0 and 3 give clustered, 1
        // stacked, 2 percent. Other shapes use a column enumeration sized by the shape's required
        // rows. Each is given bounds.height as its length, since the categories end up on the
        // vertical axis.
        if (style.elements.shape == MxElementStyle.Shape.COLUMN) {

            switch (style.elements.place.value()) {
                case 0:
                case 3:
                    view.enums[0] = new MxClusteredEnumeration(view.getStyle(), view.getModel(), 0, view.getModel().getRowCount(), xAxis, view.yAxis, bounds.height, true);
                    break;
                case 1:
                    view.enums[0] = new MxStackedEnumeration(view.getStyle(), view.getModel(), 0, view.getModel().getRowCount(), xAxis, view.yAxis, bounds.height, true);
                    break;
                case 2:
                    view.enums[0] = new MxPercentEnumeration(view.getStyle(), view.getModel(), 0, view.getModel().getRowCount(), xAxis, view.yAxis, bounds.height, true);
                    break;
                default:
                    break;
            }
        } else {
            view.enums[0] = new MxColumnEnumeration(view.getStyle(), view.getModel(), 0, view.getModel().getRowCount(), xAxis, view.yAxis, bounds.height, style.elements.shape.getRequiredRows());
        }

        // The value axis is scaled to the enumeration's range while it is still view.yAxis, so
        // this has to come before the exchange below.
        view.yAxis.initialize(view.enums[0].getMinY(), view.enums[0].getMaxY(), null);

        // rotate the axes
        xAxis = view.yAxis;
        view.yAxis = view.xAxis;
        view.xAxis = xAxis;

        // placement 3 is bottom, 0 is left
        view.xAxis.setPlacement(3);
        view.yAxis.setPlacement(0);
        // Clearing the secondary axis makes isRightAxisVisible return false for this frame.
        view.yAxis2 = null;
        view.renderer.setColumn(new MxColumn3D(xAxis));
    }

    protected void paintView(MxGraphics g) {
        // While rotated is set, each axis answers X position queries along its Y extent and the
        // reverse. The flags are cleared again before paint draws the axes.
        xAxis.setRotated(true);
        view.yAxis.setRotated(true);
        if (view.yAxis2 != null) {
            view.yAxis2.setRotated(true);
        }
        // dx and dy become (-dy, -dx) for the view paint. For example, dx 4 and dy -3 become 3 and
        // -4. Applying the same step afterwards gives back 4 and -3.
        int temp = dx;
        dx = -dy;
        dy = -temp;
        view.paint(g);
        temp = dx;
        dx = -dy;
        dy = -temp;
        xAxis.setRotated(false);
        view.yAxis.setRotated(false);
        if (view.yAxis2 != null) {
            view.yAxis2.setRotated(false);
        }
    }

    public boolean isRotated() {
        return true;
    }
}

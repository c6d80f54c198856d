/*
 * Lays out and paints a chart frame holding one axis view next to the frame's x axis. This class
 * never assigns view; a subclass such as MxRotatedViewAxisFrame sets it in setBounds, and that
 * must happen before layoutChart or paint. paint draws the decoration and grids first, then the Y
 * axes with false, then the view through the overridable paintView, then the X axis and the Y axes
 * with true.
 */
package com.gp.client.chart.axis;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.graphics.MxGraphics;

public class MxSingleViewAxisFrame extends MxAxisFrame {

    protected MxAxisView view;

    public MxSingleViewAxisFrame(MxFrameChartStyle style, MxChartModel model) {
        super(style, model);
    }

    public final void paint(MxGraphics g) {
        frameDecoration.paintFrame(g);
        frameDecoration.paintGrid(g, xAxis, getHeight());
        frameDecoration.paintGrid(g, view.yAxis, getHeight());
        frameDecoration.finish(g);

        view.paintYAxes(g, false);
        paintView(g);

        g.setFont(style.font);
        xAxis.paint(g);
        view.paintYAxes(g, true);
    }

    protected void paintView(MxGraphics g) {
        view.paint(g);
    }

    public void layoutChart(MxGraphics g) throws MxLayoutFailedException {
        super.layoutChart(g);

        MxInsets vInsets = new MxInsets(0, 0, 0, 0);
        MxInsets fInsets = new MxInsets(0, 0, 0, 0);
        frameDecoration.layout(fInsets);
        view.bounds = getBounds();
        insets.inset(view.bounds);

        // Three passes measure the x axis against the width left by the frame insets, then the y
        // axes against the height left. Each pass sees the space the other axis claimed in the
        // pass before. With dx >= 0, a needed right inset of 12 and dx of 5 leaves 7.
        for (int i = 0; i < 3; i++) {
            xAxis.layoutX(g, view.bounds.width - fInsets.left - fInsets.right, dx >= 0 ? xAxisTilt : -xAxisTilt, vInsets);
            if (dx >= 0) {
                vInsets.right = Math.max(0, vInsets.right - dx);
            } else {
                vInsets.left = Math.max(0, vInsets.left + dx);
            }

            fInsets.inject(vInsets);
            view.layoutTopViewY(g, view.bounds.height - fInsets.top - fInsets.bottom, vInsets);
            fInsets.inject(vInsets);
        }
        // The temporary inset is undone. The frame's own insets are then added to the collected
        // ones and stored back, and the total is applied to the view bounds for one final layout
        // at that size.
        insets.unset(view.bounds);
        fInsets.top += insets.top;
        fInsets.right += insets.right;
        fInsets.bottom += insets.bottom;
        fInsets.left += insets.left;
        fInsets.copyInto(insets);
        fInsets.inset(view.bounds);

        xAxis.layoutX(g, view.bounds.width, dx >= 0 ? xAxisTilt : -xAxisTilt, vInsets);
        view.layoutTopViewY(g, view.bounds.height, vInsets);
        frameDecoration.check();

        xAxis.setOrigin(view.bounds.x, view.bounds.y + view.bounds.height);
        view.setupYAxes();

        // A value axis shorter than 4 pixels is reported as a failed layout.
        if (view.yAxis.getExtentY() < 4) {
            throw new MxLayoutFailedException();
        }
    }

    public final boolean isRightAxisVisible() {
        return (view.yAxis2 != null && view.yAxis2.isVisible());
    }

    public final boolean isLeftAxisVisible() {
        return view.yAxis.isVisible();
    }

    public boolean isXAtBottom() {
        return true;
    }
}

/*
 * Adds a raised, thick border to a walled axis frame, drawn by an MxThickFrame helper that this
 * decoration keeps in step with the shared styles. The helper's frame size is copied from styles
 * on every layout, and its height is copied from getHeight() on every paint. check is passed
 * straight to the helper. getDashSize chooses, for each side, between the dash size and the frame
 * size, based on the sign of the depth offset dx and where that side's axis is placed.
 */
package com.gp.client.chart.axis.frame;

import com.gp.api.styles.chart.MxFrameStyle;
import com.gp.client.chart.axis.MxAxisFrame;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxGraphics;

import java.awt.Insets;

public class MxThickFrameDecoration extends MxWalledFrameDecoration {

    /**
     * Field initialisers run after the superclass constructor, so getHeight() is read once at that
     * point; paintFrame overwrites this height before every paint.
     */
    private final MxThickFrame thickFrame = new MxThickFrame(this, getHeight());

    public MxThickFrameDecoration(MxAxisFrame frame) {
        super(frame);
    }

    public void layout(Insets in) throws MxLayoutFailedException {
        // The superclass layout runs first; only then does the helper take the current
        // styles.frameSize and get laid out with the same insets.
        super.layout(in);
        thickFrame.frameSize = styles.frameSize;
        thickFrame.layout(in);
    }

    public void check() throws MxLayoutFailedException {
        thickFrame.check();
    }

    protected void paintBackYAxis(MxGraphics g, MxChartAxis axis) {
        // The back axis is shifted by (dx, -dy) onto the back plane, and its width is |dx| so it
        // stays positive when the depth runs to the left.
        axis.paint(g, dx, -dy, Math.abs(dx), dy, false);
    }

    public void paintFrame(MxGraphics g) {
        thickFrame.height = getHeight();
        thickFrame.paintFrame(g);
        // A flat frame gets an extra outline along its top edge, from origin to corner raised by
        // the frame height.
        if (!frame.style.is3D) {
            g.drawLine(getOriginX(), getOriginY() - getHeight(),
                       getCornerX(), getCornerY() - getHeight(), styles.outline);
        }
    }

    /**
     * Alignment 0 is checked against the left axis placement and 2 against the right. For example,
     * dx = 5 with the left axis at BACK returns dashSize, while dx = 5 with the left axis at FRONT
     * falls through to frameSize. Every other alignment returns frameSize.
     */
    public int getDashSize(int alignment) {
        switch(alignment) {
            case 0:
                if (dx >= 0) {
                    if (styles.leftAxisPlacement == MxFrameStyle.AxisPlacement.BACK) {
                        return styles.dashSize;
                    }
                } else {
                    if (styles.leftAxisPlacement == MxFrameStyle.AxisPlacement.FRONT) {
                        return styles.dashSize;
                    }
                }
                break;
            case 2:
                if (dx < 0) {
                    if (styles.rightAxisPlacement == MxFrameStyle.AxisPlacement.BACK) {
                        return styles.dashSize;
                    }
                } else {
                    if (styles.rightAxisPlacement == MxFrameStyle.AxisPlacement.FRONT) {
                        return styles.dashSize;
                    }
                }
                break;
            default:
                return styles.frameSize;
        }
        return styles.frameSize;
    }
}

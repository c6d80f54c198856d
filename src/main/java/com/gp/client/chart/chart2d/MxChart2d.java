/*
 * Base for 2D chart implementors. It holds the style, the model, the drawing bounds and a lazily
 * created text renderer. Its static helpers place a label around an ellipse at a given angle:
 * paintTextAtAngle draws the label, and insetTextAtAngle enlarges insets so the label fits. The
 * getCirceAdjustment functions split the angle at 45, 135, 225 and 315 and shift the text box so
 * it grows away from the centre. The instance overloads use the textRenderer field directly, so
 * getTextRenderer must have been called before them.
 */
package com.gp.client.chart.chart2d;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.MxChartImplementorInterface;
import com.gp.client.chart.MxLegendElementProducer;
import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.MxTextRenderer;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Color;
import java.awt.Point;

public abstract class MxChart2d implements MxChartImplementorInterface {

    protected final MxRectangle bounds = new MxRectangle();
    protected final MxChartStyle style;
    protected final MxChartModel model;

    public MxChart2d(MxChartStyle style, MxChartModel model) {
        this.style = style;
        this.model = model;

    }

    /**
     * The values are copied rather than the rectangle being kept, and width and height are stored
     * one smaller, so a width of 200 is stored as 199.
     */
    public void setBounds(MxRectangle bounds) {
        this.bounds.x = bounds.x;
        this.bounds.y = bounds.y;
        this.bounds.width = bounds.width - 1;
        this.bounds.height = bounds.height - 1;
    }

    public MxChartStyle getStyle() {
        return style;
    }

    public MxChartModel getModel() {
        return model;
    }

    public MxLegendElement[] getLegendElements() {
        return MxLegendElementProducer.getRowLegendElementsPlain(style, model);
    }

    /**
     * This stays null until the first call to getTextRenderer.
     */
    protected MxTextRenderer textRenderer;

    public MxTextRenderer getTextRenderer() {
        if (textRenderer == null) {
            textRenderer = new MxTextRenderer();
        }
        return textRenderer;
    }

    public void paintTextAtAngle(MxGraphics g, char[] value,
                                 int x, int y,
                                 int angle, int xRadius, int yRadius,
                                 boolean hasLine, Color lineColor) {
        // The text is set and computed first, so that the static method sees up-to-date sizes.
        textRenderer.setText(value);
        textRenderer.compute();
        paintTextAtAngle(g, textRenderer, x, y, angle, xRadius, yRadius,
                         hasLine, lineColor);
    }

    public void insetTextAtAngle(char[] value, int angle, int x, int y,
                                 MxInsets insets, MxInsets tmpInsets) {
        textRenderer.setText(value);
        textRenderer.compute();
        // The x and y values are passed on as radii. The result is computed into tmpInsets and
        // then injected into insets.
        insetTextAtAngle(textRenderer, angle, x, y, tmpInsets);
        insets.inject(tmpInsets);
    }

    public static void paintTextAtAngle(MxGraphics g,
                                        MxTextRenderer textRenderer,
                                        int x, int y,
                                        int angle, int xRadius, int yRadius,
                                        boolean hasLine, Color lineColor) {
        // The horizontal offset uses cos and the vertical offset uses -sin, because screen y grows
        // downward; an angle whose sine is 1 puts the end point yRadius above y.
        float cosY = MxPieOval.cos(angle);
        float cosX = -MxPieOval.sin(angle);
        int horRadius = Math.round(cosY * xRadius);
        int verRadius = Math.round(cosX * yRadius);
        if (hasLine) {
            g.drawLine(x, y, x + horRadius, y + verRadius, lineColor);
        }
        // The text is anchored at the end of the radius, pushed out a further half line height in
        // the same direction, then shifted by the adjustment so the box lies outside the circle.
        textRenderer.draw(g,
                          x + (int) (horRadius +
                                     (cosY * textRenderer.getLineHeight() / 2.0F +
                                      getCirceAdjustmentX(angle,
                                              textRenderer.requiredWidth()))),
                          y + (int) (verRadius +
                                     (cosX * textRenderer.getLineHeight() / 2.0F +
                                      getCirceAdjustmentY(angle,
                                              textRenderer.requiredHeight()))),
                          lineColor);
    }

    public static void insetTextAtAngle(MxTextRenderer textRenderer,
                                        int angle, int xRadius, int yRadius,
                                        MxInsets insets) {

        // The offsets are measured from the left and top of the ellipse's box: the radius plus
        // half a line height plus a 4-pixel gap, projected, then moved by +xRadius or +yRadius.
        int textXRadius = Math.round(
                MxPieOval.cos(angle) *
                (xRadius + textRenderer.getLineHeight() / 2 + 4)) + xRadius;
        int textYRadius = -Math.round(
                MxPieOval.sin(angle) *
                (yRadius + textRenderer.getLineHeight() / 2 + 4)) + yRadius;
        int circeAdjustmentX = getCirceAdjustmentX(angle,
                textRenderer.requiredWidth());
        int circeAdjustmentY = getCirceAdjustmentY(angle,
                textRenderer.requiredHeight());

        // Left and top grow by how far the text reaches before 0. Right and bottom grow by how far
        // it reaches past 2 × radius. Each side only ever grows, through Math.max.
        insets.left = Math.max(
                insets.left,
                -(textXRadius +
                  circeAdjustmentX));
        insets.top = Math.max(
                insets.top,
                -(textYRadius +
                  circeAdjustmentY));

        insets.right = Math.max(
                insets.right,
                textXRadius +
                circeAdjustmentX +
                textRenderer.requiredWidth() - xRadius * 2);
        insets.bottom = Math.max(
                insets.bottom,
                textYRadius +
                circeAdjustmentY +
                textRenderer.requiredHeight() - yRadius * 2);

    }

    /**
     * For w = 40, angle 90 gives -20 (centred), 180 gives -40 (text fully to the left), 270 gives
     * -20, and angles of 45 or less, or 315 or more, give 0. Integer division truncates toward
     * zero.
     */
    protected static int getCirceAdjustmentX(int angle, int w) {
        if (angle > 45 && angle < 315) {
            if (angle <= 135) {
                return 0 - w * (angle - 45) / 90;
            } else if (angle <= 225) {
                return 0 - w;
            } else {
                return w * (angle - 315) / 90;
            }
        }
        return 0;
    }

    /**
     * For h = 30, angle 0 gives -15 (centred), 90 gives -30 (above), 180 gives -15, 270 gives 0
     * (below), and 330 gives -5. At 0 and at 360 the result is the same, -h/2.
     */
    protected static int getCirceAdjustmentY(int angle, int h) {
        if (angle <= 45) {
            return -h * (angle + 45) / 90;
        } else if (angle <= 135) {
            return -h;
        } else if (angle <= 225) {
            return h * (angle - 225) / 90;
        } else if (angle <= 315) {
            return 0;
        }
        return -h * (angle - 315) / 90;
    }

    public MxChartModel getTableModel() {
        return model;
    }

    /**
     * This does nothing; dragging has no effect unless a subclass overrides it.
     */
    public void mouseDragged(Point currentPosition, Point lastPosition,
                             boolean scroll) {
    }
}

/*
 * Holds an axis's screen geometry and converts the logical positions of its MxDimension into
 * screen pixels. An initialize overload picks the dimension first. layoutX or layoutY then stores
 * the extents, maps the dimension to the axis length, measures labels through the renderer and
 * widens the caller's insets. After setOrigin, the position getters offset by the origin, scale by
 * the extents, and swap X and Y handling while rotated is set.
 */
package com.gp.client.chart.axis.axis;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.MxAxisRenderer;
import com.gp.client.text.axis.MxAxisInterface;

import java.awt.Color;
import java.awt.Insets;

/* Chart axis. The class is built around its dimension object, which
 * encapsulates the information about scales, labels, positions and so on.
 * This class holds the screen geometry information: position, size and
 * the conversions between screen and logical coordinates.
 */

public class MxChartAxis implements MxAxisInterface {

    private int originX;
    private int originY;
    private int extentX;
    private int extentY;
    private int screenX = 0;
    private int screenY = 0;
    private Color axisColor;
    private MxDimension dim;
    private MxAxisRenderer rndr = new MxAxisRenderer();
    private boolean isRotated = false;
    protected int placement;
    protected final MxAxisStyle styles;
    private int dashSize;
    private boolean isReversed;

    public MxChartAxis(MxAxisStyle axisStyle, Color axisColor, int axisPlacement, boolean isRevereded, int dashSize) {
        this.axisColor = axisColor;
        this.placement = axisPlacement;
        this.styles = axisStyle;
        this.isReversed = isRevereded;
        this.dashSize = dashSize;
    }

    /**
     * The provider's dimension must be a scale dimension, or getScaleDimension throws. A null
     * provider passes null.
     */
    public void initialize(double minValue, double maxValue, MxChartAxis provider) {
        dim = MxDimension.getInstance(styles, minValue, maxValue, (provider == null ? null : provider.getScaleDimension()));
    }

    public void initialize(String[] labels) {
        dim = MxDimension.getInstance(styles, labels);
    }

    public void initialize(double minimum, double maximum, double average, double deviation, boolean isSampling) {
        this.dim = new MxStatisticalDimension(styles, minimum, maximum, average, deviation, isSampling);
    }

    public void setDashSize(int size) {
        this.dashSize = size;
    }

    public int getDashSize() {
        return dashSize;
    }

    /**
     * The mapped length is the single extent for a vertical or horizontal axis. For a tilted axis
     * it is the diagonal: extents 30 and 40 map to 50.
     */
    private void map() {
        int length;
        if (extentX == 0) {
            length = extentY;
        } else if (extentY == 0) {
            length = extentX;
        } else {
            length = (int) Math.sqrt(extentX * extentX + extentY * extentY);
        }

        dim.map(length);
    }

    /**
     * The label array is fetched only after the renderer has the axis and font metrics, and
     * compute runs last on those labels.
     */
    private void layout(MxGraphics g) {
        rndr.setAxis(this);
        rndr.setDashSize(dashSize);
        rndr.setFontMetrics(g);
        rndr.setLabelArray(this.dim.getLabelArray(rndr));
        rndr.compute();
    }

    /**
     * Lays the axis out as vertical. Insets are only raised with Math.max, so a call never shrinks
     * space claimed earlier. A width goes left when placement is left or bottom, and right
     * otherwise.
     */
    public void layoutY(MxGraphics g, int n, Insets insets) throws MxLayoutFailedException {
        extentX = 0;
        extentY = n;
        // The exception carries the missing height, which is -n, or 0 when n is zero.
        if (extentY <= 0) {
            throw new MxLayoutFailedException(0, -extentY);
        }

        map();
        if (styles.isVisible) {
            layout(g);
            if (isLeftBottom()) {
                insets.left = Math.max(insets.left, rndr.requiredWidth());
            } else {
                insets.right = Math.max(insets.right, rndr.requiredWidth());
            }

            // Reversing swaps which label margin, first or final, lands at the top and which at
            // the bottom.
            insets.top = Math.max(insets.top, isReversed ? rndr.requiredFinalMarginHeight() : rndr.requiredFirstMarginHeight());
            insets.bottom = Math.max(insets.bottom, !isReversed ? rndr.requiredFinalMarginHeight() : rndr.requiredFirstMarginHeight());
        }
    }

    /**
     * Lays the axis out horizontally with a vertical rise of n for tilt. Only a negative width
     * fails, so zero is allowed. The label height goes to the bottom or top, and the first and
     * final margins go to left and right as in layoutY.
     */
    public void layoutX(MxGraphics g, int m, int n, Insets insets) throws MxLayoutFailedException {
        extentX = m;
        extentY = n;
        if (extentX < 0) {
            throw new MxLayoutFailedException(-extentX, 0);
        }

        map();
        if (styles.isVisible) {
            layout(g);
            if (isLeftBottom()) {
                insets.bottom = Math.max(insets.bottom, rndr.requiredHeight());
            } else {
                insets.top = Math.max(insets.top, rndr.requiredHeight());
            }

            insets.left = Math.max(insets.left, isReversed ? rndr.requiredFinalMarginWidth() : rndr.requiredFirstMarginWidth());
            insets.right = Math.max(insets.right, !isReversed ? rndr.requiredFinalMarginWidth() : rndr.requiredFirstMarginWidth());
        }
    }

    /**
     * Numeric position queries need a scale dimension; any other kind throws.
     */
    private MxScaleDimension getScaleDimension() {
        if (dim instanceof MxScaleDimension) {
            return (MxScaleDimension) dim;
        }
        throw new RuntimeException("Y Axis must always be scale");
    }

    private MxGroupDimension getGroupDimension() {
        if (dim instanceof MxGroupDimension) {
            return (MxGroupDimension) dim;
        }
        throw new RuntimeException("Bucketed dimension must be grouped");
    }

    public void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    public int getOriginX() {
        return originX;
    }

    public int getOriginY() {
        return originY;
    }

    public int getExtentX() {
        return extentX;
    }

    public int getExtentY() {
        return extentY;
    }

    public int getCornerX() {
        return originX + extentX;
    }

    public int getCornerY() {
        return originY + extentY;
    }

    /**
     * The screen location shifts both the grid line and the renderer. The line runs from origin to
     * corner. An invisible axis draws nothing.
     */
    public void paint(MxGraphics g, int x, int y, int width, int height, boolean gridLines) {
        if (styles.isVisible) {
            x += screenX;
            y += screenY;
            if (gridLines) {
                g.drawLine(getOriginX() + x, getOriginY() + y, getCornerX() + x, getCornerY() + y, axisColor);
            }

            rndr.draw(g, axisColor, x, y, width, height);
        }
    }

    public void setScreenLocation(int x, int y) {
        screenX = x;
        screenY = y;
    }

    public void paint(MxGraphics g) {
        paint(g, 0, 0, 0, 0, false);
    }

    /**
     * Rotation swaps the path: while rotated, an X query is answered along the Y extent, and a Y
     * query along the X extent.
     */
    private int getScreenPositionX(int x) {
        return getScreenPosition(x, isRotated);
    }

    private int getScreenPositionY(int y) {
        return getScreenPosition(y, !isRotated);
    }

    /**
     * conditions true computes a Y coordinate from originY, false an X coordinate from originX. A
     * zero extent on the asked side pins the result to the origin.
     */
    private int getScreenPosition(int position, boolean conditions) {
        int result;

        if (conditions) {
            if (extentY == 0) {
                result = originY;
            } else {
                // When reversed, position p is measured from the far end: with extent 200, p 50
                // becomes 150.
                int n = isReversed ? dim.extent() - position : position;
                if (extentX == 0) {
                    result = originY + n;
                } else {
                    // On a tilted axis the position is scaled from the mapped diagonal to this
                    // extent. With originY 0, extentY 200, extentX 50 and extent 206, position 103
                    // gives 103*200/206 = 100. Math.max(1, ...) keeps a zero extent from dividing
                    // by zero.
                    result = originY + n * extentY / Math.max(1, dim.extent());
                }
            }
        } else {
            if (extentX == 0) {
                result = originX;
            } else {
                int n = isReversed ? dim.extent() - position : position;
                if (extentY == 0) {
                    result = originX + n;
                } else {
                    result = originX + n * extentX / Math.max(1, dim.extent());
                }
            }
        }
        return result;
    }

    public int getLabelPositionX(String s) {
        return getScreenPositionX(dim.getLabelPosition(s));
    }

    public int getLabelPositionY(String s) {
        return getScreenPositionY(dim.getLabelPosition(s));
    }

    public int getLabelPositionX(int n) {
        return getScreenPositionX(dim.getLabelPosition(n));
    }

    public int getLabelPositionY(int n) {
        return getScreenPositionY(dim.getLabelPosition(n));
    }

    public int getPositionX(int n) {
        return getScreenPositionX(dim.getPositionX(n));
    }

    public int getPositionY(double value) {
        return getScreenPositionY(getScaleDimension().getPositionY(value));
    }

    public int getPositionX(double value) {
        return getScreenPositionX(getScaleDimension().getPositionY(value));
    }

    public int getLabelCount() {
        return this.dim.getLabelCount();
    }

    public int sizeAt(int n) {
        return this.dim.sizeAt(n);
    }

    public boolean isBucketed() {
        return this.dim.isBucketed();
    }

    public MxAxisStyle getStyle() {
        return styles;
    }

    public MxAxisRange getRange() {
        return dim.getRange();
    }

    public boolean isGroup() {
        return dim.isGroupDimension();
    }

    /**
     * The baseline value is clamped into the range. For -5..10 it is 0, for 3..10 it is 3, and for
     * -10..-2 it is -2.
     */
    public int getZeroLevel() {
        return getPositionY(getRange().max() > 0 ? Math.max(0, getRange().min()) : Math.min(0, getRange().max()));
    }

    // placements: 0 left, 1 top, 2 right, 3 bottom
    public boolean isLeft() {
        return placement == 0;
    }

    public boolean isRight() {
        return placement == 2;
    }

    public boolean isLeftBottom() {
        return placement == 0 || placement == 3;
    }

    public boolean isLeftRight() {
        return placement == 0 || placement == 2;
    }

    public boolean isBottomRight() {
        return placement == 3 || placement == 2;
    }

    public int getPlacement() {
        return placement;
    }

    public void setPlacement(int n) {
        placement = n;
    }

    public boolean isTop() {
        return placement == 1;
    }

    public boolean isVisible() {
        return styles.isVisible;
    }

    public boolean isRotated() {
        return isRotated;
    }

    public void setRotated(boolean rotated) {
        isRotated = rotated;
    }

    public boolean isReversed() {
        return isReversed;
    }

    public float getLength() {
        return (float) Math.sqrt((extentX * extentX) + (extentY * extentY));
    }
}

package com.gp.client.chart.axis.enum_;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.chart.axis.axis.MxAxisRange;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.chart.shape.MxArea3D;
import com.gp.client.chart.shape.MxBubble3D;
import com.gp.client.chart.shape.MxColumn3D;
import com.gp.client.chart.shape.MxCurve3D;
import com.gp.client.chart.shape.MxDrawable;
import com.gp.client.chart.shape.MxFloatingArea3D;
import com.gp.client.chart.shape.MxFloatingBar3D;
import com.gp.client.chart.shape.MxLine3D;
import com.gp.client.chart.shape.MxPrism3D;
import com.gp.client.chart.shape.MxPyramid3D;
import com.gp.client.chart.shape.MxPyramidCut3D;
import com.gp.client.chart.shape.MxRectangle3D;
import com.gp.client.chart.shape.MxScatter3D;
import com.gp.client.chart.shape.MxStep3D;
import com.gp.client.chart.shape.MxStock3D;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleSolid;
import com.gp.client.graphics.MxGraphics;

import java.text.NumberFormat;

/**
 * Draws the series elements of one axis view: picks the drawable for a row's shape, gives it the
 * geometry of the current level and feeds it the screen positions the enumerations compute.
 */
public class MxShapeRenderer {

    private final MxFrameChartStyle style;

    // the drawables, made on first use
    private MxRectangle3D bar;
    private MxFloatingBar3D floatingBar;
    private MxPyramid3D pyramid;
    private MxPyramidCut3D pyramidCut;
    private MxPrism3D prism;
    private MxLine3D line;
    private MxCurve3D curve;
    private MxStep3D step;
    private MxScatter3D scatter;
    private MxArea3D area;
    private MxFloatingArea3D floatingArea;
    private MxStock3D stock;
    private MxBubble3D.Bubble bubble;
    private MxBubble3D.Ring ring;
    /** Set by rotated frames only, where it draws every discrete shape. */
    private MxColumn3D column;

    /** The drawable of the current row, and whether it is filled cell by cell. */
    private MxDrawable drawable;
    /**
     * When true, drawCell resets the fill for each cell. Otherwise the row fill from setShape
     * stays.
     */
    private boolean isDiscrete;

    /** Depth of one z slot and the shadow offset. */
    private int depthX, depthY, shadeX, shadeY;

    // geometry of the current level
    private int offX, offY;
    private int baseY, zeroY, zeroX, lastX, vertexMin, vertexMax;
    private int shapeWidth;
    /**
     * zCount starts at 1, so slotX needs no guard before the first startLevel.
     */
    private int zCount = 1;
    private float slant;
    private boolean isRotated;

    public MxShapeRenderer(MxFrameChartStyle style) {
        this.style = style;
    }

    public void setDepthX(int depthX) {
        this.depthX = depthX;
    }

    public void setDepthY(int depthY) {
        this.depthY = depthY;
    }

    public void setShadeX(int shadeX) {
        this.shadeX = shadeX;
    }

    public void setShadeY(int shadeY) {
        this.shadeY = shadeY;
    }

    public void setColumn(MxColumn3D c) {
        column = c;
    }

    /**
     * Sets the geometry of the level at z slot zIndex. The level is moved back by zIndex slot
     * depths; the shapes share the category width among zCount cluster slots. The slant is that
     * of the horizontal axis: the category axis, or in a rotated frame the value axis.
     */
    public void startLevel(MxChartAxis x, MxChartAxis y, int zIndex, int zCount) {
        // A zCount of 0 or less counts as 1. This keeps the shapeWidth division and the slotX
        // centring valid.
        this.zCount = Math.max(1, zCount);
        // Each slot moves the level right by depthX and up by depthY. With zIndex 2, depthX 8 and
        // depthY 6, offX is 16 and offY is -12.
        offX = zIndex * depthX;
        offY = -zIndex * depthY;
        isRotated = x.isRotated();
        MxChartAxis h = isRotated ? y : x;
        // The slant is the rise per pixel of the horizontal axis. An axis of zero width gives 0
        // instead of dividing by zero.
        slant = h.getExtentX() == 0 ? 0 : (float) h.getExtentY() / h.getExtentX();
        zeroX = h.getOriginX() + offX;
        lastX = h.getCornerX() + offX;
        // baseY stays without the level offset for getZeroY. zeroY carries the offset.
        baseY = y.getZeroLevel();
        zeroY = baseY + offY;
        // the vertex range runs between the screen ends of the value range, whichever way the
        // axis points: vertexMin is the lower one on screen
        MxAxisRange range = y.getRange();
        int y0 = y.getPositionY(range.min());
        int y1 = y.getPositionY(range.max());
        // Screen y grows downward. If the minimum sits at 300 and the maximum at 50, vertexMin is
        // 300 and vertexMax is 50, each plus offY.
        vertexMin = Math.max(y0, y1) + offY;
        vertexMax = Math.min(y0, y1) + offY;
        // The division is integer throughout. A category 60 wide with shapeSize 80 and zCount 2
        // gives 60*80/100 = 48, then 24.
        shapeWidth = x.sizeAt(0) * style.elements.shapeSize / 100 / this.zCount;
    }

    /**
     * Chooses the drawable for the shape of the row and sets it up with the row's styles and the
     * level's geometry.
     */
    public void setShape(MxChartModel m, int row) {
        // Style lists are indexed by absolute row, while the model rows passed in are relative to
        // its first row index.
        int r = row + m.getFirstRowIndex();
        MxElementStyle.Shape shape = style.elements.getShapeAt(r);
        drawable = drawableFor(shape);
        isDiscrete = shape.isDiscrete();
        // One stock drawable serves four shapes, so it is told which one to draw.
        if (drawable == stock) {
            stock.setStockShape(shape);
        }
        drawable.setStyle(style);
        // Column 0's fill serves as the row fill. Discrete shapes replace it cell by cell in
        // drawCell.
        setFill(drawable, r, 0);
        drawable.setLineStyle(style.getLineStyle());
        drawable.setLineWidth(style.elements.getLineWidthAt(r), style.elements.markerSize);
        drawable.setMarker(style.elements.getMarker(r));
        drawable.setShapeWidth(shapeWidth);
        drawable.setSlant(slant);
        drawable.setDepth(depthX, depthY);
        drawable.setVertexRange(vertexMin, vertexMax);
        drawable.setZeroY(zeroY);
        drawable.setXRange(zeroX, lastX);
        drawable.shadeX = shadeX;
        drawable.shadeY = shadeY;
    }

    private MxDrawable drawableFor(MxElementStyle.Shape shape) {
        // a rotated frame can only draw its shapes as horizontal columns
        if (isRotated && column != null && shape.isDiscrete()) {
            return column;
        }
        switch (shape.value()) {
            case MxElementStyle.Shape.Line:
                return line == null ? line = new MxLine3D() : line;
            case MxElementStyle.Shape.Pyramid:
                return pyramid == null ? pyramid = new MxPyramid3D() : pyramid;
            case MxElementStyle.Shape.Area:
                return area == null ? area = new MxArea3D() : area;
            case MxElementStyle.Shape.Curve:
                return curve == null ? curve = new MxCurve3D() : curve;
            case MxElementStyle.Shape.Step:
                return step == null ? step = new MxStep3D() : step;
            case MxElementStyle.Shape.PyramidCut:
                return pyramidCut == null ? pyramidCut = new MxPyramidCut3D() : pyramidCut;
            case MxElementStyle.Shape.Scatter:
                return scatter == null ? scatter = new MxScatter3D() : scatter;
            case MxElementStyle.Shape.Prism:
                return prism == null ? prism = new MxPrism3D() : prism;
            // Column and FloatingColumn use the column drawable whenever it is set, even outside
            // the rotated test above. FloatingBar never does.
            case MxElementStyle.Shape.Column:
                if (column != null) {
                    return column;
                }
                return bar == null ? bar = new MxRectangle3D() : bar;
            case MxElementStyle.Shape.FloatingColumn:
                if (column != null) {
                    return column;
                }
                return floatingBar == null ? floatingBar = new MxFloatingBar3D() : floatingBar;
            case MxElementStyle.Shape.FloatingBar:
                return floatingBar == null ? floatingBar = new MxFloatingBar3D() : floatingBar;
            case MxElementStyle.Shape.FloatingArea:
                return floatingArea == null ? floatingArea = new MxFloatingArea3D() : floatingArea;
            case MxElementStyle.Shape.StockHiLoClose:
            case MxElementStyle.Shape.StockHiLoOpenClose:
            case MxElementStyle.Shape.StockHiLoOpenCloseExcel:
            case MxElementStyle.Shape.BoxWhisker:
                return stock == null ? stock = new MxStock3D() : stock;
            case MxElementStyle.Shape.Bubble:
                return bubble == null ? bubble = new MxBubble3D.Bubble() : bubble;
            case MxElementStyle.Shape.Ring:
                return ring == null ? ring = new MxBubble3D.Ring() : ring;
            // Shapes not listed are drawn as plain bars.
            default:
                return bar == null ? bar = new MxRectangle3D() : bar;
        }
    }

    /**
     * The fill of the cell, with a darker solid for the faces seen from behind.
     */
    private void setFill(MxDrawable d, int row, int col) {
        MxFillStyle fs = style.getFillStyle(row, col);
        d.setFillStyle(fs);
        // The back faces use the fill colour darkened once, as a solid.
        d.setBackStyle(new MxFillStyleSolid(fs.getFillColor().darker()));
    }

    /**
     * Ends the current line or area; a missing value ends it as well.
     */
    public void close(MxGraphics g) {
        if (drawable != null) {
            drawable.close(g);
        }
    }

    /**
     * The screen position of the value axis's zero line, before the level offset.
     */
    public int getZeroY() {
        return baseY;
    }

    /**
     * One cell from its value down to the zero line.
     */
    public void draw(MxGraphics g, MxChartModel m, int x, int y, int col, int row, String label, boolean shadow) {
        // The value point takes the level offset here, while zeroY already carries it.
        drawCell(g, m, x + offX, y + offY, zeroY, true, col, row, true, label, shadow);
    }

    /**
     * One cell in cluster slot zIndex.
     */
    public void draw(MxGraphics g, MxChartModel m, int x, int y, int col, int row, int zIndex, String label, boolean shadow) {
        drawCell(g, m, slotX(x, zIndex), y + offY, zeroY, true, col, row, true, label, shadow);
    }

    /**
     * One stacked segment from yBase to y; top and bottom mark the outer segments of the stack,
     * which show their end faces.
     */
    public void draw(MxGraphics g, MxChartModel m, int x, int y, int yBase, boolean top, int col, int row, boolean bottom, String label, boolean shadow) {
        // The caller passes yBase without the level offset, so the offset is added here as well as
        // to y.
        drawCell(g, m, x + offX, y + offY, yBase + offY, top, col, row, bottom, label, shadow);
    }

    /**
     * A two-row shape between y and y2.
     */
    public void drawFloating(MxGraphics g, MxChartModel m, int x, int y, int y2, int col, int row, String label, boolean shadow) {
        drawCell(g, m, x + offX, y + offY, y2 + offY, true, col, row, true, label, shadow);
    }

    public void drawFloating(MxGraphics g, MxChartModel m, int x, int y, int y2, int col, int row, int zIndex, String label, boolean shadow) {
        drawCell(g, m, slotX(x, zIndex), y + offY, y2 + offY, true, col, row, true, label, shadow);
    }

    /**
     * A bubble whose size, 0..1, is a share of the shape width; a missing value
     * (Integer.MAX_VALUE) draws nothing.
     */
    public void drawBubble(MxGraphics g, MxChartModel m, int x, int y, float size, int col, int row, String label, boolean shadow) {
        // The missing-value marker is tested before the offset is added, which would overflow it.
        if (y == Integer.MAX_VALUE) {
            return;
        }
        // The diameter is passed in drawCell's yEnd slot. With size 0.5, shapeWidth 40 and a
        // vertex span of 250, it is 0.5*40 = 20.
        int diameter = Math.round(size * Math.min(shapeWidth, vertexMin - vertexMax));
        drawCell(g, m, x + offX, y + offY, diameter, true, col, row, true, label, shadow);
    }

    /**
     * A horizontal column of a rotated frame, at category position x from yBase to y. The column
     * paints its own shadow with the element, so the shadow pass skips it.
     */
    public void drawColumn(MxGraphics g, MxChartModel m, int x, int y, int yBase, int col, int row, boolean fwd, String label, boolean shadow) {
        // fwd is passed as both first and last.
        paintColumn(g, m, x + offX, y + offY, yBase + offY, fwd, col, row, fwd, label, shadow);
    }

    private void paintColumn(MxGraphics g, MxChartModel m, int x, int y, int yBase, boolean first, int col, int row, boolean last, String label, boolean shadow) {
        // The column draws its shadow with the element, so the shadow pass draws nothing here.
        if (shadow) {
            return;
        }
        int r = row + m.getFirstRowIndex();
        setFill(column, r, col);
        style.elements.applyMorphTo(g, r);
        setInteractive(g, m, row, col);
        column.draw(g, x, y, yBase, first, last, false);
        if (label != null) {
            column.drawLabel(g, label, x, y, yBase);
        }
        g.resetInteractive();
    }

    /**
     * A stock glyph at x from the positions of its rows; Integer.MAX_VALUE marks a missing value.
     * Without its high and low there is nothing to draw.
     */
    public void drawStock(MxGraphics g, MxChartModel m, int x, int[] ys, int col, int row, String label, boolean shadow) {
        // Nothing is drawn in the shadow pass, with fewer than two positions, or when the high or
        // the low is missing.
        if (shadow || ys.length < 2 || ys[0] == Integer.MAX_VALUE || ys[1] == Integer.MAX_VALUE) {
            return;
        }
        int[] at = new int[ys.length];
        for (int i = 0; i < ys.length; i++) {
            // Missing values keep the Integer.MAX_VALUE marker. Adding offY to it would overflow.
            at[i] = ys[i] == Integer.MAX_VALUE ? ys[i] : ys[i] + offY;
        }
        int r = row + m.getFirstRowIndex();
        setFill(stock, r, col);
        style.elements.applyMorphTo(g, r);
        setInteractive(g, m, row, col);
        stock.draw(g, x + offX, at);
        if (label != null) {
            stock.drawLabel(g, label, x + offX);
        }
        g.resetInteractive();
    }

    /**
     * x moved to the middle of cluster slot zIndex.
     */
    private int slotX(int x, int zIndex) {
        // The slots are centred on x. With zCount 3 and shapeWidth 20, slots 0, 1 and 2 shift by
        // -20, 0 and 20. With zCount 2 they shift by -10 and 10.
        return x + offX + ((zIndex << 1) - (zCount - 1)) * shapeWidth / 2;
    }

    private void drawCell(MxGraphics g, MxChartModel m, int x, int y, int yEnd, boolean top, int col, int row, boolean bottom, String label, boolean shadow) {
        int r = row + m.getFirstRowIndex();
        // The column takes its own path, which sets its fill and skips the shadow pass.
        if (drawable == column) {
            paintColumn(g, m, x, y, yEnd, top, col, row, bottom, label, shadow);
            return;
        }
        if (isDiscrete) {
            setFill(drawable, r, col);
        }
        style.elements.applyMorphTo(g, r);
        // The shadow pass gets no interactive region and no label.
        if (!shadow) {
            setInteractive(g, m, row, col);
        }
        drawable.draw(g, x, y, yEnd, top, bottom, shadow);
        if (!shadow) {
            if (label != null) {
                drawable.drawLabel(g, label, x);
            }
            g.resetInteractive();
        }
    }

    private void setInteractive(MxGraphics g, MxChartModel m, int row, int col) {
        // The tags format values with the y axis label format and name both axis titles, with line
        // breaks removed.
        NumberFormat nf = style.yAxis.labelFormat.getNumberFormat();
        String tags = style.getTags(m, row, col, nf, style.yAxis.titleStyle.text.toNoCRString(), style.xAxis.titleStyle.text.toNoCRString());
        g.setInteractive(style, m, row, col, nf, tags);
    }
}

/*
 * Lays out and paints a straight chart axis. layout records the pixel length and maps the scale
 * dimension onto it. When the style is visible, it also feeds this axis, the dash size, the font
 * metrics and the labels into one MxAxisRenderer and computes it. paint draws an optional tick
 * line from the origin along the extent, then has the renderer draw the labels. The origin is set
 * from outside through the setters, never by layout. Vertical is fixed to Left and measures along
 * Y; Horizontal is fixed to Bottom and measures along X, and each grows the caller's insets to fit
 * its labels.
 */
package com.gp.client.text.axis;

import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.MxScaleDimension;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.MxAxisRenderer;

import java.awt.Color;
import java.awt.Insets;

public abstract class MxAbstractXYAxis implements MxAxisInterface // {{{
{   
    /**
     * One renderer per axis: layout configures and computes it, and paint draws whatever the last
     * layout computed into it.
     */
    protected MxAxisRenderer rndr = new MxAxisRenderer();
    
    protected final MxAxisStyle   style;
    /**
     * One of the MxAxisInterface placement codes, fixed by the subclass constructor.
     */
    protected final int           placement;
    protected final MxScaleDimension dim;
    /**
     * Pixel position of the axis start, set by the caller through the setters.
     */
    protected       int originX, originY;
    /**
     * Axis length in pixels from the last layout call; zero until layout runs.
     */
    protected       int size;
    protected final int dashSize;
    
    /***************************************************************/
    /*____________________________ ctor ___________________________*/
    /***************************************************************/
    protected MxAbstractXYAxis(MxAxisStyle style, MxScaleDimension dim, int dashSize, int placement) {
        this.style     = style;
        this.placement = placement; 
        this.dim       = dim;
        this.dashSize  = dashSize;
    }

    /***************************************************************/
    /*____________________________ builtins _______________________*/
    /***************************************************************/
    public final MxAxisStyle getStyle() { return style; }
    public final int getOriginX() { return originX; }
    public final void setOriginX(int originX) { this.originX = originX; }
    public final int getOriginY() { return originY; }
    public final void setOriginY(int originY) { this.originY = originY; }
    /**
     * Axes of this family are never bucketed, whatever the subclass.
     */
    public final boolean isBucketed() { return false; }
    public final boolean isLeft () { return MxAxisInterface.Left   == placement; }
    public final boolean isRight() { return MxAxisInterface.Right  == placement; }
    public final boolean isBottom() { return MxAxisInterface.Bottom  == placement; }
    public final boolean isTop ()   { return MxAxisInterface.Top  == placement; }
    public final int getPlacement() { return placement; }
    /**
     * True for Left or Bottom, the two placements the subclass constructors choose.
     */
    public final boolean isLeftBottom() { return (placement == MxAxisInterface.Left || placement == MxAxisInterface.Bottom); }
    /**
     * True for the vertical placements.
     */
    public final boolean isLeftRight() { return (placement == MxAxisInterface.Left || placement == MxAxisInterface.Right); }
    public final int sizeAt(int index) { return dim.sizeAt(index); }
    /**
     * Returns the length stored by layout, widened to float as the interface declares.
     */
    public float getLength() { return size; }

    /***************************************************************/
    /*____________________________ layout _________________________*/
    /***************************************************************/
    protected void layout(MxGraphics g, int size, Insets extraInsets) throws MxLayoutFailedException {
        // The size is recorded first, then a zero or negative length aborts with
        // MxLayoutFailedException before the dimension is mapped or any labels are computed.
        // extraInsets is not touched here; subclasses grow it after this returns.
        this.size = size;
        if (size <= 0) throw new MxLayoutFailedException();

        // map dimensions to available size
        dim.map(size);
        
        // compute layout
        if (style.isVisible) {
            // The renderer is set up in order: axis, dash size and font metrics come before the
            // dimension builds the label array from the renderer, and compute comes last.
            rndr.setAxis(this);
            rndr.setDashSize(dashSize);
            rndr.setFontMetrics(g);
            rndr.setLabelArray(dim.getLabelArray(rndr));
            rndr.compute();
        }
    }
    
    /***************************************************************/
    /*____________________________ coord __________________________*/
    /***************************************************************/
    public int getExtentX() { return  0; }
    /**
     * Base extents are zero, so the tick line drawn by paint is a single point unless a subclass
     * supplies a length.
     */
    public int getExtentY() { return  0; } 
    /**
     * Base label positions stay on the origin; subclasses offset along their own direction.
     */
    public int getLabelPositionX(int index) { return originX; }
    public int getLabelPositionY(int index) { return originY; }

    /***************************************************************/
    /*____________________________ rndr ___________________________*/
    /***************************************************************/
    public void paint(MxGraphics g, Color color, boolean drawTick) {
        if (style.isVisible) {
            // The tick runs from the origin to the origin plus the extent, so for the subclasses
            // it is size pixels long.
            if (drawTick) g.drawLine(getOriginX(), getOriginY(), getOriginX() + getExtentX(), getOriginY() + getExtentY(), color);
            // Labels are drawn even when drawTick is false.
            rndr.draw(g, color, 0, 0, 0, 0);
        }
    }
        
    /***************************************************************/
    /*____________________________ Vertical _______________________*/
    /***************************************************************/
    static public class Vertical extends MxAbstractXYAxis { // {{{
        public Vertical(MxAxisStyle style, MxScaleDimension dim, int dashSize) {
            super(style, dim, dashSize, MxAxisInterface.Left);
        }
        
        /**
         * Vertical length runs along Y, so paint's tick spans size pixels toward larger Y.
         */
        public int getExtentY() { return size; }
        
        /**
         * Unreversed axes count label positions from the far end. With extent 200 and position 50,
         * the label lands at originY + 150; reversed, it lands at originY + 50. A zero extent
         * returns the origin.
         */
        public int getLabelPositionY(int index) {
            if (dim.extent() == 0) return originY;
            return originY + (
                   !style.isReversed ? dim.extent() - dim.getLabelPosition(index)
                : dim.getLabelPosition(index));
        }
        
        /**
         * Runs the shared layout first, because the renderer's required width and margins are only
         * read after compute.
         */
        public void layout(MxGraphics g, int size, Insets extraInsets) throws MxLayoutFailedException {
            super.layout(g, size, extraInsets);             
            // Insets only grow: each side keeps the larger of its current value and this axis's
            // need, so several axes can share one Insets object.
            if (style.isVisible) {
                // amount of space we need on left or right for first/final level
                if (isLeft()) extraInsets.left  = Math.max(extraInsets.left, rndr.requiredWidth());
                else          extraInsets.right = Math.max(extraInsets.right,rndr.requiredWidth());
                // amount of space we need on top or bottom for first/final level label
                extraInsets.top    = Math.max(extraInsets.top, rndr.requiredFirstMarginHeight());
                extraInsets.bottom = Math.max(extraInsets.bottom, rndr.requiredFinalMarginHeight());
            }
        }
    } // }}}

    /***************************************************************/
    /*____________________________ Horizontal _____________________*/
    /***************************************************************/
    static public class Horizontal extends MxAbstractXYAxis { // {{{
        public Horizontal(MxAxisStyle style, MxScaleDimension dim, int dashSize) {
            super(style, dim, dashSize, MxAxisInterface.Bottom);
        }
        
        /**
         * Horizontal length runs along X, so paint's tick spans size pixels toward larger X.
         */
        public int getExtentX() { return size; }
        
        /**
         * This is the reverse of Vertical: unreversed positions count from originX directly.
         * Reversed with extent 200 and position 50, the label lands at originX + 150.
         */
        public int getLabelPositionX(int index) { 
            if (dim.extent() == 0) return originX;
            return originX + (
                   style.isReversed ? dim.extent() - dim.getLabelPosition(index)
                : dim.getLabelPosition(index));
        }
        
        /**
         * Mirrors Vertical's inset growth with heights and widths swapped, calling the base layout
         * itself before it reads the renderer's sizes.
         */
        public void layoutX(MxGraphics g, int size, Insets extraInsets) throws MxLayoutFailedException {
            super.layout(g, size, extraInsets);
            if (style.isVisible) {
                // amount of space we need on top/bottom for first/final level
                if (isBottom()) extraInsets.bottom = Math.max(extraInsets.bottom, rndr.requiredHeight());
                else            extraInsets.top    = Math.max(extraInsets.top, rndr.requiredHeight());
                // amount of space we need on left/right for first/final level label
                extraInsets.left  = Math.max(extraInsets.left,  rndr.requiredFirstMarginWidth());
                extraInsets.right = Math.max(extraInsets.right, rndr.requiredFinalMarginWidth());
            }
        }
    } // }}}
} // }}}

package com.gp.api.styles.chart;

import com.gp.api.styles.MxBackgroundStyle;
import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxConstants;

import java.awt.Color;

/**
 * The frame around the plot area of a frame chart: its decoration, 3D depth and tilt, walls,
 * grid, and the split into a top and a bottom view.
 */
public class MxFrameStyle extends MxStructure {
    
    // MEMBERS ---------------------------------------------------------------
    
    /** The frame decoration type */
    public FrameType type = FrameType.PLAIN;
    
    /**
     * 3D depth along x in percent of the width, -100 to 100; a negative depth goes to the left.
     */
    public int xDepth = 10;
    
    /** 3D depth along y in percent of the height, 0 to 100 */
    public int yDepth = 10;
    
    /** Tilt of the x axis in percent of the height, at least 0 */
    public int xTilt = 0;
    
    /** Color of the axis and frame lines */
    public Color outline = Color.black;
    
    /** The background of the back wall */
    public MxBackgroundStyle background = new MxBackgroundStyle ();
    
    /** Color of the dark (shaded) faces of the frame */
    public Color darkColor = Color.gray;
    
    /** Color of the light faces of the frame */
    public Color lightColor = Color.lightGray;
    
    /** Color of the grid lines */
    public Color gridColor = Color.lightGray;
    
    /** True if horizontal grid lines are drawn */
    public boolean isHGridVisible = true;
    
    /** True if vertical grid lines are drawn */
    public boolean isVGridVisible = false;
    
    /** The number of series, from the first, drawn in the top view; 0 for a single view */
    public int topSeries = 0;
    
    /** The height of the top view in percent of the plot height */
    public int topRatio = 50;
    
    /** True if the x axis is drawn between the top and the bottom view */
    public boolean xAxisInside = false;
    
    /** Thickness of the frame slab or tray */
    public int frameSize = 6;
    
    /** Length of the axis ticks */
    public int dashSize = 3;
    
    /** Placement of the left axis; null places it by the side the depth goes to */
    public AxisPlacement leftAxisPlacement = null;
    
    /** Placement of the right axis; null places it by the side the depth goes to */
    public AxisPlacement rightAxisPlacement = null;
    
    // SUBCLASSES ------------------------------------------------------------
    
    /**
     * Frame decorations: none, plain lines, a tray or a thick slab.
     */
    public static class FrameType extends MxConstants {
        /**
         * The constructor is private, so the only instances are the four constants below.
         */
        private FrameType (int value, String name) { super (value, name); }
        /**
         * The int codes serve in switch statements. Each constant object wraps one code together
         * with its display name.
         */
        public final static int None = 0;
        public final static int Plain = 1;
        public final static int Tray = 2;
        public final static int Thick = 3;
        /**
         * None, Plain, Tray and Thick keep the codes 0 to 3, in the same order as the int
         * constants above.
         */
        public final static FrameType NONE = new FrameType (None, "None");
        public final static FrameType PLAIN = new FrameType (Plain, "Plain");
        public final static FrameType TRAY = new FrameType (Tray, "Tray");
        public final static FrameType THICK = new FrameType (Thick, "Thick");
    }
    
    /**
     * Whether a y axis is drawn on the front or on the back of a 3D frame.
     */
    public static class AxisPlacement extends MxConstants {
        /**
         * The constructor is private, so FRONT and BACK are the only instances.
         */
        private AxisPlacement (int value, String name) { super (value, name); }
        /**
         * Front is 0 and Back is 1. The int values are what isFront and isBack compare.
         */
        public final static int Front = 0;
        public final static int Back = 1;
        public final static AxisPlacement FRONT = new AxisPlacement (Front, "Front");
        public final static AxisPlacement BACK = new AxisPlacement (Back, "Back");
        
        /**
         * This compares the wrapped int code rather than the identity of the object.
         */
        public boolean isFront () { return value == Front; }
        public boolean isBack () { return value == Back; }
    }
}

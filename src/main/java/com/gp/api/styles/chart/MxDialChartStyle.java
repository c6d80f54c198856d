package com.gp.api.styles.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.primitives.MxConstants;

import java.awt.Color;

/**
 * Dial (gauge) chart style. The value of the first cell moves the hand; the second row gives the
 * coloured bands of the dial.
 */
public class MxDialChartStyle extends MxChartStyle {
    
    // MEMBERS ---------------------------------------------------------------
    
    /** The style for the axis around the dial */
    public MxAxisStyle axis = new MxAxisStyle ();
    
    /** The dial type */
    public DialType dial = DialType.DIAL240;
    
    /** Color of the dial face */
    public Color inside = Color.white;
    
    /** Color of the hand */
    public Color hand = Color.red;
    
    /** True if four minor ticks are drawn between two labels */
    public boolean minorTicksVisible = true;
    
    // CLASS VARIABLES -------------------------------------------------------
    
    static Class dialChartClass;
    
    // PUBLIC PART -----------------------------------------------------------
    
    public String getRootTag() { return "dialChart"; }
    
    /**
     * The model is ignored; every dial chart uses the same implementation class.
     */
    public Class getImplClass (MxChartModel model) {
        // Looked up once and cached in a static field; a race only looks the class up twice and
        // gets the same class.
        return dialChartClass == null 
          ? (dialChartClass = classForName ("com.gp.client.chart.chart2d.dial.MxDialChart")) 
          : dialChartClass;
    }
    
    // PRIVATE/HELPER METHODS ------------------------------------------------
    
    private static Class classForName (String className) {
        // A missing class is rethrown as an unchecked NoClassDefFoundError.
        try { return Class.forName (className); }
 	catch (ClassNotFoundException e) { throw new NoClassDefFoundError (e.getMessage()); }
    }
    
    // SUBCLASSES ------------------------------------------------------------
    
    /**
     * Dial types by the angles of the minimum and the maximum, in degrees counter-clockwise from
     * the right; both run clockwise from the minimum on the left.
     */
    public static class DialType extends MxConstants {
        /**
         * For example, DIAL240 sweeps -30 - 210 = -240 degrees and DIAL180 sweeps 0 - 180 = -180,
         * both clockwise.
         */
        public final int startAngle;
        public final int finalAngle;
        private DialType (int value, String name, int startAngle, int finalAngle) {
            super (value, name);
            this.startAngle = startAngle;
            this.finalAngle = finalAngle;
        }
        /**
         * The int codes let callers switch on value(); is180 tests Dial180.
         */
        public final static int Dial180 = 0;
        public final static int Dial240 = 1;
        /** The upper half of a circle, from 180 to 0 degrees. */
        public final static DialType DIAL180 = new DialType (Dial180, "Dial180", 180, 0);
        /** Two thirds of a circle, from 210 to -30 degrees. */
        public final static DialType DIAL240 = new DialType (Dial240, "Dial240", 210, -30);
        
        /** The angle from the minimum to the maximum; negative for clockwise. */
        public int sweep () { return finalAngle - startAngle; }
        
        /** True for the half dial, which is twice as wide as it is high. */
        public boolean is180 () { return value == Dial180; }
    }
}

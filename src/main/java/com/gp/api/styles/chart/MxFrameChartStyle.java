package com.gp.api.styles.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.axis.MxAxisStyle;

/**
 * Style of charts drawn in an axis frame (bars, lines, areas and the like). Column shapes use the
 * rotated frame; a frame style with top series splits the plot into a top and a bottom view.
 */
public class MxFrameChartStyle extends MxChartStyle {
    
    // MEMBERS ---------------------------------------------------------------
    
    /** The category (x) axis */
    public MxAxisStyle xAxis = new MxAxisStyle ();
    
    /** The value axis, of the bottom view in a double view */
    public MxAxisStyle yAxis = new MxAxisStyle ();
    
    /** The second value axis, of the bottom view in a double view */
    public MxAxisStyle yAxis2 = new MxAxisStyle ();
    
    /** The value axis of the top view in a double view */
    public MxAxisStyle topYAxis = new MxAxisStyle ();
    
    /** The second value axis of the top view in a double view */
    public MxAxisStyle topYAxis2 = new MxAxisStyle ();
    
    /** The frame style */
    public MxFrameStyle frame = new MxFrameStyle ();
    
    // CLASS VARIABLES -------------------------------------------------------
    
    static Class rotatedViewClass;
    /**
     * One cached class per frame kind, null until getImplClass first needs it.
     */
    static Class doubleViewClass;
    static Class normalViewClass;
    
    // PUBLIC PART -----------------------------------------------------------
    
    public Class getImplClass (MxChartModel model) {
        // The column test comes first, so a column chart takes the rotated frame even when
        // topSeries is set. Each frame class is looked up by name only on first use and then kept
        // in its static field. A class that is not found surfaces as NoClassDefFoundError.
        if (elements.shape.isColumn ())
            return rotatedViewClass == null ?
              (rotatedViewClass = classForName ("com.gp.client.chart.axis.MxRotatedViewAxisFrame")) : rotatedViewClass;
        else if (frame.topSeries > 0)
            return doubleViewClass == null ?
              (doubleViewClass = classForName ("com.gp.client.chart.axis.MxDoubleViewAxisFrame")) : doubleViewClass;
        else
            return normalViewClass == null ?
              (normalViewClass = classForName ("com.gp.client.chart.axis.MxNormalViewAxisFrame")) : normalViewClass;
    }
    
    public String getRootTag() { return "frameChart"; }
    
    // PRIVATE/HELPER METHODS ------------------------------------------------
    
    private static Class classForName (String className) {
        // A missing class is rethrown as an unchecked NoClassDefFoundError.
        try { return Class.forName (className); }
 	catch (ClassNotFoundException e) { throw new NoClassDefFoundError (e.getMessage()); }
    }
}

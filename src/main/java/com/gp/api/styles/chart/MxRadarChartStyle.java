package com.gp.api.styles.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.axis.MxAxisStyle;

import java.awt.Color;

/**
 * Radar chart style with one shared axis style and grid settings.
 */
public class MxRadarChartStyle extends MxChartStyle {
    
    // MEMBERS ---------------------------------------------------------------
    
    /** The style for the axis */
    public MxAxisStyle axis = new MxAxisStyle();
                
    /** Length of dash/dot unit */
    public int dashSize = 3;
    
    /** True if the closed polygon shall be filled with the chart's color */
    public boolean fill = true;
    
    /** Color of the grid lines that are drawn on the radar */
    public Color gridColor = Color.lightGray;
    
    /**
     * True if the grid lines on the radar are drawn.
     */
    public boolean isGridVisible = true;
        
    // CLASS VARIABLES -------------------------------------------------------
    static Class radarChartClass;

    // PUBLIC PART -----------------------------------------------------------

    public String getRootTag() { return "radarChart"; }
 
    /**
     * The model is ignored; every radar chart uses the same implementation class, loaded by name
     * once and cached.
     */
    public Class getImplClass(MxChartModel model) { 
        return radarChartClass == null 
          ? (radarChartClass = classForName("com.gp.client.chart.chart2d.radar.MxRadarChart")) 
          : radarChartClass;
    }

    // PRIVATE/HELPER METHODS ------------------------------------------------
    
    private static Class classForName (String className) {
        // A missing class is rethrown as an unchecked NoClassDefFoundError.
        try { return Class.forName (className); }
 	catch (ClassNotFoundException e) { throw new NoClassDefFoundError (e.getMessage()); }
    }
    
}

package com.gp.api.styles.chart;

import com.gp.api.model.MxChartModel;
import com.gp.client.MxWidget;
import com.gp.client.chart.MxColorMap;
import com.gp.client.license.MxLicenseKey;

/**
 * Color map style: each row is a cell whose area comes from column 0 and whose heat map colour
 * comes from column 1.
 */
public class MxColorMapStyle extends MxChartStyle {
    
    // CONSTRUCTORS ----------------------------------------------------------

    public MxColorMapStyle () {
        // A color map always colours its cells by the heat map.
        heatmap.isEnabled = true;
    }
    
    // MEMBERS ---------------------------------------------------------------
    
    /** The heat map colouring of the cells */
    public MxTableStyle.Heatmap heatmap = new MxTableStyle.Heatmap ();
    
    // PUBLIC PART -----------------------------------------------------------
    
    public MxWidget createInstance (MxLicenseKey key) 
            throws IllegalAccessException, InstantiationException
    { return new MxColorMap (key); }
    
    /**
     * No implementation class is given, since the color map widget draws itself.
     */
    public Class getImplClass (MxChartModel model) { return null; }
    
    /**
     * The name every color map style gives as its root tag.
     */
    public String getRootTag() { return "colorMap"; }
}

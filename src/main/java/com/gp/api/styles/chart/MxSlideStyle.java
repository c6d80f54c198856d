/*
 * Describes a slide, which builds its widget directly: createInstance returns a new MxSlide for
 * the given license key, and getImplClass returns null for any model.
 */
package com.gp.api.styles.chart;

import com.gp.api.model.MxChartModel;
import com.gp.client.MxWidget;
import com.gp.client.chart.MxSlide;
import com.gp.client.license.MxLicenseKey;

public class MxSlideStyle extends MxChartStyle {
    
    // PUBLIC PART -----------------------------------------------------------
 
    public MxWidget createInstance (MxLicenseKey key) 
            throws IllegalAccessException, InstantiationException
    { return new MxSlide(key); }

    public Class getImplClass(MxChartModel model) { return null; }

    public String getRootTag() { return "slide"; }
  
}

/*
 * Single-view frame whose one MxAxisView shows the whole model with the lower y-axis styles;
 * setBounds builds and binds the view after the base class creates the x axis and decoration.
 */
package com.gp.client.chart.axis;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.awt.MxRectangle;

public class MxNormalViewAxisFrame extends MxSingleViewAxisFrame {

    
    public MxNormalViewAxisFrame(MxFrameChartStyle style, MxChartModel model) {
        super(style, model);
    }
    
    
    public void setBounds(MxRectangle bounds) {
        super.setBounds(bounds);
        view = new MxAxisView(this, xAxis, model, false, true);
        view.bind();
    }


}

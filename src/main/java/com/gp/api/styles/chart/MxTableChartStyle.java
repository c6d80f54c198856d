package com.gp.api.styles.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxText;
import com.gp.client.MxWidget;
import com.gp.client.chart.MxTable;
import com.gp.client.license.MxLicenseKey;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;

/**
 * Table widget style that builds its widget directly and expands cell templates for tooltips and
 * click actions.
 */
public class MxTableChartStyle extends MxWidgetStyle {
    
    // CONSTRUCTORS ----------------------------------------------------------

    public MxTableChartStyle () {
        // The cells and labels fall back to these when they have none of their own.
        font = new Font ("Arial", Font.PLAIN, 12);
        foreground = Color.black;
    }
    
    // MEMBERS ---------------------------------------------------------------
    
    /** The style for the table */
    public MxTableStyle table = new MxTableStyle ();
     
    /**
     * Optional tooltip template; when it is undefined getTags builds a default from the model's
     * row count.
     */
    public MxText.CData annotation = new MxText.CData ();
    
    /** 
     This pattern is used for user actions performed when clicking table cells
    */
    public String action = null;
    
     /** 
     This target string is used for user actions performed when clicking table cells
    */
   public String target = null;
    
    // PUBLIC PART -----------------------------------------------------------
    
    public String getUserAction (MxChartModel model, int row, int col, NumberFormat nf) {
        // With no action pattern no user action is produced.
        if (action == null) return null;
        // The action pattern is expanded with empty prefix and suffix, so values are inserted
        // unwrapped.
        return pf.expand (action, model, row, col, nf, "", "");
    }

    public String getUserTarget (MxChartModel model, int row, int col) {
        return target;
    }
    
    public String getRootTag() { return "table"; }

    public MxWidget createInstance (MxLicenseKey key) 
            throws IllegalAccessException, InstantiationException
    { return new MxTable (key);  }
    
    public String getTags(
      MxChartModel model, int row, int col, 
      NumberFormat nf, String pre, String post)
    {
        String template = null;
        
        if (annotation != null && annotation.isDefined()) {
            template = annotation.toString ();
        }
           
        if (template == null) {
            // An empty model yields an empty template, and a single-row model leaves out the row
            // title and label lines.
            if (model.getRowCount() == 0) 
                template = new String();
            else if (model.getRowCount() == 1) 
                template = "$(colTitle)\t$(colLabel)\n$(valueTitle)\t$(value)";
            else
                template = 
                  "$(rowTitle)\t$(rowLabel)\n$(colTitle)\t$(colLabel)\n$(valueTitle)\t$(value)";
        }
        // Placeholders such as $(value) are filled from the given cell; pre and post wrap each
        // expanded value.
        return pf.expand (template, model, row, col, nf, pre, post);
    }
    
}

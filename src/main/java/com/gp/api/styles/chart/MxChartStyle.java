package com.gp.api.styles.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxDataLabelStyle;
import com.gp.api.styles.MxDecorationStyle;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxLegendStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxText;
import com.gp.client.MxWidget;
import com.gp.client.chart.MxChart;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxLineStyle;
import com.gp.client.license.MxLicenseKey;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;

/**
 * Settings shared by all chart styles. They live here so that morphInto keeps them when a chart
 * changes its type; each subclass names the class that draws it through getImplClass.
 */
public abstract class MxChartStyle extends MxWidgetStyle {
    
    // CONSTRUCTORS ----------------------------------------------------------

    public MxChartStyle () {
        // Axis labels, legend and chart text fall back to these when they have none of their own.
        font = new Font ("Arial", Font.PLAIN, 12);
        // With this default, outlines, labels and data labels that have no colour of their own are
        // drawn in black.
        foreground = Color.black;
    }
    
    // MEMBERS ---------------------------------------------------------------
    
    /** The legend style */
    public MxLegendStyle legend = new MxLegendStyle ();
    
    /** The style of the chart elements, with per series and per column settings */
    public MxElementStyle elements = new MxElementStyle ();
    
    /** The data label style */
    public MxDataLabelStyle dataLabels = new MxDataLabelStyle ();
    
    /** The data table drawn beside the chart */
    public Table table = new Table ();
    
    /** True if the chart is drawn in 3D */
    public boolean is3D = false;
    
    /** True if rows and columns of the model are swapped before drawing */
    public boolean isTransposed = false;
    
    /** The title of the series, given by $(rowTitle) in patterns */
    public String seriesTitle = "";
    
    // PUBLIC PART -----------------------------------------------------------
    
    public MxWidget createInstance (MxLicenseKey key) 
            throws IllegalAccessException, InstantiationException
    { return new MxChart (key); }
    
    /**
     * The class drawing this chart for the model, with a constructor taking exactly this style's
     * class and MxChartModel; null if nothing is drawn.
     */
    public abstract Class getImplClass (MxChartModel model);
    
    /**
     * The data label of a cell by dataLabels.style, or null when data labels are off. A pattern
     * set on the column or series replaces the pattern of dataLabels.
     */
    public String getDataLabel (MxChartModel model, int row, int col, NumberFormat nf) {
        String pattern;
        // Any data label style other than the four below, including off, gives no label.
        switch (dataLabels.style.value()) {
            case MxDataLabelStyle.DataLabels.Value: 
                pattern = "$(value)"; 
                break;
            case MxDataLabelStyle.DataLabels.RowLabel: 
                pattern = "$(rowLabel)"; 
                break;
            case MxDataLabelStyle.DataLabels.ColumnLabel: 
                pattern = "$(colLabel)"; 
                break;
            case MxDataLabelStyle.DataLabels.Pattern: 
                // Patterns are looked up for the column or series first; dataLabels.pattern is the
                // fallback.
                pattern = elements.getDataLabelPattern (row, col, dataLabels.pattern).toString (); 
                break;
            default: 
                return null;
        }
        // The value and column titles are empty here; only getTags passes real ones.
        return pf.expand (pattern, model, row, col, nf, "", "");
    }
    
    public Font getDataLabelFont () {
        // A data label font or colour left null falls back to the chart's own.
        return dataLabels.font != null ? dataLabels.font : font;
    }
    
    public Color getDataLabelForeground () {
        return dataLabels.foreground != null ? dataLabels.foreground : foreground;
    }
    
    /** The font of axis and spoke labels. */
    public Font getLabelFont () {
        return font;
    }
    
    /** The colour of axis and spoke labels, also used for marker outlines. */
    public Color getLabelForeground () {
        return foreground;
    }
    
    /** A new fill style for the cell, which the caller may change. */
    public MxFillStyle getFillStyle (int row, int col) {
        // The chart's paint is passed, so the element fills are built from it.
        return elements.getFillStyle (paint, row, col);
    }
    
    public Color getColorAt (int row) {
        return elements.getColorAt (paint, row);
    }
    
    /**
     * The outline of the elements, in the elements' outline colour or else the foreground; null
     * when outlines are off.
     */
    public MxLineStyle getLineStyle () {
        // A new line style is made on each call, so callers may change it.
        return elements.drawOutline ? 
            new MxLineStyle (elements.outline != null ? elements.outline : foreground) : null;
    }
    
    /**
     * The action of the column, series or elements, with its tags filled from the cell; null if
     * none is set. A row or column of -1 stands for a whole column or row.
     */
    public String getUserAction (MxChartModel model, int row, int col, NumberFormat nf) {
        String action = elements.getUserAction (model, row, col);
        // With no action set there is nothing to expand.
        if (action == null) return null;
        return pf.expand (action, model, row, col, nf, "", "");
    }
    
    public String getUserTarget (MxChartModel model, int row, int col) {
        return elements.getUserTarget (model, row, col);
    }
    
    /**
     * The tooltip of a cell: the annotation of the column, series or elements, or else a default
     * naming the column, value and (with more than one row) the row. valueTitle and colTitle fill
     * $(valueTitle) and $(colTitle).
     */
    public String getTags (
      MxChartModel model, int row, int col, 
      NumberFormat nf, String valueTitle, String colTitle)
    {
        String template;
        MxText.CData annotation = elements.getAnnotation (row, col);
        
        // A defined annotation always wins. An empty model gets an empty tooltip, and a single-row
        // model leaves out the row line. Tabs separate a title from its value and newlines
        // separate the lines.
        if (annotation != null && annotation.isDefined ()) 
            template = annotation.toString ();
        else if (model.getRowCount () == 0) 
            template = "";
        else if (model.getRowCount () == 1) 
            template = "$(colTitle)\t$(colLabel)\n$(valueTitle)\t$(value)";
        else
            template = 
              "$(rowTitle)\t$(rowLabel)\n$(colTitle)\t$(colLabel)\n$(valueTitle)\t$(value)";
        return pf.expand (template, model, row, col, nf, valueTitle, colTitle);
    }
    
    // SUBCLASSES ------------------------------------------------------------
    
    /**
     * The data table of a chart: a table style with its visibility, its side of the chart and
     * the decoration around it.
     */
    public static class Table extends MxTableStyle {
        /** True if the table is drawn */
        public boolean isVisible = false;
        
        /** The side of the chart the table is drawn on */
        public MxStandardConstants.Placement placement = MxStandardConstants.Placement.BOTTOM;
        
        /** The decoration around the table */
        public MxDecorationStyle decoration = new MxDecorationStyle ();
    }
}

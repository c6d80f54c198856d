package com.gp.api.styles.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxStructure;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.format.MxFormatStyle;
import com.gp.api.styles.primitives.MxConstants;

/**
 * Statistical chart style with primary axes in data units and secondary axes labelled in standard
 * deviations.
 */
public class MxStatisticalChartStyle extends MxChartStyle { 
    
    // MEMBERS ---------------------------------------------------------------
    
    /** Length of dash/dot unit */
    public int dashSize = 4;
    
    /** A nested MxAxisStyle used for the x axis */
    public MxAxisStyle xAxis = new MxAxisStyle();
    
    /** Secondary x axis, labelled in standard deviations */
    public MxAxisStyle xAxis2 = new MxAxisStyle();
    
    /** A nested MxAxisStyle used for the y axis */
    public MxAxisStyle yAxis = new MxAxisStyle();
    
    /** Secondary y axis, labelled in standard deviations */
    public MxAxisStyle yAxis2 = new MxAxisStyle();
    
    /** 
    Value-at-risk related styles.
    <table class="members">
        <tr><th>Attribute</th><th>Description</th></tr>
        <!-- -------------------------------------- -->
        <tr><td>type</td>   <td>
            The type of the value-at-risk display.
        </td></tr>
        <!-- -------------------------------------- -->
        <tr><td>level</td>   <td>
            The value at risk level (e.g. 0.95). Range: (0, 1).
        </td></tr>
        <!-- -------------------------------------- -->
    </table>
    */
    public ValueAtRisk valueAtRisk = new ValueAtRisk();
    
    /** The grid style */
    public GridStyle gridStyle = GridStyle.STDDEV;
    
    /** The chart type */
    public ChartType type = ChartType.HISTOGRAM;
    
    // CLASS VARIABLES -------------------------------------------------------

    static Class statisticalChartClass;

    /**
     * Choice format pattern for the secondary axes: the values -6 to 6 map to labels in units of
     * sigma, and 0 maps to mu, the mean. Values beyond the range fall back to the outermost
     * choice.
     */
    private static final String sigmaPattern =  
      "-6#-6" + '\u03C3' + " | " +   //-6 sigma  -> -6\u03C3
      "-5#-5" + '\u03C3' + " | " +   //-5 sigma  -> -5\u03C3
      "-4#-4" + '\u03C3' + " | " +   //-4 sigma  -> -4\u03C3
      "-3#-3" + '\u03C3' + " | " +   //-3 sigma  -> -3\u03C3
      "-2#-2" + '\u03C3' + " | " +   //-2 sigma  -> -2\u03C3
      "-1#-1" + '\u03C3' + " | " +   //-1 sigma  -> -1\u03C3
      "0#"  + '\u00B5'  + " | " +   //avg. value -> \u00B5
      "1#1" + '\u03C3' + " | " +   //1 sigma   -> 1\u03C3
      "2#2" + '\u03C3' + " | " +   //2 sigma   -> 2\u03C3
      "3#3" + '\u03C3' + " | " +   //3 sigma   -> 3\u03C3 
      "4#4" + '\u03C3' + " | " +   //4 sigma   -> 4\u03C3 
      "5#5" + '\u03C3' + " | " +   //5 sigma   -> 5\u03C3 
      "6#6" + '\u03C3';           // 6 sigma   -> 6\u03C3
    
    // PUBLIC PART -----------------------------------------------------------
    
    public MxStatisticalChartStyle () {
        // Both secondary axes default to sigma labels; replacing pattern alone without the CHOICE
        // style would not give these labels.
        xAxis2.labelFormat.style = MxFormatStyle.Style.CHOICE;
        xAxis2.labelFormat.pattern = sigmaPattern;
        yAxis2.labelFormat.style = MxFormatStyle.Style.CHOICE;
        yAxis2.labelFormat.pattern = sigmaPattern;
    }
 
    /**
     * The model is ignored; one implementation class serves all chart types and is cached after
     * its first lookup.
     */
    public Class getImplClass(MxChartModel model) { 
        return statisticalChartClass == null 
          ? (statisticalChartClass = classForName ("com.gp.client.chart.chart2d.statistic.MxStatisticalChart"))
          : statisticalChartClass;
    }

    public String getRootTag() { return "statistical"; }
 
    // PRIVATE/HELPER METHODS ------------------------------------------------
    
    private static Class classForName (String className) {
        // A missing class is rethrown as an unchecked NoClassDefFoundError.
        try { return Class.forName (className); }
 	catch (ClassNotFoundException e) { throw new NoClassDefFoundError (e.getMessage()); }
    }
    
    // SUBCLASSES ------------------------------------------------------------
    
    public static class ChartType extends MxConstants  {
        private ChartType (int value, String name) { super (value, name); }
        public final static int Histogram = 0;
        public final static int Timeline = 1;
        public final static int Profile = 2;
        public final static int Regression = 3;
        public final static ChartType HISTOGRAM = new ChartType (Histogram, "Histogram");
        public final static ChartType TIMELINE = new ChartType (Timeline, "Timeline");
        public final static ChartType PROFILE = new ChartType (Profile, "Profile");
        public final static ChartType REGRESSION = new ChartType (Regression, "Regression");
    }
 
    /**
     * Grid spacing: none, one data unit, or one standard deviation.
     */
    public static class GridStyle extends MxConstants {
        private GridStyle (int value, String name) { super (value, name); }
        public final static int None = 0;
        public final static int Unit = 1;
        public final static int Stddev = 2;
        public final static GridStyle NONE = new GridStyle (None, "None");
        public final static GridStyle UNIT = new GridStyle (Unit, "Unit");
        public final static GridStyle STDDEV = new GridStyle (Stddev, "Stddev");
    }
 
    /**
     * How the value-at-risk region is shown: not at all, outlined, or filled.
     */
    public static class VarType extends MxConstants {
        private VarType (int value, String name) { super (value, name); }
        public final static int None = 0;
        public final static int Draw = 1;
        public final static int Fill = 2;
        public final static VarType NONE = new VarType (None, "None");
        public final static VarType DRAW = new VarType (Draw, "Draw");
        public final static VarType FILL = new VarType (Fill, "Fill");
    }
       
    /**
     * Value-at-risk settings; level is a fraction in (0, 1), for example 0.95 for a 95% level.
     */
    public static class ValueAtRisk extends MxStructure {
        public VarType type = VarType.FILL;
        public float level = 0.95f;
    }
    
}

/*
 * Holds the settings for a pie chart (axis, 3D depth, slice style, pie or doughnut type and
 * rotation angle) and picks the client model class that draws a given chart model. getImplClass
 * chooses by type and by the model's row count. It loads each class by name once and keeps it in a
 * static field shared by every instance. getPieDepth turns the chosen Depth into a number only
 * when the inherited is3D flag is set. Depth, Type and Style are fixed sets of named constants
 * built on MxConstants.
 */
package com.gp.api.styles.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.primitives.MxConstants;

public class MxPieChartStyle extends MxChartStyle {
    
    // MEMBERS ---------------------------------------------------------------
    
    /** The style for the axis */
    public MxAxisStyle axis = new MxAxisStyle();
            
    /** The depth of a 3D pie. */
    public Depth depth = Depth.NORMAL;
    
    /** The pie style. */
    public Style style = Style.DEFAULT;
    
    /** The type of the pie. */
    public Type type = Type.PIE;
    
    /** Rotation angle around the up/down vector. */
    public int angle = -20;

    // CLASS VARIABLES -------------------------------------------------------
    
    static Class doughnutModelClass;
    /**
     * Like doughnutModelClass, these are filled on first use by getImplClass and then reused by
     * every instance.
     */
    static Class pieModelClass;
    static Class multiModelClass;
    
    // PUBLIC PART -----------------------------------------------------------
 
    public Class getImplClass(MxChartModel model) {
       
        // An empty model is rejected before the type is checked, so even a doughnut type gets null
        // here. For example, PIE with 1 row gives the pie model, PIE with 4 rows gives the multi
        // model, and DOUGHNUT with 4 rows gives the doughnut model.
        if  (model == null || model.getColCount() == 0) return null;
        
        else if (type.isDoughnut()) 
            return doughnutModelClass == null ? 
              (doughnutModelClass = classForName("com.gp.client.chart.pie.MxDoughnutModel")) : doughnutModelClass;
        else if (model.getRowCount() == 1) 
            return pieModelClass == null ? 
              (pieModelClass = classForName("com.gp.client.chart.pie.MxPieModel")) : pieModelClass;
        else 
            return multiModelClass == null ? 
              (multiModelClass = classForName("com.gp.client.chart.pie.MxMultiModel")) : multiModelClass;
    }
    
    public int getPieDepth() {
        // For example, NORMAL gives 10 when is3D is true, and any depth gives 0 when it is false.
        return is3D ? depth.depth() : 0;
    }

    public String getRootTag() { return "pieChart"; }
  
    // PRIVATE/HELPER METHODS ------------------------------------------------
    
    private static Class classForName (String className) {
        // The checked ClassNotFoundException becomes an Error, so callers need no throws clause
        // and a catch of Exception will not stop it.
        try { return Class.forName (className); }
 	catch (ClassNotFoundException e) { throw new NoClassDefFoundError (e.getMessage()); }
    }
 
    // SUBCLASSES ------------------------------------------------------------
    
    public static class Depth extends MxConstants  {
        private final int depth;
        private Depth(int value, String name, int depth) {
            super (value, name);
            this.depth = depth;
        }
        public int depth() { return depth; }
        public final static int Thick = 0;
        public final static int Double = 1;
        public final static int Normal = 2;
        public final static int Thin = 3;
        public final static int Plain = 4;
        /**
         * The first argument is the constant's code and the third is what depth() returns, from 30
         * for THICK down to 0 for PLAIN.
         */
        public final static Depth THICK = new Depth (Thick, "Thick",  30);
        public final static Depth DOUBLE = new Depth (Double, "Double",  20);
        public final static Depth NORMAL = new Depth (Normal, "Normal",  10);
        public final static Depth THIN = new Depth (Thin, "Thin",  5);
        public final static Depth PLAIN = new Depth (Plain, "Plain",  0);
    }
    
    public static class Type extends MxConstants {
        private Type(int value, String name) { super (value, name); }
        public final static int Pie = 0;
        public final static int Nut1_4 = 1;
        public final static int Nut1_2 = 2;
        public final static int Nut3_4 = 3;
        public final static int Doughnut = 4;
        public final static int RaisedDoughnut = 5;
        /**
         * Only DOUGHNUT and RAISEDDOUGHNUT pass isDoughnut, so the three nut sizes are routed to
         * the pie or multi model classes, just as PIE is.
         */
        public final static Type PIE = new Type (Pie, "Pie");
        public final static Type NUT1_4 = new Type (Nut1_4, "SmallNut");
        public final static Type NUT1_2 = new Type (Nut1_2, "MediumNut");
        public final static Type NUT3_4 = new Type (Nut3_4, "LargeNut");
        public final static Type DOUGHNUT = new Type (Doughnut, "Doughnut");
        public final static Type RAISEDDOUGHNUT = new Type (RaisedDoughnut, "RaisedDoughnut");
        
        /** True for the doughnut and raised doughnut types. */
	public boolean isDoughnut() { return value == Doughnut || value == RaisedDoughnut; }
    }
    
    public static class Style extends MxConstants {
        private Style(int value, String name) { super (value, name); }
        public final static int Default = 0;
        public final static int Solid = 1;
        public final static int Sliced = 2;
        public final static Style DEFAULT = new Style (Default, "Default");
        public final static Style SOLID = new Style (Solid, "Solid");
        public final static Style SLICED = new Style (Sliced, "Sliced");
    }
}

package com.gp.api.styles.chart;

import com.gp.api.styles.MxDecoratedTextStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxStructure;
import com.gp.api.styles.MxTextStyle;
import com.gp.api.styles.format.MxFormatStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.client.text.MxDecoratedTextRenderer;
import com.gp.client.text.MxTextRenderer;

import java.awt.Color;
import java.awt.Font;

/**
 * Table layout and decoration; per-row and per-column label settings override the label group
 * settings, which override the defaults passed in.
 */
public class MxTableStyle extends MxStructure {
    
    // CONSTRUCTORS ----------------------------------------------------------

    public MxTableStyle() {
        // Column labels are centered by default while other decorations start left-aligned.
        colLabels.hAlign = MxStandardConstants.HAlignment.CENTER;
    }

    // MEMBERS ---------------------------------------------------------------
    
    /** If true, the table is transposed */
    public boolean isTransposed  = false;
    
    /** A nested style for column labels */
    public LabelDecoration colLabels = new LabelDecoration ();
    
    /** A nested style for row labels */
    public LabelDecoration rowLabels = new LabelDecoration ();
    
    /** 
    A nested MxTextStyle for the cells.
    <table class="members">
        <tr><th>Attribute</th><th>Description</th></tr>
        <!-- -------------------------------------- -->
        <tr><td>isVisible</td>   <td>
            True if the elements are visible.
        </td></tr>
        <!-- -------------------------------------- -->
        <tr><td>vAlign</td>   <td>
            The vertical alignment: top, middle, bottom.
        </td></tr>
        <!-- -------------------------------------- -->
        <tr><td>hAlign</td>   <td>
            The horizontal alignment: left, center, right.
        </td></tr>
        <!-- -------------------------------------- -->
    </table>
    */
    public CellDecoration cells = new CellDecoration ();
    
    /** Spacing between the cells. */
    public int cellSpacing  = 0;
    
    /** Padding inside the cells. */
    public int cellPadding  = 4;
       
    /**
     * Number format for the cell values.
     */
    public MxFormatStyle format = new MxFormatStyle ();
       
    /** Background color for zebra effect rows. */
    public Color rowZebraBackground;
    
    /** Background color for zebra effect columns. */
    public Color colZebraBackground;
    
    /** Foreground color for negative numbers. */
    public Color negativeForeground;
    
    /** Table border type. */			
    public TableBorder border = TableBorder.NONE;
    
    /** Heatmap coloring settings. */
    public Heatmap heatmap = new Heatmap ();
    
    // CLASS VARIABLES -------------------------------------------------------

    static Class labelTextStyleClass; 
      
    
    // PUBLIC PART -----------------------------------------------------------

    public Font getCellFont (Font defaultFont) {
        return cells.font == null ? defaultFont : cells.font;
    }
    
    public Color getCellForeground (Color defaultColor) {
        return cells.foreground == null ? defaultColor : cells.foreground;
    }
    
    public Font getColFont (int col, Font defaultFont) {
        // Lookup order: the per-column entry first, then the column label group, then the caller's
        // default.
        MxTextStyle ts = (MxTextStyle) colLabels.elements.get (col);
        if (ts != null && ts.font != null) return ts.font;
        return colLabels.font == null ? defaultFont : colLabels.font;
    }
    
    public Font getRowFont (int row, Font defaultFont) {
        MxTextStyle ts = (MxTextStyle) rowLabels.elements.get (row);
        if (ts != null && ts.font != null) return ts.font;
        return rowLabels.font == null ? defaultFont : rowLabels.font;
    }
    
    public Color getColForeground (int col, Color defaultColor) {
        MxTextStyle ts = (MxTextStyle) colLabels.elements.get (col);
        if (ts != null && ts.foreground != null) return ts.foreground;
        return colLabels.foreground == null ? defaultColor : colLabels.foreground;
    }
       
    public Color getColBackground (int col) {        
        // Backgrounds fall back to the cell background rather than to a caller default, so the
        // result may be null.
        LabelTextStyle ts = (LabelTextStyle) colLabels.elements.get (col);
        if (ts != null && ts.background != null) return ts.background;
        return colLabels.background == null ? cells.background : colLabels.background;
    }
    
    public Color getRowForeground (int row, Color defaultColor) {
        MxTextStyle ts = (MxTextStyle) rowLabels.elements.get (row);
        if (ts != null && ts.foreground != null) return ts.foreground;
        return rowLabels.foreground == null ? defaultColor : rowLabels.foreground;
    }
    
    public Color getRowBackground (int row) {
        // Same precedence as for columns: per-row entry, row label group, then the cell
        // background.
        LabelTextStyle ts = (LabelTextStyle) rowLabels.elements.get (row);
        if (ts != null && ts.background != null) return ts.background;
        return rowLabels.background == null ? cells.background : rowLabels.background;
    }
    
    // PRIVATE/HELPER METHODS ------------------------------------------------
    
    private static Class classForName (String className) {
        try { return Class.forName (className); }
 	catch (ClassNotFoundException e) { throw new NoClassDefFoundError (e.getMessage()); }
    }
    
    // SUBCLASSES ------------------------------------------------------------
    
  
 
   public static final class Heatmap extends MxStructure {
        // heatmap settings
        
        /** Set true to use heatmap colors */
        public boolean isEnabled = false;
 
        /**
         * Whether the heat map levels are absolute values rather than relative ones.
         */
        public boolean isAbsolute = true;
 
        /** The color for the minimum (most left) value. Default is red */
        public Color minColor = Color.red;
        
        /** The color for the maximum (most right) value. Default is green */
        public Color maxColor = Color.green;
 
        /** The level for the min value. */
        public float minLevel = 0;
 
        /** The level for the max value. */
        public float maxLevel = 0;    
 
    }
    
    /**
     * Label text style with its own background, used for per-row and per-column entries.
     */
    public static class LabelTextStyle extends MxTextStyle {
        public Color background = null;
    }
    
    public static class LabelDecoration extends CellDecoration {
        /**
         * Entries are created as LabelTextStyle, which lets the background getters cast them; the
         * class is named with $ because it is nested.
         */
        public MxIndexedMap elements = 
          new MxIndexedMap (
            labelTextStyleClass  == null ? 
              (labelTextStyleClass = classForName ("com.gp.api.styles.chart.MxTableStyle$LabelTextStyle"))
            : labelTextStyleClass
        );
    }
    

    /** 
    This is a generic decoration for several table fields, rows, columns, values
     */
    public static class CellDecoration extends MxDecoratedTextStyle {
        
        public CellDecoration () {
            // Cell text may span several lines by default.
            isMultiline  = true;
        }
        
        /**
        Horizontal alignment.
        */
	public MxStandardConstants.HAlignment hAlign = MxStandardConstants.HAlignment.LEFT;
    
        /**
        Vertical alignment.
        */
	public MxStandardConstants.VAlignment vAlign = MxStandardConstants.VAlignment.MIDDLE;
        
        /** True if the elements are visible. */
        public boolean isVisible = true;
       
        /**
         * Each renderer carries this decoration's current alignment; later changes to hAlign or
         * vAlign affect only renderers created afterwards.
         */
        public MxTextRenderer newTextRenderer() {
            MxDecoratedTextRenderer renderer =  new MxDecoratedTextRenderer (this);
            renderer.setAlignH (hAlign);
            renderer.setAlignV (vAlign);
            return renderer;
        }    
    }
    
    /** Available table border types. */
    public static class TableBorder extends MxConstants {
        private TableBorder (int value, String name) { super (
            value, name); }
        /** No border.  */
        public final static int None = 0;
        /** Financial style border. */
        public final static int Financial = 1;
        /** The border is drawn around the outside of the table. */
        public final static int Outer = 2;
        /** The border is drawn on the inside of the table, i.e. between the columns and rows. */
        public final static int Inner = 3;
        /** The border is drawn on the inside and outside of the table. */
        public final static int Grid = 4;
        /**
         * Codes 0 to 4 match the int constants above; the names are the serialized values.
         */
        public final static TableBorder NONE = new TableBorder (None, "None");
        public final static TableBorder FINANCIAL = new TableBorder (Financial, "Financial");
        public final static TableBorder OUTER = new TableBorder (Outer, "Outer");
        public final static TableBorder INNER = new TableBorder (Inner, "Inner");
        public final static TableBorder GRID = new TableBorder (Grid, "Grid");
   }
}

package com.gp.api.styles.axis;

import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxStructure;
import com.gp.api.styles.MxTextStyle;
import com.gp.api.styles.format.MxFormatStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxText;

/**
 * Axis style: the scale type, the range, the label and parse formats, and the label and title
 * text styles.
 */
public class MxAxisStyle extends MxStructure {
    
    // MEMBERS ---------------------------------------------------------------
    
    /** The scale type. An axis built from numbers alone only tells a logarithmic scale apart. */
    public ScaleType type = ScaleType.CATEGORY;
    
    /** True if the axis is drawn. */
    public boolean isVisible = true;
    
    /** True if the axis runs from its maximum to its minimum. */
    public boolean isReversed = false;
    
    /** True if the labels of a category or date axis are centred in their slots. */
    public boolean isBucketed = true;
    
    /** True if scaleMin and scaleMax give the start of the range. */
    public boolean isAbsolute = false;
    
    /** The range minimum, read with the parse format. */
    public String scaleMin = null;
    
    /** The range maximum, read with the parse format. */
    public String scaleMax = null;
    
    /**
     * The number of labels: 0 chooses them automatically, n > 0 asks for n labels and -n for n+1
     * intervals that are not snapped to round values.
     */
    public int labelCount = 0;
    
    /** The format of the labels. */
    public MxFormatStyle labelFormat = new MxFormatStyle ();
    
    /** The format the values are read with; None reads them with the label format. */
    public MxFormatStyle parseFormat = new MxFormatStyle (MxFormatStyle.Style.NONE);
    
    /** The text style of the labels. */
    public LabelStyle labelStyle = new LabelStyle ();
    
    /** The text and text style of the axis title. */
    public TitleStyle titleStyle = new TitleStyle ();
    
    /** The settings of a logarithmic scale. */
    public MxLogScaleStyle logStyle = new MxLogScaleStyle ();
    
    /** The settings of a date and time scale. */
    public MxDateTimeScaleStyle dateTimeStyle = new MxDateTimeScaleStyle ();
    
    // SUBCLASSES ------------------------------------------------------------
    
    public static class ScaleType extends MxConstants {
        /**
         * The constructor is private, so the four constants below are the only scale types.
         */
        private ScaleType (int value, String name) { super (value, name); }
        /**
         * The int codes let callers switch on value() of a ScaleType.
         */
        public final static int Category = 0;
        public final static int Scale = 1;
        public final static int Logarithmic = 2;
        public final static int DateTime = 3;
        /**
         * CATEGORY is the default of MxAxisStyle.type. Any other type needs the range strings to
         * be readable by the parse format, or by the label format when that is None.
         */
        public final static ScaleType CATEGORY = new ScaleType (Category, "Category");
        public final static ScaleType SCALE = new ScaleType (Scale, "Scale");
        public final static ScaleType LOGARITHMIC = new ScaleType (Logarithmic, "Logarithmic");
        public final static ScaleType DATETIME = new ScaleType (DateTime, "DateTime");
    }
    
    /**
     * Label text style; multilevel labels turn multiline labels off.
     */
    public static class LabelStyle extends MxTextStyle {
        /** The orientation of the label text. */
        public MxStandardConstants.TextOrientation orientation = MxStandardConstants.TextOrientation.HORIZONTAL;
        
        /** True if labels are spread over several levels. */
        public boolean isMultilevel = false;
    }
    
    /**
     * Title text style; the title is drawn only when its text is defined and it is visible.
     */
    public static class TitleStyle extends MxTextStyle {
        /** The title text. */
        public MxText.CData text = new MxText.CData ();
        
        /** True if the title is drawn. */
        public boolean isVisible = true;
    }
}

/*
 * Holds the default styling for chart elements and resolves per-row and per-column overrides on
 * top of those defaults. Series styles live in the series map keyed by row, and column styles in
 * the column map keyed by column. Each getter reads the named field of the matching entry by
 * reflection. When the entry is missing or the value is undefined, it falls back to this element's
 * own field, to the paint style, or to a unique value picked by row index. The nested Paint, Place
 * and Shape classes are sets of id and name constants used by these fields.
 */
package com.gp.api.styles;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.elements.MxTextureStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.styles.primitives.MxText;
import com.gp.api.support.MxRuntimeException;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;

public class MxElementStyle extends MxStructure
{
    /**
     * annotation, action and target are the final fallback that getValueAt reads by name through
     * reflection, so renaming them breaks getAnnotation, getUserAction and getUserTarget.
     */
    public MxText.CData annotation = new MxText.CData();
    public String action;
    public String target;

    /**
     * Element-wide placement; getPlaceAt returns it for any row whose series style is absent or
     * has a null place.
     */
    public Place place = Place.CLUSTERED;

    /**
     * Element-wide shape; getShapeAt returns it for any row whose series style is absent or has a
     * null shape.
     */
    public Shape shape = Shape.BAR;

    public MxMovieStyle movie = new MxMovieStyle();

    /**
     * Default morph is blur over rows; applyMorphTo falls back to its morph and its stage
     * separately when a series leaves either one null.
     */
    public MxMorphStyle morph = new MxMorphStyle(
        MxMorphStyle.MorphStyle.BLUR,
        MxMorphStyle.MorphStage.ROWS
    );

    public Color outline = null;

    public int markerSize = 0;

    public int shapeSize = 80;

    /**
     * Default line width, which getLineWidthAt returns when the series entry gives no width.
     */
    public int lineWidth = 4;

    public boolean drawOutline = true;

    public boolean drawShadow = false;

    /**
     * When false, getMarker returns null for every row and ignores series markers.
     */
    public boolean showMarkers = true;

    public int fixedWidth = 5;

    /**
     * Maps row index to series style. The class object is looked up once through findClass and
     * cached in the static seriesStyleClass, so later instances reuse it.
     */
    public MxIndexedMap series = new MxIndexedMap(seriesStyleClass != null ? seriesStyleClass : (seriesStyleClass = findClass("com.gp.api.styles.MxSeriesStyle")));

    /**
     * Maps column index to column style; the class object is cached in columnStyleClass the same
     * way.
     */
    public MxIndexedMap column = new MxIndexedMap(columnStyleClass != null ? columnStyleClass : (columnStyleClass = findClass("com.gp.api.styles.MxColumnStyle")));

    /**
     * A missing series style counts as not on the second axis; isForceBreak applies the same
     * null-to-false rule.
     */
    public boolean isSecondAxis (int row)
    {
        MxSeriesStyle style = (MxSeriesStyle)series.get(row);
        return style != null && style.isSecondAxis;
    }

    public boolean isForceBreak (int row)
    {
        MxSeriesStyle style = (MxSeriesStyle)series.get(row);
        return style != null && style.forceBreak;
    }

    /**
     * The series place wins only when the series entry exists and its place is non-null. For
     * example, row 3 with no entry returns this.place, which is CLUSTERED by default.
     */
    public Place getPlaceAt (int row)
    {
        MxSeriesStyle style = (MxSeriesStyle)series.get(row);
        Place place = style != null ? style.place : null;

        return place != null ? place : this.place;
    }

    public Shape getShapeAt ( int row)
    {
        MxSeriesStyle style = (MxSeriesStyle)series.get(row);
        Shape shape = (style != null) ? style.shape : null;

        return (shape != null) ? shape : this.shape;
    }

    /**
     * Morph style and stage are resolved independently. A series morph with stage COLS and a null
     * morph yields the element's BLUR with COLS. The movie style is always this element's own.
     */
    public void applyMorphTo (MxGraphics graphics, int row)
    {
        MxSeriesStyle style = (MxSeriesStyle)series.get(row);
        
        MxMorphStyle morph = (style != null) ? style.morph : null;

        graphics.setMorphStyle((morph != null && morph.morph != null) ? morph.morph : this.morph.morph);
        graphics.setMorphStage((morph != null && morph.stage != null) ? morph.stage : this.morph.stage);

        graphics.setMovieStyle(movie);
    }

    /**
     * A series paint color overrides; otherwise the paint style supplies the palette color indexed
     * by row.
     */
    public Color getColorAt (MxPaintStyle style, int row)
    {
        MxColumnStyle.PaintStyle paint = (MxColumnStyle.PaintStyle)getValue(series.get(row), "paint");

        return paint != null && paint.color != null ? 
            paint.color : style.getUniqueColor(row);
    }

    /**
     * Field.get boxes a primitive int, so the fallback to lineWidth happens only when there is no
     * series entry or its field holds a null Integer.
     */
    public int getLineWidthAt (int row)
    {
        Integer width = (Integer)getValue(series.get(row), "lineWidth");
        return width != null ? width.intValue() : lineWidth;
    }

    /**
     * The column label pattern takes precedence, and the series pattern is tried only when the
     * column gives no defined pattern. Passing -1 for row or col skips that level. For example,
     * col=-1 and row=2 consults only series 2, then returns defLabel.
     */
    public MxText.CData getDataLabelPattern (int row, int col, MxText.CData defLabel)
    {
        MxColumnStyle.DataLabelStyle style = null;

        if (col != -1) {
            style = (MxColumnStyle.DataLabelStyle)getValue (column.get(col), "dataLabel");
        }

        if (row != -1 && (style == null || style.pattern == null || !style.pattern.isDefined())) {
            style = (MxColumnStyle.DataLabelStyle)getValue (series.get(row), "dataLabel");
        }

        if (style != null && style.pattern != null && style.pattern.isDefined 
        ()) {
            return style.pattern;
        }

        return defLabel;
    }

    /**
     * Paint comes from the column entry first, then the series entry. If neither has one, the
     * texture and color are the row-indexed unique ones and the image is the paint style's own. A
     * paint that is found overrides field by field, and each null field or undefined image falls
     * back the same way. The paint style then builds the fill from the color, texture and image.
     */
    public MxFillStyle getFillStyle (MxPaintStyle style, int row, int col)
    {
        String image;
        Color color;
        MxTextureStyle texture;

        MxColumnStyle.PaintStyle paint = null;

        if (paint == null) {
            paint = (MxColumnStyle.PaintStyle)getValue (column.get(col), "paint");
        }

        if (paint == null) {
            paint = (MxColumnStyle.PaintStyle)getValue (series.get(row), "paint");
        }

        if (paint == null) {
            texture = MxTextureStyle.getUniqueTexture(row);
            color = style.getUniqueColor(row);
            image = style.image.toString();
        }
        else 
        {
            color   = paint.color   != null ? paint.color   : style.getUniqueColor(row);
            texture = paint.texture != null ? paint.texture : MxTextureStyle.getUniqueTexture(row);
            image   = !paint.image.isDefined() ? style.image.toString() : paint.image.toString();
        }

        return style.getFillStyle (color, texture, image);
    }

    /**
     * With markers on, a series marker overrides; otherwise the marker cycles by row, so row 11
     * gets the same type as row 2.
     */
    public MxMarkerStyle getMarker (int row)
    {
        if (showMarkers)
        {
            MxMarkerStyle marker = (MxMarkerStyle)getValue (series.get(row), "marker");
            
            return marker != null ? marker : MxMarkerStyle.getUniqueMarker(row);
        }
        else {
            return null;
        }
    }

    /**
     * Resolves the action from the column entry first, then the series entry, then this element's
     * own action field.
     */
    public String getUserAction (MxChartModel model, int row, int col)
    {
        return (String)getValueAt (row, col, "action");
    }

    public String getUserTarget (MxChartModel model, int row, int col)
    {
        return (String)getValueAt (row, col, "target");
    }

    public MxText.CData getAnnotation (int row, int col)
    {
        return (MxText.CData)getValueAt (row, col, "annotation");
    }

    /**
     * Searches the column entry, then the series entry, then this object; each later lookup runs
     * only while the value found so far is undefined. Because find starts null, the first test
     * always passes, and -1 skips a level. An empty-string action on the column therefore falls
     * through to the series.
     */
    private Object getValueAt (int row, int col, String path)
    {
        Object find = null;

        if (!isDefined (find) && col != -1) {
            find = getValue (column.get(col), path);
        }

        if (!isDefined (find) && row != -1) {
            find = getValue (series.get(row), path);
        }

        if (!isDefined (find)) {
            find = getValue (this, path);
        }

        return find;
    }

    /**
     * Null is undefined, and CData defers to its own isDefined. Anything else counts as defined
     * when its string form is non-empty, so an empty string falls through to the next level.
     */
    private boolean isDefined (Object object)
    {
        if (object == null) {
            return false;
        }

        if (object instanceof MxText.CData) {
            return ((MxText.CData) object).isDefined ();
        }

        return object.toString ().length () > 0;
    }

    /**
     * Reads a public field, inherited ones included, by reflection. A null object (no map entry)
     * gives null, but a class lacking the field throws MxRuntimeException instead of returning
     * null.
     */
    private static Object getValue (Object object, String path)
    {
        try {
            return object == null ? null : object.getClass().getField(path).get(object);
        }
        catch (NoSuchFieldException e) {
            throw new MxRuntimeException(e);
        }
        catch (IllegalAccessException e) {
            throw new MxRuntimeException(e);
        }
    }

    /**
     * Paint kinds read by MxPaintStyle.getFillStyle, which switches on the int ids: Shade and
     * Light give a gradient, Pattern a texture, Image a loaded image, and the rest a solid fill.
     */
    public static class Paint extends MxConstants
    {
        private Paint (int id, String name) {
            super (id, name);
        }

        public final static int Plain   = 0;
        public final static int Shade   = 1;
        public final static int Light   = 2;
        public final static int Pattern = 3;
        public final static int Image   = 4;

        public final static Paint PLAIN   = new Paint (Plain,   "Plain");
        public final static Paint SHADE   = new Paint (Shade,   "Shade");
        public final static Paint LIGHT   = new Paint (Light,   "Light");
        public final static Paint PATTERN = new Paint (Pattern, "Pattern");
        public final static Paint IMAGE   = new Paint (Image,   "Image");
    }

    /**
     * Series placement modes; the private constructor limits instances to the four constants.
     */
    public final static class Place extends MxConstants
    {
        public final static int Default   = 0;
        public final static int Stacked   = 1;
        public final static int Percent   = 2;
        public final static int Clustered = 3;

        private Place (int id, String name) {
            super (id, name);
        }

        public final static Place DEFAULT   = new Place (Default,   "Default");
        public final static Place STACKED   = new Place (Stacked,   "Stacked");
        public final static Place PERCENT   = new Place (Percent,   "Percent");
        public final static Place CLUSTERED = new Place (Clustered, "Clustered");
    }

    /**
     * Series shape kinds, each carrying two flag bits (discrete and segmented) plus the number of
     * series the shape needs. AREA sets neither flag, so isDiscrete and isSegmented are both false
     * for it.
     */
    public final static class Shape extends MxConstants
    {        
        /**
         * Defaults the required series count to one.
         */
        private Shape (int id, String name, int flags)  
        {
            this (id, name, flags, 1);
        }            

        private Shape (int id, String name, int flags, int rows)  
        {
            super (id, name);
            this.flags = flags;
            this.rows = rows;
        }

        // flag bits
        private static final int DISCRETE = 1;
        private static final int SEGMENTED = 2;

        private final int flags;
        private final int rows;
        
        public boolean isDiscrete() {
            return (flags & DISCRETE) != 0;
        }

        public boolean isSegmented() {
            return (flags & SEGMENTED) != 0;
        }

        /**
         * Number of series the shape needs, for example 4 for the two open-close stock shapes and
         * 5 for box-whisker.
         */
        public int getRequiredRows()  {
            return rows;
        }

        /**
         * True for the three stock shapes and for box-whisker, matched on the int id.
         */
        public boolean isStock()
        {
            switch (value) {

                case StockHiLoClose:
                case StockHiLoOpenClose:
                case StockHiLoOpenCloseExcel:
                case BoxWhisker: {
                    return true;
                }

                default:  {
                    return false;
                }
            }
        }

        public boolean isBubble() {
            return value == Bubble || value == Ring;
        }

        public boolean isArea() {
            return value == Area;
        }

        public boolean isColumn() {
            return value == Column || value == FloatingColumn;
        }

        /**
         * For example, BOXWHISKER gives " - requires 5 series".
         */
        public String getHelpString() {
            return " - requires " + getRequiredRows() + " series";
        }

        public final static int Bar  =  0;
        public final static int Line =  1;
        public final static int Pyramid = 2;
        public final static int Area = 3;
        public final static int Curve = 4;
        public final static int Step = 7;
        public final static int PyramidCut = 8;
        public final static int Scatter = 10;
        public final static int Prism = 11;
        public final static int Column = 12;
        public final static int FloatingBar = 13;
        public final static int FloatingArea = 14;
        public final static int FloatingColumn = 15;        
        public final static int StockHiLoClose = 16;        
        public final static int StockHiLoOpenClose = 17;        
        public final static int StockHiLoOpenCloseExcel = 18;        
        public final static int Bubble = 19;        
        public final static int Ring = 20; 
        public final static int BoxWhisker = 21;       

        public boolean isCut() {
            return value == PyramidCut;
        }

        /**
         * Display names sometimes differ from constant names; for example, FLOATINGAREA shows as
         * Band. COLUMN passes rows 1 explicitly, which matches what the shorter constructor
         * supplies.
         */
        public final static Shape BAR = new Shape(Bar,  "Bar",  DISCRETE);
        public final static Shape LINE = new Shape(Line,  "Line",  SEGMENTED);
        public final static Shape PYRAMID = new Shape(Pyramid,  "Pyramid",  DISCRETE);
        public final static Shape AREA = new Shape(Area, "Area", 0);
        public final static Shape CURVE = new Shape(Curve, "Curve", SEGMENTED);
        public final static Shape STEP = new Shape(Step, "Step", SEGMENTED);
        public final static Shape PYRAMIDCUT = new Shape(PyramidCut, "PyramidCut", DISCRETE);
        public final static Shape SCATTER = new Shape(Scatter, "Scatter", SEGMENTED);
        public final static Shape PRISM = new Shape(Prism, "Prism", DISCRETE);
        public final static Shape COLUMN = new Shape(Column, "Column", DISCRETE, 1);
        public final static Shape FLOATINGBARS = new Shape(FloatingBar, "FloatingBars", DISCRETE, 2);
        public final static Shape FLOATINGAREA = new Shape(FloatingArea, "Band", SEGMENTED, 2);
        public final static Shape FLOATINGCOLUMN = new Shape(FloatingColumn, "FloatingColumn", DISCRETE, 2);
        public final static Shape STOCKHILOCLOSE = new Shape(StockHiLoClose, "HighLowClose", DISCRETE, 3);
        public final static Shape STOCKHILOOPENCLOSE = new Shape(StockHiLoOpenClose, "HighLowOpenClose", DISCRETE, 4);
        public final static Shape STOCKHILOOPENCLOSEEXCEL = new Shape(StockHiLoOpenCloseExcel, "HighLowOpenCloseExcel", DISCRETE, 4);
        public final static Shape BOXWHISKER = new Shape(BoxWhisker, "Box-Whisker", DISCRETE, 5);
        public final static Shape BUBBLE = new Shape(Bubble, "Bubble", DISCRETE, 2);
        public final static Shape RING = new Shape(Ring, "Ring", DISCRETE, 2);
    }

    /**
     * Lazy caches filled by the field initializers of series and column.
     */
    static Class seriesStyleClass, columnStyleClass;

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError so the method can be
     * called inside field initializers.
     */
    static Class findClass (String name)
    {
        try {
            return Class.forName (name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }
}

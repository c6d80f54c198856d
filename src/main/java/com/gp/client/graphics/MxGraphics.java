/*
 * Provides an abstract chart drawing surface: subclasses supply the primitive operations
 * (transforms, fonts, line and fill styles, lines, rectangles, polygons, strings, images) and
 * build three renderers on demand, and the base class combines them into backgrounds, 3D faces
 * with back outlines, color shortcuts, pies, ovals and rounded rectangles. Styles are stateful:
 * each color helper first sets the current line or fill style, then calls a primitive, so the last
 * setting wins. Several helpers fill the shared scratch arrays with the front points first and a
 * shifted back copy after them, then pass only the front point count to drawPolygon. Interactive
 * cell data (annotation, user action and target, row and column) and morph settings are kept in
 * fields for subclasses to read while they draw.
 */
package com.gp.client.graphics;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxBackgroundStyle;
import com.gp.api.styles.MxMorphStyle.MorphStage;
import com.gp.api.styles.MxMorphStyle.MorphStyle;
import com.gp.api.styles.MxMovieStyle;
import com.gp.api.styles.MxStandardConstants.Decoration;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.client.awt.MxLine;
import com.gp.client.awt.MxPolygon;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.pie.MxPieOval;
import com.gp.image.graphics.general.images.MxImageHeap;
import com.gp.image.graphics.general.images.MxImageHeap.ImageEntry;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.io.FileNotFoundException;
import java.text.NumberFormat;

/**
 * Base drawing surface for charts; subclasses supply the primitive drawing operations.
 */
public abstract class MxGraphics {

    /**
     * Scratch coordinate buffers shared by paintBackground, drawTriangle, setBounded, setParalel,
     * the back-line drawLine and drawPolygon(Polygon, int, int); every call overwrites them. Eight
     * entries hold four front and four back points; drawPolygon(Polygon, int, int) replaces them
     * with arrays of twice the point count when they are too short.
     */
    private int[] xpoints = new int[8], ypoints = new int[8];

    /**
     * Set through setAnnotation or setInteractive; resetInteractive sets it back to null.
     */
    protected String annotation;

    /**
     * Action and target are always assigned together by setUserAction; both are null after
     * resetInteractive.
     */
    protected String useraction;
    protected String usertarget;

    /**
     * Both start as NONE, and their setters reject null.
     */
    protected MorphStyle morphStyle = MorphStyle.NONE;
    protected MorphStage morphStage = MorphStage.NONE;
    protected MxMovieStyle morphMovie = new MxMovieStyle();
    protected int tipStyle;
    /**
     * The data cell currently being drawn; resetInteractive sets both to -1 to mean no cell.
     */
    protected int rowIndex, colIndex;
    public int rowCount, colCount;

    /**
     * Created on the first createPopup call and reused by later calls.
     */
    protected MxPopup popup;

    /**
     * drawBackground pairs translate and shear with their inverses in reverse order, so
     * implementations must compose with the current transform for that undo to restore it.
     */
    public abstract void translate(double tx, double ty);

    public abstract void rotate(double theta);

    public abstract void shear(double shx, double shy);

    public abstract void scale(double sx, double sy);

    public abstract AffineTransform getTransform();

    public abstract void setTransform(AffineTransform at);

    public abstract FontMetrics getFontMetrics(Font font);

    public FontMetrics getFontMetrics() {
        return getFontMetrics(getFont());
    }

    /**
     * Returns this graphics context's current font.
     *
     * @return this graphics context's current font.
     * @see #setFont
     */
    public abstract Font getFont();

    /**
     * Sets this graphics context's font to the specified font.
     *
     * @param font - the font.
     * @see #getFont
     */
    public abstract void setFont(Font font);

    /**
     * Callers pass null to mean no stroke (setSolidFill, paintBackground), so implementations must
     * accept null.
     */
    public abstract void setLineStyle(MxLineStyle lineStyle);

    /**
     * Callers pass null to mean no fill (setSolidLine, the back-line drawLine), so implementations
     * must accept null.
     */
    public abstract void setFillStyle(MxFillStyle fillStyle);

    /**
     * Sets the annotation text.
     */
    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public String getAnnotation() {
        return annotation;
    }

    public void setUserAction(String useraction, String usertarget) {
        this.useraction = useraction;
        this.usertarget = usertarget;
    }

    public String getUserAction() {
        return useraction;
    }

    public String getUserTarget() {
        return usertarget;
    }

    public void setMorphStyle(MorphStyle morphStyle) {
        if(morphStyle == null)
            throw new NullPointerException();
        this.morphStyle = morphStyle;
    }

    public void setMorphStage(MorphStage morphStage) {
        if(morphStage == null)
            throw new NullPointerException();
        this.morphStage = morphStage;
    }
    
    public void setMovieStyle(MxMovieStyle morphMovie) {
        this.morphMovie = morphMovie;
    }

    public MorphStyle getMorphStyle() {
        return morphStyle;
    }

    public MorphStage getMorphStage() {
        return morphStage;
    }

    /**
     * Asks the widget style for the action and target of cell (row, col), with format for values,
     * and then records everything through the five-argument overload; style is dereferenced, so it
     * must not be null.
     */
    public final void setInteractive(MxWidgetStyle style, MxChartModel model, int row, int col, NumberFormat format,
                                     String annotation) {
        setAnnotation(annotation);

        setInteractive(row, col, annotation, style.getUserAction(model, row, col, format),
                style.getUserTarget(model, row, col));
        this.rowIndex = row;
        this.colIndex = col;
    }

    public final void setInteractive(int row, int col, String annotation, String useraction,
                                     String usertarget) {
        setAnnotation(annotation);
        setUserAction(useraction, usertarget);
        this.rowIndex = row;
        this.colIndex = col;
    }

    /**
     * Clears all per-cell interactive state so that later shapes carry no annotation, action or
     * cell.
     */
    public final void resetInteractive() {
        setAnnotation(null);
        setUserAction(null, null);
        rowIndex = colIndex = -1;
    }

    public void setTipStyle(int tipStyle) {
        this.tipStyle = tipStyle;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getColIndex() {
        return colIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    /**
     * These getters return the shared style objects that setSolidFill, setSolidLine and drawRect
     * modify in place, so changing their color affects the following solid draws.
     */
    public MxFillStyleSolid getSolidFill() {
        return solidFill;
    }

    public MxLineStyle getSolidLine() {
        return solidLine;
    }

    public MxFillStyleGradient3 getGradientFill() {
        return gradientFill;
    }

    /**
     * Reused style instances: the solid helpers change only their color instead of allocating a
     * new style for each call.
     */
    private MxFillStyleSolid solidFill = new MxFillStyleSolid();
    private MxLineStyle solidLine = new MxLineStyle();
    private MxFillStyleGradient3 gradientFill = new MxFillStyleGradient3();

    /**
     * Default no-op hooks for subclasses that buffer or hold resources.
     */
    public void dispose() {
    }

    public void commit() {
    }

    /**
     * The base class has no antialiasing state: it reports false and ignores the setter, so
     * drawBackground's save and restore has effect only when a subclass overrides both methods.
     */
    public boolean isAntialiasing() {
        return false;
    }

    public void setAntialiasing(boolean antialiasing) {
    }

    public abstract void drawImage(ImageEntry imageEntry, int x, int y, int width, int height);

    /**
     * Fills a parallelogram background and can overlay an image on it: the corners are (x1a,y1a),
     * (x2b,y2b), (x2b+x1b,y2b+y1b) and (x1a+x1b,y1a+y1b), so x1b is the width and y1b the vertical
     * skew. For an upright 100x50 box at the origin, pass 0,0,0,50,100,0.
     */
    public final void drawBackground(int x1a, int y1a, int x2b, int y2b, int x1b, int y1b,
                                     MxBackgroundStyle bkg, Decoration decorations) {
        int tx, ty;

        // Antialiasing is switched off for the fill and restored on both exits: the missing-image
        // return and the normal end.
        boolean antialiasing = isAntialiasing();
        setAntialiasing(false);

        // Type values handled: 0 solid, 2 vertical, 3 horizontal, 4 and 5 diagonal; any other
        // value paints no fill, but the image step still runs.
        switch (bkg.type.value()) {

            case 0: // solid
                // Overwrites the shared solidFill color, so a later solid draw that does not set
                // its own color sees minColor.
                solidFill.color = bkg.minColor;
                paintBackground(x1a, y1a, x2b, y2b, x1b, y1b, solidFill, decorations);
                break;

            case 3: // horizontal gradient
            case 2: // vertical gradient
                // 2 gives true and 3 gives false; the two branches differ only in the order of the
                // second and third points passed to setTransform.
                boolean vert = bkg.type.value() != 3;
                MxFillStyleGradient fgrad = new MxFillStyleGradient2(bkg.minColor, bkg.maxColor);
                fgrad.isVertical(vert);
                // The last two arguments are the box center: for the 100x50 box, (0+0+100)/2 = 50
                // and (0+50+0)/2 = 25.
                if(vert)
                    fgrad.setTransform(x1a, y1a, x2b, y2b, x1a + x1b, y1a + y1b,
                            (x1a + x2b + x1b) / 2f, (y1a + y2b + y1b) / 2f);
                else
                    fgrad.setTransform(x1a, y1a, x1a + x1b, y1a + y1b, x2b, y2b,
                            (x1a + x2b + x1b) / 2f, (y1a + y2b + y1b) / 2f);

                paintBackground(x1a, y1a, x2b, y2b, x1b, y1b, fgrad, decorations);
                break;

            case 4: // back diagonal gradient
            case 5: // diagonal gradient
                vert = bkg.type.value() == 5;
                fgrad = new MxFillStyleGradient2(bkg.minColor, bkg.maxColor);
                // Both lines start as the diagonal from the first corner to the opposite corner;
                // passThrough then adjusts one through (x2b,y2b) and the other through
                // (x1a+x1b,y1a+y1b). The start of the first and the end of the second give the
                // center (xx,yy).
                MxLine la1a2b = new MxLine(x1a, y1a, x2b + x1b, y2b + y1b);
                MxLine lb1a2b = new MxLine(x1a, y1a, x2b + x1b, y2b + y1b);
                la1a2b.passThrough(x2b, y2b);
                lb1a2b.passThrough(x1a + x1b, y1a + y1b);
                float xx = (la1a2b.x0 + lb1a2b.x1) / 2f;
                float yy = (la1a2b.y0 + lb1a2b.y1) / 2f;
                // Type 5 passes la's start, la's end, then lb's start; type 4 swaps the last two
                // points.
                if(vert)
                    fgrad.setTransform(la1a2b.x0, la1a2b.y0, la1a2b.x1, la1a2b.y1, lb1a2b.x0,
                            lb1a2b.y0, xx, yy);
                else
                    fgrad.setTransform(la1a2b.x0, la1a2b.y0, lb1a2b.x0, lb1a2b.y0, la1a2b.x1,
                            la1a2b.y1, xx, yy);

                paintBackground(x1a, y1a, x2b, y2b, x1b, y1b, fgrad, decorations);
                break;
        }

        // The image is drawn over the fill, in a coordinate space translated to the first corner
        // and sheared to follow the box's slant; a FileNotFoundException skips the image entirely.
        if(bkg.imageLocation.isDefined()) {
            ImageEntry fimage;
            try {
                fimage = MxImageHeap.getImageEntry(bkg.imageLocation.toString());
            }
            catch(FileNotFoundException e) {
                setAntialiasing(antialiasing);
                return;
            }
            // Float division: y1b=20, x1b=100 gives s=0.2, the vertical rise per unit of x across
            // the box width. This assumes x1b is not zero.
            float s = (float)y1b / x1b;
            translate(x1a, y1a);
            shear(0, s);

            // Centering offsets inside a box x1b wide and y2b-y1a tall: x1b=100 with a 40-wide
            // image gives tx=30, and height 50 with a 20-high image gives ty=15. Integer division
            // truncates, and the offsets become negative when the image is larger than the box.
            tx = (x1b - fimage.getWidth()) / 2;
            ty = (y2b - y1a - fimage.getHeight()) / 2;

            // Placement values 0 to 5 are centered, stretched, and the four corners; any other
            // value draws no image but still undoes the transform.
            switch (bkg.imagePlacement.value()) {
                case 0: // centered
                    drawImage(fimage, tx, ty, fimage.getWidth(), fimage.getHeight());
                    break;

                case 1: // stretched to the box
                    drawImage(fimage, 0, 0, x1b, y2b - y1a);
                    break;

                case 2: // top left
                    drawImage(fimage, 0, 0, fimage.getWidth(), fimage.getHeight());
                    break;

                case 3: // top right
                    drawImage(fimage, x1b - fimage.getWidth(), 0, fimage.getWidth(), fimage.getHeight());
                    break;

                case 4: // bottom left
                    drawImage(fimage, 0, y2b - y1a - fimage.getHeight(), fimage.getWidth(), fimage
                            .getHeight());
                    break;

                case 5: // bottom right
                    drawImage(fimage, x1b - fimage.getWidth(), y2b - y1a - fimage.getHeight(),
                            fimage.getWidth(), fimage.getHeight());
                    break;
            }
            // Undoing in reverse order (shear, then translate) brings the transform back to its
            // state before the image step.
            shear(0, -s);
            translate(-x1a, -y1a);
        }
        setAntialiasing(antialiasing);
    }

    /**
     * Paints the background fill with no stroke: without decorations, or with a zero radius, it
     * draws the plain parallelogram; otherwise it draws a rounded rectangle grown by the
     * decoration margins, which ignores the slant (x2b and y1b are not used). For ROUND with
     * x1a=10, left=5, x1b=100 and right=5, x is 6 and the width is 107; other decorations give x=5
     * and a width of 103.
     */
    private void paintBackground(int x1a, int y1a, int x2b, int y2b, int x1b, int y1b,
                                 MxFillStyle fill, Decoration decorations) {
        setLineStyle(null);
        setFillStyle(fill);

        if(decorations == null || decorations.radius() == 0) {
            xpoints[0] = x1a;
            xpoints[1] = x2b;
            xpoints[2] = x2b + x1b;
            xpoints[3] = x1a + x1b;

            ypoints[0] = y1a;
            ypoints[1] = y2b;
            ypoints[2] = y2b + y1b;
            ypoints[3] = y1a + y1b;
            // Only the four front points are used here; close is false, unlike the 3D face
            // helpers.
            drawPolygon(xpoints, ypoints, 4, false);
        }
        else {
            if(decorations == Decoration.ROUND) {
                fillRoundRect(x1a - decorations.left() + 1, y1a - decorations.top() + 1,
                        x1b + decorations.left() + decorations.right() - 3, y2b - y1a + decorations.top()
                        + decorations.bottom() - 3, null, fill, decorations.radius(), 1);
            }
            else
                fillRoundRect(x1a - decorations.left(), y1a - decorations.top(), x1b + decorations
                        .left()
                        + decorations.right() - 7, y2b - y1a + decorations.top()
                        + decorations.bottom() - 6, null, fill, decorations.radius(), 1);
        }
    }

    /**
     * draw line
     */
    public abstract void drawLine(int x1a, int y1a, int x2b, int y2b);

    /**
     * draw float line
     */
    public abstract void drawLine(float x1a, float y1a, float x2b, float y2b);

    public abstract void drawRect(int x, int y, int width, int height);

    /**
     * draw oval
     */
    public abstract void drawOval(int x1a, int y1a, int x2b, int y2b, int startAngle, int arcAngle);

    public abstract void drawPolygon(int[] xs, int[] ys, int npoints, boolean close);

    public abstract void drawPolyline(int[] xs, int[] ys, int npoints);

    /**
     * define clip rect
     */
    public abstract void setClipRect(MxRectangle rect);

    public abstract void drawThickLine(int[] xss, int[] yss, int len, int thickPos, int mid_x,
                                       int mid_y, int x1a, int y1a);

    /**
     * Draws a triangle; the back face is shifted so that the first corner lands on (x4dx, x4dy).
     */
    public final void drawTriangle(int x1a, int y1a, int x2b, int y2b, int x3, int y3, int x4dx,
                                   int x4dy) {
        xpoints[0] = x1a;
        xpoints[1] = x2b;
        xpoints[2] = x3;
        ypoints[0] = y1a;
        ypoints[1] = y2b;
        ypoints[2] = y3;
        int dx = x1a - x4dx;
        int dy = y1a - x4dy;

        xpoints[3] = x1a - dx;
        xpoints[4] = x2b - dx;
        xpoints[5] = x3 - dx;
        ypoints[3] = y1a - dy;
        ypoints[4] = y2b - dy;
        ypoints[5] = y3 - dy;
        drawPolygon(xpoints, ypoints, 3, true);
    }

    /**
     * draw bounded region of 3d chart
     */
    public void drawBounded(int x1a, int y1a, int x2b, int y2b, int x3, int y3, int x4dx, int x4dy,
                            int x1Backdx, int y1Backdx, int x2Backdx, int y2Backdx, int x3Backdx,
                            int y3Backdx, int x4Backdx, int y4Backdx, MxFillStyle fillStyle,
                            boolean visible) {
        // Nothing is drawn or written to the scratch buffers when visible is false.
        if(!visible)
            return;

        setBounded(x1a, x2b, x3, x4dx, y1a, y2b, y3, x4dy, x1Backdx, x2Backdx, x3Backdx, x4Backdx,
                y1Backdx, y2Backdx, y3Backdx, y4Backdx);
        drawPolygon(xpoints, ypoints, 4, true);
    }

    /**
     * Parameters come as all x values, then all y values, unlike drawBounded's x,y pairs, which
     * drawBounded reorders when it calls this method. The front quad fills entries 0 to 3 and the
     * back quad entries 4 to 7.
     */
    protected void setBounded(int x1a, int x2b, int x3, int x4dx, int y1a, int y2b, int y3,
                              int x4dy, int x1Backdx, int x2Backdx, int x3Backdx, int x4Backdx,
                              int y1Backdx, int y2Backdx, int y3Backdx, int y4Backdx) {
        xpoints[0] = x1a;
        xpoints[1] = x2b;
        xpoints[2] = x3;
        xpoints[3] = x4dx;

        ypoints[0] = y1a;
        ypoints[1] = y2b;
        ypoints[2] = y3;
        ypoints[3] = x4dy;

        xpoints[4] = x1Backdx;
        xpoints[5] = x2Backdx;
        xpoints[6] = x3Backdx;
        xpoints[7] = x4Backdx;

        ypoints[4] = y1Backdx;
        ypoints[5] = y2Backdx;
        ypoints[6] = y3Backdx;
        ypoints[7] = y4Backdx;
    }

    public void drawParalel(int x1a, int y1a, int x2b, int y2b, int x1b, int y1b, int x1Bacdx,
                            int y1Bacdx, int x2Bacdx, int y2Bacdx, int x1bBacdx, int y1bBacdx,
                            MxFillStyle fill, boolean visible) {
        if(!visible)
            return;

        setParalel(x1a, x2b, x1b, y1a, y2b, y1b, x1Bacdx, x2Bacdx, x1bBacdx, y1Bacdx, y2Bacdx,
                y1bBacdx);
        drawPolygon(xpoints, ypoints, 4, true);
    }

    /**
     * Like setBounded, this takes the x values before the y values. The front parallelogram is
     * built from two corners and the offset (x1b,y1b), and the back one from its own corner pair
     * and offset: 0,0 and 0,50 with offset 100,0 give (0,0),(0,50),(100,50),(100,0).
     */
    protected void setParalel(int x1a, int x2b, int x1b, int y1a, int y2b, int y1b, int x1Bacdx,
                              int x2Bacdx, int x1bBacdx, int y1Bacdx, int y2Bacdx, int y1bBacdx) {
        xpoints[0] = x1a;
        xpoints[1] = x2b;
        xpoints[2] = x2b + x1b;
        xpoints[3] = x1a + x1b;

        ypoints[0] = y1a;
        ypoints[1] = y2b;
        ypoints[2] = y2b + y1b;
        ypoints[3] = y1a + y1b;

        xpoints[4] = x1Bacdx;
        xpoints[5] = x2Bacdx;
        xpoints[6] = x2Bacdx + x1bBacdx;
        xpoints[7] = x1Bacdx + x1bBacdx;

        ypoints[4] = y1Bacdx;
        ypoints[5] = y2Bacdx;
        ypoints[6] = y2Bacdx + y1bBacdx;
        ypoints[7] = y1Bacdx + y1bBacdx;
    }

    /**
     * Draws the polygon with a back face shifted so that its first point lands on (x, y).
     */
    public final void drawPolygon(Polygon p, int x, int y) {
        // Grown arrays replace the shared buffers and stay in use for later calls, so the buffers
        // never shrink.
        if(xpoints.length < p.npoints * 2)
            xpoints = new int[p.npoints * 2];
        if(ypoints.length < p.npoints * 2)
            ypoints = new int[p.npoints * 2];

        // Offset from the polygon's first point to (x,y): a first point (5,5) with x=8, y=2 gives
        // dx=3, dy=-3, applied to every back point.
        int dx = x - p.xpoints[0];
        int dy = y - p.ypoints[0];
        for(int i = 0; i < p.npoints; i++) {
            xpoints[i] = p.xpoints[i];
            ypoints[i] = p.ypoints[i];
            xpoints[i + p.npoints] = xpoints[i] + dx;
            ypoints[i + p.npoints] = ypoints[i] + dy;
        }
        drawPolygon(xpoints, ypoints, p.npoints, true);
    }

    /**
     * Draws a line together with its back line, using the given line style.
     */
    public final void drawLine(int x1a, int y1a, int x2b, int y2b, MxLineStyle lineStyle, int x1Backdx,
                               int y1Backdx, int x2Backdx, int y2Backdx) {
        // Clears the fill so only the stroke shows; the front segment uses entries 0 to 1 and the
        // back segment entries 2 to 3, with a point count of 2.
        setFillStyle(null);
        setLineStyle(lineStyle);
        xpoints[0] = x1a;
        xpoints[1] = x2b;
        xpoints[2] = x1Backdx;
        xpoints[3] = x2Backdx;

        ypoints[0] = y1a;
        ypoints[1] = y2b;
        ypoints[2] = y1Backdx;
        ypoints[3] = y2Backdx;
        drawPolygon(xpoints, ypoints, 2, true);
    }

    /**
     * Draws the specified polygon; the offset is ignored here.
     * <p/>
     * The purpose of this method is to provide an extension facility for custom shape implementation.
     */
    public void drawAnimatedPolygon(Polygon animatedPolygon, int x, int y) {
        // Draws with close set to false and the current styles, ignoring x and y; subclasses
        // override this to use the offset.
        drawPolygon(animatedPolygon);
    }

    /**
     * Draws a sequence of connected lines defined by the polygon's points; the offset is ignored here.
     * <p/>
     * The purpose of this method is to provide an extension facility for custom shape implementation.
     */
    public void drawAnimatedPolyline(Polygon animatedPolyline, int x, int y) {
        drawPolyline(animatedPolyline.xpoints, animatedPolyline.ypoints, animatedPolyline.npoints);
    }

    public abstract void drawChars(char[] data, int offset, int length, int x, int y, Color color);

    public abstract void drawString(String str, int x, int y, Color color);

    /**
     * called lazily when the polygon renderer is first needed
     */
    protected abstract void buildPolygonRenderer();

    protected abstract void buildPieRenderer();

    protected abstract void buildCurveRenderer();

    protected MxPolygonRenderer polygonRenderer;

    public final MxPieRenderer getPieRenderer() {
        if(pieRenderer == null)
            buildPieRenderer();
            
        return pieRenderer;
    }

    public final MxPolygonRenderer getPolygonRenderer() {
        if(polygonRenderer == null)
            buildPolygonRenderer();

        return polygonRenderer;
    }

    public final MxCurveRenderer getCurveRenderer() {
        if(curveRenderer == null)
            buildCurveRenderer();

        return curveRenderer;
    }
    
    /**
     * Uses whatever line and fill styles are currently set.
     */
    public final void drawPolygon(Polygon p) {
        drawPolygon(p.xpoints, p.ypoints, p.npoints, false);
    }

    /**
     * setSolidLine clears the fill, so this and the other color helpers leave a stroke-only style
     * set after they return.
     */
    public final void drawLine(int x1a, int y1a, int x2b, int y2b, Color lineColor) {
        setSolidLine(lineColor);
        drawLine(x1a, y1a, x2b, y2b);
    }

    /**
     * setSolidFill clears the stroke, so the polygon is filled without an outline.
     */
    public final void fillPolygon(int[] xpoints, int[] ypoints, int npoints, Color c) {
        setSolidFill(c);
        drawPolygon(xpoints, ypoints, npoints, false);
    }

    public final void fillPolygon(Polygon p, Color c) {
        fillPolygon(p.xpoints, p.ypoints, p.npoints, c);
    }

    public final void fillRect(int x, int y, int width, int height, Color c) {
        setSolidFill(c);
        // Normalizes a negative width: x=50, width=-20 becomes x=30, width=20. Height is passed
        // through unchanged.
        if(width < 0) {
            x += width;
            width = -width;
        }

        drawRect(x, y, width, height);
    }

    public final void drawRect(int x, int y, int width, int height, Color c) {
        setSolidLine(c);
        drawRect(x, y, width, height);
    }

    /**
     * With transpar null this strokes only; otherwise the shared solidLine and solidFill are both
     * set, so the rectangle is outlined and filled.
     */
    public final void drawRect(int x, int y, int width, int height, Color c, Color transpar) {
        if(transpar == null)
            drawRect(x, y, width, height, c);
        else {
            solidLine.color = c;
            setLineStyle(solidLine);
            solidFill.color = transpar;
            setFillStyle(solidFill);
            drawRect(x, y, width, height);
        }
    }

    public final void drawPolygon(int[] xpoints, int[] ypoints, int npoints, Color border) {
        setSolidLine(border);
        drawPolygon(xpoints, ypoints, npoints, false);
    }

    public final void drawPolygon(Polygon p, Color border) {
        drawPolygon(p.xpoints, p.ypoints, p.npoints, border);
    }

    public final void drawPolyline(int[] xpoints, int[] ypoints, int npoints, Color border) {
        setSolidLine(border);
        drawPolyline(xpoints, ypoints, npoints);
    }

    /**
     * Strokes the triangle's three edges; each call sets the same solid line color again.
     */
    public final void drawVertex(int x0, int y0, int x1, int y1, int x2, int y2, Color border) {
        drawLine(x0, y0, x1, y1, border);
        drawLine(x0, y0, x2, y2, border);

        drawLine(x2, y2, x1, y1, border);
    }

    /**
     * Fill and stroke are exclusive here: setting a solid fill removes any line style, and
     * setSolidLine does the reverse.
     */
    public void setSolidFill(Color color) {
        solidFill.color = color;
        setFillStyle(solidFill);
        setLineStyle(null);
    }

    public void setSolidLine(Color color) {
        solidLine.color = color;
        setFillStyle(null);
        setLineStyle(solidLine);
    }

    /**
     * Draws a rectangle through the polygon renderer with the given border and fill styles.
     */
    public void drawRectangle(int x, int y, int width, int height, MxLineStyle border_color, MxFillStyle back_color) {
        getPolygonRenderer().drawRectangle(x, y, width, height, border_color, back_color);
    }

    /**
     * Draws a rectangle together with a back face whose top-left corner is at (dx, dy).
     */
    public void drawRectangle(int x, int y, int width, int height, MxLineStyle border_color, MxFillStyle back_color,
                              int dx, int dy) {
        // Maps the rectangle to a parallelogram: the first edge runs from (x,y) to (x+width,y),
        // the offset is (0,height), and a back copy of the same size starts at (dx,dy); back_color
        // serves as both fills, and the face is always visible.
        drawParalel(x, y, x + width, y, 0, height, border_color, back_color, dx, dy, dx + width, dy,
                0, height, back_color, true);
    }

    public void drawParalel(int x1a, int y1a, int x2b, int y2b, int x1b, int y1b,
                            MxLineStyle border_color, MxFillStyle back_color, int x1Acdx, int y1Acdx, int x2Acdx,
                            int y2Acdx, int x1bAcdx, int y1bAcdx, MxFillStyle back_color2, boolean visible) {
        getPolygonRenderer().drawParalel(x1a, y1a, x2b, y2b, x1b, y1b, border_color, back_color,
                x1Acdx, y1Acdx, x2Acdx, y2Acdx, x1bAcdx, y1bAcdx, back_color2, visible);
    }

    public void drawBounded(int x1a, int y1a, int x2b, int y2b, int x3, int y3, int x4dx, int x4dy,
                            MxLineStyle border, MxFillStyle back, int x1Backdx, int y1Backdx, int x2Backdx,
                            int y2Backdx, int x3Backdx, int y3Backdx, int x4Backdx, int y4Backdx,
                            MxFillStyle back2, boolean visible) {
        getPolygonRenderer().drawBounded(x1a, y1a, x2b, y2b, x3, y3, x4dx, x4dy, border, back,
                x1Backdx, y1Backdx, x2Backdx, y2Backdx, x3Backdx, y3Backdx, x4Backdx, y4Backdx,
                back2, visible);
    }

    public void drawPathVertex(int x0, int y0, Polygon v, MxLineStyle border, MxFillStyle back) {
        getPolygonRenderer().drawPathVertex(x0, y0, v, border, back);
    }

    public void drawPathParalel(Polygon v, int dx, int dy, MxLineStyle border, MxFillStyle back) {
        getPolygonRenderer().drawPathParalel(v, dx, dy, border, back);
    }

    public void drawPathBounded(Polygon v, Polygon v2, MxLineStyle border_color,
                                MxFillStyle fillStyle) {
        getPolygonRenderer().drawPathBounded(v, v2, border_color, fillStyle);
    }

    public void drawPolygon(MxPolygon poly, MxLineStyle borderColor, MxFillStyle fillColor, int x,
                            int y) {
        getPolygonRenderer().drawPolygon(poly, borderColor, fillColor, x, y);
    }

    public void drawPolygon(MxPolygon poly, MxLineStyle borderColor, MxFillStyle fillColor) {
        getPolygonRenderer().drawPolygon(poly, borderColor, fillColor);
    }

    public abstract void drawPathBounded(Polygon v1, Polygon v2);

    public abstract void drawPathVertex(int x0, int y0, Polygon v1);

    public abstract void drawPathParalel(Polygon p, int dx, int dy);

    public MxPopup getPopup() {
        return popup;
    }
    
    /**
     * Keeps one popup per surface: later calls only change its style.
     */
    public void createPopup(MxWidgetStyle style) {
        if(popup == null)
            popup = new MxPopup(style);
        else
            popup.setStyle(style);
    }

    /**
     * Strokes an arc in the panel color with no fill, starting at startAngle and spanning arcStop.
     */
    public void drawArc(MxPieOval rect, int startAngle, int arcStop, Color panel) {
        MxPieRenderer pr = getPieRenderer();
        pr.setBounds(rect, 0, 0);
        pr.init(panel, (Color) null);
        pr.arc(startAngle, arcStop);
        pr.draw();
    }

    public void fillPie(MxPieOval pieBounds, MxPieOval tipBounds, int startAngle, int arcStop,
                        MxLineStyle border, MxFillStyle back) {
        // A zero sweep draws nothing.
        if(arcStop == 0)
            return;

        MxPieRenderer pr = getPieRenderer();

        // A gradient fill is painted first by gradientH; back is then set to null so that the
        // renderer pass below only strokes the outline.
        if(back != null && back.isGradient()) {
            if((back).isVertical()) {
            }

            pr.gradientH(pieBounds, tipBounds, startAngle, arcStop, 0,
                    (MxFillStyleGradient) back, 0, 0, 0, true);

            back = null;
        }

        pr.init(border == null ? null : border.color, back == null ? null : back.getFillColor());

        // Without tipBounds the wedge closes at the center. Otherwise the second oval is traced
        // backwards: start 30 with sweep 60 runs from 90 back to 30, then the outer arc runs from
        // 30 to 90, which makes a closed band.
        if(tipBounds == null)
            pr.center(pieBounds, 0, 0);
        else
            pr.arc(tipBounds, 0, 0, startAngle + arcStop, -arcStop);
        pr.arc(pieBounds, 0, 0, startAngle, arcStop);

        pr.close();
        pr.draw();
    }

    /**
     * Same flow as fillPie for a full 360-degree sweep with no second oval.
     */
    public void fillOval(MxPieOval pieRect, MxLineStyle border, MxFillStyle back) {
        MxPieRenderer pr = getPieRenderer();

        if(back != null && back.isGradient()) {
            if((back).isVertical()) {
            }

            pr.gradientH(pieRect, null, 0, 360, 0,
                    (MxFillStyleGradient) back, 0, 0, 0, false);

            back = null;
        }

        pr.init(border == null ? null : border.color, back == null ? null : back.getFillColor());
        pr.arc(pieRect, 0, 0, 0, 360);
        pr.close();
        pr.draw();
    }

    public void drawThickCurve(int[] xs, int[] ys, int len, int thickLine, int xx, int yy) {
        // Uses the shared solidLine's current color, which is the last one set by setSolidLine or
        // drawRect. The curveRenderer field is read directly because getCurveRenderer has just
        // ensured it exists.
        getCurveRenderer().init(solidLine.color, (Color) null, thickLine);
        curveRenderer.setMorhpPoint(xx, yy);
        curveRenderer.drawCurve(xs, ys, len);
    }

    public void setOutlineText(boolean outlineText) {
    }

    /**
     * Returns the live shared buffer, which drawPolygon(Polygon, int, int) may replace, so
     * subclasses should fetch it again rather than cache it.
     */
    protected int[] xpoints() {
        return xpoints;
    }

    protected int[] ypoints() {
        return ypoints;
    }

    /**
     * Draws a rectangle with rounded corners of size thick through the curve renderer; arcWidth is passed to the
     * renderer's init. A fully transparent fill color is treated as no fill.
     */
    public void fillRoundRect(int x1a, int y1a, int x1b, int y1b, Color strokeColor, Color fillColor,
                              int thick, int arcWidth) {
        MxCurveRenderer cr = getCurveRenderer();
        cr.init(strokeColor, fillColor == null
                || fillColor.getAlpha() == 0 ? null : fillColor, arcWidth);
        cr.moveTo(x1a, y1a + thick);
        cr.curve(x1a, y1a, x1a + thick, y1a);
        cr.line(x1a + x1b - thick, y1a);
        cr.curve(x1a + x1b, y1a, x1a + x1b, y1a + thick);
        cr.line(x1a + x1b, y1a + y1b - thick);
        cr.curve(x1a + x1b, y1a + y1b, x1a + x1b - thick, y1a + y1b);
        cr.line(x1a + thick, y1a + y1b);
        cr.curve(x1a, y1a + y1b, x1a, y1a + y1b - thick);
        cr.line(x1a, y1a + thick);
        cr.close();
        cr.draw();
    }

    /**
     * Draws a rectangle with rounded corners of size thick through the curve renderer, filled with the given style;
     * arcWidth is passed to the renderer's init.
     */
    public void fillRoundRect(int x1a, int y1a, int x1b, int y1b, Color strokeColor,
                              MxFillStyle fillStyle, int thick, int arcWidth) {
        MxCurveRenderer cr = getCurveRenderer();
        cr.init(strokeColor, fillStyle, arcWidth);
        cr.moveTo(x1a, y1a + thick);
        cr.curve(x1a, y1a, x1a + thick, y1a);
        cr.line(x1a + x1b - thick, y1a);
        cr.curve(x1a + x1b, y1a, x1a + x1b, y1a + thick);
        cr.line(x1a + x1b, y1a + y1b - thick);
        cr.curve(x1a + x1b, y1a + y1b, x1a + x1b - thick, y1a + y1b);
        cr.line(x1a + thick, y1a + y1b);
        cr.curve(x1a, y1a + y1b, x1a, y1a + y1b - thick);
        cr.line(x1a, y1a + thick);
        cr.close();
        cr.draw();
    }

    /**
     * Built on demand by buildPieRenderer and buildCurveRenderer; use the getters, because these
     * fields are null until then.
     */
    protected MxPieRenderer pieRenderer;
    protected MxCurveRenderer curveRenderer;
}

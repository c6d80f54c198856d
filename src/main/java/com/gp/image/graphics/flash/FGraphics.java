package com.gp.image.graphics.flash;

import com.gp.api.styles.MxMorphStyle;
import com.gp.api.styles.MxPopupStyle;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleGradient;
import com.gp.client.graphics.MxFillStyleTexture;
import com.gp.client.graphics.MxGradient3PolygonRenderer;
import com.gp.client.graphics.MxLineStyle;
import com.gp.image.graphics.flash.api.FActionRecord;
import com.gp.image.graphics.flash.api.FBitmap;
import com.gp.image.graphics.flash.api.FButton;
import com.gp.image.graphics.flash.api.FButtonRecord;
import com.gp.image.graphics.flash.api.FCurveRenderer;
import com.gp.image.graphics.flash.api.FElement;
import com.gp.image.graphics.flash.api.FFont;
import com.gp.image.graphics.flash.api.FFontMetrics;
import com.gp.image.graphics.flash.api.FPieRenderer;
import com.gp.image.graphics.flash.api.FPlace;
import com.gp.image.graphics.flash.api.FRectangle;
import com.gp.image.graphics.flash.api.FShapeBuilder;
import com.gp.image.graphics.flash.api.FText;
import com.gp.image.graphics.flash.io.FByteArrayOutputStream;
import com.gp.image.graphics.flash.io.FOutputStream;
import com.gp.image.graphics.general.UFontManager;
import com.gp.image.graphics.general.UFontManagerFactory;
import com.gp.image.graphics.general.UGraphics;
import com.gp.image.graphics.general.images.MxImageHeap;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Writes drawing calls as an SWF movie (version 3). Every shape, text, bitmap and button is a
 * character whose id is also the depth it is placed at, so the drawing order is the stacking
 * order. The fonts must be defined before the texts that use them, but their glyph sets grow
 * while text is drawn, so the body is buffered: dispose writes the fonts, then the body with the
 * buttons at its end (so that their popups lie above every shape), then the frames and the end
 * of the movie.
 * <p>
 * While a morph style is set, shapes become morph shapes whose placements are staged: each one
 * appears at the frame of its row or column stage and runs its ratio from 65535 (the morph end,
 * a collapsed or transparent shape) down to 0 (the shape as drawn) over the stage period. Other
 * characters of a later stage appear at its first frame.
 */
public class FGraphics extends UGraphics {

  private static final int TAG_END = 0;
  private static final int TAG_SHOW_FRAME = 1;
  private static final int TAG_SET_BACKGROUND_COLOR = 9;
  private static final int TAG_DEFINE_TEXT2 = 33;
  private static final int TAG_DEFINE_BUTTON2 = 34;
  private static final int TAG_DEFINE_BITS_LOSSLESS2 = 36;

  /**
   * A placement that waits for a later frame, or a morph shape whose ratio runs over frames.
   */
  private static final class Staged {
    final int id;
    final AffineTransform matrix;
    final int start;
    final int period;
    final boolean morph;

    Staged(int id, AffineTransform matrix, int start, int period, boolean morph) {
      this.id = id;
      // The current matrix is copied because it may change before dispose writes the placement.
      this.matrix = new AffineTransform(matrix);
      this.start = start;
      this.period = period;
      this.morph = morph;
    }

    /**
     * The ratio k frames after the start: 65535 at the start, 0 in the last frame of the period.
     */
    int ratio(int k) {
      // With a period of 5 the ratios are 65535, 49151, 32767, 16383, 0. A period of 1 gives 0 at
      // once, which avoids dividing by zero.
      return k >= period - 1 ? 0 : 65535 * (period - 1 - k) / (period - 1);
    }
  }

  /**
   * A button waiting for dispose, so that its popup lies above every shape.
   */
  private static final class Button {
    final int hitTest;
    final int[] popup;
    final int state;
    final String action, target;
    final int x, y;
    final AffineTransform matrix;

    Button(int hitTest, int[] popup, int state, String action, String target, int x, int y, AffineTransform matrix) {
      this.hitTest = hitTest;
      this.popup = popup;
      this.state = state;
      this.action = action;
      this.target = target;
      this.x = x;
      this.y = y;
      // The current matrix is copied because it may change before dispose writes the button.
      this.matrix = new AffineTransform(matrix);
    }
  }

  private final FOutputStream os;
  private final FByteArrayOutputStream body = new FByteArrayOutputStream(64000);
  // Position after the header, whose last four bytes are the frame rate and the frame count.
  private final int headerEnd;
  private final FRectangle bounds;
  private final UFontManager fonts;
  private int uniqueID;

  /**
   * The shape that primitives and renderers draw into, in twips.
   */
  public final FShapeBuilder shape = new FShapeBuilder();
  /**
   * The current fill, set by setFillStyle; null for none.
   */
  public FFillStyle fillStyle;
  private FLineStyle lineStyle;

  private final FPlace place = new FPlace();
  private final FText text = new FText();
  private final FButton button = new FButton();
  private final ArrayList bitmaps = new ArrayList();
  private final ArrayList staged = new ArrayList();
  private final ArrayList buttons = new ArrayList();
  // Ids of the characters drawn while a popup is built; they are not placed.
  private ArrayList capture;
  private int[] popupIds;

  private boolean shapeOpen;
  private boolean shapeMorph;
  private boolean doCloseShape = true;
  private boolean clipOpen;
  private boolean outlineText;
  private boolean disposed;
  private int lastShape;

  /**
   * The number of frames written by dispose.
   */
  public int framesWritten;

  /**
   * Writes the header and the background. The stage is width by height pixels from the origin;
   * minx and maxy are not used. The frame rate and the frame count are patched in dispose, once
   * the movie style is known.
   */
  public FGraphics(FOutputStream os, int width, int height, int minx, int maxy) throws IOException {
    this.os = os;
    bounds = new FRectangle(0, 0, width, height);
    // The frame count of 1 is a placeholder, and dispose patches the real rate and count.
    os.open(width, height, morphMovie.framesPerSecond, 1);
    // dispose patches the rate at headerEnd - 4 and the count at headerEnd - 2.
    headerEnd = os.getPosition();
    // A short tag header holds the code in the upper ten bits and the length in the lower six: 3
    // bytes of RGB.
    os.writeUI16(TAG_SET_BACKGROUND_COLOR << 6 | 3);
    os.writeRGB(Color.white);

    UFontManagerFactory.SWFEnv env = UFontManagerFactory.SWF();
    fonts = env.getFontManager();
    // The fonts take the ids below minUniqueID.
    uniqueID = env.minUniqueID;
  }

  private int nextId() {
    return uniqueID++;
  }

  protected void buildPolygonRenderer() {
    polygonRenderer = new MxGradient3PolygonRenderer(this);
  }

  protected void buildPieRenderer() {
    pieRenderer = new FPieRenderer(this);
  }

  protected void buildCurveRenderer() {
    curveRenderer = new FCurveRenderer(this);
  }

  public FontMetrics getFontMetrics(Font font) {
    return new FFontMetrics(font, (FFont)fonts.getFontInstance(font));
  }

  /* styles */

  public FLineStyle getSolidLine(Color color) {
    // 20 twips make one pixel, so this line is one pixel wide.
    return new FLineStyle(20, color);
  }

  public FFillStyle getSolidFill(Color color) {
    FFillStyle.Solid fill = new FFillStyle.Solid();
    fill.color = color;
    return fill;
  }

  public void setLineStyle(MxLineStyle line) {
    // The line width is converted from pixels to twips.
    lineStyle = line == null ? null : new FLineStyle(line.width * 20, line.color);
  }

  /**
   * A gradient spans the gradient square of the format, centred on the style's centre; a
   * texture becomes a tiled bitmap at its own size.
   */
  public void setFillStyle(MxFillStyle fill) {
    if (fill == null) {
      fillStyle = null;
    } else if (fill.isSolid()) {
      fillStyle = getSolidFill(fill.getFillColor());
    } else if (fill.isGradient()) {
      FFillStyle.Gradient gradient = new FFillStyle.Gradient();
      gradient.colors[0] = fill.getLowerColor();
      gradient.colors[1] = fill.getMiddleColor();
      gradient.colors[2] = fill.getUpperColor();
      ((MxFillStyleGradient)fill).setTransform(gradient.matrix, FFillStyle.Gradient.GRADIENT_SCALE, true);
      fillStyle = gradient;
    } else {
      try {
        FFillStyle.Bitmap bitmap = new FFillStyle.Bitmap(defineBitmap(((MxFillStyleTexture)fill).getImage()), false);
        // A scale of 20 makes one image pixel cover one pixel of the stage.
        bitmap.matrix.setToScale(20, 20);
        fillStyle = bitmap;
      } catch (IOException e) {
        rethrow(e);
      }
    }
  }

  /**
   * Defines the bitmap unless an equal one is defined already, and returns its id.
   */
  private int defineBitmap(Image image) throws IOException {
    FBitmap bitmap = new FBitmap();
    // The candidate is given the next id without taking it, so an equal bitmap found below uses up
    // no id.
    bitmap.init(uniqueID, image);
    for (int i = 0; i < bitmaps.size(); i++) {
      FBitmap other = (FBitmap)bitmaps.get(i);
      if (other.compareTo(bitmap)) return other.id;
    }
    // The id is taken only now that the bitmap is new.
    nextId();
    bitmaps.add(bitmap);
    // The bitmap is written into the body before any shape that fills with it.
    bitmap.writeTo(TAG_DEFINE_BITS_LOSSLESS2, body);
    return bitmap.id;
  }

  /* shapes */

  /**
   * Whether every primitive closes its shape at once; otherwise primitives share one shape until
   * commit. Morph shapes are always closed at once.
   */
  public void doCloseShape(boolean close) {
    doCloseShape = close;
  }

  /**
   * Opens a shape over the whole stage unless one is open, a morph shape while a morph style is
   * set.
   */
  public void openShape() throws IOException {
    if (shapeOpen) {
      // An open shape is reused, except a normal shape after a morph style has been set; that one
      // is flushed so the new shape can morph.
      if (shapeMorph || morphStyle == MxMorphStyle.MorphStyle.NONE) return;
      flushShape(false);
    }
    shapeMorph = morphStyle != MxMorphStyle.MorphStyle.NONE;
    shape.setMorphStyle(shapeMorph ? morphStyle : null);
    // The id, and so the depth, is taken when the shape opens, not when it is written.
    shape.init(nextId(), bounds);
    shapeOpen = true;
  }

  public void closeShape() throws IOException {
    closeShape(false);
  }

  /**
   * Defines the open shape and places it; a hidden shape is defined only.
   */
  public void closeShape(boolean hidden) {
    if (!shapeOpen) return;
    // A normal shape stays open for the next primitive unless every primitive closes its own
    // shape, the shape is hidden, or a popup is being captured.
    if (!doCloseShape && !shapeMorph && !hidden && capture == null) return;
    try {
      flushShape(hidden);
    } catch (IOException e) {
      rethrow(e);
    }
  }

  private void flushShape(boolean hidden) throws IOException {
    shapeOpen = false;
    // lastShape stays 0 when nothing is written, so defineButton adds no button.
    lastShape = 0;
    // A normal shape with no edge is left out.
    if (!shapeMorph && shape.getState() == FElement.READY) return;
    shape.done(body);
    lastShape = shape.id;
    // While a popup is being captured, its shapes are collected for the buttons and not placed.
    if (capture != null) capture.add(Integer.valueOf(shape.id));
    else if (!hidden) show(shape.id, shapeMorph);
  }

  private void flushOpen() throws IOException {
    if (shapeOpen) flushShape(false);
  }

  /**
   * Places a character at the depth of its id: at once, or staged for its frames.
   */
  private void show(int id, boolean morph) throws IOException {
    int start = startFrame();
    // Only a normal shape of frame 0 goes into the body. Anything else is placed by writeFrames
    // after the body.
    if (!morph && start == 0) place.place(body, id, id, matrix, null);
    else staged.add(new Staged(id, matrix, start, Math.max(1, Math.round(stagePeriod())), morph));
  }

  /**
   * Keeps a button for the last shape when an annotation or a user action is set: the shape is
   * the hit area, the popup of the annotation is shown anchored at (x, y), and a click requests
   * the user action's URL.
   */
  public void defineButton(int x, int y) throws IOException {
    // The popup characters count only while an annotation is set.
    int[] shown = annotation == null ? null : popupIds;
    // No button is made while a popup is captured, nor when there is neither a popup nor a user
    // action.
    if (capture != null || (shown == null && useraction == null)) return;
    flushOpen();
    if (lastShape == 0) return;
    int state = popup != null && popup.getShowOn() == MxPopupStyle.Popup.MOUSEDOWN ?
        FButtonRecord.Down : FButtonRecord.Over;
    buttons.add(new Button(lastShape, shown, state, useraction, usertarget, x, y, matrix));
  }

  private void writeButtons() throws IOException {
    for (int i = 0; i < buttons.size(); i++) {
      Button b = (Button)buttons.get(i);
      // The button's id is taken at dispose, after every shape, so it lies at the highest depths.
      int id = nextId();
      button.init(id);
      button.resetButtons();
      button.setHitTest(b.hitTest);
      if (b.popup != null) {
        // Each popup character becomes one record in the Over or Down state, with layers from 1 in
        // drawing order.
        for (int j = 0; j < b.popup.length; j++) button.addButton(new FButtonRecord(b.state, b.popup[j], j + 1));
      }
      button.setAction(b.action, b.target);
      button.done(b.x, b.y);
      button.writeTo(TAG_DEFINE_BUTTON2, body);
      place.place(body, id, id, b.matrix, null);
    }
  }

  /**
   * The popup of a new annotation is drawn once, into characters that the buttons show.
   */
  public void setAnnotation(String text) {
    // An unchanged annotation keeps its popup, so it is not drawn again.
    if (text == null ? annotation == null : text.equals(annotation)) return;
    super.setAnnotation(text);
    // popupIds stays null when no popup can be shown: no text, no popup style, a disabled popup,
    // or a popup already being captured.
    popupIds = null;
    if (text == null || popup == null || popup.getShowOn() == MxPopupStyle.Popup.DISABLED || capture != null) return;
    try {
      buildPopup();
    } catch (IOException e) {
      rethrow(e);
    }
  }

  private void buildPopup() throws IOException {
    // The open shape is flushed first, so it does not end up in the popup.
    flushOpen();
    FFillStyle fill = fillStyle;
    FLineStyle line = lineStyle;
    Font font = getFont();
    MxMorphStyle.MorphStyle morph = morphStyle;
    String text = annotation;
    // The popup itself is neither annotated nor morphed.
    annotation = null;
    morphStyle = MxMorphStyle.MorphStyle.NONE;
    capture = new ArrayList();
    try {
      popup.layout(getFontMetrics(popup.getFont()), text);
      popup.draw(this, 0, 0);
      flushOpen();
      popupIds = new int[capture.size()];
      for (int i = 0; i < popupIds.length; i++) popupIds[i] = ((Integer)capture.get(i)).intValue();
    } finally {
      // The state is restored even when drawing the popup fails.
      capture = null;
      annotation = text;
      morphStyle = morph;
      fillStyle = fill;
      lineStyle = line;
      // popup.draw may change the font, so it is set back.
      setFont(font);
    }
  }

  /**
   * Closes a shape shared by several primitives.
   */
  public void commit() {
    try {
      flushOpen();
    } catch (IOException e) {
      rethrow(e);
    }
  }

  public void drawLine(int x0, int y0, int x1, int y1) {
    if (lineStyle == null) return;
    try {
      openShape();
      shape.setStyles(lineStyle, null);
      shape.line(x0, y0, x1, y1);
      closeShape();
    } catch (IOException e) {
      rethrow(e);
    }
  }

  public void drawLine(float x0, float y0, float x1, float y1) {
    if (lineStyle == null) return;
    try {
      openShape();
      shape.setStyles(lineStyle, null);
      shape.line((double)x0, (double)y0, (double)x1, (double)y1);
      closeShape();
    } catch (IOException e) {
      rethrow(e);
    }
  }

  public void drawRect(int x, int y, int width, int height) {
    try {
      openShape();
      shape.setStyles(lineStyle, fillStyle);
      shape.rect(x, y, width, height);
      closeShape();
      defineButton(x + width / 2, y + height / 2);
    } catch (IOException e) {
      rethrow(e);
    }
  }

  /**
   * (mx, my) is the top left corner the oval grows from.
   */
  public void drawOval(int x, int y, int width, int height, int mx, int my) {
    try {
      openShape();
      shape.setStyles(lineStyle, fillStyle);
      shape.oval(x, y, width, height, mx, my);
      closeShape();
      defineButton(x + width / 2, y + height / 2);
    } catch (IOException e) {
      rethrow(e);
    }
  }

  /**
   * When close is set the arrays hold 2n points, and the back half is the shape a grow morph
   * starts from.
   */
  public void drawPolygon(int[] xs, int[] ys, int n, boolean close) {
    try {
      openShape();
      shape.setStyles(lineStyle, fillStyle);
      shape.polygon(xs, ys, n, close);
      closeShape();
      // centre reads v[0], so an empty polygon gets no button.
      if (n > 0) defineButton(centre(xs, n), centre(ys, n));
    } catch (IOException e) {
      rethrow(e);
    }
  }

  /**
   * The centre of the bounding range: xs of 10, 50, 30 give (10 + 50) / 2 = 30.
   */
  private static int centre(int[] v, int n) {
    int min = v[0], max = v[0];
    for (int i = 1; i < n; i++) {
      min = Math.min(min, v[i]);
      max = Math.max(max, v[i]);
    }
    return (min + max) / 2;
  }

  public void drawPolyline(int[] xs, int[] ys, int n) {
    if (lineStyle == null) return;
    try {
      openShape();
      shape.setStyles(lineStyle, null);
      shape.polyline(xs, ys, n);
      closeShape();
    } catch (IOException e) {
      rethrow(e);
    }
  }

  /**
   * A line width pixels thick; a grow morph starts it flat at ymax.
   */
  public void drawThickLine(int[] xs, int[] ys, int n, int width, int ymin, int ymax, int alphaMin, int alphaMax) {
    if (lineStyle == null) return;
    try {
      openShape();
      // The thickness is given in pixels and converted to twips.
      shape.setStyles(new FLineStyle(width * 20, lineStyle.color), null);
      if (morphStyle.isGrow()) shape.animlinedPolyline(xs, ys, n, width, ymax, 0, ymax);
      else shape.polyline(xs, ys, n);
      closeShape();
    } catch (IOException e) {
      rethrow(e);
    }
  }

  /**
   * The polygon grows from its copy moved by (x, y).
   */
  public void drawAnimatedPolygon(Polygon p, int x, int y) {
    try {
      openShape();
      shape.setStyles(lineStyle, fillStyle);
      shape.animatedPolygon(p, x, y);
      closeShape();
      if (p.npoints > 0) defineButton(centre(p.xpoints, p.npoints), centre(p.ypoints, p.npoints));
    } catch (IOException e) {
      rethrow(e);
    }
  }

  public void drawAnimatedPolyline(Polygon p, int x, int y) {
    if (lineStyle == null) return;
    try {
      openShape();
      shape.setStyles(lineStyle, null);
      shape.animatedPolyline(p, x, y);
      closeShape();
    } catch (IOException e) {
      rethrow(e);
    }
  }

  public void drawPathBounded(Polygon p1, Polygon p2) {
    try {
      openShape();
      shape.setStyles(lineStyle, fillStyle);
      shape.pathBounded(p1, p2);
      closeShape();
      if (p1.npoints > 0) defineButton(centre(p1.xpoints, p1.npoints), centre(p1.ypoints, p1.npoints));
    } catch (IOException e) {
      rethrow(e);
    }
  }

  public void drawPathVertex(int x, int y, Polygon p) {
    try {
      openShape();
      shape.setStyles(lineStyle, fillStyle);
      shape.pathVertex(x, y, p);
      closeShape();
      defineButton(x, y);
    } catch (IOException e) {
      rethrow(e);
    }
  }

  /**
   * The region between the path and its copy moved by (dx, dy).
   */
  public void drawPathParalel(Polygon p, int dx, int dy) {
    try {
      openShape();
      shape.setStyles(lineStyle, fillStyle);
      shape.pathParalel(p, dx, dy, false);
      closeShape();
      // The anchor is the path's centre moved half of the offset.
      if (p.npoints > 0) defineButton(centre(p.xpoints, p.npoints) + dx / 2, centre(p.ypoints, p.npoints) + dy / 2);
    } catch (IOException e) {
      rethrow(e);
    }
  }

  /**
   * A rectangle filled with the bitmap, clipped to it.
   */
  public void drawImage(MxImageHeap.ImageEntry entry, int x, int y, int width, int height) {
    try {
      // The bitmap is defined before the shape opens, so its tag and id come before the shape
      // filled with it.
      FFillStyle.Bitmap fill = new FFillStyle.Bitmap(defineBitmap(entry.getImage()), true);
      // With a 50 pixel wide image drawn 100 wide, one image pixel spans 40 twips.
      fill.matrix.setTransform(20.0 * width / entry.getWidth(), 0, 0, 20.0 * height / entry.getHeight(), x, y);
      openShape();
      shape.setStyles(null, fill);
      shape.rect(x, y, width, height);
      closeShape();
      defineButton(x + width / 2, y + height / 2);
    } catch (IOException e) {
      rethrow(e);
    }
  }

  /**
   * Clips what follows to the rectangle, through a clipping layer whose clip depth is set once
   * the clip ends; null ends the clip.
   */
  public void setClipRect(MxRectangle rect) {
    try {
      // Shapes drawn so far are flushed so they stay under the previous clip.
      flushOpen();
      if (clipOpen) {
        // The clip ends at the last id taken so far, covering everything drawn since it opened.
        place.closeClip(body, uniqueID - 1);
        clipOpen = false;
      }
      if (rect != null) {
        int id = nextId();
        // A clipping shape never morphs.
        shape.setMorphStyle(null);
        shape.init(id, bounds);
        // A clipping layer masks by its area and is not shown, so the colour does not matter.
        shape.setStyles(null, getSolidFill(Color.black));
        shape.rect(rect.x, rect.y, rect.width, rect.height);
        shape.done(body);
        // The clip is placed in the body at once, even when a morph style is set.
        place.clip(body, id);
        clipOpen = true;
      }
    } catch (IOException e) {
      rethrow(e);
    }
  }

  /* text */

  /**
   * While set, text is drawn as glyph outlines through the curve renderer.
   */
  public void setOutlineText(boolean outlineText) {
    this.outlineText = outlineText;
  }

  public void drawString(String str, int x, int y, Color color) {
    drawChars(str.toCharArray(), 0, str.length(), x, y, color);
  }

  /**
   * A DefineText2 in the current font, with its baseline at y.
   */
  public void drawChars(char[] chars, int start, int length, int x, int y, Color color) {
    if (outlineText) {
      // The curve renderer takes a whole array, so the range is copied out.
      getCurveRenderer().drawText(Arrays.copyOfRange(chars, start, start + length), x, y, getFont(), color);
      return;
    }
    try {
      FFontMetrics fm = (FFontMetrics)getFontMetrics();
      int id = nextId();
      // The bounds run from the ascent above the baseline down to the descent below it.
      text.init(id, new FRectangle(x, y - fm.getAscent(), fm.charsWidth(chars, start, length),
          fm.getAscent() + fm.getDescent()), IDENTITY_MATRIX);
      text.setFont(fm);
      text.setColor(color);
      // The position is converted from pixels to twips.
      text.setX(x * 20);
      text.setY(y * 20);
      text.text(chars, start, length);
      text.done();
      text.writeTo(TAG_DEFINE_TEXT2, body);
      // Text drawn while a popup is captured becomes part of the popup.
      if (capture != null) capture.add(Integer.valueOf(id));
      else show(id, false);
    } catch (IOException e) {
      rethrow(e);
    }
  }

  /* frames */

  /**
   * The stage of the current element as SGraphics counts it: the row or the column, -1 without
   * stages, Integer.MIN_VALUE for an element outside any row and column.
   */
  private int stage() {
    if (colIndex == Integer.MIN_VALUE && rowIndex == Integer.MIN_VALUE) return Integer.MIN_VALUE;
    // Stage 1 counts rows, and stage 2 counts columns.
    switch (morphStage.value()) {
      case 1:
        return rowIndex;
      case 2:
        return colIndex;
      default:
        return -1;
    }
  }

  /**
   * Frames of one stage: the whole movie, or its share per row or column.
   */
  private float stagePeriod() {
    float size = 1;
    switch (morphStage.value()) {
      case 1:
        size = Math.max(1, rowCount);
        break;
      case 2:
        size = Math.max(1, colCount);
        break;
    }
    // A 40 frame movie staged over 4 rows gives 10 frames per row. The division is in floats.
    return morphStage == MxMorphStyle.MorphStage.NONE ? morphMovie.frameCount : morphMovie.frameCount / size;
  }

  /**
   * The frame the current element appears at: 0 without a morph style, the last frame of the
   * movie's frame count for an element outside any row and column, else its stage times a period
   * and the stage delay.
   */
  private int startFrame() {
    if (morphStyle == MxMorphStyle.MorphStyle.NONE) return 0;
    int count = stage();
    // Elements outside every row and column appear in the last frame.
    if (count == Integer.MIN_VALUE) return Math.max(0, morphMovie.frameCount - 1);
    // With stage 2, a period of 10 and a delay of 2, the element starts at frame 24. Stages 0 and
    // -1 start at frame 0.
    return count < 1 ? 0 : Math.round(count * (stagePeriod() + morphMovie.stageDelay));
  }

  /**
   * Writes the staged placements frame by frame, a Stop in the last frame unless the movie
   * replays, and replayDelay empty frames when it does; returns the frame count.
   */
  private int writeFrames() throws IOException {
    int last = 0;
    for (int i = 0; i < staged.size(); i++) {
      Staged s = (Staged)staged.get(i);
      // A morph shape lasts until its period ends, and any other character needs only its start
      // frame.
      last = Math.max(last, s.morph ? s.start + s.period - 1 : s.start);
    }
    for (int f = 0; f <= last; f++) {
      for (int i = 0; i < staged.size(); i++) {
        Staged s = (Staged)staged.get(i);
        if (f == s.start) {
          place.place(os, s.id, s.id, s.matrix, s.morph ? s.ratio(0) : 0xFFFF, null);
        } else if (s.morph && f > s.start && f < s.start + s.period) {
          place.stage(s.matrix, s.ratio(f - s.start));
          place.update(os, s.id);
        }
      }
      // Without a Stop the player starts over after the last frame, so the movie replays.
      if (f == last && morphMovie.replayDelay < 0) FActionRecord.writeDoActionTo(os, FActionRecord.Stop);
      os.writeUI16(TAG_SHOW_FRAME << 6);
    }
    int frames = last + 1;
    // The replay waits replayDelay empty frames before starting over.
    for (int i = 0; i < morphMovie.replayDelay; i++) {
      os.writeUI16(TAG_SHOW_FRAME << 6);
      frames++;
    }
    return frames;
  }

  /**
   * Ends the movie: the fonts, the buffered body with the buttons, the frames, the end tag; then
   * patches the frame rate and count into the header and closes the stream.
   */
  public void dispose() {
    // A second dispose does nothing.
    if (disposed) return;
    disposed = true;
    try {
      flushOpen();
      if (clipOpen) {
        place.closeClip(body, uniqueID - 1);
        clipOpen = false;
      }
      // The buttons go to the end of the body, above every shape.
      writeButtons();
      // The fonts are written first because their glyph sets are complete only now, and the texts
      // in the body use them.
      fonts.writeTo(os);
      body.copyTo(os);
      int frames = writeFrames();
      os.writeUI16(TAG_END << 6);
      // The frame rate is 8.8 fixed point, so 12 frames per second is written as 12 << 8.
      os.setUI16At(headerEnd - 4, morphMovie.framesPerSecond << 8);
      os.setUI16At(headerEnd - 2, frames);
      framesWritten = frames;
      os.close();
    } catch (IOException e) {
      rethrow(e);
    }
  }
}

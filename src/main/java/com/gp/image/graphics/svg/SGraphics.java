/*
 * Turns the drawing calls of the base graphics class into SVG markup written to an output stream,
 * optionally gzip-compressed. Shapes go straight to the main stream. Text and annotation popups go
 * to a separate in-memory buffer that dispose appends after the shapes, together with font
 * definitions, a script block and the closing svg tag. Fill styles that need a definition are
 * emitted on demand just before the element that uses them. When a morph style is active, elements
 * are left open to hold animate and set children, timed per row or column stage by getStageOffset
 * and getStagePeriod. The constructor writes the document header, so dispose must be called to
 * finish the document.
 */
package com.gp.image.graphics.svg;

import com.gp.MxResourceRepository;
import com.gp.api.styles.MxMorphStyle;
import com.gp.api.styles.MxPopupStyle;
import com.gp.api.support.MxRuntimeException;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxCurveRenderer;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleGradient;
import com.gp.client.graphics.MxFillStyleTexture;
import com.gp.client.graphics.MxGradient3PolygonRenderer;
import com.gp.client.graphics.MxLineStyle;
import com.gp.image.graphics.general.UFontManager;
import com.gp.image.graphics.general.UFontManagerFactory;
import com.gp.image.graphics.general.UFontMetrics;
import com.gp.image.graphics.general.UGraphics;
import com.gp.image.graphics.general.images.MxImageHeap;
import com.gp.image.graphics.svg.fonts.SFontDescription;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

public final class SGraphics extends UGraphics {

  private boolean textToOutlines = false;
  /**
   * One counter is shared by fill names ("U"), annotation groups ("S") and clip paths ("clip"), so
   * ids never repeat within a document.
   */
  private int uniqueID = 0;
  /**
   * Id of the clip group currently open; when non-null, a g element is open in both os and text
   * and must be closed before another starts.
   */
  private String clipPath = null;
  /**
   * Id of the hidden popup group for the current annotation; while null, tagOpen attaches no
   * tooltip handlers.
   */
  private String annotationID;

  /**
   * Main output; closeText and buildAnnotation temporarily point it at the text buffer so the
   * shared writing helpers go there instead.
   */
  SVGOutputStream os;
  /**
   * Buffered text output, written by dispose after all shapes, so every string lies above the
   * shapes in the final document.
   */
  final SVGOutputStream text = new SVGOutputStream();
  private UFontManager fonts;
  private Rectangle bounds;

  /**
   * Copies of texture fills already defined, searched linearly with equals to reuse their names.
   */
  private ArrayList fillStyles = new ArrayList();

  /**
   * defines given fill style in the output and associates a unique name with it.
   * texture fills that were already defined are reused instead of
   * being defined again.
   */
  protected void define(SFillStyle fill) throws IOException {
    // Null and solid fills need no definition; a solid colour is written inline as an attribute by
    // writeTo.
    if (fill == null) {
      return;
    }
    if (fill instanceof SFillStyle.Solid) {
      return;
    }

    // Textures are deduplicated: an equal earlier texture lends its name, so the same image is
    // defined only once.
    if (fill instanceof SFillStyle.Texture) {
      for (int i = 0; i < fillStyles.size(); i++) {
        if (fill.equals(fillStyles.get(i))) {
          fill.name = ((SFillStyle)fillStyles.get(i)).name;
          return;
        }
      }
      fill.name = "U" + uniqueID++;
      fill.defineIn(os);
      // A copy is stored because textureFill is one instance that setFillStyle mutates in place;
      // storing the instance itself would make it match itself after every change.
      fillStyles.add(fill.copy());
    } else {
      // Gradients get a fresh name and a new definition on every call, with no reuse.
      fill.name = "U" + uniqueID++;
      fill.defineIn(os);
    }
  }

  public SGraphics(OutputStream os, int width, int height, boolean gzipped) throws IOException {
    fonts = UFontManagerFactory.SVG().getFontManager();
    // Fixed canvas rectangle, also returned as the clip bounds.
    bounds = new Rectangle(0, 0, width, height);

    try {
      if(!gzipped)
        this.os = new SVGOutputStream(os);
      else
        this.os = new SVGOutputStream(new GZIPOutputStream(os));
    } catch(IOException e) {
  	   throw new RuntimeException(e.toString());
    }

    // The header is written at construction, so drawing may start right away and the document is
    // incomplete until dispose runs.
    this.os.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    this.os.write("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 20000303 Stylable//EN\" \"http://www.w3.org/2000/svg10-20000303-stylable\" [\n");
    this.os.write("]>\n");
    this.os.write("<!-- Produced by WebCharts3D 5.0 - Sample Corp. -->\n");
    this.os.write("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" viewBox=\"0 0 ");
    // Completes the viewBox with the width and height, so user coordinates map one-to-one onto the
    // canvas size.
    this.os.write(width, height);
    this.os.write("\">\n");
  }

  public SVGOutputStream getStream() {
    return os;
  }

  protected void buildPieRenderer() {
    pieRenderer = new SPieRenderer(this);
  }

  protected void buildPolygonRenderer() {
    polygonRenderer = new MxGradient3PolygonRenderer(this);
  }

  protected void buildCurveRenderer() {
    curveRenderer = new SCurveRenderer(this);
  }

  /**
   * Only stroke attributes are written; a line has no fill.
   */
  public void drawLine(int x0, int y0, int x1, int y1) {
    try {
      tagOpen("line", false);

      os.write("x1", x0);
      os.write("y1", y0);
      os.write("x2", x1);
      os.write("y2", y1);

      lineStyle.writeTo(os);
      tagClose("line");
    } catch(IOException e) {
    }
  }

  public void drawLine(float x0, float y0, float x1, float y1) {
    try {
      tagOpen("line", false);

      os.write("x1", x0);
      os.write("y1", y0);
      os.write("x2", x1);
      os.write("y2", y1);

      lineStyle.writeTo(os);
      tagClose("line");
    } catch(IOException e) {
    }
  }

  /**
   * Under grow, closeTag animates every point up from the baseline ymax to its real position and
   * reveals the polyline at its stage offset.
   */
  public void drawThickLine(int xpts[], int ypts[], int npts, int width, int ymin, int ymax, int alphaMin, int alphaMax) {
    try {
      tagOpen("polyline", true);
      os.write("points", xpts, ypts, npts);

      // The stroke width is set on the shared line style only for this element, then set back to 1
      // afterwards, so later strokes use width 1.
      lineStyle.width = width;
      // Under blur the stroke alpha is written as 0 so the opacity animation fades it in from
      // nothing.
      lineStyle.writeTo(os, getMorphStyle().isBlur() ? 0 : lineStyle.color.getAlpha());
      lineStyle.width = 1;

      // Fill is set to none so the polyline is not filled.
      SFillStyle.NONE.writeTo(os);
      closeTag("polyline", xpts, ypts, npts, ymax, true);
    } catch(IOException e) {
    }
  }

  public void drawRect(int x0, int y0, int w, int h) {
    try {
      // The definition must precede the rect element, because a fill can only reference a name
      // that is already defined.
      define(fillStyle);
      tagOpen("rect", true);

      // Negative sizes are normalised: x0=10, w=-4 gives x=6, width=4.
      os.write("x", Math.min(x0, x0 + w));
      os.write("y", Math.min(y0, y0 + h));
      os.write("width", Math.abs(w));
      os.write("height", Math.abs(h));

      if (lineStyle != null) {
        lineStyle.writeTo(os);
      }
      if (fillStyle != null) {
        fillStyle.writeTo(os);
      }
      tagClose("rect");
    } catch(IOException e) {
    }
  }

  /**
   * xmin and ymin are only used as the starting corner of the grow animation.
   */
  public void drawOval(int x, int y, int width, int height, int xmin, int ymin) {
    try {
      if (fillStyle != null) {
        define(fillStyle);
      }

      // Radii are half the size, at least 1, so zero-size ovals still render: width 7 gives rx 3
      // and cx = x+3.
      int rad_x = Math.max(1, width  >> 1);
      int rad_y = Math.max(1, height >> 1);

      tagOpen("ellipse", true);

      os.write("cx", x+rad_x);
      os.write("cy", y+rad_y);
      os.write("rx", Math.abs(rad_x));
      os.write("ry", Math.abs(rad_y));

      writeStyles();
      // Without a morph style the ellipse closes itself; otherwise it is opened to contain its
      // animation children.
      if (getMorphStyle() == MxMorphStyle.MorphStyle.NONE) {
        os.write("/>\n");
      } else {
        os.write(">\n");

        if (getMorphStyle().isBlur()) {
          animateBlur();
        }
        if (getMorphStyle().isGrow()) {
          // Grow slides only the centre from (xmin+rx, ymin+ry) to (x+rx, y+ry); the radii stay
          // fixed.
          animateEllipse(xmin+rad_x, ymin+rad_y, x+rad_x, y+rad_y);
        }
        os.write("</ellipse>\n");
      }
    } catch(IOException e) {
    }
  }

  public void drawPolyline(int x[], int y[], int npts) {
    try {
      tagOpen("polyline", false);
      os.write("points", x, y, npts);

      if (lineStyle != null) {
        lineStyle.writeTo(os);
      }

      // Fill is set to none so the open path is drawn as a line only.
      SFillStyle.NONE.writeTo(os);
      tagClose("polyline");
    } catch(IOException e) {
    }
  }

  public void drawPolygon(int x[], int y[], int npts, boolean p_3d, boolean face) {
    try {
      define(fillStyle);
      tagOpen("polygon", true);
      // The points attribute is assembled by hand on the underlying writer so the offset form of
      // write below can be used.
      os.os.write("points=\"");
      // Under grow, writing starts at offset npts, the same upper half animatePolygon uses as its
      // from values, so the arrays then hold 2*npts points.
      os.write(x, y, getMorphStyle().isGrow() ? npts : 0, npts);
      os.os.write('"');
      os.space();
      writeStyles();
      // p_3d is passed as the opaque flag and face as the last-stage flag of closeTag.
      closeTag("polygon", x, y, npts, p_3d, face);
    } catch(IOException e) {
    }
  }

  public void drawPolygon(int x[], int y[], int npts, boolean p_3d) {
    // The last-stage flag defaults to true, so the polygon stays visible after its stage.
    drawPolygon(x, y, npts, p_3d, true);
  }

  public void drawBounded(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4,
      int v1, int h1, int v2, int h2, int v3, int h3, int v4, int h4, MxFillStyle fill, boolean p_3d) {
    // The base class receives the corner coordinates grouped by x and by y, and its results are
    // read back through xpoints() and ypoints().
    super.setBounded(x1, x2, x3, x4, y1, y2, y3, y4, v1, v2, v3, v4, h1, h2, h3, h4);
    // true fills the opaque slot, so a morph style always animates the quad, and p_3d decides
    // whether it is hidden again after its stage.
    drawPolygon(xpoints(), ypoints(), 4, true, p_3d);
  }

  public void drawParalel(int x, int y, int dx, int dy, int left, int right, int width, int a, int b, int c, int d, int e, MxFillStyle fill, boolean p_3d) {
    // The base class receives the values in its own order, then the resulting quad is drawn like
    // drawBounded's.
    super.setParalel(x, dx, left, y, dy, right, width, b, d, a, c, e);
    drawPolygon(xpoints(), ypoints(), 4, true, p_3d);
  }

  public void drawPathParalel(Polygon outline, int a, int b) {
    try {
      define(fillStyle);
      tagOpen("polygon", true);
      // The outline points are written together with a and b as the points attribute; this element
      // is never animated beyond tagClose's stage reveal.
      os.write("points", outline.xpoints, outline.ypoints, outline.npoints, a, b);

      if (lineStyle != null) {
        lineStyle.writeTo(os);
      }
      if (fillStyle != null) {
        fillStyle.writeTo(os);
      }
      tagClose("polygon");
    } catch(IOException e) {
    }
  }

  public void drawPathVertex(int x, int y, Polygon outline) {
    try {
      define(fillStyle);
      tagOpen("polygon", true);
      // Points are written from the vertex (x, y) and the outline.
      os.write("points", x, y, outline.xpoints, outline.ypoints, outline.npoints);

      if (lineStyle != null) {
        lineStyle.writeTo(os);
      }
      if (fillStyle != null) {
        fillStyle.writeTo(os);
      }
      tagClose("polygon");
    } catch(IOException e) {
    }
  }

  public void drawPathBounded(Polygon o1, Polygon o2) {
    try {
      define(fillStyle);
      tagOpen("polygon", true);
      // Points are written from the two outlines together as one polygon.
      os.write("points", o1, o2);

      if (lineStyle != null) {
        lineStyle.writeTo(os);
      }
      if (fillStyle != null) {
        fillStyle.writeTo(os);
      }
      tagClose("polygon");
    } catch(IOException e) {
    }
  }

  /**
   * Writes the element name and a trailing space, leaving the tag open for attributes.
   */
  public void tagOpen(String name, boolean annotated) throws IOException {
    os.write('<');
    os.write(name);
    os.write(' ');

    // Handlers are added only if the element is annotated, a popup is enabled, a fill is set and
    // an annotation group exists.
    if (annotated && popup != null && popup.getShowOn() != MxPopupStyle.Popup.DISABLED &&
        fillStyle != null && annotationID != null) {
      // For id S3 with mouse-over this yields onmouseover="showTip('S3',evt.clientX, evt.clientY)"
      // onmouseout="hideTip('S3')".
      String event =
          popup.getShowOn() == MxPopupStyle.Popup.MOUSEDOWN ? "onmousedown" : "onmouseover";
      os.write(event);
      os.write("=\"");
      os.write("showTip");
      os.write('(');
      os.write('\'');
      os.write(annotationID);
      os.write('\'');
      os.write(',');
      os.write("evt.clientX, evt.clientY)\" ");

      // Mouse-down popups also hide on mouse-up; every popup hides on mouse-out.
      if (popup.getShowOn() == MxPopupStyle.Popup.MOUSEDOWN) {
        writeEvent("onmouseup", "hideTip", annotationID);
      }

      writeEvent("onmouseout", "hideTip", annotationID);
    }
  }

  /**
   * Sets user action and target to request intended URL on the mouse click.
   */
  public void setUserAction(String action, String target) {
    // Null-aware equality check of both values against the current ones; an unchanged pair returns
    // early so anchors are not reopened.
    boolean result = true;

    if (action == null) {
      result &= (this.useraction == null);
    } else {
      result &= (this.useraction != null && this.useraction.equals(action));
    }

    if (target == null) {
      result &= (this.usertarget == null);
    } else {
      result &= (this.usertarget != null && this.usertarget.equals(target));
    }

    if (result) {
      return;
    }

    // A different pair first closes the current anchor, so anchors never nest.
    if (this.useraction != null) {
      try {
        os.write("</a>\n");
      } catch (IOException e) {
        rethrow(e);
      }
    }

    this.useraction = action;
    this.usertarget = target;

    // The new anchor wraps every following element in os until the next change; text in the
    // separate buffer is not wrapped.
    if (this.useraction != null) {
      try {
        os.write("<a ");
        os.write("xlink:href", this.useraction);

        // An empty target is treated like null and omitted.
        if (this.usertarget != null && this.usertarget.length() != 0) {
          os.write("target", this.usertarget);
        }

        os.write(">\n\t");
      } catch (IOException e) {
        rethrow(e);
      }
    }
  }

  /**
   * writeEvent("onmouseout", "hideTip", "S3") writes onmouseout="hideTip('S3')" followed by a
   * space.
   */
  private void writeEvent(String event, String name, String value) throws IOException {
    os.write(event);
    os.write("=\"");
    os.write(name);
    os.write('(');
    os.write('\'');
    os.write(value);
    os.write('\'');
    os.write(')');
    os.write('"');
    os.write(' ');
  }

  public void tagClose(String name) throws IOException {
    // Elements in a later stage, or with no row or column at all, start hidden and are switched
    // visible at their stage offset; others close immediately.
    int index = morphStage();
    if(morphStyle != MxMorphStyle.MorphStyle.NONE && (index > 0 || index == Integer.MIN_VALUE)) {
      // The leading space and the closing bracket finish the open tag, so the set child can
      // follow.
      os.write(" visibility=\"hidden\">\n");

      os.write("<set attributeName=\"visibility\" attributeType=\"CSS\" to=\"visible\"");
      os.write(" begin=\"");
      os.write(getStageOffset(), 2);
      os.write("s\" dur=\"0s\" fill=\"freeze\"/>");

         os.write('<'); os.write('/'); os.write(name); os.write('>'); os.write('\n');
    } else {
      os.write('/'); os.write('>'); os.write('\n');
    }
  }

  public void dispose() {
    // Closing the clip group first keeps the g nesting balanced in both streams before the defs
    // are written.
    setClipRect(null);

    try {
    	if (fonts != null) {
    	   try {
              os.write("<defs>\n");
              // Font definitions collected while drawing are written into defs ahead of the text
              // that refers to them by font-family id.
              fonts.writeTo(os);
              os.write("</defs>\n");
           }
    	   catch (IOException e) {
    	   }
    	}

      // The buffered text and popup groups follow all shapes here, so they are painted on top.
      os.write(text.toCharArray());

      // The script block comes last, inside CDATA so its characters need no escaping.
      os.write("<script type=\"text/ecmascript\">\n<![CDATA[\n");
      os.write(MxResourceRepository.getResourceAsString("svg_script"));
      os.write("]]>\n</script>\n");
      os.write("</svg>");
      os.close();
    } catch(IOException e) {
    }
  }

  public Rectangle getClipBounds() {
    // Always the full canvas: setClip and clipRect do nothing, so clipping is only applied through
    // setClipRect.
    return bounds;
  }

  public FontMetrics getFontMetrics(Font font) {
    // Metrics come from the SVG font description of the managed font instance, so measured widths
    // match what the viewer renders.
    return new UFontMetrics(font, ((SFont)fonts.getFontInstance(font)).getFontDescription());
  }

  public Shape getClip() {
    return getClipBounds();
  }

  public void setClip(Shape clip) {
    Rectangle rect = clip.getBounds();
    setClip(rect.x, rect.y, rect.width, rect.height);
  }

  public void setClip(int x, int y, int w, int h) {
  }

  public void clipRect(int x, int y, int w, int h) {
  }

  /**
   * Writes into the text buffer and leaves the start tag open with '>' so the characters follow as
   * content.
   */
  public void openText(int x, int y) throws IOException {
    text.write("<text ");
    // A transform is written only when the current matrix is not the identity.
    if(!isIdentityMatrix(matrix)) {
      text.write("transform=\"");
      text.writeMatrix(matrix);
      text.write('"');
      text.space();
   }

    UFontMetrics metrics = (UFontMetrics)getFontMetrics();
    text.write("x", x);
    text.write("y", y);
    text.write("font-family", ((SFontDescription)metrics.getFontDescription()).id);
    // The metrics height is used as the font size.
    text.write("font-size", metrics.getHeight());
    textStyle.writeTo(text);

 	 text.write('>');
  }

  private void closeText() throws IOException {
    // os is redirected to the text buffer so the animation helpers, which always write to os,
    // place their children inside this text element.
    if(morphStyle != MxMorphStyle.MorphStyle.NONE) {
      SVGOutputStream old = os;
      os = text;

      float offset = getStageOffset();
      // Text outside any row or column is hidden at time 0 and shown after the full movie
      // duration.
      if (morphStage() == Integer.MIN_VALUE) {
        makeVisible(false, 0f);
        makeVisible(true, offset);
      } else {
        // Offsets below 0.009 show the text at once; later stages are hidden first, then shown at
        // their offset.
        if(offset >= 0.009) {
          makeVisible(false, 0f);
          makeVisible(true, offset);
        }
        if (getMorphStyle().isBlur()) {
          animateBlur();
        }

        MxCurveRenderer renderer = getCurveRenderer();
        if (getMorphStyle().isGrow()) {
          // Grow uses the morph position and size recorded by the curve renderer.
          animateGrow(renderer.morphX, renderer.morphY, renderer.morphW, renderer.morphH);
        }
      }

      os = old;
    }

    text.write("</text>\n");
  }

  public void setOutlineText(boolean testFlag) {
  }

  public void drawString(String str, int x, int y, Color color) {
    try {
      SFont font = (SFont)fonts.getFontInstance(getFont());

      // indexOf is called on the font for each character before the text is written; its result is
      // not used here.
      for (int i = 0; i < str.length(); ++i) {
        font.indexOf(str.charAt(i));
      }

      // The colour is stored in textStyle, which openText writes as the fill of the text.
      textStyle.color = color;
      openText(x, y);
      text.writeText(str);
      closeText();
    } catch(IOException e) {
    }
  }

  public void drawChars(char chars[], int start, int length, int x, int y, Color color) {
    try {
      SFont font = (SFont)fonts.getFontInstance(getFont());

      for (int i = 0; i < length; ++i) {
        font.indexOf(chars[i + start]);
      }

      textStyle.color = color;
      openText(x, y);
      text.writeText(chars, start, length);
      closeText();
    } catch(IOException e) {
    }
  }

  /**
   * These style objects are created once and changed in place by the setters; lineStyle and
   * fillStyle point at them.
   */
  SLineStyle solidLine = new SLineStyle();
  SFillStyle.Solid solidFill = new SFillStyle.Solid(Color.black);
  private final SFillStyle.Gradient gradientFill = new SFillStyle.Gradient();
  private final SFillStyle.Texture textureFill = new SFillStyle.Texture();
  private final SFillStyle.Solid textStyle = new SFillStyle.Solid(Color.black);

  protected SLineStyle lineStyle = solidLine;
  protected SFillStyle fillStyle = solidFill;

  public void setLineStyle(MxLineStyle line) {
    if (line == null) {
      // A null line style means elements get no stroke attributes from this class.
      lineStyle = null;
    } else {
      solidLine.color = line.color;
      solidLine.width = line.width;
      lineStyle = solidLine;
    }
  }

  public void setFillStyle(MxFillStyle fill) {
    if (fill == null) {
      // A null fill becomes the explicit NONE style rather than null.
      fillStyle = SFillStyle.NONE;
    } else if (fill.isSolid()) {
      solidFill.color = fill.getFillColor();
      fillStyle = solidFill;
    } else if (fill.isGradient()) {
      // Three stops at 0, 128 and 255 map the lower, middle and upper colours across the gradient.
      gradientFill.ratios[0] = 0;
      gradientFill.ratios[1] = 128;
      gradientFill.ratios[2] = 255;

      gradientFill.colors[0] = fill.getLowerColor();
      gradientFill.colors[1] = fill.getMiddleColor();
      gradientFill.colors[2] = fill.getUpperColor();

      ((MxFillStyleGradient)fill).setTransform(gradientFill.matrix, SFillStyle.Gradient.GRADIENT_SCALE, false);
      fillStyle = gradientFill;
    } else {
      fillStyle = textureFill;
      textureFill.setImage(((MxFillStyleTexture)fill).getImage());
    }
  }

  public void drawImage(MxImageHeap.ImageEntry entry, int x, int y, int width, int height) {
    String href = entry.getSVGString();

    try {
      // Annotated, so images also get popup handlers.
      tagOpen("image", true);
      os.write("x", x);
      os.write("y", y);
      os.write("width", width);
      os.write("height", height);

      // The current transform matrix is written with the image.
      os.writeTransform(matrix);

      os.write("xlink:href=\"");
      os.write(href);
      os.write("\"");

      tagClose("image");
    } catch (IOException e) {
    }
  }

//annotation and global clip rectangle
  private SVGOutputStream _stream = null;

  public void setAnnotation(String text) {
    // Null-aware comparison: setting the same annotation again does nothing, so the popup group is
    // not rebuilt.
    if(text == null) {
      if(annotation == null) {
        return;
      }
    } else if(annotation != null && annotation.equals(text)) {
      return;
    }

    super.setAnnotation(text);

    try{
      buildAnnotation();
    } catch(IOException e) {
      rethrow(e);
    }
  }

  private void buildAnnotation() throws IOException {
    // Cleared first so the popup's own drawing calls, which go through tagOpen, get no tooltip
    // handlers of their own.
    annotationID = null;

    if(annotation == null) {
      return;
    }

    // References and colours are saved because popup.draw changes the shared style objects in
    // place through the setters; restoring the references alone would keep the popup's colours.
    SFillStyle fillStyle = this.fillStyle;
    SLineStyle lineStyle = this.lineStyle;

    Color fillColor = fillStyle != null && fillStyle instanceof SFillStyle.Solid ?
        ((SFillStyle.Solid)fillStyle).color : null;

    Color lineColor = lineStyle != null ? lineStyle.color : null;

    _stream = os;
    os = text;

    // The group is written into the text buffer, collapsed until a handler shows it, with init
    // called on load.
    String id = "S" + uniqueID++;

    os.write("<g id", id);
    os.write("visibility", "collapse");
    os.write("onload", "init(evt.target)"); os.write('>');
    os.write('\n');
    String idx = id;

    String oldText = annotation;

    // annotation is nulled and morphing switched off while the popup draws, so it is neither
    // annotated nor animated, then both are restored.
    annotation = null;
    popup.layout(getFontMetrics(popup.getFont()), oldText);
    MxMorphStyle.MorphStyle style = morphStyle; morphStyle = MxMorphStyle.MorphStyle.NONE;
    popup.draw(this, 0, 0);
    morphStyle = style;
    annotation = oldText;

    os.write("</g>\n");
    os = _stream;

    this.fillStyle = fillStyle;
    this.lineStyle = lineStyle;

    // fillColor is non-null only when the saved fill was Solid, so the cast holds.
    if(fillColor != null) {
      ((SFillStyle.Solid)fillStyle).color = fillColor;
    }

    if(lineColor != null) {
      lineStyle.color = lineColor;
    }

    // The id is set only after the group is complete, enabling handlers on the elements that
    // follow.
    annotationID = idx;
  }

  /**
   * Writes the clip path definition to os; the rectangle is normalised like drawRect's, so
   * negative sizes work.
   */
  private void defineClipRect(MxRectangle rectangle, String id) throws IOException {
    os.write("<clipPath id=\"");
    os.write(id);
    os.write("\">\n");

    tagOpen("rect", true);

    int x = Math.min(rectangle.x, rectangle.x + rectangle.width );
    int y = Math.min(rectangle.y, rectangle.y + rectangle.height);
    int w = Math.abs(rectangle.width );
    int h = Math.abs(rectangle.height);

    os.write("x", x);
    os.write("y", y);
    os.write("width", w);
    os.write("height", h);

    tagClose("rect");

    os.write("\n</clipPath>\n");
  }

  public void setClipRect(MxRectangle rectangle) {
    try {
      // A previous clip group is closed in both streams before a new one opens, so groups never
      // nest.
      if(clipPath != null) {
        os.write("</g>\n");
        text.write("</g>\n");
      }
      if(rectangle != null) {
        // The same group is opened in os and text so shapes and buffered text are clipped alike;
        // null only closes the old one.
        clipPath = "clip" + uniqueID++;
        defineClipRect(rectangle, clipPath);
        os.write("<g clip-path=\"url(#");
        os.write(clipPath);
        os.write(")\">\n");
        text.write("<g clip-path=\"url(#");
        text.write(clipPath);
        text.write(")\">\n");
      } else {
        clipPath = null;
      }
    } catch(IOException e) {
      // Unlike the drawing methods, an IOException here is rethrown as an unchecked
      // MxRuntimeException.
      throw new MxRuntimeException(e);
    }
  }

  public void writeStyles() throws IOException {
    // Under blur, stroke and fill are written with opacity 0 as the start values that animateBlur
    // fades up.
    if (getMorphStyle().isBlur()) {
      if (lineStyle != null) {
        lineStyle.writeTo(os, 0);
      }
      if (fillStyle != null) {
        fillStyle.writeTo(os, 0);
      }
    } else {
      if (lineStyle != null) {
        lineStyle.writeTo(os);
      }
      if (fillStyle != null) {
        fillStyle.writeTo(os);
      } else if (getMorphStyle().isGrow()) {
        SFillStyle.NONE.writeTo(os);
      }
    }
  }

  public void closeTag(String tag, float x, float y, float w, float h) throws IOException {
    if (getMorphStyle() == MxMorphStyle.MorphStyle.NONE) {
      os.write("/>\n");
    } else {
      // A near-zero scale at (x, y) makes the shape start as a dot before animateGrow applies its
      // translate and scale animations.
      if (getMorphStyle().isGrow()) {
        os.write("transform=\"matrix(0.0001,0,0,0.0001,");
        os.write(x, 2);
        os.write(',');
        os.write(y, 2);
        os.write(")\"");
      }
      os.write(">\n");

      if (getMorphStyle().isBlur()) {
        animateBlur();
      }
      if (getMorphStyle().isGrow()) {
        animateGrow(x, y, w, h);
      }

      os.write("</"); os.write(tag); os.write(">\n");
    }
  }

  public void closeTag(String tag, int x[], int y[], int npts, boolean isOpaque, boolean last)
      throws IOException {
    // Non-opaque shapes, or no morph style, close at once with no animation.
    if (isOpaque && getMorphStyle() != MxMorphStyle.MorphStyle.NONE) {
      if (getMorphStyle().isGrow()) {
        // Grow keeps the polygon hidden until animatePolygon's set reveals it at the stage offset.
        os.write(" visibility=\"hidden\"");
      }
      os.write(">\n");

      if (getMorphStyle().isBlur()) {
        animateBlur();
      }
      if (getMorphStyle().isGrow()) {
        animatePolygon(x, y, npts, last);
      }

      os.write("</"); os.write(tag); os.write(">\n");
    } else {
      os.write("/>\n");
    }
  }

  public void closeTag(String tag, int x[], int y[], int npts, int start, boolean last)
      throws IOException {
    if (getMorphStyle() == MxMorphStyle.MorphStyle.NONE) {
      os.write("/>\n");
    } else {
      if (getMorphStyle().isGrow()) {
        os.write(" visibility=\"hidden\"");
      }
      os.write(">\n");

      if (getMorphStyle().isBlur()) {
        animateBlur();
      }

      if (getMorphStyle().isGrow()) {
        os.write("<animate attributeName=\"points\" attributeType=\"XML\" ");
        os.write("from=\"");
        // Every point starts at (x[i], start), on one horizontal line, and animates to (x[i],
        // y[i]).
        for (int i = 0; i < npts; ++i) {
          os.write(x[i], start);
          os.write(' ');
        }

        os.write("\" to=\"");
        for (int i = 0; i < npts; ++i) {
          os.write(x[i], y[i]);
          os.write(' ');
        }

        os.write('"');
        closeAnimate();

        makeVisible(true, getStageOffset());
        // Unless last, the shape hides again one period later: offset 1.5 and period 0.5 show it
        // from 1.5s to 2.0s.
        if (!last) {
          makeVisible(false, getStageOffset() + getStagePeriod());
        }
      }

      os.write("</"); os.write(tag); os.write(">\n");
    }
  }

  public float getStageOffset() {
    int count = morphStage();
    // Unplaced elements wait the full movie duration: frameCount 30 at 15 fps gives 2s.
    if (count == Integer.MIN_VALUE) {
      return (float)morphMovie.frameCount / morphMovie.framesPerSecond;
    }
    // Stage 0 or below starts at 0; with frameCount 30, 15 fps, 4 rows and stageDelay 3, row 2
    // starts at 2*(0.5+0.2)=1.4s.
    return count < 1 ? 0 : count * (getStagePeriod() + (float)morphMovie.stageDelay / morphMovie.framesPerSecond);
  }

  public float getStagePeriod() {
    float size = 1;
    // stage value 1 staggers by row, 2 by column
    switch (morphStage.value()) {
      case 1:
        size = Math.max(1, rowCount);
        break;
      case 2:
        size = Math.max(1, colCount);
        break;
    }

    // The float cast avoids integer division; the movie duration is split evenly across rows or
    // columns.
    float offset = (float) morphMovie.frameCount / morphMovie.framesPerSecond;
    return (morphStage == MxMorphStyle.MorphStage.NONE) ? offset : offset / size;
  }

  private int morphStage() {
    // Both indices at MIN_VALUE mark an element outside the grid; the sentinel is passed on to the
    // callers.
    if (colIndex == Integer.MIN_VALUE && rowIndex == Integer.MIN_VALUE) {
      return Integer.MIN_VALUE;
    }
    switch (morphStage.value()) {
      case 1:
        return rowIndex;
      case 2:
        return colIndex;
      default:
        // Other stage modes return -1, which callers treat as starting immediately.
        return -1;
    }
  }

  public void animateBlur() throws IOException {
    if (fillStyle != null) {
      // Fill and stroke opacity both animate from 0 to their style values.
      animateOpacity("fill-opacity", fillStyle.getOpacity());
    }
    if (lineStyle != null) {
      animateOpacity("stroke-opacity", lineStyle.color.getAlpha());
    }
  }

  public void animateGrow(float cx, float cy, float dx, float dy) throws IOException {
    animateTransform("translate", "replace", cx, cy, 0, 0);
    animateTransform("scale", "sum", dx, dy, 1, 1);
  }

  private void animateOpacity(String name, int opacity) throws IOException {
    os.write("<animate attributeName=\"");
    os.write(name);
    os.write("\" attributeType=\"XML\" from=\"0\" to=\"");
    // Opacity 0–255 is scaled to 0–1: 204 gives 0.8.
    os.write(opacity / 255f, 2);
    os.write('"');
    closeAnimate();
  }

  /**
   * Writes an animateTransform moving from (x0, y0) to (x1, y1), with add as its additive mode.
   */
  private void animateTransform(String type, String add, float x0, float y0, float x1, float y1)
      throws IOException {
    os.write("<animateTransform attributeName=\"transform\" attributeType=\"XML\" ");

    os.write("type=\"");
    os.write(type);
    os.write("\" from=\"");
    os.write(x0, 2);
    os.write(',');
    os.write(y0, 2);

    os.write("\" to=\"");
    os.write(x1, 2);
    os.write(',');
    os.write(y1, 2);

    os.write("\" additive=\"");
    os.write(add);
    os.write('"');

    closeAnimate();
  }

  private void animatePolygon(int x[], int y[], int npts, boolean last) throws IOException {
    // An empty polygon gets no animation and no visibility set.
    if(npts == 0) {
      return;
    }
    os.write("<animate attributeName=\"points\" attributeType=\"XML\" ");
    os.write("from=\"");
    // The from values are the upper half of the arrays, indices npts to 2*npts-1; the to values
    // are the first npts points.
    for (int i = npts; i < npts * 2; ++i) {
      os.write(x[i], y[i]);
      os.write(' ');
    }

    os.write("\" to=\"");
    for (int i = 0; i < npts; ++i) {
      os.write(x[i], y[i]);
      os.write(' ');
    }

    os.write('"');
    closeAnimate();

    makeVisible(true, getStageOffset());
    if (!last) {
      makeVisible(false, getStageOffset() + getStagePeriod());
    }
  }

  private void animateEllipse(float x0, float y0, float x1, float y1) throws IOException {
    animateAttribute("cx", x0, x1);
    animateAttribute("cy", y0, y1);
  }

  /**
   * Writes one attribute animation from one value to another, timed by closeAnimate.
   */
  private void animateAttribute(String name, float from, float to) throws IOException {
    os.write("<animate attributeName=\"");
    os.write(name);
    os.write("\" attributeType=\"XML\" ");
    os.write("from=\"");
    os.write(from, 2);
    os.write("\" to=\"");
    os.write(to, 2);
    os.write('"');

    closeAnimate();
  }

  /**
   * A zero-duration set frozen at its value switches visibility in one step and keeps it.
   */
  private void makeVisible(boolean visible, float offset) throws IOException {
    os.write("<set attributeName=\"visibility\" attributeType=\"CSS\" to=\"");
    os.write(visible ? "visible" : "hidden");
    os.write("\" begin=\"");
    os.write(offset, 2);
    os.write("s\" dur=\"0s\" fill=\"freeze\"/>\n");
  }

  /**
   * Every animation starts at the stage offset, lasts one stage period, and freezes at its end
   * value.
   */
  private void closeAnimate() throws IOException {
    os.write(" begin=\"");
    os.write(getStageOffset(), 2);
    os.write("s\" dur=\"");
    os.write(getStagePeriod(), 2);
    os.write("s\" fill=\"freeze\" />\n");
  }
}

/*
 * Base graphics context that keeps the current font, a FontMetrics for it that is computed only
 * when first asked for, and a global AffineTransform. translate, rotate, shear and scale each add
 * onto that transform in the order they are called. setFont throws away the cached metrics, so the
 * next getFontMetrics call rebuilds them through the Font-taking getFontMetrics overload. Static
 * helpers test a transform for identity within rounding and wrap an IOException in
 * MxRuntimeException.
 */
package com.gp.image.graphics.general;

import com.gp.api.support.MxRuntimeException;
import com.gp.client.graphics.MxGraphics;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public abstract class UGraphics extends MxGraphics {
  private static final Font defaultFont = new Font("Dialog", 0, 12);
  protected AffineTransform matrix = new AffineTransform();
  private Font font = defaultFont;
  private FontMetrics ffm = null;
  
  public final Font getFont(){
    if (font==null) setFont(defaultFont);
    return font;
  }
  
  public void setFont(Font font){
    // A null font becomes the default font. Setting a font equal to the current one keeps the
    // cached metrics.
    if ((this.font == null) || (!this.font.equals(font))) {
      this.font = font;
      if (font == null) {
        this.font = defaultFont;
      }
      ffm = null;
    }
  }
  
  public final FontMetrics getFontMetrics() {
    if (ffm == null){
      ffm = getFontMetrics(font);
    }
    return ffm;
  }
  
/**
* Translates global matrix
*/
  public void translate(double x, double y) {
    matrix.translate(x, y);
  }
/**
* Rotates global matrix
*/
  public void rotate(double theta) {
    matrix.rotate(theta);
  }

/**
* Shears global matrix
*/
  public void shear(double shx, double shy) {
    matrix.shear(shx, shy);
  }

/**
* Scales global matrix
*/
  public void scale(double sx, double sy) {
    matrix.scale(sx, sy);
  }

/**
* @return	the current global matrix.
*/
  public AffineTransform getTransform() {
    // Returns the live matrix, so any change a caller makes to it alters this context's transform.
    return matrix;
  }


/**
* Replaces the global matrix with the given transform.
*/
  public void setTransform(AffineTransform t) {
    matrix.setTransform(t);
  }
  
  public static final AffineTransform IDENTITY_MATRIX = new AffineTransform();
  
  /**
   * Each entry is compared after rounding to four decimals, and null counts as identity. For
   * example, a shear of 0.00004 gives round(0.4) = 0, and a scale of 0.99996 gives round(9999.6) =
   * 10000, so both still pass.
   */
  public static boolean isIdentityMatrix(AffineTransform mx){
    if (mx == null) return true;
    if (Math.round(mx.getShearX()*10000)!=0) return false;
    if (Math.round(mx.getShearY()*10000)!=0) return false;
    if (Math.round(mx.getTranslateX()*10000)!=0) return false;
    if (Math.round(mx.getTranslateY()*10000)!=0) return false;
    if (Math.round(mx.getScaleX()*10000)!=10000) return false;
    if (Math.round(mx.getScaleY()*10000)!=10000) return false;
    return true;
  }
  
  public static void rethrow(IOException e) {
    throw new MxRuntimeException(e);
  }
  
}

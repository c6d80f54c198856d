/*
 * Do-nothing MxAWTMap: every add method and reset ignore their input and toString returns an empty
 * string, so the shared NULL instance can be passed where no shapes are recorded.
 */
package com.gp.image.graphics.swing;

import java.awt.Shape;

public class MxNullMap extends MxAWTMap {
  public static final MxAWTMap NULL = new MxNullMap();

  /**
   * Private, so NULL is the only instance.
   */
  private MxNullMap() {
  }

  public void addShape(MxAWTGraphics g, Shape shape) {
  }

  public void addPolyline(MxAWTGraphics g, int[] xp, int[] yp, int index, int annot) {
  }

  public void addPolygon(MxAWTGraphics g, int[] xp, int[] yp, int index) {
  }

  public void addRectangle(MxAWTGraphics g, int x, int y, int width, int height) {
  }

  public void addOval(int x, int y, int width, int height, MxAWTGraphics g) {
  }

  public void reset() {
  }

  public String toString() {
    return "";
  }
}

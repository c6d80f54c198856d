/*
 * Records each shape drawn on an MxAWTGraphics together with the row, column and annotation
 * current at that moment, so a point can later be mapped back to its data cell. get(x, y) searches
 * the newest entries first, so the shape drawn last wins where shapes overlap. applyTo pushes an
 * element's indices into a chart's selection, and paint outlines every recorded shape in yellow.
 */
package com.gp.image.graphics.swing;

import com.gp.api.styles.chart.MxChartStyle;
import com.gp.client.awt.MxPolygon;
import com.gp.client.awt.MxPolyline;
import com.gp.client.awt.MxRectangle;
import com.gp.client.awt.MxShape;
import com.gp.client.chart.MxChart;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.graphics.MxLineStyle;

import java.awt.Color;
import java.util.ArrayList;

public class MxSwingMap extends MxAWTMap {
  private ArrayList elements = new ArrayList();

  public Element get(int x, int y) {
    // Walking backwards returns the shape drawn last among those containing the point; null means
    // no hit.
    for (int i = elements.size() - 1; i >= 0; i--) {
      if (get(i).contains(x, y)) return get(i);
    }
    return null;
  }

  public Element get(int i) {
    return (Element) elements.get(i);
  }

  public void addPolyline(MxAWTGraphics g, int[] xp, int[] yp, int index, int annot) {
    if (hasContents(g)) add(g, new MxPolyline(xp, yp, index, annot));
  }

  public void addPolygon(MxAWTGraphics g, int[] xp, int[] yp, int index) {
    if (hasContents(g)) add(g, new MxPolygon(xp, yp, index));
  }

  public void addRectangle(MxAWTGraphics g, int x, int y, int width, int height) {
    if (hasContents(g)) add(g, new MxRectangle(x, y, width, height));
  }

  /**
   * Records the oval's bounding rectangle, and unlike the other add methods it does not check
   * hasContents first.
   */
  public void addOval(int x, int y, int width, int height, MxAWTGraphics g) {
    add(g, new MxRectangle(x, y, width, height));
  }

  /**
   * Captures the graphics' current row, column and annotation, so these must be set before the
   * shape is drawn.
   */
  private void add(MxAWTGraphics g, MxShape shape) {
    elements.add(new Element(g.getRowIndex(), g.getColIndex(), shape, g.getAnnotation()));
  }

  public void reset() {
    // Removing the list's own contents empties it.
    elements.removeAll(elements);
  }

  public static class Element {
    private MxShape shape;
    public final int rowIndex;
    public final int colIndex;
    public final String label;

    private Element(int rowIndex, int colIndex, MxShape shape, String label) {
      this.rowIndex = rowIndex;
      this.colIndex = colIndex;
      this.label = label;
      this.shape = shape;
    }

    public boolean contains(int i, int j) {
      return shape.contains(i, j);
    }

    public int getColIndex() {
      return colIndex;
    }

    public int getRowIndex() {
      return rowIndex;
    }

    /**
     * Transposed styles swap the axes. For example, rowIndex 2 and colIndex 5 select row 5 and
     * column 2.
     */
    public void applyTo(MxChart chart) {
      MxChartStyle style = (MxChartStyle) chart.style;
      if (style.isTransposed) {
        chart.model.setRowSelection(colIndex);
        chart.model.setColSelection(rowIndex);
      }
      else {
        chart.model.setRowSelection(rowIndex);
        chart.model.setColSelection(colIndex);
      }
    }
  }


  public void paint(MxGraphics g) {
    for (int i = 0; i < elements.size(); ++i) {
      Element element = (Element) elements.get(i);
      element.shape.drawAt(g, 0, 0, new MxLineStyle(Color.yellow), null, 0, 0);
    }

  }
}

/*
 * Lays out an array of legend elements as one vertical block. compute passes the maximum width to
 * each element and records the widest element and the sum of their heights. draw then places each
 * element, sets its row, column and morph data on the graphics, and draws it. The curve renderer
 * is hidden in column morph mode and made visible again on the last element and after the loop.
 */
package com.gp.client.text;

import com.gp.api.styles.MxMorphStyle;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;
import com.gp.image.graphics.flash.FGraphics;

import java.awt.Color;
import java.awt.FontMetrics;

public class MxSlideRenderer implements MxRendererInterface {

  private final MxLegendElement[] rdrs;
  private int maxHeight;
  private int maxWidth;
  private int requiredWidth;
  private int requiredHeight;
  private final MxChartStyle style;

  public MxSlideRenderer(MxLegendElement[] rdrs, MxChartStyle style) {
    super();
    this.rdrs = rdrs;
    this.style = style;
  }

  public int requiredWidth() {
    return requiredWidth;
  }

  public int requiredHeight() {
    return requiredHeight + 2;
  }

  public void setFontMetrics(FontMetrics fm) {
    for (int i = 0; i < rdrs.length; i++) {
      rdrs[i].setFontMetrics(fm);
    }
  }

  public void setMultiline(boolean b) {
    for (int i = 0; i < rdrs.length; i++) {
      rdrs[i].setMultiline(b);
    }
  }

  public void draw(MxGraphics g, int x, int y, int w, int h, Color c) {

    // Flash output morphing by columns places all elements at the same position
    boolean cols = (g instanceof FGraphics) && style.elements.morph.stage == MxMorphStyle.MorphStage.COLS;
    g.setOutlineText(true);
    if (cols) {
      g.getCurveRenderer().setIsVisible(false);
    }
    g.getCurveRenderer().setMorhpPoint(x + w / 2, y + h / 2);
    // With h=100, requiredHeight 60 and three elements each 20 high, deltaH is 40 and the tops
    // fall at y, y+40 and y+80, so the last element ends on the bottom edge.
    int deltaH = h - requiredHeight;
    for (int i = 0; i < rdrs.length; i++) {
      if (i == rdrs.length - 1) {
        g.getCurveRenderer().setIsVisible(true);
      }
      rdrs[i].setAlignH(style.legend.halign);
      // Each element gets the slide's maximum width less 16 pixels.
      rdrs[i].width = maxWidth - 16;
      int yy;
      if (rdrs.length > 1 && !cols) {
        yy = y + deltaH * i / (rdrs.length - 1);
      } else {
        // A lone element, and every element in column mode, uses the legend's vertical alignment:
        // 1 centres it in h, 2 puts it on the bottom edge, and any other value keeps it at y.
        yy = switch (style.legend.valign.value()) {
          default -> y;
          case 1 -> y + (h - rdrs[i].requiredHeight()) / 2;
          case 2 -> y + h - rdrs[i].requiredHeight();
        };
      }

      style.elements.applyMorphTo(g, i);
      g.setRowIndex(i);
      g.setColIndex(i);

      // The morph point is on the right edge, half an element height plus half a line height below
      // the element's top.
      g.getCurveRenderer().setMorhpPoint(x + w, yy + rdrs[i].requiredHeight() / 2 + rdrs[i].getLineHeight() / 2);

      g.getCurveRenderer().setMorphRatio(0, 0);

      rdrs[i].draw(g, x, yy, i, c);
      if (!cols) {
        y += rdrs[i].requiredHeight();
      }
    }
    g.setOutlineText(false);
    g.getCurveRenderer().setIsVisible(true);
  }

  public void compute() {
    // An empty array leaves both totals at zero.
    if (rdrs.length == 0) {
      return;
    }
    for (int i = 0; i < rdrs.length; i++) {
      rdrs[i].setMaximumWidth(maxWidth);
      rdrs[i].compute();
      // The width is the widest element and the height the sum of all heights; requiredHeight()
      // adds 2 pixels to that sum.
      requiredWidth = Math.max(requiredWidth, rdrs[i].requiredWidth());
      requiredHeight += rdrs[i].requiredHeight();
    }

  }

  public void setMaximumWidth(int width) {
    maxWidth = width;
  }

  public void setMaximumHeight(int height) {
    maxHeight = height;
  }

}

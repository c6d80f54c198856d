package com.gp.image.plugins;

import com.gp.client.MxWidget;
import com.gp.client.graphics.MxGraphics;
import com.gp.image.graphics.svg.SGraphics;
import com.gp.image.server.IcResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Scalable Vector Graphics (SVG) builder. To build an image you should
 * use one of methods <i>getBytes</i> or <i>saveAs</i>.
 *
 * <code>
 * FileOutputStream stream =  new FileOutputStream("chart.svg");
 * MyChart mychart = new MyChart();
 * ...
 * ImSVGBuilder builder = new ImSVGBuilder(rm);
 * byte [] svg = builder.getBytes(mychart);
 * stream.write(svg);
 * ...
 * stream.close();
 * </code>
 */

public final class ImSVGBuilder extends ImChartBuilder {
   private final ByteArrayOutputStream bos = new ByteArrayOutputStream(64000);

   private OutputStream os;

   /**
    * Creates a new instance of ImSVGBuilder.
    * @param rm an IcResourceManager instance where to retreive external resources
    * (i.e. fonts to draw chart).
    */
   public ImSVGBuilder(IcResourceManager rm) {
      super(rm);
   }

   /**
    * Builds an SVG image.
    * @param chart an MxWidget instance to be represented in SVG format.
    * @return byte[] data an SVG image file representing an MxWidget.
    */
   public byte[] getBytes(MxWidget chart) {
      bos.reset();
      os = bos; 
      build(chart);
      return ((ByteArrayOutputStream) os).toByteArray();
   }

   /**
    * Builds an SVG image.
    * @param chart an MxWidget instance to be represented in SVG format.
    * @param outputPath an output file path where to save an SVG image.
    */
   public void saveAs(MxWidget chart, String outputPath) {
      try {
         os = new FileOutputStream(outputPath);
      } catch (IOException e) {
         this.rethrow(e);
      }
      build(chart);
   }

   public byte[] getMessage(int width, int height, String[] message) {
      os = new ByteArrayOutputStream();
      drawMessage(width, height, message);
      return ((ByteArrayOutputStream) os).toByteArray();
   }

   protected MxGraphics newGraphics(int width, int height, int minx, int maxy) {
      MxGraphics g;
      try {
         g = new SGraphics(os, width, height, rm.isCompressed);
      } catch (IOException e) {
         rethrow(e);
         return null;
      }
      return g;
   }

}

package com.gp.image.plugins;

import com.gp.client.MxWidget;
import com.gp.client.graphics.MxGraphics;
import com.gp.image.graphics.flash.FGraphics;
import com.gp.image.graphics.flash.io.FByteArrayOutputStream;
import com.gp.image.graphics.flash.io.FFileOutputStream;
import com.gp.image.graphics.flash.io.FOutputStream;
import com.gp.image.server.IcResourceManager;

import java.io.IOException;

/**
 * Macromedia Flash (SWF) builder. To build an image you should
 * use one of methods <i>getBytes</i> or <i>saveAs</i>.
 *
 * <code>
 * FileOutputStream stream =  new FileOutputStream("chart.swf");
 * MyChart mychart = new MyChart();
 * ...
 * ImSWFBuilder builder = new ImSWFBuilder(rm);
 * byte [] swf = builder.getBytes(mychart);
 * stream.write(swf);
 * ...
 * stream.close();
 * </code>
 */
public final class ImSWFBuilder extends ImChartBuilder {

   private final FByteArrayOutputStream bos = new FByteArrayOutputStream(64000);

   private boolean doCloseShape = true;
   private FOutputStream os;

   /**
    * Creates a new instance of ImSWFBuilder.
    * @param rm an IcResourceManager instance where to retreive external resources
    * (i.e. fonts to draw chart).
    */
   public ImSWFBuilder(IcResourceManager rm) {
      super(rm);
   }

   /**
    * Builds a SWF image.
    * @param chart an MxWidget instance to be represented in SWF format.
    * @return byte[] a SWF image representing an MxWidget.
    */
   public byte[] getBytes(MxWidget chart) {
      mark(chart);
      bos.reset();
      os = bos;
      build(chart);
      try {
         return ((FByteArrayOutputStream) os).toByteArray();
      } catch (IOException e) {
         this.rethrow(e);
      }
      return null;
   }

   /**
    * Builds a Flash image in a file.
    * @param chart an MxWidget instance to be represented in Flash format.
    * @param outputPath an output file path where to save a Flash image.
    */
   public void saveAs(MxWidget chart, String outputPath) {
      mark(chart);
      try {
         os = new FFileOutputStream(outputPath);
      } catch (IOException e) {
         this.rethrow(e);
      }
      build(chart);
   }

   /**
    * Draws a message image.
    * @param width target image width.
    * @param height target image height.
    * @param message a String [] containing the message text to be drawn on an image.
    * @return byte [] message image as an array of bytes in Flash format.
    */
   public byte[] getMessage(int width, int height, String[] message) {
      os = new FByteArrayOutputStream();
      drawMessage(width, height, message);
      try {
         return ((FByteArrayOutputStream) os).toByteArray();
      } catch (IOException e) {
         this.rethrow(e);
      }
      return null;
   }

   protected MxGraphics newGraphics(int width, int height, int minx, int maxy) {
      FGraphics g;
      try {
         g = new FGraphics(os, width, height, minx, maxy);
      } catch (IOException e) {
         rethrow(e);
         return null;
      }
      if (doCloseShape) {
         g.doCloseShape(false);
      }
      return g;
   }

   protected void commit(MxGraphics g) {
      g.commit();
   }

   protected int framesOf(MxGraphics g) {
      return ((FGraphics) g).framesWritten;
   }

   private void mark(MxWidget chart) {
      doCloseShape = false;
   }

}

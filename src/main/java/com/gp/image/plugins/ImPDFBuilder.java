package com.gp.image.plugins;

import com.gp.client.MxWidget;
import com.gp.client.graphics.MxGraphics;
import com.gp.image.graphics.pdf.PDFGraphics;
import com.gp.image.server.IcResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Portable Document Format (PDF) builder. To build an image you should
 * use one of methods <i>getBytes</i> or <i>saveAs</i>.
 *
 * <code>
 * FileOutputStream stream =  new FileOutputStream("chart.pdf");
 * MyChart mychart = new MyChart();
 * ...
 * ImPDFBuilder builder = new ImPDFBuilder(rm);
 * byte [] pdf = builder.getBytes(mychart);
 * stream.write(pdf);
 * ...
 * stream.close();
 * </code>
 */

public final class ImPDFBuilder extends ImChartBuilder {
   /**
    * bos is reused and reset by each getBytes. Because os is a field too, an instance runs one
    * build at a time.
    */
   private final ByteArrayOutputStream bos = new ByteArrayOutputStream(64000);

   private OutputStream os;

   /**
    * Creates a new instance of ImPDFBuilder.
    * @param rm an IcResourceManager instance where to retreive external resources
    * (i.e. fonts to draw chart); its compression setting compresses the content stream.
    */
   public ImPDFBuilder(IcResourceManager rm) {
      super(rm);
   }

   /**
    * Builds a PDF document.
    * @param chart an MxWidget instance to be represented in PDF format.
    * @return byte[] data a PDF file representing an MxWidget.
    */
   public byte[] getBytes(MxWidget chart) {
      bos.reset();
      // os must be set before build, because newGraphics hands it to PDFGraphics.
      os = bos;
      build(chart);
      // toByteArray returns a copy, so the array stays valid after the next reset.
      return ((ByteArrayOutputStream) os).toByteArray();
   }

   /**
    * Builds a PDF document.
    * @param chart an MxWidget instance to be represented in PDF format.
    * @param outputPath an output file path where to save a PDF document.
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
      // A fresh stream is used, so a message leaves bos untouched.
      os = new ByteArrayOutputStream();
      drawMessage(width, height, message);
      return ((ByteArrayOutputStream) os).toByteArray();
   }

   protected MxGraphics newGraphics(int width, int height, int minx, int maxy) {
      // The document goes straight to os, and minx and maxy are not used.
      return new PDFGraphics(os, width, height, rm.isCompressed);
   }

}

package com.gp.image.plugins;

import com.gp.api.support.MxRuntimeException;
import com.gp.client.MxWidget;
import com.gp.client.graphics.MxGraphics;
import com.gp.image.graphics.swing.MxAWTGraphics;
import com.gp.image.graphics.swing.MxImageMap;
import com.gp.image.server.IcResourceManager;

import java.awt.Graphics2D;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The base of the raster image builders. The chart is painted into an image taken
 * from the resource manager's pool, while an HTML image map collects the areas of
 * its interactive parts. The image is then written by a new instance of the
 * exporter that the subclass names, and given back to the pool.
 */
public abstract class ImImageBuilder extends ImChartBuilder {

   /**
    * One map per builder, so getImageMap describes only the latest build.
    */
   private final MxImageMap map = new MxImageMap();

   // the pooled image of the current build
   private Image image;

   /**
    * Constructs an instance of ImImageBuilder.
    * @param rm IcResourceManager to retrieve required resources.
    */
   public ImImageBuilder(IcResourceManager rm) {
      super(rm);
   }

   /**
    * Returns the class of the ImImageExporter that writes the format.
    */
   protected abstract Class getExporterClass();

   /**
    * Builds an image.
    * @param chart an MxWidget instance to be drawn.
    * @return byte[] the image file.
    */
   public byte[] getBytes(MxWidget chart) {
      ByteArrayOutputStream os = new ByteArrayOutputStream(16384);
      try {
         build(chart);
         export(os);
      } finally {
         // The pooled image goes back even when painting or exporting throws.
         release();
      }
      return os.toByteArray();
   }

   /**
    * Builds an image in a file.
    * @param chart an MxWidget instance to be drawn.
    * @param outputPath an output file path where to save the image.
    */
   public void saveAs(MxWidget chart, String outputPath) {
      try {
         build(chart);
         // The file is opened only after painting succeeded.
         OutputStream os = new FileOutputStream(outputPath);
         try {
            export(os);
         } finally {
            os.close();
         }
      } catch (IOException e) {
         rethrow(e);
      } finally {
         release();
      }
   }

   public byte[] getMessage(int width, int height, String[] message) {
      ByteArrayOutputStream os = new ByteArrayOutputStream(16384);
      try {
         drawMessage(width, height, message);
         export(os);
      } finally {
         release();
      }
      return os.toByteArray();
   }

   /**
    * Returns the image map of the last build, or null if it has no interactive areas.
    */
   public String getImageMap(String mapName, String script) {
      return map.getHtml(mapName, script);
   }

   protected MxGraphics newGraphics(int width, int height, int minx, int maxy) {
      // Kept in the field until release hands it back to the pool.
      image = rm.getImage(width, height);
      MxAWTGraphics g = MxAWTGraphics.newGraphics();
      g.setImageMap(map);
      g.setGraphics((Graphics2D) image.getGraphics());
      return g;
   }

   private void export(OutputStream os) {
      ImImageExporter exporter;
      try {
         // A new exporter for each image, so its per-image fields start afresh.
         exporter = (ImImageExporter) getExporterClass().getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
         throw new MxRuntimeException(e);
      }
      exporter.saveToStream(image, scaleRatio, os, false);
   }

   private void release() {
      if (image != null) {
         rm.putImage(image);
         image = null;
      }
   }
}

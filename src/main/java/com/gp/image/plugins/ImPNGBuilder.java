package com.gp.image.plugins;

import com.gp.image.server.IcResourceManager;

/**
 *
 * The builder of an image in PNG format. To build an image you should
 * use one of methods <i>getBytes</i> or <i>saveAs</i>.
 *
 * <code>
 * FileOutputStream stream =  new FileOutputStream("chart.png");
 * MyChart mychart = new MyChart();
 * ...
 * ImPNGBuilder builder = new ImPNGBuilder(rm);
 * byte [] png = builder.getBytes(mychart);
 * stream.write(png);
 * ...
 * stream.close();
 * </code>
 */
public class ImPNGBuilder extends ImImageBuilder {

   static Class pngExporterClass;
   /**
    * Constructs an instance of ImPNGBuilder.
    * @param rm IcResourceManager to retrieve required resources.
    */
   public ImPNGBuilder(IcResourceManager rm) {
      super(rm);
   }

   protected Class getExporterClass() {
      // The exporter class is found by name on the first call and cached. Concurrent first calls
      // may each look it up and store the same class.
      return pngExporterClass == null ? (pngExporterClass = classForName("com.gp.image.plugins.ImPNGExporter"))
              : pngExporterClass;
   }

   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // ClassNotFoundException is turned into an Error, so callers need not declare it.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}

package com.gp.image.plugins;

import com.gp.image.server.IcResourceManager;

/**
 *
 * The builder of an image in TIFF format. To build an image you should
 * use one of methods <i>getBytes</i>, <i>drawChart</i> or <i>saveAs</i>.
 *
 * <code>
 * FileOutputStream stream =  new FileOutputStream("chart.tif");
 * MyChart mychart = new MyChart();
 * ...
 * ImTIFBuilder builder = new ImTIFBuilder(rm);
 * byte [] tiff = builder.getBytes(mychart);
 * stream.write(tiff);
 * ...
 * stream.close();
 * </code>
 */
public class ImTIFBuilder extends ImImageBuilder {

   static Class tifExporterClass;
   /**
    * Constructs an instance of ImTIFBuilder.
    * @param rm IcResourceManager to retrieve required resources.
    */
   public ImTIFBuilder(IcResourceManager rm) {
      super(rm);
   }

   protected Class getExporterClass() {
      return tifExporterClass == null ? (tifExporterClass = classForName("com.gp.image.plugins.ImTIFExporter"))
              : tifExporterClass;
   }

   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}

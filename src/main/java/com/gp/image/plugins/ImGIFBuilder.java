package com.gp.image.plugins;

import com.gp.image.server.IcResourceManager;

/**
 *
 * The builder of an image in GIF format. To build an image you should
 * use one of methods <i>getBytes</i> or <i>saveAs</i>.
 *
 * <code>
 * FileOutputStream stream =  new FileOutputStream("chart.gif");
 * MyChart mychart = new MyChart();
 * ...
 * ImGIFBuilder builder = new ImGIFBuilder(rm);
 * byte [] gif = builder.getBytes(mychart);
 * stream.write(gif);
 * ...
 * stream.close();
 * </code>
 */
public class ImGIFBuilder extends ImImageBuilder {

   /**
    * Loaded by name on first use and then reused by every GIF builder.
    */
   static Class gifExporterClass;
   /**
    * Constructs an instance of ImGIFBuilder.
    * @param rm IcResourceManager to retrieve required resources.
    */
   public ImGIFBuilder(IcResourceManager rm) {
      super(rm);
   }

   protected Class getExporterClass() {
      return gifExporterClass == null ? (gifExporterClass = classForName("com.gp.image.plugins.ImGIFExporter"))
              : gifExporterClass;
   }

   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // A missing exporter class surfaces as an error, not a checked exception.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}

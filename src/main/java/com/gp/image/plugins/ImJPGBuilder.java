package com.gp.image.plugins;

import com.gp.image.server.IcResourceManager;

/**
 *
 * The builder of an image in JPEG format. To build an image you should
 * use one of methods <i>getBytes</i> or <i>saveAs</i>.
 *
 * <code>
 * FileOutputStream stream =  new FileOutputStream("chart.jpg");
 * MyChart mychart = new MyChart();
 * ...
 * ImJPGBuilder builder = new ImJPGBuilder(rm);
 * byte [] jpg = builder.getBytes(mychart);
 * stream.write(jpg);
 * ...
 * stream.close();
 * </code>
 */
public class ImJPGBuilder extends ImImageBuilder {

   static Class jpgExporterClass;
   /**
    * Constructs an instance of ImJPGBuilder.
    * @param rm IcResourceManager to retrieve required resources.
    */
   public ImJPGBuilder(IcResourceManager rm) {
      super(rm);
   }

   protected Class getExporterClass() {
      // The class is looked up by name once and kept in the static field. Two first calls at once
      // may both look it up and store the same class.
      return jpgExporterClass == null ? (jpgExporterClass = classForName("com.gp.image.plugins.ImJPGExporter"))
              : jpgExporterClass;
   }

   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // A missing exporter class becomes an Error, which callers need not declare.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}

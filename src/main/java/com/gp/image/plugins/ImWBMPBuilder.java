package com.gp.image.plugins;

import com.gp.image.server.IcResourceManager;

/**
 *
 * The builder of an image in WBMP format. To build an image you should
 * use one of methods <i>getBytes</i>, <i>drawChart</i> or <i>saveAs</i>.
 *
 * <code>
 * FileOutputStream stream =  new FileOutputStream("chart.wbmp");
 * MyChart mychart = new MyChart();
 * ...
 * ImWBMPBuilder builder = new ImWBMPBuilder(rm);
 * byte [] wbmp = builder.getBytes(mychart);
 * stream.write(wbmp);
 * ...
 * stream.close();
 * </code>
 */
public class ImWBMPBuilder extends ImImageBuilder {

   static Class wbmpExporterClass;

   /**
    * Constructs an instance of ImWBMPBuilder.
    * @param rm IcResourceManager to retrieve required resources.
    */
   public ImWBMPBuilder(IcResourceManager rm) {
      super(rm);
   }

   protected Class getExporterClass() {
      return wbmpExporterClass == null ? (wbmpExporterClass = classForName("com.gp.image.plugins.ImWBMPExporter"))
              : wbmpExporterClass;
   }

   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}

/*
 * Keeps a rendered chart image in a file whose path comes from guid. buildImage, called inside the
 * IcImage constructor, has the builder write that file, and every reader goes back to it. So
 * destroy, or any outside deletion, makes isValid false.
 */
package com.gp.image.server.cache;

import com.gp.api.jsp.MxChartDescription;
import com.gp.client.MxWidget;
import com.gp.image.plugins.ImChartBuilder;
import com.gp.image.server.IcImageServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class IcFileImage extends IcImage {

   /**
    * This is set during the super constructor, and with no initializer it keeps that value
    * afterwards.
    */
   private File imageFile;

   public IcFileImage(IcImageServer server, MxChartDescription d) {
      super(server, d);
   }

   protected void buildImage(ImChartBuilder builder,IcImageServer server, MxWidget widget) {
      imageFile = server.properties.folders.getPath(guid);
      builder.saveAs(widget,imageFile.getAbsolutePath());
   }

   public void destroy() {
      imageFile.delete();
   }

   public InputStream getByteStream() {
      try {
         return new FileInputStream(imageFile);
      } catch (FileNotFoundException e) {
         // A missing file yields null rather than an exception, so callers must check for null.
         return null;
      }
   }

   public byte[] getBytes() throws IOException {
      FileInputStream fis = new FileInputStream(imageFile);
      // The buffer is sized from the file's current length, cast to int.
      byte[] bytes = new byte[(int)length()];
      fis.read(bytes);
      fis.close();
      return bytes;
   }

   public long length() {
      return imageFile.length();
   }

   public boolean isFileImage() {
      return true;
   }

   public boolean isValid() {
      return imageFile.exists();
   }
}

/*
 * Keeps a rendered chart image in memory: buildImage, which the IcImage constructor calls, stores
 * the builder's bytes, and every reader serves that one array.
 */
package com.gp.image.server.cache;

import com.gp.api.jsp.MxChartDescription;
import com.gp.client.MxWidget;
import com.gp.image.plugins.ImChartBuilder;
import com.gp.image.server.IcImageServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class IcDramImage extends IcImage {

   /**
    * This field has no initializer, so the value set by buildImage during the super constructor is
    * not overwritten once construction finishes.
    */
   private byte[] bytes;

   public IcDramImage(IcImageServer server, MxChartDescription d) {
      super(server, d);
   }

   protected void buildImage(ImChartBuilder builder,IcImageServer server, MxWidget widget) {
      bytes = builder.getBytes(widget);
   }
   public InputStream getByteStream() {
      return new ByteArrayInputStream(bytes);
   }

   public long length() {
      return bytes.length;
   }

   public byte[] getBytes() {
      return bytes;
   }

   public boolean isFileImage() {
      return false;
   }

   public boolean isValid() {
      return true;
   }

}

/*
 * Holds a ready-made message picture, drawn by server.getMessage in the constructor from lines of
 * text. The text is either a given message or the printed stack trace of an exception. It uses the
 * IcImage constructor that never calls buildImage, so buildImage is empty, and that constructor
 * fixes the timeouts at 0 and 5000.
 */
package com.gp.image.server.cache;

import com.gp.client.MxWidget;
import com.gp.image.plugins.ImChartBuilder;
import com.gp.image.server.IcImageServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class IcStaticImage extends IcImage {

   private byte[] bytes;

   public IcStaticImage(IcImageServer server, Exception e, 
                                              String type ){
      // Error pictures are always 600 by 440, and the width and height fields read below already
      // hold these values.
      super(server,type,600,440);
      StringWriter sw = new StringWriter();
      PrintWriter  pw = new PrintWriter(sw);
      e.printStackTrace(pw);
                
      Vector       v  = new Vector();                
      // Each line of the printed trace becomes one text line, and the tokenizer drops empty lines.
      StringTokenizer tok = new StringTokenizer(sw.toString(),"\n");
      while (tok.hasMoreElements())
         v.addElement(tok.nextElement());
                
      String[] text = new String[v.size()];
      v.copyInto(text);
      bytes = server.getMessage(width,height,text,type);               
   }

   public IcStaticImage(IcImageServer server, int w, int h, String[] message, String type){
      super(server,type,w,h);
      bytes = server.getMessage(w,h,message,type);
   }
   protected void buildImage(ImChartBuilder builder,IcImageServer server, MxWidget widget) { }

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

package com.gp.image.server.cache;

import com.gp.api.jsp.MxChartDescription;
import com.gp.client.MxWidget;
import com.gp.image.plugins.ImChartBuilder;
import com.gp.image.server.IcImageServer;
import com.gp.image.server.IcPluginTable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * abstract object that holds the image and the plugin information     <br><br>
 *
 * Derived classes:<br><br>
 *
 * IcFileImage   : Store the image in a temporary file                 <br>
 * IcDramImage   : Store the image in DRAM                             <br>
 * IcStaticImage : Store a prebuilt message image                      <br><br>
 */
public abstract class IcImage {

   /** the suggested image type                      */
   public final String type;
   /** the image width                               */
   public final int width;
   /** the image height                              */
   public final int height;
   /** name of image                                 */
   public String guid;
   /** the image map                                 */
   protected String imap;
   /** maximum cache timeout                         */
   public final long MAXTIMEOUT;
   /** minimum cache timeout                         */
   public final long MINTIMEOUT;
   /** plugin table used to embed the image in a web page */
   public final IcPluginTable PLUGINCODE;

   private String access;
   /** the image is not to be kept in cache          */
   public boolean no_cache = true;

   //ACCESSORS
   /**
    * get the image Id
    */
   public String getID(){
      // Dots and slashes are not usable in HTML ids or JavaScript names, so "Images/100000.PNG"
      // becomes "Images_100000_PNG".
      return guid.replace('.','_').replace('/','_');
   }

   /** the number of frames written                  */
   public int framesWritten;

   /** reference count                               */
   private int refcount;
   /** timestamp of the image                        */
   private Date stamp;

   /** retrieve the timestamp                        */
   public Date when() {
      return stamp;
   }

   //whether the image is kept in a file or in dram,
   //its content is accessed the same way
   /** retrieve the image content                    */
   public abstract byte[] getBytes() throws IOException;

   /** retrieve the image content as <tt>InputStream</tt>     */
   public abstract InputStream getByteStream();
   /** image length in bytes                          */
   public abstract long length();
   /** is the image stored in a temp file             */
   public abstract boolean isFileImage();
   /** Is the image valid                             */
   public abstract boolean isValid();

   /**
    * retrieve the html description of the chart, or null if none was requested
    */
   public String getAccessHtml() {
      return access;
   }

   /** build the image                       */
   protected abstract void buildImage(ImChartBuilder builder,IcImageServer server, MxWidget widget);

   /**
    * retrieve the image source
    */
   public String getImageSrc(String req) {
      // The request prefix is joined straight to the guid, so req must end where the guid's path
      // should begin.
      StringBuffer buffer = new StringBuffer();
      buffer.append(req).append(guid);
      return buffer.toString();
   }

   /**
    * Build the image
    */
   IcImage(IcImageServer server,MxChartDescription d) {

      // Timeouts, plugins and size are copied before the build so that the image map and tag can
      // use them.
      this.MAXTIMEOUT    =    server.properties.maxTimeout;
      this.MINTIMEOUT    =    server.properties.minTimeout;
      this.PLUGINCODE    =    server.properties.plugins;
      type               =    d.type;
      no_cache           =    d.no_cache;
      width              =    d.width;
      height             =    d.height;

      // create the unique id
      String key = Long.toString(nextID());
      guid =  new StringBuffer(32)
                  .append("Images")
                  .append('/')
                  .append(key)
                  .append('.')
                  .append(d.type)
                  .toString();

      MxWidget widget = server.getComponent(d);

      // A professional license always makes a PNG builder, whatever type was asked for, although
      // the guid keeps d.type.
      ImChartBuilder builder =
                  server.rm.lockBuilder((d.properties.getLicense() != null && d.properties.getLicense().isProfessional()) ? "PNG" :
                                 d.type,
                                 d.ratio);
      // The builder is handed back in finally, so a failing build cannot hold it locked for good.
      try {
         buildImage(builder,server,widget);
         this.framesWritten = builder.framesWritten;
         StringBuffer name =  new StringBuffer()
                                    .append(getID())
                                    .append("_map");
         // The map name matches the usemap reference that buildImageTag writes.
         this.imap = builder.getImageMap(name.toString(), PLUGINCODE.getImageMapScript());
                if (d.html){
                    access = widget.getHtmlDescription();
                }
      } finally {
         server.rm.freeBuilder(builder);
      }
      // The timestamp is taken after the build, so the age does not include rendering time.
      stamp();
   }

   /**
    * get the image tag. This is the plugin html, or the &lt;MAP&gt;
    * followed by the &lt;IMG&gt;, plus a link to the html description if any
    */
   public String getImageTag(String req) {
      // A plugin tag is used when the table has one for this type; otherwise a plain IMG tag is
      // built, with its map if there is one.
      String applet = PLUGINCODE.getPluginHTML(type,width,height,getID(),getImageSrc(req));
      if (applet == null){
         applet = buildImageTag(req);
      }

      if (access != null){
         StringBuffer buffer = new StringBuffer(applet);
         // The description is stored in a global JavaScript variable named from the id, and the
         // link opens it in a new window.
         buffer.append("<script language='javascript'>\n");
         buffer.append(getID())
               .append("_html=")
               .append("\"")
               .append(jsString(access))
               .append("\"\n</script>\n");
         buffer.append("<A href='javascript:window.open().document.write(")
               .append(getID())
               .append("_html)'>D</a>\n");   
               applet = buffer.toString();
      }         
      return applet;

   }

   /** encode text for use inside a double quoted javascript string literal */
   private static String jsString(String s) {
      StringBuffer b = new StringBuffer(s.length() + 16);
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
               || c < 0x20 || c == 0x2028 || c == 0x2029) {
            String hex = Integer.toHexString(c);
            b.append("\\u");
            for (int p = hex.length(); p < 4; p++)
               b.append('0');
            b.append(hex);
         } else {
            b.append(c);
         }
      }
      return b.toString();
   }

   /** build the image tag           */
   private String buildImageTag(String req) {
      StringBuffer html;
      if (imap != null){
         html = new StringBuffer(imap.length()+128);
         html.append(imap);
      } else {
         html = new StringBuffer(128);
      }

      String img_id = getID();
      html.append("<IMG SRC=\"")
          .append(getImageSrc(req))
          .append("\" id=")
          .append(img_id)
          .append(" name=")
          .append(img_id);

      // usemap is written only when a map exists, and points to the name made in the constructor.
      if (imap != null)
         html.append(" usemap=\"#")
             .append(img_id)
             .append("_map\" border=0");
      html.append(">\n");
      return html.toString();
   }

   /** is the image expired          */
   public boolean expired(){
      long age = age();
      if (refcount()>0){
         return (age > MAXTIMEOUT);
      }
      return (age > MINTIMEOUT);
   }

   /**
    * reset the timestamp
    */
   public void stamp() { stamp = new Date(); }

   /** get the image age            */
   public long age(){
      Date date = new Date();
      // Milliseconds since the last stamp, which lock also resets.
      return date.getTime() - stamp.getTime();
   }

   /** release the resources held by the image */
   public void destroy(){ }

   /** add a reference and reset the timestamp */
   public synchronized void lock(){
      refcount++;
      stamp();
   }

   /** drop a reference */
   public synchronized void free(){
      // Never drops below zero, so an extra free has no effect.
      if (refcount>0) refcount--;
   }

   /** get the reference count      */
   public int refcount(){ return refcount; }

   /** one unique id for all images  */
   private static long uniqueID = 100000;

   /** hand out the next unique id */
   private static synchronized long nextID() {
      return uniqueID++;
   }

   /** constructor for the IcStaticImage  */
   IcImage(IcImageServer server, String type, int width, int height){
      this.type   = type;
      this.width  = width;
      this.height = height;
      this.MINTIMEOUT = 0;
      this.MAXTIMEOUT = 5000;
      String key = Long.toString(nextID());
      guid = new StringBuffer().append("Images")
                                .append('/')
                                .append(key)
                                .append('.')
                                .append(type).toString();
      imap = null;
      stamp();
      PLUGINCODE = new IcPluginTable();
   }
}

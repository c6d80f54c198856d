/*
 * Custom tag that either renders a chart and writes an HTML image tag for it, or hands back the
 * bytes of an image already cached by the server component. All tag instances share one lazily
 * created MxServerComponent. When it is created, a relative server root is resolved against the
 * base attribute. Chart settings come from tag attributes with defaults, and the generated image
 * URL points at a getimage page that is expected to call the tag again with the Image attribute.
 */
package com.gp.api.cfmx;

import com.allaire.cfx.CustomTag;
import com.allaire.cfx.Request;
import com.allaire.cfx.Response;
import com.gp.api.jsp.MxChartDescription;
import com.gp.api.jsp.MxServerComponent;
import com.gp.image.servlet.IcServletRequest;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

public class CFWebChartTag implements CustomTag {

    /**
     * Overwritten from the base attribute on every HTML request, but read only when the shared
     * server is first created.
     */
    private String base = "../../wwwroot";

    static Class taglibComponentClass;

    private static MxServerComponent server = null;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);

        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void processRequest(Request request, Response response) {
        if (request.attributeExists("Image")) {
            returnImage(request.getAttribute("Image"), response);

        } else {
            buildHtml(request, response);
        }
    }

    /**
     * Each byte becomes one char so the data can travel as a string variable, and length carries
     * the byte count.
     */
    private void returnImage(String name, Response response) {
        byte[] image = getServer().getCachedBytes(name);
        char[] chars = new char[image.length];
        for (int i = 0; i < image.length; i++) {
            chars[i] = (char) image[i];
        }
        response.setVariable("image", new String(chars));
        response.setVariable("length", Integer.toString(image.length));
    }

    /**
     * Any rendering exception is written into the page as its escaped stack trace, one line per
     * <br>, instead of propagating.
     */
    private void buildHtml(Request request, Response response) {
        base = getString(request, "base", base);
        try {
            String html = doRenderImage(request);
            response.write(html);

        } catch (Exception e) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            StringTokenizer tokenizer = new StringTokenizer(writer.toString(), "\n");
            while (tokenizer.hasMoreElements()) {
                response.write(IcServletRequest.escapeHtml(tokenizer.nextToken()));
                response.write("<br>");
            }
        }
    }

    /**
     * Double-checked creation, locked on the MxTaglibComponent class object. Only the base in
     * effect at creation time affects the root folder, and gc runs on every later call but not on
     * the creating one.
     */
    private MxServerComponent getServer() {
        if (server == null) {
            synchronized (taglibComponentClass != null ? taglibComponentClass : (taglibComponentClass = loadClass("com.gp.api.jsp.tagext.MxTaglibComponent"))) {
                if (server == null) {
                    server = new MxServerComponent();
                    if (!new File(server.getProperties().folders.getServerRoot()).isAbsolute()) {
                        server.getProperties().folders.define("Root", (new File(base, server.getProperties().folders.getServerRoot())).getAbsolutePath());
                    }
                }
            }
        } else {
            server.gc();
        }
        return server;
    }

    /**
     * Defaults are a 400x300 PNG, a bar chart style, an empty model and no row or column selection
     * (-1). The rendered image is referenced by the getimage URL prefix.
     */
    private String doRenderImage(Request request) throws IOException {
        MxServerComponent server = getServer();
        MxChartDescription description = server.newImageSpec();
        description.width = getInt(request, "width", 400);
        description.height = getInt(request, "height", 300);
        description.type = getString(request, "type", "PNG");
        description.style = getString(request, "xstl", "<CHART class='BAR CHART'/>");
        description.model = getString(request, "xcnt", "<XML/>");
        description.rsel = getInt(request, "rsel", -1);
        description.csel = getInt(request, "csel", -1);
        return server.getImageTag(description, "/WebCharts3D/cfm/getimage.cfm?image=");
    }

    private int getInt(Request request, String attr, int dflt) {
        return request.attributeExists(attr) ? request.getIntAttribute(attr) : dflt;
    }

    private String getString(Request request, String attr, String dflt) {
        return request.attributeExists(attr) ? request.getAttribute(attr) : dflt;
    }
}

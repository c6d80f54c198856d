package com.gp.api.jsp;

import com.gp.api.support.MxRuntimeException;
import com.gp.image.server.IcImageServer;
import com.gp.image.server.cache.IcImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;

/**
 * The image server as the page tags use it: one per servlet context, rendering chart
 * descriptions into cached images and answering their tags and bytes.
 */
public class MxServerComponent extends IcImageServer {
    /**
     * Name of the context attribute that holds the one server of the web application.
     */
    private static final String ATTRIBUTE = "com.gp.api.jsp.MxServerComponent";

    public MxServerComponent() {
        this(MxServerProperties.newInstance());
    }

    public MxServerComponent(MxServerProperties properties) {
        super(properties);
    }

    /**
     * The server of a web application, made on first use with the settings in
     * /WEB-INF/{@link MxServerProperties#CONFIG} (defaults when there are none) and the
     * application's folder as its root; later calls collect the expired images.
     */
    public static MxServerComponent getDefaultInstance(ServletContext ctx) {
        // Callers that lock the same context cannot both find no server, so concurrent first
        // requests build only one.
        synchronized (ctx) {
            MxServerComponent server = (MxServerComponent)ctx.getAttribute(ATTRIBUTE);
            if (server != null) {
                // Every later lookup also collects expired images, so the cache is cleaned as
                // requests come in.
                server.gc();
                return server;
            }
            InputStream in = ctx.getResourceAsStream("/WEB-INF/" + MxServerProperties.CONFIG);
            MxServerProperties properties = in == null ? MxServerProperties.newInstance() : MxServerProperties.newInstance(in);
            String root = ctx.getRealPath("/");
            // getRealPath gives null when the application has no folder on disk; the container's
            // temporary directory, given by the standard servlet attribute, is used instead.
            if (root == null) root = ((File)ctx.getAttribute("javax.servlet.context.tempdir")).getAbsolutePath();
            // Defined before the server is built, so the server starts with Root already present.
            properties.folders.define("Root", root);
            server = new MxServerComponent(properties);
            ctx.setAttribute(ATTRIBUTE, server);
            return server;
        }
    }

    public MxChartDescription newImageSpec() {
        return new MxChartDescription(getProperties());
    }

    /**
     * Renders (or finds in the cache) the chart and gives its HTML; the image stays locked until
     * it is fetched by name.
     */
    public String getImageTag(MxChartDescription desc, String urlPrefix) throws IOException {
        return getImage(desc).getImageTag(urlPrefix);
    }

    /**
     * The bytes of a cached image, which is then freed.
     */
    public byte[] getCachedBytes(String name) {
        IcImage image = getImage(name);
        try {
            return image.getBytes();
        } catch (IOException e) {
            throw new MxRuntimeException(e);
        } finally {
            // Freed even when reading fails, so a failed fetch does not leave the image locked.
            image.free();
        }
    }
}

package com.gp.image.servlet;

import com.gp.api.jsp.MxServerComponent;
import com.gp.image.server.cache.IcImage;
import com.gp.image.servlet.impl.IcJXServletRequest;
import com.gp.image.servlet.impl.IcJXServletResponse;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the images of the web application's chart server: ?image=name answers the cached image
 * the chart tag linked to (or the server's message image when it is gone), and any other query is
 * a chart request (type, width, height, xstl, xcnt, ...) answered with its image. Map it at the
 * tag's default URL, /getImage.jsp.
 */
public class IcImageServlet extends HttpServlet {
    protected void doGet(HttpServletRequest rq, HttpServletResponse rs) throws IOException {
        MxServerComponent server = MxServerComponent.getDefaultInstance(getServletContext());
        IcServletRequest request = new IcJXServletRequest(rq);
        IcServletResponse response = new IcJXServletResponse(rs);
        // With image= a cached image is fetched by name. Any other query builds an image from the
        // chart parameters.
        String name = request.get("image");
        // Both the tag and getImage(description) lock the image; this request ends that lock.
        IcImage image = name != null ? server.getImage(name)
            : server.getImage(request.newImageSpec(server.getProperties()));
        try {
            response.setExpires();
            // The MIME type comes from the guid read as a file name, by its extension.
            response.send(getServletContext().getMimeType(image.guid), image.length(), image.getByteStream());
        } finally {
            // The image is freed even when sending fails, so its lock never outlives the request.
            image.free();
        }
    }
}

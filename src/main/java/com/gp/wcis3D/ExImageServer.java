/*
 * Runs a local chart image server over raw sockets. main loads the properties from the file in
 * args[0], or the defaults when there is no argument, binds a socket to the loopback address at
 * the configured port, and hands it to serve. serve accepts connections forever, answers each one
 * on its own thread, and closes the socket when that thread is done. answer parses the request,
 * sets the expiry, runs the server's gc, and then either streams the cached image named by the
 * image parameter or builds a new image and replies with its HTML tag.
 */
package com.gp.wcis3D;

import com.gp.api.jsp.MxServerProperties;
import com.gp.image.server.IcImageServer;
import com.gp.image.server.cache.IcImage;
import com.gp.image.servlet.IcInputStream;
import com.gp.image.servlet.IcOutputStream;
import com.gp.image.servlet.impl.IcGPServletRequest;
import com.gp.image.servlet.impl.IcGPServletResponse;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-alone chart image server. A request for get.wcis?image=name answers the cached image;
 * any other request is a chart (IcServletRequest.newImageSpec) and answers its image tag.
 *
 *   java com.gp.wcis3D.ExImageServer [settings.xml]
 */
public class ExImageServer {
    /**
     * Trace of the written responses.
     */
    public static PrintStream out = System.out;

    private final IcImageServer server;

    public ExImageServer(IcImageServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        MxServerProperties properties = args.length == 0 ? MxServerProperties.newInstance()
            : MxServerProperties.newInstance(new FileInputStream(args[0]));
        ServerSocket socket = new ServerSocket(properties.PORT, 50, InetAddress.getByName("127.0.0.1"));
        out.println("Listening on 127.0.0.1:" + socket.getLocalPort());
        new ExImageServer(new IcImageServer(properties)).serve(socket);
    }

    /**
     * Answers each connection in a thread of its own until the socket closes.
     */
    public void serve(ServerSocket socket) throws IOException {
        // The loop has no exit of its own, so an IOException thrown by accept is what ends serve
        // and main.
        while (true) {
            final Socket s = socket.accept();
            new Thread() {
                public void run() {
                    try {
                        answer(s);
                    } catch (IOException e) {
                        e.printStackTrace(out);
                    } finally {
                        // The socket is closed whether answer returns or throws, and a failing
                        // close is ignored.
                        try { s.close(); } catch (IOException e) { }
                    }
                }
            }.start();
        }
    }

    void answer(Socket s) throws IOException {
        IcGPServletRequest request = new IcGPServletRequest(new IcInputStream(s));
        IcOutputStream os = new IcOutputStream(s);
        IcGPServletResponse response = new IcGPServletResponse(os, "HTTP/1.0");
        response.setExpires();
        // A request without a name gets nothing after the expiry, and the thread in serve still
        // closes the socket.
        if (request.getName() == null) return;
        server.gc();
        if (request.getName().equals("get.wcis")) {
            IcImage image = server.getImage(request.get("image"));
            // free runs in finally, so the image is released even when send throws.
            try {
                response.send(server.properties.mime.getMimeType(image.type), image.length(), image.getByteStream());
            } finally {
                image.free();
            }
        } else {
            // This branch replies with HTML, the image tag built from the request's image
            // reference, rather than the image bytes.
            IcImage image = server.getImage(request.newImageSpec(server.properties));
            response.send("text/html", image.getImageTag(request.getImageRef(server.properties)));
        }
        // The buffered response is flushed here, before the thread in serve closes the socket.
        os.flush();
    }
}

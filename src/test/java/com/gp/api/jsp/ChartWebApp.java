package com.gp.api.jsp;

import com.gp.MxResourceRepository;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * Runs the example web application (src/main/webapp: the chart page and the image servlet) in
 * Jetty with JSP on 127.0.0.1, port 8080 or the one given:
 *
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.gp.api.jsp.ChartWebApp [-Dexec.args=PORT]
 *
 * The application runs from a scratch copy, with the tag library descriptor written into its WEB-INF.
 */
public class ChartWebApp {
    public static void main(String[] args) throws Exception {
        Server server = start(copy(Files.createTempDirectory("webapp")), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving http://127.0.0.1:" + port(server) + "/index.jsp");
        server.join();
    }

    /**
     * Copies src/main/webapp into a folder and writes the tag library descriptor into its WEB-INF.
     */
    public static Path copy(Path to) throws IOException {
        // This is a relative path, so the program must run from the project folder.
        Path from = Paths.get("src/main/webapp");
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk yields a folder before its contents, so each folder is created empty
            // before its files are copied in. The root maps to the target itself, which must be
            // empty for REPLACE_EXISTING to replace it.
            for (Path file : (Iterable<Path>)files::iterator) {
                // The target is resolved from a string, which works even when the two paths belong
                // to different file systems.
                Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // WEB-INF comes from the copied tree.
        MxResourceRepository.writeTaglib(to.resolve("WEB-INF").toString());
        return to;
    }

    /**
     * Serves the web application in a folder at the root context on 127.0.0.1 (port 0: any free one).
     */
    public static Server start(Path webapp, int port) throws Exception {
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        WebAppContext context = new WebAppContext(webapp.toString(), "/");
        // Classes load from the program's own class path first, so the tag and servlet classes
        // come from the build.
        context.setParentLoaderPriority(true);
        // The annotation step starts the JSP engine's initializer, found on the class path.
        context.setConfigurations(new Configuration[] {new WebInfConfiguration(), new WebXmlConfiguration(),
            new MetaInfConfiguration(), new FragmentConfiguration(), new AnnotationConfiguration(), new JettyWebXmlConfiguration()});
        // Only the JSP and schema jars on the container class path are scanned, which is enough to
        // find the JSP initializer.
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
            ".*/apache-jsp-[^/]*\\.jar$|.*/jetty-schemas-[^/]*\\.jar$");
        server.setHandler(context);
        server.start();
        return server;
    }

    public static int port(Server server) {
        // The first connector's local port is the one actually bound, which matters when 0 was
        // asked for.
        return ((ServerConnector)server.getConnectors()[0]).getLocalPort();
    }
}

// Stand-in for the JDK's appletviewer (and a browser's applet plug-in), which JDK 17 no longer has: it
// shows one applet in a frame, with the parameters and code base given on the command line, calls init
// and start, and logs showDocument and showStatus to standard output.
//
//   java appletviewer.AppletViewer <applet class> <code base: folder or URL> [name=value ...]
//
// width and height, given as parameters, size the applet as the tag's attributes did (default 600x400).
// Closing the frame calls stop and destroy.
package appletviewer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

@SuppressWarnings({"serial", "removal"})
public class AppletViewer extends JFrame implements AppletStub, AppletContext {
    private final Applet applet;
    private final URL codeBase;
    /** Parameter names are matched without regard to case, as in an applet tag. */
    private final Map<String, String> parameters = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, InputStream> streams = new HashMap<>();
    private final PrintStream log;
    private boolean active;

    public AppletViewer(Applet applet, URL codeBase, Map<String, String> parameters, PrintStream log) {
        super(applet.getClass().getName());
        this.applet = applet;
        this.codeBase = codeBase;
        this.parameters.putAll(parameters);
        this.log = log;
        applet.setStub(this);
        add(applet);
        applet.setPreferredSize(new Dimension(size("width", 600), size("height", 400)));
        pack();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                active = false;
                applet.stop();
                applet.destroy();
            }
        });
    }

    /** Calls init, shows the frame and calls start, as a viewer does when it loads the applet. */
    public void run() {
        applet.init();
        setVisible(true);
        applet.start();
        // active turns true only after start returns, so isActive is false inside start. The JDK's
        // Applet marks an applet active just before start is called.
        active = true;
    }

    private int size(String name, int dflt) {
        String value = getParameter(name);
        return value == null ? dflt : Integer.parseInt(value);
    }

    // AppletStub

    public boolean isActive() { return active; }

    // The document base here is the code base. A viewer gives the URL of the page that holds the
    // applet tag.
    public URL getDocumentBase() { return codeBase; }

    public URL getCodeBase() { return codeBase; }

    public String getParameter(String name) { return parameters.get(name); }

    public AppletContext getAppletContext() { return this; }

    public void appletResize(int width, int height) {
        applet.setPreferredSize(new Dimension(width, height));
        pack();
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }

    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }

    public Applet getApplet(String name) { return name.equals(getParameter("name")) ? applet : null; }

    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }

    public void showDocument(URL url) { log.println("showDocument " + url); }

    public void showDocument(URL url, String target) { log.println("showDocument " + url + " " + target); }

    public void showStatus(String status) { log.println("showStatus " + status); }

    public void setStream(String key, InputStream stream) {
        if (stream == null) streams.remove(key); else streams.put(key, stream);
    }

    public InputStream getStream(String key) { return streams.get(key); }

    public Iterator<String> getStreamKeys() { return streams.keySet().iterator(); }

    /** A folder becomes a file: URL ending in a slash, so that names resolve inside it. */
    static URL toURL(String codeBase) throws MalformedURLException {
        return codeBase.contains(":/") ? new URL(codeBase) : new File(codeBase).getAbsoluteFile().toURI().toURL();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java appletviewer.AppletViewer <applet class> <code base> [name=value ...]");
            System.exit(2);
        }
        Class<?> appletClass = Class.forName(args[0]);
        URL codeBase = toURL(args[1]);
        Map<String, String> parameters = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("not name=value: " + args[i]);
            parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        SwingUtilities.invokeAndWait(() -> {
            try {
                new AppletViewer((Applet) appletClass.getDeclaredConstructor().newInstance(), codeBase, parameters, System.out).run();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }
}

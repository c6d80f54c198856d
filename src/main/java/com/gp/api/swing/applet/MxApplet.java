/*
 * Hosts one MxComponent as the applet's content pane and, in init, builds its widget from a
 * properties file at the code base and from applet parameters: a style and a model, each given
 * inline or by URL, plus a starting row and column selection. After that it listens to its own
 * component; on a state change it asks the chart style for an action for the current selection and
 * either evaluates it as browser script or opens it as a URL. Load and action failures go to the
 * status line through process.
 */
package com.gp.api.swing.applet;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.swing.MxComponent;
import com.gp.api.swing.MxComponentEvent;
import com.gp.api.swing.MxComponentListener;
import com.gp.client.license.MxLicenseKey;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Calendar;

import javax.swing.JApplet;

import netscape.javascript.JSObject;

/**
 * An applet that hosts an MxComponent configured from MxAppletProperties
 * and the applet parameters.
 */
@SuppressWarnings({"serial"})
public class MxApplet extends JApplet implements MxComponentListener {
    private MxAppletProperties properties;
    private final MxComponent chart = new MxComponent();
    
    public MxApplet() {
        setContentPane(chart);
    }
    
    public void init() {
        try {
            // Any failure here, not only I/O, falls back to default properties, which means the
            // builtin parser and a null license.
            properties = MxAppletProperties.read(getCodeBase());
        } catch (Exception e) {
            process(e);
            properties = new MxAppletProperties();
        }
        
        // Inline xmlStyle wins; xmlStyleURL is fetched only if that is missing or empty. A failed
        // fetch leaves null, which selects the default frame chart style below.
        String xmlStyle = getParameter("xmlStyle");
        if ((xmlStyle == null) || (xmlStyle.length() == 0)) {
            if ((xmlStyle = getParameter("xmlStyleURL")) != null) {
                if (xmlStyle.length() != 0) {
                    try {
                        xmlStyle = loadDocument(xmlStyle);
                    } catch (IOException e) {
                        process(e);
                        xmlStyle = null;
                    }
                }
            }
        }

        // Same precedence for the model; a null or empty result later means an empty standard
        // chart model.
        String xmlModel = getParameter("xmlModel");
        if ((xmlModel == null) || (xmlModel.length() == 0)) {
            if ((xmlModel = getParameter("xmlModelURL")) != null) {
                if (xmlModel.length() != 0) {
                    try {
                        xmlModel = loadDocument(xmlModel);
                    } catch (IOException e) {
                        process(e);
                        xmlModel = null;
                    }
                }
            }
        }

        // Missing parameters give row 0 and column -1; a non-numeric value makes parseInt throw
        // uncaught, ending init before any widget exists.
        int rowSelection = getParameter("rowSelection") != null ? Integer.parseInt(getParameter("rowSelection")) : 0,
            colSelection = getParameter("colSelection") != null ? Integer.parseInt(getParameter("colSelection")) : -1;

        // The widget must be assigned before the next statement, which calls its getModel to parse
        // the model XML.
        chart.widget = (((xmlStyle == null) || (xmlStyle.length() == 0))
            ? (MxWidgetStyle)(new MxFrameChartStyle())
            : MxWidgetStyle.read(xmlStyle, properties.getXmlParser())
        ).newComponent(MxLicenseKey.newServerLicense(properties.license));
        chart.widget.setModel(
            ((xmlModel == null) || (xmlModel.length() == 0))
            ? new MxStandardChartModel()
            : chart.widget.getModel().newInstance(xmlModel, properties.getXmlParser())
        );
        if (chart.widget.getModel() instanceof MxChartModel) {
            MxChartModel m = (MxChartModel)chart.widget.getModel();
            m.setRowSelection(rowSelection);
            m.setColSelection(colSelection);
        }

        // Registered last, so componentChanged sees nothing from the setup above.
        chart.addMxComponentListener(this);
    }
    
    public final MxComponent getChart() { return chart; }
    
    public void componentChanged(MxComponentEvent e) {
        if (e.getID() != MxComponentEvent.STATE_CHANGED) return;
        if (!(chart.getModel() instanceof MxChartModel)) return;
        MxChartStyle style = (MxChartStyle)chart.getStyle();
        MxChartModel model = (MxChartModel)chart.getModel();
        // Action and target come from the style for the current row and column; numbers are
        // formatted with the default locale.
        String action = style.getUserAction(model, model.getRowSelection(), model.getColSelection(), NumberFormat.getInstance());
        String target = style.getUserTarget(model, model.getRowSelection(), model.getColSelection());
        if ((action == null) || (action.length() == 0)) return;
        if (action.startsWith("javascript:")) {
            try {
                JSObject jsWindow = null;
                // Every public method named getWindow is found by reflection and called statically
                // with this applet, the last result winning; with none, or a null window, an error
                // is shown. The whole action, javascript: prefix included, goes to eval.
                for (java.lang.reflect.Method m : JSObject.class.getMethods()) if (m.getName().equals("getWindow")) jsWindow = (JSObject)m.invoke(null, this);
                if (jsWindow != null) jsWindow.eval(action); else process(new RuntimeException("Cannot access jsWindow"));
            } catch (Exception e0) {
                process(new RuntimeException(e0.getMessage() + "(" + action + ")"));
            }
        } else {
            try {
                // A malformed URL throws MalformedURLException, which is an IOException, and is
                // reported; a non-empty target names the frame to open in.
                if ((target == null) || (target.length() == 0)) 
                     getAppletContext().showDocument(new URL(action)); else getAppletContext().showDocument(new URL(action), target);
            } catch (IOException e0) {
                process(e0);
            }
        }
    }
    
    public String getXmlStyle() {
        return chart.getStyle().toXML();
    }
    
    public String getXmlModel() {
        return chart.getModel().toXML();
    }

    // Resolved on first use by either setter and cached; both setters pass this class's name
    // rather than the parser chosen in the properties file.
    static Class xmlParserClass;
    public void setXmlStyle(String xml) {
        chart.setStyle(
            com.gp.api.styles.MxWidgetStyle.read(
                xml, 
                (xmlParserClass == null 
                    ? (xmlParserClass = classForName("com.gp.xml.parser.XmlParser"))
                    : xmlParserClass
                ).getName()
            )
        );
    }

    public void setXmlModel(String xml) {
        chart.setModel(
            chart.getModel().newInstance(
                xml, 
                (xmlParserClass == null 
                    ? (xmlParserClass = classForName("com.gp.xml.parser.XmlParser"))
                    : xmlParserClass
                ).getName()
            )
        );
    }

    // Reads the whole resource into a string with the platform default charset, since no encoding
    // is passed.
    public String loadDocument(String src) throws IOException {
        return loadStream(new URL(src).openConnection().getInputStream(), null);
    }

    private String loadStream(InputStream in, String encoding) throws IOException {
        Reader r;
        r = (encoding == null ? new InputStreamReader(in) : new InputStreamReader(in, encoding));
        r = new BufferedReader(r, 8096);
        StringBuffer sb = new StringBuffer(8096);
        int c;
        while ((c = r.read()) != -1) sb.append((char)c);
        r.close();
        return sb.toString();
    }

    // Shows the throwable's class name and message on the status line; nothing is rethrown.
    private void process(Throwable t) { 
        showStatus(t.getClass().getName() + ": " + t.getMessage()); 
    }

    // Two-digit years above 60 get 1900 added and the rest, 60 included, get 2000; months go
    // straight to Calendar, which counts from 0, and the other fields keep the current time.
    private void loadYahooQuotes(String symbol, int fm, int fd, int fy, int tm, int td, int ty, int iv) {
        Calendar f = Calendar.getInstance();
        f.set(Calendar.YEAR, fy > 60 ? 1900 + fy : 2000 + fy);
        f.set(Calendar.MONTH, fm);
        f.set(Calendar.DATE,  fd);
        Calendar t = Calendar.getInstance();
        t.set(Calendar.YEAR, ty > 60 ? 1900 + ty : 2000 + ty);
        t.set(Calendar.MONTH, tm);
        t.set(Calendar.DATE,  td);
        loadYahooQuotes("stock.cgi", symbol, f, t, iv);
    }

    // On failure setModel is never reached, so the old model stays and the error is shown.
    private void loadYahooQuotes(String cgi, String symbol, Calendar f, Calendar t, int iv) {
        try {
            chart.setModel(MxChartModel.loadYahooQuotes(cgi, symbol, f, t, iv));
            chart.repaint();
        } catch (Exception e) {
            process(e);
        }
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e0) {
            throw new NoClassDefFoundError(e0.getMessage());
        }
    }
}

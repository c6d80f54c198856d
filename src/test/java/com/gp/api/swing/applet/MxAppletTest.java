/*
 * Hosts the applet in an applet viewer and checks what it does with its parameters. The applet
 * builds its model and style from inline XML or from addresses relative to a temporary code base,
 * and it takes row and column selections from parameters. A bar click sends a URL action to
 * showDocument and puts a failed javascript action into the status. The viewer's messages go into
 * an in-memory log, which the tests search for showDocument and showStatus lines.
 */
package com.gp.api.swing.applet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appletviewer.AppletViewer;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.swing.MxComponent;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs under a display (Xvfb in CI): the applet is hosted by the applet viewer stand-in in stubs/. */
class MxAppletTest {
    /**
     * One row, North, and one column, Q1, with value 100; the applet tests use it as an inline
     * model parameter.
     */
    private static final String MODEL = "<XML><COL>Q1</COL><ROW col0='100'>North</ROW></XML>";

    /**
     * A new empty directory for each test; the missing-style and missing-model addresses resolve
     * against it.
     */
    @TempDir Path codeBase;
    /**
     * The viewer prints its calls here, one line each, and autoflush makes them visible straight
     * away.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * Kept so that close can dispose the viewer after each test.
     */
    private AppletViewer viewer;

    /** An applet from the parameters, with one bar whose action is the given one, clicked in the bar. */
    private MxApplet clickedApplet(String action) throws Exception {
        // The y axis is fixed at zero with absolute scaling, so the single bar reaches up to the
        // click point at (200, 220).
        MxApplet applet = startedApplet(Map.of("width", "400", "height", "300", "xmlModel", MODEL,
            "xmlStyle", "<frameChart><yAxis isAbsolute='true' scaleMin='0'/><elements action='" + action + "'/></frameChart>"));
        MxComponent chart = applet.getChart();
        // The paint runs before the clicks because painting fills the component's map of items.
        // Both the paint and the clicks run in one event-thread task.
        SwingUtilities.invokeAndWait(() -> {
            chart.paint(new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
                chart.dispatchEvent(new MouseEvent(chart, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 200, 220, 1, false, MouseEvent.BUTTON1));
        });
        return applet;
    }

    private MxApplet startedApplet(Map<String, String> parameters) throws Exception {
        // A one-element array lets the event-thread lambda hand the applet back.
        MxApplet[] applet = new MxApplet[1];
        SwingUtilities.invokeAndWait(() -> {
            applet[0] = new MxApplet();
            try {
                // Runnable cannot throw checked exceptions, so a bad code base URL becomes an
                // AssertionError.
                viewer = new AppletViewer(applet[0], codeBase.toUri().toURL(), parameters, new PrintStream(log, true));
            } catch (java.net.MalformedURLException e) {
                throw new AssertionError(e);
            }
            // Starts the applet within the same event-thread task.
            viewer.run();
        });
        return applet[0];
    }

    @AfterEach
    void close() throws Exception {
        // The guard covers a test that failed before any viewer was created.
        if (viewer != null) SwingUtilities.invokeAndWait(viewer::dispose);
    }

    @Test
    void showsTheModelItWasGivenAndPassesAUrlActionToItsContext() throws Exception {
        // The click substitutes the clicked row label into the action, so $(rowLabel) becomes
        // North in the logged address.
        MxApplet applet = clickedApplet("http://127.0.0.1/sales?region=$(rowLabel)");
        assertArrayEquals(new String[] {"North"}, ((MxChartModel) applet.getChart().getModel()).getRowLabels());
        assertArrayEquals(new String[] {"Q1"}, ((MxChartModel) applet.getChart().getModel()).getColLabels());
        assertTrue(log.toString().contains("showDocument http://127.0.0.1/sales?region=North\n"), log.toString());
    }

    @Test
    void aJavascriptActionWithoutABrowserWindowEndsInTheAppletsStatus() throws Exception {
        clickedApplet("javascript:alert(1)");
        // Without a browser window the javascript action fails, and the exception text ends up in
        // the status line.
        assertTrue(log.toString().contains("showStatus java.lang.RuntimeException: Cannot access jsWindow\n"), log.toString());
    }

    @Test
    void unreachableDocumentsLeaveTheDefaultChart() throws Exception {
        MxComponent chart = startedApplet(Map.of("width", "400", "height", "300",
            "xmlStyleURL", "missing-style.xml", "xmlModelURL", "missing-model.xml")).getChart();
        // When both documents fail to load, the applet keeps a frame chart style and an empty
        // model.
        assertInstanceOf(MxFrameChartStyle.class, chart.getStyle());
        assertEquals(0, ((MxChartModel) chart.getModel()).getRowCount());
        assertTrue(log.toString().contains("showStatus java.io.FileNotFoundException"), log.toString());
    }

    @Test
    void selectionParametersSelectInTheModel() throws Exception {
        // The parameters select row 0 and column 1 of a one-row, two-column model.
        MxChartModel model = (MxChartModel) startedApplet(Map.of("width", "400", "height", "300", "xmlStyle", "<pieChart/>",
            "xmlModel", "<XML><COL>Q1</COL><COL>Q2</COL><ROW col0='3' col1='5'>North</ROW></XML>",
            "rowSelection", "0", "colSelection", "1")).getChart().getModel();
        assertEquals(0, model.getRowSelection());
        assertEquals(1, model.getColSelection());
    }
}

package com.gp.api.swing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.client.swing.MxFileFilter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs under a display (Xvfb in CI): the component is shown in a frame, as a program shows it. */
class MxComponentTest {

    /** One bar, North/Q1, that fills the middle of the plot. */
    static final String STYLE = "<frameChart><title><![CDATA[Sales]]></title><yAxis isAbsolute='true' scaleMin='0'/>"
        + "<elements action='http://127.0.0.1/sales?region=$(rowLabel)'/></frameChart>";
    static final String MODEL = "<XML><COL>Q1</COL><ROW col0='100'>North</ROW></XML>";
    static final int X = 200, Y = 220;

    private JFrame frame;
    private MxComponent chart;

    private void show() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            chart = new MxComponent();
            chart.setStyle(MxWidgetStyle.read(STYLE, null));
            chart.setModel(chart.getModel().newInstance(MODEL, null));
            frame = new JFrame();
            frame.getContentPane().add(chart);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
    }

    @AfterEach
    void close() throws Exception {
        if (frame != null) SwingUtilities.invokeAndWait(frame::dispose);
    }

    /** Paints the component as the screen does (this also fills its map of items) and returns the picture. */
    private BufferedImage paint() throws Exception {
        BufferedImage image = new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> chart.paint(image.getGraphics()));
        return image;
    }

    /** Sends the events at (X, Y) in one go on the event thread, as a quick press and release come. */
    private void mouse(int modifiers, int button, int... ids) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int id : ids)
                chart.dispatchEvent(new MouseEvent(chart, id, System.currentTimeMillis(), modifiers, X, Y, 1, false, button));
        });
    }

    @Test
    void clickOnAnItemSelectsItAndFiresStateChanged() throws Exception {
        show();
        List<Integer> events = new ArrayList<>();
        chart.addMxComponentListener(e -> events.add(e.getID()));
        MxChartModel model = (MxChartModel) chart.getModel();
        model.setRowSelection(-1);
        model.setColSelection(-1);

        paint();
        mouse(InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);

        assertEquals(List.of(MxComponentEvent.STATE_CHANGED), events);
        assertEquals(0, model.getRowSelection());
        assertEquals(0, model.getColSelection());
    }

    @Test
    void hoverShowsAPopupAndLeavingHidesIt() throws Exception {
        show();
        BufferedImage plain = paint();
        mouse(0, MouseEvent.NOBUTTON, MouseEvent.MOUSE_MOVED);
        BufferedImage hovered = paint();
        assertFalse(Arrays.equals(pixels(plain), pixels(hovered)), "no popup drawn");
        mouse(0, MouseEvent.NOBUTTON, MouseEvent.MOUSE_EXITED);
        assertArrayEquals(pixels(plain), pixels(paint()));
    }

    private static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    @Test
    void morphIntoPieFromTheMenuKeepsTheSharedSettings() throws Exception {
        show();
        mouse(InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3, MouseEvent.MOUSE_PRESSED);
        JMenu morph = (JMenu) find("Morph Into");
        String pie = new MxPieChartStyle().getStyleName();
        JMenuItem item = Arrays.stream(morph.getMenuComponents()).map(c -> (JMenuItem) c)
            .filter(i -> i.getText().equals(pie)).findFirst().orElseThrow();
        SwingUtilities.invokeAndWait(item::doClick);

        MxPieChartStyle style = assertInstanceOf(MxPieChartStyle.class, chart.getStyle());
        assertEquals("Sales", style.title.text.toString().trim());
        assertEquals("http://127.0.0.1/sales?region=$(rowLabel)", ((MxChartStyle) style).elements.action);
        assertArrayEquals(new String[] {"North"}, ((MxChartModel) chart.getModel()).getRowLabels());
    }

    private static JMenuItem find(String text) {
        for (Window w : Window.getWindows()) {
            JMenuItem found = find(w, text);
            if (found != null && found.isShowing()) return found;
        }
        throw new AssertionError("no menu item " + text + " showing");
    }

    private static JMenuItem find(Component c, String text) {
        if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                JMenuItem found = find(child, text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    void saveToWritesAndGetBytesGivesEachTypeOfferedWithoutAKey(@TempDir Path dir) throws Exception {
        Map<String, String> signatures = Map.of("png", "\u0089PNG", "swf", "FWS", "jpg", "\u00ff\u00d8\u00ff",
            "tif", "II*", "svg", "<?xml", "pdf", "%PDF", "wbmp", "\u0000\u0000");
        show();
        MxFileFilter[] filters = MxFileFilter.getExportFilters(null);
        assertEquals(signatures.keySet(), Arrays.stream(filters).map(MxFileFilter::getExtension).collect(java.util.stream.Collectors.toSet()));
        for (MxFileFilter filter : filters) {
            String type = filter.getExtension(), signature = signatures.get(type);
            assertTrue(start(chart.getBytes(type)).startsWith(signature), type);
            File file = dir.resolve("chart." + type).toFile();
            chart.saveTo(file);
            assertTrue(filter.accept(file) && start(Files.readAllBytes(file.toPath())).startsWith(signature), type);
        }
        File wbm = dir.resolve("chart.wbm").toFile();
        chart.saveTo(wbm);
        assertTrue(MxFileFilter.WBMP.accept(wbm) && start(Files.readAllBytes(wbm.toPath())).startsWith("\u0000\u0000"));
    }

    private static String start(byte[] bytes) {
        return new String(bytes, 0, Math.min(8, bytes.length), java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}

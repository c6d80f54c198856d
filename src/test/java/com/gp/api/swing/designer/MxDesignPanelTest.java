/*
 * Drives the chart designer through real Swing events on a visible frame and checks both the
 * edited style and the pixels on screen. Before each test, show builds an MxComponent with a
 * titled frame chart, wraps it in an MxDesignPanel at 400 by 300 and keeps the panel's design
 * table. After each test, close disposes every window, dialogs included, so nothing leaks into the
 * next test. The helpers run their Swing work on the event thread: edit starts editing a named
 * table row, screen grabs the chart's pixels once events settle, await polls showing dialogs for a
 * component, and find searches a component tree depth first.
 */
package com.gp.api.swing.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.gp.api.styles.MxBackgroundStyle.BackgroundPaint;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.swing.MxComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs under a display (Xvfb in CI): the designer is shown in a frame, as a program shows it. */
class MxDesignPanelTest {
    private JFrame frame;
    private MxDesignPanel designer;
    /**
     * Column 0 holds row names and column 1 holds values; edit and the style-switch tests read
     * them through it.
     */
    private MxDesignTable table;

    @BeforeEach
    void show() throws Exception {
        // invokeAndWait builds everything on the event thread and returns only when it is done, so
        // the fields are set before any test reads them.
        SwingUtilities.invokeAndWait(() -> {
            MxComponent chart = new MxComponent();
            chart.setStyle(MxWidgetStyle.read("<frameChart><title><![CDATA[Sales]]></title></frameChart>", null));
            designer = new MxDesignPanel(chart);
            // 400 x 300 is the size that screen() captures and that the corner-drag test starts
            // from.
            designer.setWidget(chart.widget, 400, 300);
            table = designer.getDesignTable();
            frame = new JFrame();
            frame.getContentPane().add(designer);
            frame.setSize(900, 400);
            frame.setVisible(true);
        });
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Window.getWindows also lists the colour chooser or gallery dialogs a test opened, so
            // those are disposed too.
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    @Test
    void editingAColourANumberAndAChoiceChangesTheStyleAndRepaints() throws Exception {
        MxWidgetStyle style = designer.getTarget().getStyle();
        int[] before = screen();

        AbstractButton colour = (AbstractButton)edit("background.minColor");
        // The click is queued and not awaited because it opens a dialog; this thread stays free to
        // find that dialog with await.
        SwingUtilities.invokeLater(colour::doClick);
        JColorChooser chooser = await(JColorChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setColor(Color.red);
            // Clicking OK in the dialog that holds the chooser is what hands the chosen colour to
            // the style.
            find(SwingUtilities.getWindowAncestor(chooser), AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        int[] red = screen();
        assertEquals(Color.red, style.background.minColor);
        // The capture is 400 pixels wide, so index 3 * 400 + 3 is pixel (3, 3) near the top-left
        // corner, which must now show red.
        assertEquals(Color.red.getRGB(), red[3 * 400 + 3]);

        JComboBox choice = (JComboBox)edit("background.type");
        SwingUtilities.invokeAndWait(() -> choice.setSelectedItem(BackgroundPaint.VERTICALGRADIENT));
        int[] gradient = screen();
        assertEquals(BackgroundPaint.VERTICALGRADIENT, style.background.type);
        assertFalse(Arrays.equals(red, gradient));

        JTextField number = (JTextField)edit("insets.left");
        SwingUtilities.invokeAndWait(() -> {
            number.setText("120");
            // Stopping the table's cell editor commits the typed text to the style.
            table.getCellEditor().stopCellEditing();
        });
        assertEquals(120, style.insets.left);
        assertFalse(Arrays.equals(gradient, screen()));
        // This also shows that the first edit changed the screen compared with the starting image.
        assertFalse(Arrays.equals(before, red));
    }

    @Test
    void aChoiceSetThroughTheEditorsModelChangesTheStyle() throws Exception {
        JComboBox choice = (JComboBox)edit("background.type");
        // The selection goes straight into the combo box's model, bypassing the combo box itself,
        // and the style must still follow.
        SwingUtilities.invokeAndWait(() -> choice.getModel().setSelectedItem(BackgroundPaint.VERTICALGRADIENT));
        assertEquals(BackgroundPaint.VERTICALGRADIENT, designer.getTarget().getStyle().background.type);
    }

    @Test
    void choosingAnotherStyleInTheStyleRowSwitchesTheChart() throws Exception {
        JComboBox styles = (JComboBox)edit("style");
        SwingUtilities.invokeAndWait(() -> styles.setSelectedItem(pie()));
        MxPieChartStyle style = assertInstanceOf(MxPieChartStyle.class, designer.getTarget().getStyle());
        // The Sales title of the frame chart must carry over into the new pie style.
        assertEquals("Sales", style.title.text.toString());
        // Row 0, column 1 holds the current style, and it must be the same object as the target's
        // style.
        assertSame(style, table.getValueAt(0, 1));
    }

    @Test
    void choosingAnotherStyleInTheGallerySwitchesTheChart() throws Exception {
        SwingUtilities.invokeLater(designer::showGallery);
        // The gallery button for the pie style is found by its text, which is that style's
        // toString.
        AbstractButton pie = await(AbstractButton.class, b -> pie().toString().equals(b.getText()));
        SwingUtilities.invokeAndWait(() -> {
            pie.doClick();
            find(SwingUtilities.getWindowAncestor(pie), AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        // An empty task run with invokeAndWait lets the events posted by the OK click finish
        // before the checks.
        SwingUtilities.invokeAndWait(() -> { });
        assertInstanceOf(MxPieChartStyle.class, designer.getTarget().getStyle());
        assertSame(designer.getTarget().getStyle(), table.getValueAt(0, 1));
    }

    @Test
    void draggingTheCornerHandleResizesTheChart() throws Exception {
        MxGlassPanel glass = find(designer, MxGlassPanel.class, g -> true);
        SwingUtilities.invokeAndWait(() -> {
            // The press at (401, 301) sits next to the corner of the 400 x 300 chart, and the
            // release at (431, 321) moves it by 30 and 20, giving the 430 x 320 checked below.
            for (int[] e : new int[][] {{MouseEvent.MOUSE_PRESSED, 401, 301}, {MouseEvent.MOUSE_DRAGGED, 431, 321},
                    {MouseEvent.MOUSE_RELEASED, 431, 321}})
                glass.dispatchEvent(new MouseEvent(glass, e[0], 0, 0, e[1], e[2], 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(430, designer.getTarget().getWidth());
        assertEquals(320, designer.getTarget().getHeight());
    }

    private static MxWidgetStyle pie() {
        // The first pie style in the available list is taken; get() throws and ends the test if
        // there is none.
        return (MxWidgetStyle)MxWidgetStyle.getAvailableStyles().stream().filter(s -> s instanceof MxPieChartStyle).findFirst().get();
    }

    /** Starts editing the value of the named row and returns the editor's component. */
    private Component edit(String name) throws Exception {
        // The one-element array lets the event-thread lambda hand the editor back to this thread.
        Component[] editor = new Component[1];
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < table.getRowCount(); row++)
                if (name.equals(table.getValueAt(row, 0)) && table.editCellAt(row, 1)) editor[0] = table.getEditorComponent();
        });
        if (editor[0] == null) throw new AssertionError("no editable row " + name);
        return editor[0];
    }

    /** The chart's 400 x 300 pixels on the screen, once the pending repaints are done. */
    private int[] screen() throws Exception {
        Robot robot = new Robot();
        // waitForIdle lets pending repaints finish before the capture.
        robot.waitForIdle();
        Rectangle r = new Rectangle(designer.getTarget().getLocationOnScreen(), designer.getTarget().getSize());
        BufferedImage image = robot.createScreenCapture(r);
        // A fixed 400 x 300 block with scan width 400 puts pixel (x, y) at index y * 400 + x.
        return image.getRGB(0, 0, 400, 300, null, 0, 400);
    }

    private static <T> T await(Class<T> type, Predicate<T> test) throws InterruptedException {
        // It makes up to 100 passes 100 ms apart, about ten seconds in all; the sleep sits in the
        // update clause, so it runs only after a pass that found nothing.
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog) {
                    T found = find(w, type, test);
                    if (found != null) return found;
                }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    private static <T> T find(Component c, Class<T> type, Predicate<T> test) {
        // A component is tested before its children, so the first match in depth-first child order
        // is returned.
        if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents()) {
                T found = find(child, type, test);
                if (found != null) return found;
            }
        return null;
    }
}

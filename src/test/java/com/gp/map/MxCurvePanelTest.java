/*
 * Opens an MxCurvePanel in a GpDialog from the event thread and drives it with synthetic mouse
 * events. After each step the test paints the panel off-screen and checks the colour at one point
 * inside the curve. A second test calls MxPolycurve.onBorder directly on a closed curve through
 * three vertices.
 */
package com.gp.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.design.widget.dialog.GpDialog;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Runs under a display (Xvfb in CI): the panel is shown in its dialog, as its main shows it. */
class MxCurvePanelTest {

    @Test
    void clicksAddVerticesAnotherButtonClearsThemAndHoveringTheBorderTurnsTheCurveRed() throws Exception {
        MxCurvePanel panel = new MxCurvePanel();
        // The test expects GpDialog.Open to block until its dialog closes. So Open runs through
        // invokeLater, and the latch is released only after Open returns.
        CountDownLatch closed = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            GpDialog.Open(null, panel, "", 10, 10);
            closed.countDown();
        });
        // Polls up to 100 times at 50 ms intervals, about five seconds, for the dialog to appear.
        for (int i = 0; i < 100 && !panel.isShowing(); i++) Thread.sleep(50);
        assertTrue(panel.isShowing(), "no dialog shown");

        // Three left clicks place vertices at (100,100), (250,120) and (160,250), around the
        // sampled point (170,157), which then reads black.
        send(panel, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 100, 100, 250, 120, 160, 250);
        assertEquals(Color.black.getRGB(), centre(panel));
        // Moving onto the vertex at (250,120) counts as hovering the border, so the sample turns
        // red.
        send(panel, MouseEvent.MOUSE_MOVED, MouseEvent.NOBUTTON, 250, 120);
        assertEquals(Color.red.getRGB(), centre(panel));
        // A right click clears the vertices, so the sample shows the white background.
        send(panel, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3, 300, 300);
        assertEquals(Color.white.getRGB(), centre(panel));

        // Disposing the window on the event thread closes the dialog; the await then checks that
        // Open returned.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(panel).dispose());
        assertTrue(closed.await(10, TimeUnit.SECONDS), "Open did not return when its dialog closed");
    }

    @Test
    void theBorderOfACurveThroughEvenlySpacedVerticesIsFound() {
        MxPolycurve curve = new MxPolycurve();
        curve.setClosed(true);
        // (130,141) lies 11 pixels below the straight edge from (100,100) to (160,160), which
        // passes through (130,130). The border being checked is therefore the curve through the
        // vertices.
        curve.setPoints(new int[] {100, 160, 220}, new int[] {100, 160, 100}, 3);
        assertTrue(curve.onBorder(130, 141));
    }

    /**
     * The coordinates come as x,y pairs. Each pair becomes one event of the given id and button
     * with a click count of 1, dispatched on the event thread before the next paint.
     */
    private static void send(MxCurvePanel panel, int id, int button, int... xy) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < xy.length; i += 2)
                panel.dispatchEvent(new MouseEvent(panel, id, 0, 0, xy[i], xy[i + 1], 1, false, button));
        });
    }

    /** Paints the panel and returns the colour inside the three vertices. */
    private static int centre(MxCurvePanel panel) throws Exception {
        // The image takes the panel's size, so the sampled point (170,157) needs a panel at least
        // 171 by 158 pixels.
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> panel.paint(image.getGraphics()));
        return image.getRGB(170, 157);
    }
}

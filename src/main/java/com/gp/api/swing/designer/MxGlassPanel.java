/*
 * Draws a dashed outline, three square resize handles and a width-by-height label for a target
 * component lying beneath it, and turns drags on those handles or arrow keys into size changes of
 * the target. Mouse events away from a handle are converted to the target's coordinates and
 * re-sent to it, so the target still reacts beneath the overlay. Drag state lives in handle,
 * mouseDown and dx/dy: a press on a handle sets it, drags update it, and a release or any other
 * unhandled event clears it. updateHandlePosition runs after each size change so hit tests match
 * the drawing.
 */
package com.gp.api.swing.designer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Util class to design MxComponent while using a glass pane.
 */
@SuppressWarnings({"serial", "MagicNumber"})
public class MxGlassPanel extends JPanel {
    private JComponent target;
    // When true, drags only move the handles and accumulate into dx/dy until release; when false,
    // each drag step resizes the target at once.
    private boolean bDragOutline = false;
    private Handle handle_s = new Handle();
    private Handle handle_e = new Handle();
    private Handle handle_se = new Handle();
    // Pending outline offsets, applied to the handle positions but not to the target until commit.
    private int dx, dy;
    private Point mouseDown;
    private Handle handle;

    // enableEvents lets the process methods run without listeners; being non-opaque lets the
    // target show through.
    public MxGlassPanel() { enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK); setOpaque(false); }

    public void setTarget(JComponent component) { 
        target = component; 
        if (target != null) {
            updateHandlePosition();
        }
    }
    public JComponent getTarget() { return target; }

    // Drawing assumes the target's top-left sits at (1, 1) here, so dashes at 0 and at width+1 and
    // height+1 frame it; each dash is 2 pixels long, one every 4 pixels.
    public void paintComponent(Graphics g) {
        if (target != null) {
            g.setColor(Color.gray);
            for (int x = 0; x <= target.getWidth(); x+=4) {
                g.drawLine(x, 0, x+2, 0);
                g.drawLine(x, target.getHeight()+1, x+2, target.getHeight()+1);
            }
            for (int y = 0; y <= target.getHeight(); y+=4) {
                g.drawLine(0, y, 0, y+2);
                g.drawLine(target.getWidth()+1, y, target.getWidth()+1, y+2);
            }
            g.setColor(Color.lightGray);
            handle_s.fill(g);
            handle_e.fill(g);
            handle_se.fill(g);
            g.setColor(Color.gray);
            handle_s.draw(g);
            handle_e.draw(g);
            handle_se.draw(g);
            g.setFont(new Font("Arial", Font.PLAIN, 11));
            g.setColor(Color.black);
            FontMetrics fm = g.getFontMetrics();
            // The label is centred on the target's width and placed one text height below its top
            // edge offset by the target height.
            String message = Integer.toString(target.getWidth()) + " x " + Integer.toString(target.getHeight());
            g.drawString(
                message, 
                target.getWidth()/2 - fm.stringWidth(message)/2, 
                target.getHeight()+fm.getHeight()
            );
        }
    }

    private static final class Handle {
        private final int size = 8;
        public int x, y;
        /**
         * Stores the top-left of an 8-pixel square centred on the given point; getX and getY give
         * the centre back.
         */
        public void setPosition(int x, int y) { this.x = x-4; this.y = y-4; }
        public void draw(Graphics g) { g.drawRect(x, y, 8, 8); }
        public void fill(Graphics g) { g.fillRect(x, y, 8, 8); }
        /**
         * Bounds are inclusive, so a 9 by 9 pixel area counts as a hit.
         */
        public boolean contains(int x0, int y0) {
            return (x <= x0) && (x0 <= x + size) && (y <= y0) && (y0 <= y + size);
        }
        public int getX() { return x+4; }
        public int getY() { return y+4; }
    }

    public void processMouseEvent(MouseEvent e) {
        if (target != null) {
            switch (e.getID()) {
                case MouseEvent.MOUSE_PRESSED:
                    // Focus is taken so arrow and escape keys reach processKeyEvent.
                    if (!hasFocus()) requestFocus();
                    dx = dy = 0;
                    handle = null;
                    if (handle_s.contains(e.getX(), e.getY())) {
                        handle = handle_s;
                        mouseDown = e.getPoint();
                    } else if (handle_e.contains(e.getX(), e.getY())) {
                        handle = handle_e;
                        mouseDown = e.getPoint();
                    } else if (handle_se.contains(e.getX(), e.getY())) {
                        handle = handle_se;
                        mouseDown = e.getPoint();
                    } else {
                        // A press off every handle is not consumed: it falls through to the reset
                        // and is re-sent to the target.
                        break;
                    }
                    return;
                case MouseEvent.MOUSE_RELEASED:
                case MouseEvent.MOUSE_ENTERED:
                    // Release and enter end a drag, applying accumulated outline offsets first;
                    // with no drag they are forwarded like other events.
                    if (handle == null) {
                        break;
                    } else {
                        if (bDragOutline) commit(dx, dy);
                        dx = dy = 0;
                        handle = null;
                        updateHandle(e.getX(), e.getY());
                        repaint();
                        return;
                    }
            }
        }
        // Any other event, including an exit mid-drag, drops the drag state before being
        // forwarded.
        dx = dy = 0;
        handle = null;
        mouseDown = null;
        redispatchMouseEvent(e);
    }

    private void updateHandle(int x, int y) {
        if (handle_s.contains(x, y)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
        } else if (handle_e.contains(x, y)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
        } else if (handle_se.contains(x, y)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
        } else
            setCursor(Cursor.getDefaultCursor());
    }

    public void processMouseMotionEvent(MouseEvent e) {
        if (target != null) {
            switch (e.getID()) {
                case MouseEvent.MOUSE_MOVED:
                    updateHandle(e.getX(), e.getY());
                    break;
                case MouseEvent.MOUSE_DRAGGED:
                    if (handle == null) break;
                    // Deltas are measured from the previous drag point, which then advances, so
                    // each step is incremental. Grabbing the south handle at (100, 50) and
                    // dragging to (106, 47) gives ndx 0 by the south rule and ndy -3, shrinking
                    // the height by 3.
                    int ndx = e.getX() - mouseDown.x;
                    int ndy = e.getY() - mouseDown.y;
                    mouseDown = e.getPoint();
                    if (handle == handle_s) ndx = 0;
                    if (handle == handle_e) ndy = 0;
                    if (bDragOutline) {
                        dx += ndx;
                        dy += ndy;
                        updateHandlePosition();
                    } else {
                        commit(ndx, ndy);
                    }
                    repaint();
                    return;
            }
        }
        redispatchMouseEvent(e);
    }

    // Adds the deltas to the current size with no clamping, clears pending outline offsets and
    // repositions the handles.
    private void commit(int ndx, int ndy) {
        target.setSize(target.getWidth()+ndx, target.getHeight()+ndy);
        dx = dy = 0;
        updateHandlePosition();
    }

    public void processKeyEvent(KeyEvent e) {
        // Arrow keys resize the target by one pixel; Ctrl+G only initialises the gallery and
        // beeps; Escape drops the grabbed handle without committing.
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_G:
                    if (e.isControlDown()) {
                        MxDesignPanel.initGallery();
                        Toolkit.getDefaultToolkit().beep();
                    }
                    break;
                case KeyEvent.VK_RIGHT:
                    commit(1, 0);
                    repaint();
                    break;
                case KeyEvent.VK_DOWN:
                    commit(0, 1);
                    repaint();
                    break;
                case KeyEvent.VK_LEFT:
                    commit(-1, 0);
                    repaint();
                    break;
                case KeyEvent.VK_UP:
                    commit(0, -1);
                    repaint();
                    break;
                case KeyEvent.VK_ESCAPE:
                    handle = null;
                    repaint();
                    break;
            }
        }
    }

    private void redispatchMouseEvent(MouseEvent e) {
        if (target == null) return;
        // Events are dropped unless the target is showing, visible and enabled. With
        // MxDesignPanel's layout, glass point (51, 31) maps to target point (50, 30).
        if (!target.isShowing() || !target.isVisible() || !target.isEnabled()) return;
        Point p = SwingUtilities.convertPoint(this, e.getPoint(), target);
        target.dispatchEvent(new MouseEvent(target,  e.getID(), e.getWhen(),  e.getModifiers(),  p.x,  p.y, e.getClickCount(),  e.isPopupTrigger()));
    }

    protected void updateHandlePosition() {
        // Centres for a 200 by 100 target with no offsets: south (100, 101), east (201, 50) and
        // corner (201, 101), matching the outline drawn one pixel outside the target.
        handle_s.setPosition(target.getWidth()/2+dx, target.getHeight()+1+dy);
        handle_e.setPosition(target.getWidth()+1+dx, target.getHeight()/2+dy);
        handle_se.setPosition(target.getWidth()+1+dx, target.getHeight()+1+dy);
    }
}

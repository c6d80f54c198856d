package com.gp.api.swing;

import com.gp.api.jsp.MxServerProperties;
import com.gp.api.model.MxWidgetModel;
import com.gp.api.styles.MxPopupStyle;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.client.MxWidget;
import com.gp.client.chart.MxChart;
import com.gp.client.graphics.MxPopup;
import com.gp.client.license.MxLicenseKey;
import com.gp.client.swing.MxFileFilter;
import com.gp.image.graphics.swing.MxAWTGraphics;
import com.gp.image.graphics.swing.MxSwingMap;
import com.gp.image.plugins.ImChartBuilder;
import com.gp.image.server.IcResourceManager;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.JobAttributes;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.filechooser.FileFilter;

/**
 * MxComponent is a Swing JComponent that displays a WebCharts3D widget.
 * <p>
 * MxComponent can be created and added to other Components just as you would any
 * other JComponent.
 * <p>
 * MxComponent also supports printing and exporting to image file types.
 */
public class MxComponent extends JComponent
{

    // public static variables
    /**
     * This String contains a license key for this component.  If set before new MxComponent() is called, the
     * component is licensed with this key.
     */
    public static String License = null;

    // private variables & components
    private static JFileChooser chooser;
    /**
     * This variable contains the widget for MxComponent.
     * It can be accessed to implement the same functions in com.gp.client.MxWidget
     */
    public MxWidget widget;
    /**
     * Null when no license key was given; a professional license turns off hover popups and click
     * handling on chart elements.
     */
    private final MxLicenseKey license;
    private boolean isRightMouseButtonMenuEnabled = true;
    private MxAWTGraphics mxg;
    private MxSwingMap map;
    /**
     * Started once from init and again on every left press; it turns a press that is held for a
     * while into a hover at the press point.
     */
    private final Monitor monitor = new Monitor();
    /**
     * Top-left corner of the hover popup in component coordinates; null means no popup is showing.
     */
    private Point popupOffset;
    protected EventListenerList listenerList = new EventListenerList();
    /**
     * A pending press is cleared by a release, a drag, or the monitor's timeout. The last drag or
     * exit event supplies the start point for shift or control drags.
     */
    private MouseEvent
            mousePressedEvent = null,
            mouseDraggedEvent = null;

    // constructors
    /**
     * Constructs a MxComponent using the static License key.
     */
    public MxComponent()
    {
        this(License);
    }

    /**
     * Each com.gp.api.swing.MxComponent object should be initialized with a valid trial/commercial
     * license key.  The licenseKey should be a string representation of a valid WebCharts3D license key.
 	 *
 	 * @param licenseKey A string representation of a WebCharts3D license key.
     */
    public MxComponent(String licenseKey)
    {
        // init runs before the license is resolved, so nothing in it may read license.
        init();
        // A null key leaves the component without a license object; the widget is still null until
        // setStyle is called.
        license = (licenseKey == null) ? null : MxLicenseKey.newClientLicense(licenseKey);
    }

    // style implementation methods
    /**
     * Retrieves the style object used to display this MxComponent object
	 *
	 * @return Returns the style object used to display this MxComponent object
     */
    public MxWidgetStyle getStyle()
    {
        return widget.style;
    }

    /**
     * Sets the appearance style of this MxComponent object
	 *
	 * @param worldStyle The appearance style
     */
    public void setStyle(MxWidgetStyle worldStyle)
    {
        // The current model is carried over to the new widget, so a style change keeps the data
        // that is already shown.
        MxWidgetModel model = (widget == null) ? null : widget.getModel();
        // The widget is replaced rather than restyled. Anything holding the old widget reference
        // stops seeing updates.
        widget = worldStyle.newComponent(license);
        if (model != null)
        {
            widget.setModel(model);
        }
        repaint();

        fireMxComponentEvent(MxComponentEvent.STYLE_CHANGED);
    }

    // model implementation methods
    /**
     * Retrieves the data model used to display this MxComponent object
	 *
	 * @return Returns the data model used to display this MxComponent object
     */
    public MxWidgetModel getModel()
    {
        return (widget == null) ? null : widget.getModel();
    }

    /**
     * Sets the MxComponent data model for display
	 *
	 * @param model The data model
     */
    public void setModel(MxWidgetModel model)
    {
        // Before any style is set there is no widget, so the model is silently dropped and no
        // event is fired.
        if (widget != null)
        {
            widget.setModel(model);
            repaint();

            fireMxComponentEvent(MxComponentEvent.MODEL_CHANGED);
        }
    }

    // implementation methods
    /**
     * Returns <b>true</b> if right mouse button menu is visible for this MxComponent object
	 *
	 * @return Returns <b>true</b> if right mouse button menu is visible for this MxComponent object
     */
    public boolean isRightMouseButtonMenuEnabled()
    {
        return isRightMouseButtonMenuEnabled;
    }

    /**
     * Set to <b>true</b> to enable the right mouse button menu for the user
	 *
	 * @param rightMouseButtonMenuEnabled <b>true</b> to enable, <b>false</b> to disable
     */
    public void setRightMouseButtonMenuEnabled(boolean rightMouseButtonMenuEnabled)
    {
        this.isRightMouseButtonMenuEnabled = rightMouseButtonMenuEnabled;
    }

    // streaming and graphics methods
    /**
     * Prints the MxComponent object current display
	 *
	 * @param documentName Sets the document title of the printed image
     */
    public void print(String documentName)
    {
        // The widget bounds must match the component size before printing, because the page scale
        // below is derived from them.
        updateWidgetSize();

        // Define the job attributes
        JobAttributes jobAttr = new JobAttributes();
        // The chart always fits on one page, so the dialog offers only page 1.
        jobAttr.setMinPage(1);
        jobAttr.setMaxPage(1);
        jobAttr.setFromPage(1);
        jobAttr.setToPage(1);

        // Set up the printer job
        PrinterJob pj = PrinterJob.getPrinterJob();
        pj.setJobName(documentName);
        pj.setPrintable(new Printable()
        {
            public int print(Graphics g, PageFormat pf, int pageNum)
            {
                // The printer system may ask for page 0 more than once. Any higher index ends the
                // job.
                if (pageNum == 0)
                {
                    MxAWTGraphics mxg = MxAWTGraphics.newGraphics(g);
                    mxg.translate(pf.getImageableX(), pf.getImageableY());
                    double dx = 1.0d;
                    double dy = 1.0d;
                    // A single uniform factor keeps the aspect ratio. For example, an imageable
                    // area of 468x648 and a 600x400 widget give min(0.78, 1.62) = 0.78 on both
                    // axes.
                    mxg.scale(dx = Math.min(
                            pf.getImageableWidth() / widget.bounds.width,
                            pf.getImageableHeight() / widget.bounds.height),
                            dy = dx);
                    widget.paint(mxg);
                    return PAGE_EXISTS;
                }
                else
                {
                    return NO_SUCH_PAGE;
                }
            }
        });
        // The cursor is saved so the finally block can restore it, even when printing throws.
        Cursor cursor = getCursor();
        boolean doPrint = pj.printDialog();
        if (doPrint)
        {
            try
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                pj.print();
            }
            catch (PrinterException e)
            {
                // The dialog title is the bare class name of the exception, for example
                // PrinterAbortException.
                String name = e.getClass().toString();
                int index = name.lastIndexOf('.');
                if (index != -1)
                {
                    name = name.substring(index + 1);
                }
                JOptionPane.showMessageDialog(getTopLevelAncestor(), e.getLocalizedMessage(), name, JOptionPane.ERROR_MESSAGE);
            }
            finally
            {
                setCursor(cursor);
            }
        }
    }

    /**
     * Prompts the user with a filechooser export dialog to export this MxComponent to an image type
     */
    public void export()
    {
        // The chooser is static and shared by every instance, so its filters come from the license
        // of the first component that exports.
        if (chooser == null)
        {
            try
            {
                // JFileChooser can be refused when file system access is restricted; the user is
                // told and the export is abandoned.
                chooser = new JFileChooser();
            }
            catch (SecurityException se)
            {
                JOptionPane.showMessageDialog(this,
                        "Unable to access local filesystem.",
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            MxFileFilter[] filters = MxFileFilter.getExportFilters(license);
            for (int i = 0; i < filters.length; i++)
            {
                chooser.addChoosableFileFilter(filters[i]);
            }
            chooser.setMultiSelectionEnabled(false);
            // The first export filter is the default, which assumes that getExportFilters returns
            // at least one filter.
            chooser.setFileFilter(filters[0]);
        }

        // display dialog
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        // check selected file
        File file = chooser.getSelectedFile();
        if (file != null)
        {
            // A name without an extension takes one from the selected filter, falling back to png.
            // For example, "chart" with the png filter becomes "chart.png".
            if (MxFileFilter.getExtension(file) == null)
            {
                FileFilter filter = chooser.getFileFilter();
                String ext = "png";
                if (filter instanceof MxFileFilter)
                {
                    ext = ((MxFileFilter)filter).getExtension();
                }
                file = new File(file.getAbsolutePath() + '.' + ext);
            }

            // store image
            saveTo(file);
        }
    }

    /**
     * Saves the MxComponent component to file.
	 *
	 * @param f is a java.io.File
     */
    public void saveTo(File f)
    {
        updateWidgetSize();
        Cursor cursor = getCursor();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            // The image type is chosen by the file extension, so an unknown extension throws from
            // getBuilder.
            getBuilder(MxFileFilter.getExtension(f)).saveAs(widget, f.getAbsolutePath());
        }
        finally
        {
            setCursor(cursor);
        }
    }

    /**
     * Returns the MxComponent component encoded as the specified image type.
	 *
	 * @param imageType A string specifying image type
	 * @return Returns a byte array containing the image information according to the image type argument
     */
    public byte[] getBytes(String imageType)
    {
        updateWidgetSize();
        return getBuilder(imageType).getBytes(widget);
    }

    // private methods
    private ImChartBuilder getBuilder(String encodeType)
    {
        // A new resource manager is built for each call. It returns null for an unsupported type,
        // which is turned into an exception.
        ImChartBuilder builder = new IcResourceManager(MxServerProperties.newInstance()).newBuilder(encodeType);
        if (builder == null)
        {
            throw new RuntimeException("Invalid image type: " + encodeType);
        }
        return builder;
    }

    // event methods
    /**
     * Adds a listener to this MxComponent object.
	 *
	 * @param listener The listener to add.
     */
    public void addMxComponentListener(MxComponentListener listener)
    {
        // The listener class is resolved lazily by name and cached in a static field. Every access
        // site shares this pattern.
        this.listenerList.add(mxComponentListenerClass == null ?
                (mxComponentListenerClass = classForName("com.gp.api.swing.MxComponentListener")) :
                mxComponentListenerClass, listener);
    }

    /**
     * Removes a listener from this MxComponent object.
	 *
	 * @param listener The listener to remove.
     */
    public void removeMxComponentListener(MxComponentListener listener)
    {
        this.listenerList.remove(mxComponentListenerClass == null ?
                (mxComponentListenerClass = classForName("com.gp.api.swing.MxComponentListener")) :
                mxComponentListenerClass, listener);
    }

    /**
     * Returns an array of all the listeners which have been associated with this MxComponent object.
	 *
	 * @return An array of all the listeners which have been associated with this MxComponent object.
     */
    public MxComponentListener[] getMxComponentListeners()
    {
        return (MxComponentListener[])(this.listenerList.getListeners(
                mxComponentListenerClass == null ?
                (mxComponentListenerClass = classForName("com.gp.api.swing.MxComponentListener")) :
                mxComponentListenerClass));
    }

    /**
     * Listeners are notified last to first. A single event object is created only when at least
     * one listener exists, and it is shared by all of them.
     */
    protected void fireMxComponentEvent(int id)
    {
        // lazily create the event:
        MxComponentEvent newEvent = null;

        // Process the listeners last to first, notifying
        // those that are interested in this event
        Object[] listeners = listenerList.getListenerList();
        // getListenerList holds pairs (class, listener), so the index steps by 2 and i + 1 is the
        // listener.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == (mxComponentListenerClass == null ?
                    (mxComponentListenerClass = classForName("com.gp.api.swing.MxComponentListener")) :
                    mxComponentListenerClass))
            {
                if (newEvent == null)
                {
                    newEvent = new MxComponentEvent(this, id);
                }
                ((MxComponentListener)listeners[i + 1]).componentChanged(newEvent);
            }
        }
    }


    // private Mx-Server Component methods
    private void init()
    {
        this.map = new MxSwingMap();
        this.mxg = MxAWTGraphics.newGraphics();
        this.mxg.setImageMap(map);

        // Enabling these masks routes events through processMouseEvent and processMouseMotionEvent
        // even when no listeners are registered.
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // The component is not opaque, so the parent paints the background under any area the
        // widget does not cover.
        setOpaque(false);

        monitor.start();
    }

    // override methods
    /**
     * Handles mouse events
     */
    protected void processMouseEvent(MouseEvent e)
    {
        // Entering the component or pressing a button takes keyboard focus when the component is
        // enabled.
        if (e.getID() == e.MOUSE_ENTERED || e.getID() == e.MOUSE_PRESSED)
        {
            if (isEnabled())
            {
                if (getBounds().contains(e.getPoint()))
                {
                    requestFocus();
                }
            }
        }
        // Any event that has a middle or right button flag goes only to the context menu and skips
        // the hover and click logic.
        if (isRightMouseEvent(e))
        {
            dispatchRightMouseEvent(e);
        }
        else
        {
            dispatchLeftMouseEvent(e);
        }

        // dispatch mouse events to mouse listeners
        super.processMouseEvent(e);
    }

    /**
     * Handles mouse motion events
     */
    protected void processMouseMotionEvent(MouseEvent e)
    {
        if (isRightMouseEvent(e))
        {
            dispatchRightMouseEvent(e);
        }
        else
        {
            dispatchLeftMouseEvent(e);
        }

        // dispatch mouse motion events to mouse motion listeners
        super.processMouseMotionEvent(e);
    }

    /**
     * Overrides paintComponent
     */
    protected void paintComponent(Graphics g)
    {
        if (widget != null)
        {
            // One MxAWTGraphics instance is reused and rebound to the graphics of each paint call.
            // Its image map is refilled while painting, and hover lookups rely on that map.
            mxg.setGraphics((Graphics2D)g);
            paint();
        }
    }

    // private mx methods
    private void paint()
    {
        // Bounds are recomputed on every paint, so resizing needs no separate listener.
        updateWidgetSize();

        // render
        widget.paint(mxg);

        // overlay popup
        if (popupOffset != null)
        {
            mxg.getPopup().draw(mxg, popupOffset.x, popupOffset.y);
        }
    }

    /**
     * The widget fills the area inside the insets, which may be zero or negative when the
     * component is smaller than its border.
     */
    private void updateWidgetSize()
    {
        Insets insets = this.getInsets();
        widget.setBounds(
                insets.left,
                insets.top,
                getWidth() - insets.left - insets.right,
                getHeight() - insets.top - insets.bottom);
    }

    // geometry utility methods
    private void showActiveElements(Point p, MxSwingMap.Element element)
    {
        // The previous popup area is repainted first, so that moving between elements leaves no
        // stale popup behind.
        hideActiveElements();

        if (widget == null || (license != null && license.isProfessional()))
        {
            return;
        }
        // popupOffset and p are the same Point object, so the clamping below also moves the stored
        // offset.
        popupOffset = p;
        if (element.label != null)
        {
            MxPopup popup = mxg.getPopup();
            popup.layout(getFontMetrics(widget.style.getPopupFont()), element.label);
            // keep the popup inside the component
            if ((getWidth() - popup.getWidth()) < p.x)
            {
                p.x -= popup.getWidth();
            }
            if ((getHeight() - popup.getHeight()) < p.y)
            {
                p.y -= popup.getHeight();
            }
            repaint(p.x, p.y, popup.getWidth(), popup.getHeight());
        }
    }

    private void hideActiveElements()
    {
        if (popupOffset != null)
        {
            int x = popupOffset.x;
            int y = popupOffset.y;
            int width = mxg.getPopup().getWidth();
            int height = mxg.getPopup().getHeight();

            // The offset is cleared before the repaint, so the repainted area is drawn without the
            // popup.
            popupOffset = null;
            repaint(x, y, width, height);
        }
    }

    // mouseEvent methods
    private void mouseMoveEventAt(MouseEvent e)
    {
        if (widget == null)
        {
            return;
        }
        // Plain moves show popups only in MOUSEOVER mode. Holding shift suppresses them.
        if (e.isShiftDown() ||
                widget.style.popup.showOn != MxPopupStyle.Popup.MOUSEOVER)
        {
            ;
        }
        else
        {
            mouseDragEventAt(e);
        }
    }

    private void mouseEnterEventAt(MouseEvent e)
    {
    }

    private void mouseExitEventAt(MouseEvent e)
    {
        hideActiveElements();
        // The exit position becomes the start point for the next shift or control drag.
        mouseDraggedEvent = e;
    }

    private void mouseDragEventAt(MouseEvent e)
    {
        if (widget == null)
        {
            return;
        }
        Point pt = (mouseDraggedEvent == null) ? null : mouseDraggedEvent.getPoint();
        // Any drag ends a pending press, so a release after dragging is not treated as a click.
        mousePressedEvent = null;
        mouseDraggedEvent = e;
        // Shift or control drags are passed to the widget as a gesture from the last known point.
        // Control is passed as a separate flag. The first such drag only records its start point.
        if (e.isShiftDown() || e.isControlDown())
        {
            if (pt == null)
            {
                return;
            }
            widget.mouseDragged(pt, e.getPoint(), e.isControlDown());
            repaint();
        }
        else if (widget.style.popup.showOn == MxPopupStyle.Popup.DISABLED ||
                map == null)
        {
            ;
        }
        else
        {
            // The element under the cursor is looked up in the image map filled during the last
            // paint.
            MxSwingMap.Element element = map.get(e.getX(), e.getY());
            if (element != null)
            {
                showActiveElements(e.getPoint(), element);
            }
            else
            {
                hideActiveElements();
            }
        }
    }

    /**
     * A click applies the hit element to a chart, for example selecting a series, and then fires
     * STATE_CHANGED.
     */
    private void mouseClickedEventAt(MouseEvent e)
    {
        hideActiveElements();
        if (widget == null || !isEnabled())
        {
            return;
        }

        if (license != null && license.isProfessional())
        {
            return;
        }
        MxSwingMap.Element element = map.get(e.getX(), e.getY());
        if (element != null)
        {
            if (widget instanceof MxChart)
            {
                element.applyTo((MxChart)widget);
            }
            repaint();

            fireMxComponentEvent(MxComponentEvent.STATE_CHANGED);
            // In MOUSEOVER mode the popup is shown again at once for the element that was clicked.
            if (widget.style.popup.showOn == MxPopupStyle.Popup.MOUSEOVER)
            {
                mouseDragEventAt(e);
            }
        }
    }

    private void mouseReleaseEventAt(MouseEvent e)
    {
        hideActiveElements();
        mouseDraggedEvent = e;
    }

    /**
     * Drags whose Manhattan distance from the press point is under 2 are ignored. For example,
     * dx=1, dy=0 gives 1 and is ignored, while dx=1, dy=1 gives 2 and is handled.
     */
    private boolean ignoreMouseEvent(MouseEvent e)
    {
        if (mousePressedEvent == null)
        {
            return false;
        }
        else if (e.getID() == e.MOUSE_DRAGGED)
        {
            int dx = mousePressedEvent.getX() - e.getX();
            int dy = mousePressedEvent.getY() - e.getY();
            return (Math.abs(dx) + Math.abs(dy)) < 2;
        }
        else
        {
            return false;
        }
    }

    /**
     * This method is synchronized against the monitor thread, which reads and clears
     * mousePressedEvent.
     */
    private synchronized void dispatchLeftMouseEvent(MouseEvent e)
    {
        // ignore small drags right after a button press
        if (ignoreMouseEvent(e))
        {
            return;
        }

        switch (e.getID())
        {
            case MouseEvent.MOUSE_PRESSED:
                {
                    mouseDraggedEvent = null;
                    mousePressedEvent = e;
                    monitor.start();
                    break;
                }
            // A release that still has a pending press counts as a click at the press point.
            // Otherwise it only hides the popup.
            case MouseEvent.MOUSE_RELEASED:
                {
                    if (mousePressedEvent != null)
                    {
                        mouseClickedEventAt(mousePressedEvent);
                        mousePressedEvent = null;
                    }
                    else
                    {
                        mouseReleaseEventAt(e);
                    }
                    break;
                }
            case MouseEvent.MOUSE_MOVED:
                {
                    if (contains(e.getPoint()))
                    {
                        mouseMoveEventAt(e);
                    }
                    break;
                }
            case MouseEvent.MOUSE_ENTERED:
                {
                    if (contains(e.getPoint()))
                    {
                        mouseEnterEventAt(e);
                    }
                    break;
                }
            case MouseEvent.MOUSE_EXITED:
                {
                    mouseExitEventAt(e);
                    break;
                }
            case MouseEvent.MOUSE_DRAGGED:
                {
                    if (contains(e.getPoint()))
                    {
                        mouseDragEventAt(e);
                    }
                    break;
                }
        }
    }

    private void dispatchRightMouseEvent(MouseEvent e)
    {
        if (widget != null && isRightMouseButtonMenuEnabled)
        {
            MxComponentPopup.showAt(this, widget, e.getX(), e.getY());
        }
    }

    private boolean isRightMouseEvent(MouseEvent e)
    {
        // BUTTON2 (middle) is treated the same as BUTTON3 (right).
        return (e.getModifiers() & InputEvent.BUTTON2_MASK) != 0 ||
                (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
    }

    // private inner class
    private final class Monitor implements Runnable
    {

        /**
         * Delay in milliseconds before a held press is treated as a hover.
         */
        private final int delay = 500;
        
        private Thread thread;

        public void start()
        {
            if (thread == null)
            {
                thread = new Thread(this);
                thread.start();
            }
        }

        public void run()
        {
            MouseEvent pending;
            synchronized (MxComponent.this)
            {
                pending = mousePressedEvent;
            }
            MouseEvent taken;
            while (true)
            {
                try
                {
                    Thread.sleep(delay);
                }
                catch (InterruptedException e)
                {
                    thread = null;
                    return;
                }
                synchronized (MxComponent.this)
                {
                    // A newer press made during the sleep gets a full delay of its own.
                    if (mousePressedEvent == null || mousePressedEvent == pending)
                    {
                        taken = mousePressedEvent;
                        // The pending press is cleared whether or not it is used, so a release
                        // after the timeout is not treated as a click.
                        mousePressedEvent = null;
                        thread = null;
                        break;
                    }
                    pending = mousePressedEvent;
                }
            }
            // The pending press is read once. The drag handling runs later on the event thread
            // with that snapshot.
            final MouseEvent mouseEvent = taken;
            if (mouseEvent != null && contains(mouseEvent.getPoint()))
            {
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        mouseDragEventAt(mouseEvent);
                    }
                });
            }
        }
    }

    // reflection methods
    static Class mxComponentListenerClass;
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            // A missing listener class is a broken installation, so it becomes an error instead of
            // a checked exception.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}

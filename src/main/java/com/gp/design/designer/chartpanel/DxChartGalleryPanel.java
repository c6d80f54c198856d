/*
 * Shows each registered chart style as a toggle button with a rendered preview in a modal dialog,
 * and returns a widget of the chosen one. open calls init first, which paints the styles into
 * icons kept in a static list. The constructor pairs that list with the styles by their shared
 * index. OK and Cancel both dispose the dialog's window, which lets open return and read the
 * chosen style.
 */
package com.gp.design.designer.chartpanel;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.swing.MxComponent;
import com.gp.client.MxWidget;
import com.gp.design.widget.dialog.GpDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Gallery of the registered chart styles, each shown with a preview on sample data.
 */
@SuppressWarnings("serial")
public class DxChartGalleryPanel extends JPanel {
    private static final int previewWidth = 240, previewHeight = 170;
    /** Previews of MxWidgetStyle.getAvailableStyles(), in its order. */
    private static List previews;

    private final List styles = MxWidgetStyle.getAvailableStyles();
    private final ButtonGroup group = new ButtonGroup();
    private MxWidgetStyle chosen;

    /** Draws the previews of the registered styles, unless drawn already. */
    public static synchronized void init() {
        List styles = MxWidgetStyle.getAvailableStyles();
        // The cache is redrawn only when the number of styles differs from the number of previews.
        if (previews != null && previews.size() == styles.size()) return;
        previews = new ArrayList();
        for (int i = 0; i < styles.size(); i++) {
            MxComponent chart = new MxComponent();
            // Each preview paints a new instance made from the registered style, not the
            // registered style object.
            chart.setStyle((MxWidgetStyle)((MxWidgetStyle)styles.get(i)).createNewInstance());
            chart.setSize(previewWidth, previewHeight);
            BufferedImage image = new BufferedImage(previewWidth, previewHeight, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, previewWidth, previewHeight);
            chart.paint(g);
            g.dispose();
            previews.add(new ImageIcon(image));
        }
    }

    /**
     * Shows the gallery in a modal dialog.
     *
     * @param owner Component the dialog belongs to
     * @return A new widget of the chosen style, on the style's sample data; null when cancelled
     */
    public static MxWidget open(Component owner) {
        init();
        DxChartGalleryPanel gallery = new DxChartGalleryPanel();
        // Open blocks until the dialog is disposed, so chosen has been set by OK, or left null,
        // before the next line runs.
        GpDialog.Open(owner, gallery, "Chart gallery", 10, 10);
        // The widget is built on another new instance, so it does not share the registered style
        // object.
        return gallery.chosen == null ? null : ((MxWidgetStyle)gallery.chosen.createNewInstance()).newComponent(null);
    }

    private DxChartGalleryPanel() {
        super(new BorderLayout(0, 10));
        // With zero rows, GridLayout adds as many rows as needed for three columns.
        JPanel grid = new JPanel(new GridLayout(0, 3, 8, 8));
        for (int i = 0; i < styles.size(); i++) {
            JToggleButton button = new JToggleButton(styles.get(i).toString(), (ImageIcon)previews.get(i));
            button.setVerticalTextPosition(AbstractButton.BOTTOM);
            button.setHorizontalTextPosition(AbstractButton.CENTER);
            // The index is kept as the action command so that OK can find the style in styles.
            button.setActionCommand(Integer.toString(i));
            group.add(button);
            grid.add(button);
        }
        JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no button selected, OK closes the dialog just as Cancel does and leaves
                // chosen null.
                if (group.getSelection() != null)
                    chosen = (MxWidgetStyle)styles.get(Integer.parseInt(group.getSelection().getActionCommand()));
                close();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { close(); }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        add(grid);
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Disposing the window ends the modal dialog.
     */
    private void close() { SwingUtilities.getWindowAncestor(this).dispose(); }
}

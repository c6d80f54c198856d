/*
 * Splits the view into a white layered area, holding the target component with a resizing glass
 * panel above it on the palette layer, and a scrolled design table on the right showing the
 * widget's style. Two listeners tie the sides together: a table edit swaps the target's style when
 * the edited value is a style of a different class, and otherwise repaints the preview, while
 * events from the target rebuild or repaint the table. setTarget, setWidget and showGallery all
 * end in updateDesignTable, which rebinds the table to the current widget's style.
 */
package com.gp.api.swing.designer;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.swing.MxComponent;
import com.gp.api.swing.MxComponentEvent;
import com.gp.api.swing.MxComponentListener;
import com.gp.client.MxWidget;
import com.gp.design.designer.chartpanel.DxChartGalleryPanel;
import com.gp.design.table.model.MxDesignTableModel;
import com.gp.design.widget.color.GpColorSpace;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Designer panel where the actual component is wrapped by a glass pane.
 */
@SuppressWarnings({"serial", "MagicNumber"})
public class MxDesignPanel extends JSplitPane {
    // Only the event's first row and its column are read, so a multi-row change is judged by that
    // one cell.
    private final TableModelListener onChangeListener = new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
            Object node = ((MxDesignTableModel)e.getSource()).getValueAt(e.getFirstRow(), e.getColumn());
            if ((node instanceof MxWidgetStyle) && (target.getStyle().getClass() != node.getClass())) {
                target.setStyle((MxWidgetStyle)node);
            } else {
                visual.repaint();
            }
        }
    };
    private MxComponent target;
    private final MxGlassPanel glass = new MxGlassPanel();
    private final JScrollPane properties = new JScrollPane(new MxDesignTable());
    // Offset of the target inside the layered area; the glass is placed one pixel up and left of
    // it so its outline frames the target.
    private final int marginX = 10, marginY = 10;
    private final JLayeredPane visual = new JLayeredPane();
    private final MxComponentListener targetListener = new MxComponentListener() {
        public void componentChanged(MxComponentEvent e) {
            // Id 1 rebinds the table to the widget's current style, id 3 only repaints it, and
            // other ids are ignored.
            switch (e.getID()) {
                case 1:
                    updateDesignTable();
                    break;
                case 3:
                    properties.repaint();
                    break;
            }
        }
    };

    public MxDesignPanel() { this(new MxComponent()); }

    public MxDesignPanel(final MxComponent target) {
        super(JSplitPane.HORIZONTAL_SPLIT);
        super.setLeftComponent(visual);
        super.setRightComponent(properties);
        this.target = target;
        setOneTouchExpandable(true);
        // The constructor places the target but does not fill the table; that happens on
        // setWidget, setTarget or a matching target event.
        setDividerLocation(600);

        Dimension min = new Dimension(0, 0);
        visual.setMinimumSize(min);
        properties.setMinimumSize(min);
        visual.setBackground(Color.white);
        visual.add(glass, new Integer(JLayeredPane.PALETTE_LAYER));
        target.setLocation(marginX, marginY);
        visual.add(target);
        glass.setTarget(target);
        target.addMxComponentListener(targetListener);
    }

    public MxDesignTable getDesignTable() { return (MxDesignTable)properties.getViewport().getView(); }

    // The old target leaves the layered area and stops notifying this panel before the new one is
    // added; setWidget then reapplies its own widget and size so glass and table follow it.
    public void setTarget(MxComponent target) {
        if (this.target != null) {
            visual.remove(this.target);
            this.target.removeMxComponentListener(targetListener);
        }
        visual.add(this.target = target);
        glass.setTarget(target);
        target.setLocation(marginX, marginY);
        setWidget(target.widget, target.getWidth(), target.getHeight());
        target.addMxComponentListener(targetListener);
    }

    public MxComponent getTarget() { return target; }

    public void setWidget(MxWidget widget, int width, int height) {
        target.setSize(width, height);
        glass.setTarget(target);
        target.widget = widget;
        updateDesignTable();
        repaint();
    }

    public void updateDesignTable() {
        // Detached while the table is retargeted so model events fired then don't reach
        // onChangeListener, then attached to whatever model the table holds afterwards.
        getDesignTable().getModel().removeTableModelListener(onChangeListener);
        getDesignTable().setTarget(target.widget == null ? null : target.widget.style);
        getDesignTable().getModel().addTableModelListener(onChangeListener);
    }

    public void doLayout() {
        super.doLayout();
        // For an 800 by 600 panel the glass lies at (9, 9) with size 780 by 590; the height
        // subtracts marginX once.
        glass.setBounds(marginX-1, marginY-1, getWidth()-2*marginX, getHeight()-marginX);
    }

    public void updateHandlePosition() { glass.updateHandlePosition(); }

    /** Utility to initialize gallery when called from e.g. MxGlassPanel. */
    public static void initGallery() { DxChartGalleryPanel.init(); }

    public void showGallery() {
        // A null result leaves the widget unchanged; otherwise the new widget keeps the current
        // size and the default color space is reset.
        MxWidget widget = DxChartGalleryPanel.open(this);
        if (widget != null) {
            setWidget(widget, target.getWidth(), target.getHeight());
            GpColorSpace.Default.reset();
        }
    }
}

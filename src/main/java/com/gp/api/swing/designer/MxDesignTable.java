/*
 * Shows a style's settings as rows of an MxDesignTableModel: column 0 holds each setting's name
 * and column 1 its value, rendered and edited by the row's class. getCellRenderer and
 * getCellEditor ask the model for that class. Booleans use the table's default check box,
 * MxConstants types a combo box of their constants, colours a button that opens a chooser dialog,
 * and any other type a text field. Row 0 edits the style itself through a combo of the registered
 * styles. The shared text helper gives renderer, text editor and colour button the same wording
 * for a value.
 */
package com.gp.api.swing.designer;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.design.table.model.MxDesignTableModel;
import com.gp.design.widget.color.GpColorSpace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Property sheet of a style: the rows of an MxDesignTableModel, each value with the editor of its type.
 */
@SuppressWarnings("serial")
public class MxDesignTable extends JTable {
    /**
     * Indexed by Font.getStyle(): PLAIN 0, BOLD 1, ITALIC 2, BOLD|ITALIC 3, the style words
     * Font.decode reads.
     */
    private static final String[] fontStyles = { "PLAIN", "BOLD", "ITALIC", "BOLDITALIC" };

    /** Shows colours with a swatch and fonts in the name-style-size form of Font.decode. */
    private final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
        protected void setValue(Object value) {
            // The renderer is shared by all cells, so a non-colour value sets a null icon to clear
            // the swatch left by an earlier colour cell.
            final Color color = value instanceof Color ? (Color)value : null;
            setIcon(color == null ? null : new Icon() {
                public void paintIcon(Component c, Graphics g, int x, int y) {
                    g.setColor(color);
                    // The outline drawn at width 16 and height 10 covers 17 by 11 pixels, hence
                    // the icon size below.
                    g.fillRect(x, y, 16, 10);
                    g.setColor(Color.gray);
                    g.drawRect(x, y, 16, 10);
                }
                public int getIconWidth() { return 17; }
                public int getIconHeight() { return 11; }
            });
            setText(text(value));
        }
    };
    private final DefaultCellEditor textEditor = new DefaultCellEditor(new JTextField()) {
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The field starts with the renderer's wording, e.g. a bold 12-point Dialog font as
            // Dialog-BOLD-12, not the object's toString.
            return super.getTableCellEditorComponent(table, text(value), isSelected, row, column);
        }
    };
    private final ColorEditor colorEditor = new ColorEditor();

    public MxDesignTable() {
        super(new MxDesignTableModel());
        getTableHeader().setReorderingAllowed(false);
    }

    /** Shows the settings of a style, or none for null; an edit in progress is dropped. */
    public void setTarget(MxWidgetStyle style) {
        if (isEditing()) getCellEditor().cancelCellEditing();
        ((MxDesignTableModel)getModel()).setTarget(style);
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        Class type = ((MxDesignTableModel)getModel()).getRowClass(row);
        // Names in column 0 keep the table's default renderer, whatever the row's class.
        if (column == 0) return super.getCellRenderer(row, column);
        return (type == boolean.class || type == Boolean.class) ? getDefaultRenderer(Boolean.class) : renderer;
    }

    public TableCellEditor getCellEditor(int row, int column) {
        MxDesignTableModel model = (MxDesignTableModel)getModel();
        Class type = model.getRowClass(row);
        if (row == 0) {
            // the registered styles, with the shown style in place of the one of its class
            List styles = new ArrayList(MxWidgetStyle.getAvailableStyles());
            // Classes are compared exactly, so the shown style, not a fresh registered one of its
            // class, is what the combo offers and returns.
            for (int i = 0; i < styles.size(); i++)
                if (styles.get(i).getClass() == model.getTarget().getClass()) styles.set(i, model.getTarget());
            return new DefaultCellEditor(new JComboBox(styles.toArray()));
        }
        if (type == boolean.class || type == Boolean.class) return getDefaultEditor(Boolean.class);
        // getComboBoxModel lists the constants declared for this row's type.
        if (MxConstants.class.isAssignableFrom(type)) return new DefaultCellEditor(new JComboBox(MxConstants.getComboBoxModel(type)));
        return type == Color.class ? colorEditor : textEditor;
    }

    private static String text(Object value) {
        // The mask drops alpha, e.g. new Color(255, 128, 0) gives #FF8000.
        if (value instanceof Color) return String.format("#%06X", ((Color)value).getRGB() & 0xFFFFFF);
        if (value instanceof Font) {
            Font font = (Font)value;
            return font.getName() + "-" + fontStyles[font.getStyle()] + "-" + font.getSize();
        }
        return value == null ? "" : value.toString();
    }

    /** A button in the cell that opens the shared colour chooser. */
    private final class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
        private final JButton button = new JButton();
        private Color color;
        private String name;

        ColorEditor() {
            button.setBorderPainted(false);
            button.addActionListener(this);
        }

        /**
         * Stays the value passed in unless the chooser's OK listener replaced it.
         */
        public Object getCellEditorValue() { return color; }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            color = (Color)value;
            // The setting name from column 0 becomes the dialog title.
            name = (String)table.getModel().getValueAt(row, 0);
            button.setBackground(color);
            button.setText(text(color));
            return button;
        }

        public void actionPerformed(ActionEvent e) {
            final JColorChooser chooser = GpColorSpace.Default.getChooser();
            if (color != null) chooser.setColor(color);
            // The dialog is modal, so setVisible returns only when it closes; OK copies the
            // chooser's colour, and the null cancel listener leaves the old one.
            JColorChooser.createDialog(button, name, true, chooser, new ActionListener() {
                public void actionPerformed(ActionEvent e) { color = chooser.getColor(); }
            }, null).setVisible(true);
            // Editing ends after OK or cancel alike, so the table reads back either the chosen or
            // the unchanged colour.
            fireEditingStopped();
        }
    }
}

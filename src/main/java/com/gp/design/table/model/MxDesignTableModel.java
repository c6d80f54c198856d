package com.gp.design.table.model;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.support.MxRuntimeException;

import java.awt.Color;
import java.awt.Font;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The settings of a style as rows of name and value. Row 0 is the style itself; the others are the
 * style's public fields, with the fields of nested structures under dotted names ("title.font").
 */
@SuppressWarnings("serial")
public class MxDesignTableModel extends AbstractTableModel {
    private static final String[] columns = { "Property", "Value" };

    private MxWidgetStyle target;
    /** Row i+1 is fields.get(i) of owners.get(i), named names.get(i). */
    private final List names = new ArrayList(), owners = new ArrayList(), fields = new ArrayList();

    /**
     * Shows the settings of a style, or none for null. The table data changed event carries row 0,
     * whose value is the style, so a listener sees a style of another class after a switch.
     */
    public void setTarget(MxWidgetStyle style) {
        target = style;
        names.clear();
        owners.clear();
        fields.clear();
        // Top-level fields get no prefix, and nested ones get "name." prefixes at each level.
        if (style != null) addFields("", style);
        fireTableDataChanged();
    }

    public MxWidgetStyle getTarget() { return target; }

    // Walks the settings as MxStructure.copy does: public fields that are not static, transient or final.
    private void addFields(String prefix, Object owner) {
        // getFields also returns public fields inherited from superclasses.
        Field[] flds = owner.getClass().getFields();
        for (int i = 0; i < flds.length; i++) {
            int modifiers = flds[i].getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || Modifier.isFinal(modifiers)) continue;
            Object value = get(owner, flds[i]);
            // The MxStructure class is looked up by name on first use and then cached in the
            // static field.
            if ((mxStructureClass == null ? (mxStructureClass = classForName("com.gp.api.styles.MxStructure")) :
                    mxStructureClass).isAssignableFrom(flds[i].getType())) {
                // A structure field is never a row of its own. When it is null, it adds no rows at
                // all.
                if (value != null) addFields(prefix + flds[i].getName() + ".", value);
            } else {
                names.add(prefix + flds[i].getName());
                owners.add(owner);
                fields.add(flds[i]);
            }
        }
    }

    /** Declared type of a row's value: the field's type, or MxWidgetStyle for row 0. */
    public Class getRowClass(int row) {
        // Field rows are shifted by one because row 0 is the style.
        return row == 0 ? MxWidgetStyle.class : ((Field)fields.get(row - 1)).getType();
    }

    /**
     * Without a target the table is empty, and not even row 0 is shown.
     */
    public int getRowCount() { return target == null ? 0 : fields.size() + 1; }

    public int getColumnCount() { return columns.length; }

    public String getColumnName(int column) { return columns[column]; }

    /**
     * Column 0 holds the name, any other column (also ALL_COLUMNS, -1) the value; a row outside the
     * table (HEADER_ROW, -1) has none.
     */
    public Object getValueAt(int row, int column) {
        // Negative rows, such as the header row, and rows past the end give null instead of
        // throwing.
        if (row < 0 || row >= getRowCount()) return null;
        if (row == 0) return column == 0 ? "style" : target;
        if (column == 0) return names.get(row - 1);
        return get(owners.get(row - 1), (Field)fields.get(row - 1));
    }

    /**
     * Values are editable when the table has an editor for them: the style, choices, colours, fonts,
     * and types built from their text (booleans, numbers, strings, texts).
     */
    public boolean isCellEditable(int row, int column) {
        // Only the value column is editable.
        if (column != 1) return false;
        Class type = getRowClass(row);
        // A primitive field counts as text-editable through its wrapper: int uses Integer(String).
        return row == 0 || type == Color.class || type == Font.class || textConstructor(type) != null
            || (mxConstantsClass == null ? (mxConstantsClass = classForName("com.gp.api.styles.primitives.MxConstants")) :
                mxConstantsClass).isAssignableFrom(type);
    }

    /**
     * Writes a value into the style. Text is turned into the field's type (a font through Font.decode);
     * text that does not read as that type leaves the value as it was. A style of another class in row 0
     * takes over the settings they share and becomes the target.
     */
    public void setValueAt(Object value, int row, int column) {
        if (row == 0) {
            // Requires a target, since row 0 exists only while one is set. A non-style value or a
            // style of the same class changes nothing.
            if (value instanceof MxWidgetStyle && value.getClass() != target.getClass()) {
                // The old target copies the settings both classes share into a new instance of the
                // chosen style.
                MxWidgetStyle style = (MxWidgetStyle)((MxWidgetStyle)value).createNewInstance();
                target.morphInto(style);
                // The rows are rebuilt for the new class, and all listeners are told.
                setTarget(style);
            }
            return;
        }
        Field field = (Field)fields.get(row - 1);
        try {
            // Font.decode reads text such as "Arial-BOLD-12".
            if (value instanceof String && field.getType() == Font.class) {
                value = Font.decode((String)value);
            } else if (value instanceof String && field.getType() != String.class) {
                // The text is trimmed, so " 12" reads as 12. A constructor that rejects the text
                // throws InvocationTargetException, which is caught below.
                value = textConstructor(field.getType()).newInstance(((String)value).trim());
            }
            // Values that are not text, such as colours, fonts and constants from the editors, are
            // stored as they are.
            field.set(owners.get(row - 1), value);
        } catch (InvocationTargetException e) {
            // Text that does not parse leaves the field unchanged and fires no update event.
            return;
        } catch (ReflectiveOperationException e) {
            throw new MxRuntimeException(e);
        }
        fireTableCellUpdated(row, column);
    }

    // The constructor from String of the type (of its wrapper for a primitive), or null.
    private static Constructor textConstructor(Class type) {
        try {
            // wrap() turns a primitive into its wrapper, so boolean looks up Boolean(String).
            // Other types stay as they are.
            return MethodType.methodType(type).wrap().returnType().getConstructor(String.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Object get(Object owner, Field field) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new MxRuntimeException(e);
        }
    }

    // reflection methods
    static Class mxConstantsClass;
    static Class mxStructureClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            // A missing class is raised as an Error, not as a checked exception.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}

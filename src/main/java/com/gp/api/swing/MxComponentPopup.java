/*
 * Builds the right-click menu for the Swing chart component from three parts: a reflective editor
 * for the widget's public style field, a "Morph Into" list of available styles, and Save As and
 * Print items that call back into the component. The editor walks the style object's public
 * instance fields. Fields whose type is assignable to MxConstants, and boolean fields, become
 * submenus of check items. Fields of MxStructure type become nested editors built the same way.
 * Picking a check item writes that choice into the field, fires MENUITEM_SELECTED on the parent
 * and repaints it.
 */
package com.gp.api.swing;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.support.MxRuntimeException;
import com.gp.client.MxWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * RightMouseButton menu for swing.
 * 
 */
public class MxComponentPopup extends JMenu implements ActionListener
{

    // private final static
    private static Boolean[] boolChoices = new Boolean[] {
        Boolean.TRUE,
        Boolean.FALSE
    };

    // instance variables
    private Object target;
    private Field field;
    private Object[] choices;
    private MxComponent parent;

    /**
     * Shows the right mouse button menu for a widget.
     * 
	 * @param parent Component displayed within
	 * @param widget Widget whose style is edited
	 * @param x Horizontal position of the menu
	 * @param y Vertical position of the menu
	 */
	public static void showAt(MxComponent parent, MxWidget widget, int x, int y)
    {
        JPopupMenu popup = new JPopupMenu("Styles");
        try
        {
            // getField finds only a public field named "style", inherited ones included; if there
            // is none, the catch prints the trace and the popup still shows with whatever was
            // added before the failure.
            Field fld = widget.getClass().getField("style");
            // style popup menu
            MxComponentPopup all = new MxComponentPopup(parent, widget, fld);
            popup.add(all);
            popup.addSeparator();
            popup.add(getMorphMenu(parent));
            popup.addSeparator();
            JMenuItem printMi = new JMenuItem("Print");
            printMi.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    parent.print("WebCharts3D");
                }
            });
            JMenuItem saveMi = new JMenuItem("Save As...");
            saveMi.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    parent.export();
                }
            });
            // Save As is added before Print, so it appears above Print even though the Print item
            // is built first.
            popup.add(saveMi);
            popup.add(printMi);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        popup.pack();
        popup.show(parent, x, y);
    }

    // private method
    private static JMenu getMorphMenu(final MxComponent parent)
    {
        JMenu menu = new JMenu("Morph Into");
        ActionListener listener = new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // get class type
                String name = e.getActionCommand();
                try
                {
                    Class cls = Class.forName(name);
                    // Picking the style class already in use does nothing, and no event is fired.
                    if (parent.getStyle().getClass() != cls)
                    {
                        // newInstance needs an accessible no-argument constructor; its failures
                        // are rethrown as MxRuntimeException on the event thread.
                        MxWidgetStyle newStyle = (MxWidgetStyle)cls.newInstance();

                        // morph styles
                        if (parent.getStyle() != null)
                        {
                            parent.getStyle().morphInto(newStyle);
                        }
                        // setStyle builds a new widget from this style, carries the old data model
                        // over when there is one, repaints and fires STYLE_CHANGED.
                        parent.setStyle(newStyle);
                    }
                }
                catch (ClassNotFoundException ex)
                {
                    throw new MxRuntimeException(ex);
                }
                catch (IllegalAccessException ex)
                {
                    throw new MxRuntimeException(ex);
                }
                catch (InstantiationException ex)
                {
                    throw new MxRuntimeException(ex);
                }
            }
        };
        List styles = MxWidgetStyle.getAvailableStyles();
        for (int i = 0; i < styles.size(); i++)
        {
            MxWidgetStyle style = (MxWidgetStyle)styles.get(i);
            JMenuItem mi = new JMenuItem(style.getStyleName());
            // The action command holds the fully qualified class name, which the shared listener
            // loads with Class.forName; the item label is only the display name.
            mi.setActionCommand(style.getClass().getName());
            mi.addActionListener(listener);
            menu.add(mi);
        }
        return menu;
    }

    /**
     * Constructs a MxComponentPopup object.
     * 
	 * @param parent Component displayed within
	 * @param owner Owner of the popup
	 * @param field Root field of the popup
	 */
	public MxComponentPopup(MxComponent parent, Object owner, Field field)
    {
        // The menu title is the field name, so the root editor reads "style".
        super(field.getName());
        this.parent = parent;
        try
        {
            this.target = field.get(owner);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // An unreadable field leaves an empty menu; this editor form never sets field or
            // choices and registers no action listener of its own.
            return;
        }
        // getFields returns public fields, including inherited ones; the filter below still drops
        // static fields.
        Field[] flds = this.target.getClass().getFields();
        for (int i = 0; i < flds.length; i++)
        {
            // ignore statics and non-public fields
            if (Modifier.isStatic(flds[i].getModifiers()) ||
                    !Modifier.isPublic(flds[i].getModifiers()))
            {
                ;
            }
            else if ((mxConstantsClass == null ?
                (mxConstantsClass = classForName("com.gp.api.styles.primitives.MxConstants")) :
                mxConstantsClass).isAssignableFrom(flds[i].getType()))
            {
                // MxConstants.getChoices supplies the allowed values for the field's type, and
                // each value becomes one check item.
                MxComponentPopup sub = new MxComponentPopup(parent, this.target, flds[i],
                        MxConstants.getChoices(flds[i].getType()));
                add(sub);
            }
            else if ((mxStructureClass == null ?
                (mxStructureClass = classForName("com.gp.api.styles.MxStructure")) :
                mxStructureClass).isAssignableFrom(flds[i].getType()))
            {
                // Structure fields recurse into this constructor, so each nested structure becomes
                // a nested submenu.
                MxComponentPopup sub = new MxComponentPopup(parent, this.target, flds[i]);
                add(sub);
            }
            else if (flds[i].getType() == boolean.class)
            {
                // Boolean fields are offered as Boolean.TRUE and Boolean.FALSE; Field.set unboxes
                // the chosen value when writing a primitive boolean.
                MxComponentPopup sub = new MxComponentPopup(parent, this.target, flds[i], boolChoices);
                add(sub);
            }
        }
    }

    /**
     * Constructs a MxComponentPopup object.
     * 
	 * @param parent Component displayed within
	 * @param target Target of the popup
	 * @param field Root field of the popup
	 * @param choices Array of possible choices
	 */
	public MxComponentPopup(MxComponent parent, Object target, Field field, Object[] choices)
    {
        super(field.getName());
        this.target = target;
        this.field = field;
        this.choices = choices;
        this.parent = parent;

        // do we have a value?
        Object value;
        try
        {
            value = field.get(target);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // With the placeholder value, no item is checked unless a choice's text happens to
            // match it.
            value = "UNKNOWN";
        }

        for (int i = 0; i < choices.length; i++)
        {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(choices[i].toString());
            item.setActionCommand(choices[i].toString());

            // selected?
            boolean selected = (value != null && value.toString().equalsIgnoreCase(choices[i].toString()));
            item.setSelected(selected);

            // add listener
            item.addActionListener(this);
            add(item);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        for (int i = 0; i < this.choices.length; i++)
        {
            // The action command is the choice's text, so it is mapped back to the choice object;
            // the first case-insensitive match wins.
            if (this.choices[i].toString().equalsIgnoreCase(e.getActionCommand()))
            {
                try
                {
                    this.field.set(this.target, this.choices[i]);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                // The event and repaint happen even when Field.set threw and the field kept its
                // old value.
                this.parent.fireMxComponentEvent(MxComponentEvent.MENUITEM_SELECTED);
                this.parent.repaint();
                break;
            }
        }
    }

    // reflection methods
    static Class mxConstantsClass;
    /**
     * These class objects are resolved lazily on first use in the constructor and then cached in
     * static fields.
     */
    static Class mxStructureClass;
    /**
     * A missing class becomes NoClassDefFoundError, an unchecked error, so callers need no checked
     * exception handling.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}

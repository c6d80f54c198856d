package com.gp.xml.util;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.api.styles.primitives.MxText;
import com.gp.api.styles.primitives.MxTypedCollection;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tells which public fields of a class are XML attributes, elements and text, and turns attribute
 * text into values and back. The readers and writers all take the fields in the same fixed order:
 * superclass fields first, then each class's fields in declaration order.
 */
public final class XmlRegistry {
    private XmlRegistry() { }

    /**
     * The fields of one class, split by their XML role.
     */
    private static final class Layout {
        Field[] attributes;
        Field[] elements;
        Field text;
    }

    /**
     * This is a plain HashMap, so every access goes through the synchronized block in getLayout.
     * Layouts are kept for the life of the class loader.
     */
    private static final HashMap layouts = new HashMap();

    public static Field[] getAttributes(Class clazz) {
        return getLayout(clazz).attributes;
    }

    public static Field[] getElements(Class clazz) {
        return getLayout(clazz).elements;
    }

    /**
     * Returns the field of type MxText.CData that holds the element's text, or null.
     */
    public static Field getText(Class clazz) {
        return getLayout(clazz).text;
    }

    public static Field getAttribute(Class clazz, String name) {
        return find(getLayout(clazz).attributes, name);
    }

    public static Field getElement(Class clazz, String name) {
        return find(getLayout(clazz).elements, name);
    }

    public static MxConstants[] getConstants(Class clazz) {
        return MxConstants.getChoices(clazz);
    }

    /**
     * Turns attribute text into a value of the given type. Colours read as #RRGGBB, #AARRGGBB,
     * 0x..., decimal or a java.awt.Color constant name; fonts read with Font.decode, as
     * "name-STYLE-size". Bad text throws an unchecked exception.
     */
    public static Object getValue(Class type, String text) {
        if (MxConstants.class.isAssignableFrom(type)) {
            MxConstants value = MxConstants.getByName(type, text);
            if (value == null) {
                throw new IllegalArgumentException("Invalid value: " + text);
            }
            return value;
        } else if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            // Bad numeric text throws NumberFormatException, which is unchecked.
            return Integer.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            // This never throws. Any text other than "true", in any case, reads as false.
            return Boolean.valueOf(text);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == short.class || type == Short.class) {
            return Short.valueOf(text);
        } else if (type == byte.class || type == Byte.class) {
            return Byte.valueOf(text);
        } else if (type == char.class || type == Character.class) {
            // Only the first character is kept. Empty text throws StringIndexOutOfBoundsException.
            return Character.valueOf(text.charAt(0));
        } else if (type == Color.class) {
            return getColor(text);
        } else if (type == Font.class) {
            return Font.decode(text);
        } else if (type == MxResourceRef.class) {
            return new MxResourceRef(text);
        } else if (type == MxText.CData.class) {
            return new MxText.CData(text);
        }
        throw new IllegalArgumentException("Unsupported attribute type: " + type.getName());
    }

    /**
     * The inverse of getValue: a colour as #RRGGBB, or #AARRGGBB when it is not opaque; a font as
     * "name-STYLE-size"; any other value by its toString.
     */
    public static String toString(Object value) {
        if (value instanceof Color) {
            Color color = (Color) value;
            // Opaque red 0xFFFF0000 writes "#FF0000". The same red with alpha 0x80 writes
            // "#80FF0000", which getColor reads back with its alpha.
            return color.getAlpha() == 255
                ? "#" + hex(color.getRGB() & 0xFFFFFF, 6)
                : "#" + hex(color.getRGB(), 8);
        } else if (value instanceof Font) {
            Font font = (Font) value;
            String style = font.isBold() ? (font.isItalic() ? "BOLDITALIC" : "BOLD") : (font.isItalic() ? "ITALIC" : "PLAIN");
            return font.getName() + "-" + style + "-" + font.getSize();
        }
        return value.toString();
    }

    private static String hex(int value, int digits) {
        // The mask stops sign extension. Without it, 0xFF000000 would come out as sixteen digits
        // instead of "FF000000". Padding then makes blue 0x0000FF into "0000FF".
        String text = Long.toHexString(value & 0xFFFFFFFFL).toUpperCase();
        while (text.length() < digits) {
            text = "0" + text;
        }
        return text;
    }

    private static Color getColor(String text) {
        String s = text.trim();
        String digits = s.startsWith("#") ? s.substring(1)
                      : s.startsWith("0x") || s.startsWith("0X") ? s.substring(2) : null;
        if (digits != null) {
            // parseLong lets eight digits above 7FFFFFFF parse, and the int cast keeps the low 32
            // bits. "#FFF" has three digits and reads as the opaque 0x000FFF.
            long value = Long.parseLong(digits, 16);
            // Eight digits carry the alpha in front; six are an opaque colour.
            return digits.length() > 6 ? new Color((int) value, true) : new Color((int) value);
        }
        // Decimal text, negative values included, is read as an opaque colour because Color(int)
        // ignores the alpha bits. Empty text fails at charAt(0).
        if (Character.isDigit(s.charAt(0)) || s.charAt(0) == '-') {
            return new Color(Integer.parseInt(s));
        }
        try {
            // The name must match a public field of Color exactly, so "red" and "RED" both work
            // but "Red" does not.
            Field field = Color.class.getField(s);
            if (field.getType() == Color.class && Modifier.isStatic(field.getModifiers())) {
                return (Color) field.get(null);
            }
        } catch (NoSuchFieldException ex) {
        } catch (IllegalAccessException ex) {
        }
        throw new IllegalArgumentException("Invalid color: " + text);
    }

    private static Field find(Field[] fields, String name) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equals(name)) {
                return fields[i];
            }
        }
        return null;
    }

    /**
     * Builds the layout of a class once and caches it. Only public fields that are not static,
     * transient or final count, as in MxStructure.copy.
     */
    private static Layout getLayout(Class clazz) {
        synchronized (layouts) {
            Layout layout = (Layout) layouts.get(clazz);
            if (layout != null) {
                return layout;
            }
            ArrayList hierarchy = new ArrayList();
            for (Class c = clazz; c != null; c = c.getSuperclass()) {
                // Inserting at the front puts Object first and clazz last, which gives the
                // superclass-first order.
                hierarchy.add(0, c);
            }
            ArrayList attributes = new ArrayList();
            ArrayList elements = new ArrayList();
            layout = new Layout();
            for (int i = 0; i < hierarchy.size(); i++) {
                Field[] fields = ((Class) hierarchy.get(i)).getDeclaredFields();
                for (int j = 0; j < fields.length; j++) {
                    int modifiers = fields[j].getModifiers();
                    if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)
                        || Modifier.isTransient(modifiers) || Modifier.isFinal(modifiers)) {
                        continue;
                    }
                    Class type = fields[j].getType();
                    if (type == MxText.CData.class) {
                        // Only the first CData field becomes the text. Any later CData field is
                        // neither an attribute nor an element.
                        if (layout.text == null) {
                            layout.text = fields[j];
                        }
                    } else if (MxStructure.class.isAssignableFrom(type) || MxTypedCollection.class.isAssignableFrom(type)) {
                        elements.add(fields[j]);
                    } else {
                        // Every other field type counts as an attribute here, whether or not
                        // getValue can read it.
                        attributes.add(fields[j]);
                    }
                }
            }
            layout.attributes = (Field[]) attributes.toArray(new Field[attributes.size()]);
            layout.elements = (Field[]) elements.toArray(new Field[elements.size()]);
            // Every caller gets the same cached arrays, so callers must not modify them.
            layouts.put(clazz, layout);
            return layout;
        }
    }
}

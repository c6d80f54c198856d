/*
 * Serializes an object to XML by reflection, using XmlRegistry to split each class's fields into
 * attributes, one text field and child elements. writeXml writes the optional DOCTYPE and the open
 * root tag, and writeBody then adds attributes, picks a self-closing or full element, and recurses
 * through writeElement for each child that isElementWritten accepts. A default object travels down
 * beside each value: a child is compared with the same field of its parent's default, or with a
 * fresh instance for collection items and widget styles. Each tabify on the shared stream is
 * paired with an untabify, and the setters only take effect when called before writeXml.
 */
package com.gp.xml.util;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.styles.primitives.MxText;
import com.gp.api.styles.primitives.MxTypedArrayList;
import com.gp.api.styles.primitives.MxTypedCollection;
import com.gp.api.styles.primitives.MxTypedHashMap;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Iterator;

/**
 * Writes an object as an XML document in the form XmlHandler reads: attribute fields as
 * attributes, the text field as CDATA, structure fields as child elements named after the field.
 * Only values that differ from the default instance are written.
 */
public class XmlDocumentWriter {
    private final XmlOutputStream out;
    /**
     * Both locations stay null until their setters run, so by default neither a DOCTYPE nor a
     * schema reference is written.
     */
    private String dtdLocation;
    private String xsdLocation;

    public XmlDocumentWriter(XmlOutputStream out) {
        this.out = out;
    }

    /**
     * The document then starts with a DOCTYPE that names this DTD.
     */
    public void setDtdLocation(String location) {
        dtdLocation = location;
    }

    /**
     * The root element then names this schema in xsi:noNamespaceSchemaLocation.
     */
    public void setXsdLocation(String location) {
        xsdLocation = location;
    }

    /**
     * The root element is written even when nothing differs from the default. A null default
     * writes every non-null value.
     */
    public void writeXml(Object target, String rootTag, Object defaultInstance) throws IOException,
    IllegalAccessException, InstantiationException {
        out.newline();
        // The DOCTYPE has to come before the root element, so it is written before the start tag
        // is opened.
        if (dtdLocation != null) {
            out.write("<!DOCTYPE ");
            out.write(rootTag);
            out.write(" SYSTEM \"");
            // Locations go through output, the call also used for attribute values, while fixed
            // markup goes through write.
            out.output(dtdLocation);
            out.write("\">");
            out.newline();
        }
        out.indent();
        // The start tag is left without its closing '>' so writeBody can still append attributes
        // to it.
        out.lt();
        out.write(rootTag);
        // The schema namespace and location are declared on the root element only, never on nested
        // elements.
        if (xsdLocation != null) {
            out.write(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"");
            out.output(xsdLocation);
            out.write('"');
        }
        // writeBody finishes the root, either with "/>" or with content and an end tag.
        writeBody(target, rootTag, defaultInstance);
        out.newline();
    }

    /**
     * Writes an element whose start tag is already open up to its name: its attributes, then its
     * text and child elements, then the end tag.
     */
    private void writeBody(Object target, String tag, Object defaultInstance) throws IOException,
    IllegalAccessException, InstantiationException {
        Class clazz = target.getClass();
        Field[] attributes = XmlRegistry.getAttributes(clazz);
        for (int i = 0; i < attributes.length; i++) {
            Object value = attributes[i].get(target);
            Object defaultValue = defaultInstance == null ? null : attributes[i].get(defaultInstance);
            // A null value is never written; otherwise it is written unless equal to the default,
            // e.g. 12 against 12 is skipped, but 12 against a null default is written.
            if (value != null && (defaultValue == null || !value.equals(defaultValue))) {
                writeAttribute(attributes[i].getName(), XmlRegistry.toString(value));
            }
        }
        Field text = XmlRegistry.getText(clazz);
        boolean hasText = text != null && isTextWritten(text.get(target), defaultInstance == null ? null : text.get(defaultInstance));
        Field[] elements = XmlRegistry.getElements(clazz);
        boolean hasElements = false;
        // The loop stops at the first child to be written, since this only decides between a
        // self-closing and a full element.
        for (int i = 0; !hasElements && i < elements.length; i++) {
            hasElements = isElementWritten(elements[i].get(target), defaultInstance == null ? null : elements[i].get(defaultInstance));
        }
        // When nothing in the object differs from its default, the element collapses to a
        // self-closing tag.
        if (!hasText && !hasElements) {
            out.write("/>");
            return;
        }
        out.gt();
        out.tabify();
        if (hasText) {
            out.newline();
            out.indent();
            // hasText guarantees the text field is non-null here.
            out.writeCData(text.get(target).toString());
        }
        for (int i = 0; i < elements.length; i++) {
            Object value = elements[i].get(target);
            Object defaultValue = defaultInstance == null ? null : elements[i].get(defaultInstance);
            // Each child is checked again, because hasElements only said that at least one exists.
            if (isElementWritten(value, defaultValue)) {
                writeElement(elements[i].getName(), value, defaultValue);
            }
        }
        // Pairs with the tabify above so the end tag lines up with its start tag.
        out.untabify();
        out.newline();
        out.indent();
        out.write("</");
        out.write(tag);
        out.gt();
    }

    /**
     * Collection items are compared against a fresh instance of the component type. A widget style
     * is wrapped in an element named after the field, as XmlHandler expects.
     */
    private void writeElement(String name, Object value, Object defaultValue) throws IOException,
    IllegalAccessException, InstantiationException {
        // Each entry becomes its own sibling element named after the field and carries its
        // position's index attribute.
        if (value instanceof MxIndexedMap) {
            MxIndexedMap map = (MxIndexedMap) value;
            for (int i = 0; i < map.size(); i++) {
                openTag(name);
                writeAttribute("index", Integer.toString(map.indexAt(i)));
                // Class.newInstance needs an accessible no-argument constructor and throws
                // InstantiationException otherwise.
                writeBody(map.valueAt(i), name, map.getComponentType().newInstance());
            }
        } else if (value instanceof MxTypedHashMap) {
            MxTypedHashMap map = (MxTypedHashMap) value;
            // Elements come out in the order the map's key iterator gives.
            for (Iterator keys = map.keys(); keys.hasNext();) {
                Object key = keys.next();
                openTag(name);
                writeAttribute("key", key.toString());
                writeBody(map.get(key), name, map.getComponentType().newInstance());
            }
        } else if (value instanceof MxTypedArrayList) {
            MxTypedArrayList list = (MxTypedArrayList) value;
            for (int i = 0; i < list.size(); i++) {
                openTag(name);
                writeBody(list.get(i), name, list.getComponentType().newInstance());
            }
        } else if (value instanceof MxWidgetStyle) {
            // The wrapper has no attributes, so its start tag is closed at once and the style
            // element nests inside it.
            openTag(name);
            out.gt();
            out.tabify();
            String rootTag = ((MxWidgetStyle) value).getRootTag();
            openTag(rootTag);
            // A default of another class cannot be compared field by field, so a fresh style for
            // the same root tag serves as the default.
            writeBody(value, rootTag, isSameClass(value, defaultValue) ? defaultValue : MxWidgetStyle.newInstance(rootTag));
            out.untabify();
            out.newline();
            out.indent();
            out.write("</");
            out.write(name);
            out.gt();
        } else {
            openTag(name);
            // With no same-class default the child gets null, so every non-null value in it is
            // written.
            writeBody(value, name, isSameClass(value, defaultValue) ? defaultValue : null);
        }
    }

    /**
     * Only an exact class match counts; a subclass or a null default gives false.
     */
    private static boolean isSameClass(Object value, Object defaultValue) {
        return defaultValue != null && defaultValue.getClass() == value.getClass();
    }

    private void openTag(String name) throws IOException {
        out.newline();
        out.indent();
        out.lt();
        out.write(name);
    }

    private void writeAttribute(String name, String value) throws IOException {
        out.space();
        out.write(name);
        out.write("=\"");
        out.output(value);
        out.write('"');
    }

    private static boolean isTextWritten(Object text, Object defaultText) {
        // Undefined text is never written, and defined text is compared with the default as
        // strings.
        return text != null && ((MxText.CData) text).isDefined()
            && (defaultText == null || !text.toString().equals(defaultText.toString()));
    }

    /**
     * A collection is written when it has items; a structure when any of its values, at any depth,
     * differs from the default.
     */
    private boolean isElementWritten(Object value, Object defaultValue) throws IllegalAccessException {
        if (value == null) {
            return false;
        }
        // Collections are decided by size alone, whatever the default holds.
        if (value instanceof MxTypedCollection) {
            return value instanceof MxIndexedMap ? ((MxIndexedMap) value).size() > 0
                 : value instanceof MxTypedHashMap ? ((MxTypedHashMap) value).size() > 0
                 : ((MxTypedArrayList) value).size() > 0;
        }
        // A structure with no same-class default counts as changed, so it is written even if that
        // yields only an empty self-closing tag.
        if (!isSameClass(value, defaultValue)) {
            return true;
        }
        // This repeats writeBody's comparisons without writing, recursing into child elements
        // until the first difference.
        Class clazz = value.getClass();
        Field[] attributes = XmlRegistry.getAttributes(clazz);
        for (int i = 0; i < attributes.length; i++) {
            Object v = attributes[i].get(value);
            Object d = attributes[i].get(defaultValue);
            if (v != null && (d == null || !v.equals(d))) {
                return true;
            }
        }
        Field text = XmlRegistry.getText(clazz);
        if (text != null && isTextWritten(text.get(value), text.get(defaultValue))) {
            return true;
        }
        Field[] elements = XmlRegistry.getElements(clazz);
        for (int i = 0; i < elements.length; i++) {
            if (isElementWritten(elements[i].get(value), elements[i].get(defaultValue))) {
                return true;
            }
        }
        return false;
    }
}

package com.gp.xml.util;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.styles.primitives.MxTypedCollection;
import com.gp.api.styles.primitives.MxTypedHashMap;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Generates a W3C XML Schema from the fields that XmlRegistry reports, the schema twin of
 * XmlDTDWriter. Each class becomes one named complex type, so the same tag may stand for
 * different classes in different places.
 */
public class XmlXSDWriter {
  /**
   * These are the type-name kinds: a plain structure, an item of an MxIndexedMap, or an item of an
   * MxTypedHashMap.
   */
  private static final int PLAIN = 0, INDEXED = 1, KEYED = 2;

  private final XmlOutputStream out;
  /**
   * This holds the type names already written. It keeps each type from being written twice and
   * stops recursion through classes that contain themselves.
   */
  private final Set types = new HashSet();

  /**
   * Writes the schema for a single bean under the given root tag.
   */
  public static void writeTo(XmlOutputStream out, Object bean, String tag) throws IOException,
  IllegalAccessException, InstantiationException {
    XmlXSDWriter writer = new XmlXSDWriter(out);
    writer.open();
    writer.writeRoot(tag, bean);
    writer.writeType(bean, PLAIN);
    writer.close();
  }

  /**
   * Writes the schema for every available widget style, each under its own root tag.
   */
  public static void writeTo(XmlOutputStream out) throws IOException, InstantiationException,
  IllegalAccessException {
    List beans = MxWidgetStyle.getAvailableStyles();
    XmlXSDWriter writer = new XmlXSDWriter(out);
    writer.open();
    for (int i = 0; i < beans.size(); i++) {
      writer.writeRoot(((MxWidgetStyle) beans.get(i)).getRootTag(), beans.get(i));
    }
    // All root element declarations come first, then the types. Types shared between styles are
    // written once.
    for (int i = 0; i < beans.size(); i++) {
      writer.writeType(beans.get(i), PLAIN);
    }
    writer.close();
  }

  private XmlXSDWriter(XmlOutputStream out) {
    this.out = out;
  }

  private void open() throws IOException {
    out.newline();
    out.write("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">");
    out.tabify();
  }

  private void close() throws IOException {
    out.untabify();
    out.newline();
    out.write("</xs:schema>");
    out.newline();
  }

  private void writeRoot(String tag, Object bean) throws IOException {
    out.newline();
    out.indent();
    out.write("<xs:element name=\"");
    out.output(tag);
    out.write("\" type=\"");
    out.write(getTypeName(bean.getClass(), PLAIN));
    out.write("\"/>");
  }

  /**
   * Types are named after the class; items of an indexed or keyed collection get their own type,
   * which adds the required index or key attribute.
   */
  private static String getTypeName(Class clazz, int kind) {
    // A nested class such as a.B$C gets the type name "a.B.C".
    String name = clazz.getName().replace('$', '.');
    return kind == INDEXED ? name + "-index" : kind == KEYED ? name + "-key" : name;
  }

  /**
   * Writes the complex type of the object's class, then the types of its child elements, each
   * once. A class with a text field has mixed content.
   */
  private void writeType(Object object, int kind) throws IOException, IllegalAccessException,
  InstantiationException {
    String name = getTypeName(object.getClass(), kind);
    if (types.contains(name)) {
      return;
    }
    // The name is recorded before recursing, so a cycle back to this class returns at once.
    types.add(name);
    Field[] attrs = XmlRegistry.getAttributes(object.getClass());
    Field[] elements = XmlRegistry.getElements(object.getClass());
    Field cdata = XmlRegistry.getText(object.getClass());
    // Child types are only collected here. They are written after this complexType closes, because
    // named types cannot nest.
    Object[] children = new Object[elements.length];
    int[] kinds = new int[elements.length];

    out.newline();
    out.indent();
    out.write("<xs:complexType name=\"");
    out.write(name);
    out.write(cdata != null ? "\" mixed=\"true\">" : "\">");
    out.tabify();
    if (elements.length > 0) {
      out.newline();
      out.indent();
      out.write("<xs:sequence>");
      out.tabify();
      for (int i = 0; i < elements.length; i++) {
        Object value = elements[i].get(object);
        out.newline();
        out.indent();
        out.write("<xs:element name=\"");
        out.write(elements[i].getName());
        if (MxTypedCollection.class.isAssignableFrom(elements[i].getType())) {
          // Collections are described by their component type.
          Class componentType = ((MxTypedCollection) value).getComponentType();
          kinds[i] = value instanceof MxIndexedMap ? INDEXED : value instanceof MxTypedHashMap ? KEYED : PLAIN;
          // A new instance of the component type stands for the items. Its class needs an
          // accessible no-argument constructor.
          children[i] = componentType.newInstance();
          out.write("\" type=\"");
          out.write(getTypeName(componentType, kinds[i]));
          out.write("\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>");
        } else if (MxWidgetStyle.class.isAssignableFrom(elements[i].getType())) {
          // A widget style field wraps a style element of any registered kind.
          out.write("\" minOccurs=\"0\"><xs:complexType><xs:sequence><xs:any processContents=\"lax\"/></xs:sequence></xs:complexType></xs:element>");
        } else {
          // A value that is set gives its own class, so a subclass value gets its own type.
          // Otherwise the field's declared type is instantiated.
          children[i] = value != null ? value : elements[i].getType().newInstance();
          out.write("\" type=\"");
          out.write(getTypeName(children[i].getClass(), PLAIN));
          out.write("\" minOccurs=\"0\"/>");
        }
      }
      out.untabify();
      out.newline();
      out.indent();
      out.write("</xs:sequence>");
    }
    // The index and key attributes go after the sequence, which is the order XML Schema requires.
    if (kind == INDEXED) {
      writeAttribute("index", "xs:int", " use=\"required\"");
    } else if (kind == KEYED) {
      writeAttribute("key", "xs:string", " use=\"required\"");
    }
    for (int i = 0; i < attrs.length; i++) {
      Class type = attrs[i].getType();
      if (MxConstants.class.isAssignableFrom(type)) {
        // Constant-typed attributes take one of the constants' names.
        out.newline();
        out.indent();
        out.write("<xs:attribute name=\"");
        out.write(attrs[i].getName());
        out.write("\"><xs:simpleType><xs:restriction base=\"xs:string\">");
        MxConstants[] constants = XmlRegistry.getConstants(type);
        for (int j = 0; j < constants.length; j++) {
          out.write("<xs:enumeration value=\"");
          // Each enumeration value is the constant's toString.
          out.output(constants[j].toString());
          out.write("\"/>");
        }
        out.write("</xs:restriction></xs:simpleType></xs:attribute>");
      } else {
        writeAttribute(attrs[i].getName(), getSchemaType(type), "");
      }
    }
    out.untabify();
    out.newline();
    out.indent();
    out.write("</xs:complexType>");

    for (int i = 0; i < elements.length; i++) {
      if (children[i] != null) {
        writeType(children[i], kinds[i]);
      }
    }
  }

  private void writeAttribute(String name, String type, String use) throws IOException {
    out.newline();
    out.indent();
    out.write("<xs:attribute name=\"");
    out.write(name);
    out.write("\" type=\"");
    out.write(type);
    out.write('"');
    out.write(use);
    out.write("/>");
  }

  /**
   * short and byte map to xs:int, a wider range than Java allows. Characters, colours, fonts and
   * all other types map to xs:string.
   */
  private static String getSchemaType(Class type) {
    if (type == boolean.class || type == Boolean.class) {
      return "xs:boolean";
    } else if (type == int.class || type == Integer.class || type == short.class || type == Short.class
        || type == byte.class || type == Byte.class) {
      return "xs:int";
    } else if (type == long.class || type == Long.class) {
      return "xs:long";
    } else if (type == float.class || type == Float.class) {
      return "xs:float";
    } else if (type == double.class || type == Double.class) {
      return "xs:double";
    }
    return "xs:string";
  }
}

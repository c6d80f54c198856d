/*
 * Writes DTD declarations for style objects by reflecting over the attribute, element and text
 * fields that XmlRegistry reports. The entry points collect objects with their root tags, and
 * writeDTD optionally wraps the output in a DOCTYPE. writeDTDElement reduces collection types to a
 * fresh instance of their component type, then writeStructureDTDElement writes ELEMENT and ATTLIST
 * declarations and recurses into element fields. The set of tags already written lasts for the
 * whole run, so each tag is declared once and self-referencing structures stop recursing.
 */
package com.gp.xml.util;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.styles.primitives.MxTypedArrayList;
import com.gp.api.styles.primitives.MxTypedHashMap;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Generates a DTD from the fields that XmlRegistry reports for the given objects.
 * 
 */
public class XmlDTDWriter {
  private final XmlOutputStream out;
  /**
   * Holds tags, not classes: a second field with a tag already declared is skipped even if its
   * type differs.
   */
  private Set classes = new HashSet();

  /**
   * Declares one bean under the given tag, without a DOCTYPE wrapper.
   */
  public static void writeTo(XmlOutputStream out, Object bean, String tag) throws 
  IllegalAccessException, InstantiationException, IOException {
    List beans = new ArrayList();
    beans.add(bean);
    new XmlDTDWriter(out).writeDTD(beans, new String [] { tag }, tag, false);
  }

  /**
   * Declares every available style under its own root tag; beans and rootTags correspond by index.
   */
  public static void writeTo(XmlOutputStream out) throws IOException, 
  InstantiationException, IllegalAccessException {
    List beans = MxWidgetStyle.getAvailableStyles();
    String [] rootTags = new String[beans.size()];
    for(int i = 0; i < beans.size(); i++) {
      rootTags[i] = ((MxWidgetStyle) beans.get(i)).getRootTag();
    }
    new XmlDTDWriter(out).writeDTD(beans, rootTags, "style", false);
  }

  public XmlDTDWriter(XmlOutputStream out) {
    this.out = out;
  }  

  /**
   * objects.get(i) is declared under rootTags[i], so objects needs at least rootTags.length
   * entries.
   */
  public void writeDTD(List objects, String [] rootTags, String parentTag, boolean emitDocType) throws 
  IOException, IllegalAccessException, InstantiationException {
    if(emitDocType) {
      out.newline();
      out.write("<!DOCTYPE "); out.write(parentTag); out.write(" [");
      out.tabify();
    }
    for(int i = 0; i < rootTags.length; i++) {
      writeDTDElement(objects.get(i), null, rootTags[i]);
    }
    if(emitDocType) {
      out.untabify();
      out.newline();
      out.write("]>");
    }
  }


  /**
   * Child fields pass their declared type as clazz so the type is known even when the field value
   * is null; root objects pass null and use their runtime class.
   */
  private void writeDTDElement(Object object, Class clazz, String tag) throws IOException, 
  IllegalAccessException, InstantiationException {
    if(clazz == null) {
      if(object == null) {
        throw new RuntimeException("Cannot obtain class fron null - pass class explicitly");
      }
      clazz = object.getClass();
    }
    
    // Indexed maps add a required index attribute and hash maps a required key attribute; lists
    // add neither. Collections are described by a new component instance.
    if((indexedMapClass == null ? (indexedMapClass = loadClass("com.gp.api.styles.primitives.MxIndexedMap")) : indexedMapClass).isAssignableFrom(clazz)) {
      writeStructureDTDElement(((MxIndexedMap) object).getComponentType().newInstance(), tag, true, false);
    }
    else if((typedHashMapClass == null ? (typedHashMapClass = loadClass("com.gp.api.styles.primitives.MxTypedHashMap")) : typedHashMapClass).isAssignableFrom(clazz)) {
    	writeStructureDTDElement(((MxTypedHashMap) object).getComponentType().newInstance(), tag, false, true);
    }
    else if((typedArrayListClass == null ? (typedArrayListClass = loadClass("com.gp.api.styles.primitives.MxTypedArrayList")) : typedArrayListClass).isAssignableFrom(clazz)) {
      writeStructureDTDElement(((MxTypedArrayList) object).getComponentType().newInstance(), tag, false, false);
    }
    else {
      writeStructureDTDElement(object, tag, false, false);
    }
  }
  
  private void writeStructureDTDElement(Object object, String tag, boolean isIndexedCollection, boolean isKeyed) throws 
  IOException, IllegalAccessException, InstantiationException {
    if (classes.contains(tag)) {
      return;
    }
    classes.add(tag);
    out.newline();
    Field[] attrs = XmlRegistry.getAttributes(object.getClass());
    Field[] elements = XmlRegistry.getElements(object.getClass());
    Field cdata = XmlRegistry.getText(object.getClass());

    out.indent();
    out.write("<!ELEMENT ");
    out.write(tag);
    out.write(" ");
    // No elements and no text give EMPTY; text gives mixed content such as "(#PCDATA | a | b )*"
    // or "(#PCDATA)"; otherwise a sequence such as "(a?,b*)", where collection fields take * and
    // others ?.
    if (elements.length == 0 && cdata == null) {
      out.write("EMPTY");
    }
    else {
      out.write("(");
      if (cdata != null) {
        out.write("#PCDATA");
        for (int i = 0; i < elements.length; i++) {
          out.write(" | ");
          out.write(elements[i].getName());
        }
        if (elements.length > 0) {
          out.write(" )* ");
        }
        else {
          out.write(')');
        }
      }
      else {
        for (int i = 0; i < elements.length; i++) {
          if (i != 0) {
            out.write(",");
          }
          out.write(elements[i].getName());
          if((typedCollectionClass == null ? (typedCollectionClass = loadClass("com.gp.api.styles.primitives.MxTypedCollection")) 
              : typedCollectionClass).isAssignableFrom(elements[i].getType())) {
            out.write('*');
          }
          else {
            out.write('?');
          }
        }
        out.write(")");
      }
    }
    out.write(">");

    // An ATTLIST is written when there are declared attributes or the element needs an index or
    // key attribute.
    if(isKeyed || isIndexedCollection || attrs.length > 0) {
      out.newline();
      out.indent();
      out.write("<!ATTLIST ");
      out.write(tag);
      if(isIndexedCollection) {
        out.write(" index CDATA #REQUIRED");
      }
      if(isKeyed) {
        out.write(" key CDATA #REQUIRED");
      }
      out.tabify();
      for (int i = 0; i < attrs.length; i++) {
        out.newline();
        out.indent();
        out.write(attrs[i].getName());
        // Constant types list their values from XmlRegistry.getConstants, boolean and Boolean
        // fields allow true or false, and all others are CDATA; every attribute is #IMPLIED.
        if((constantsClass == null ? (constantsClass = loadClass("com.gp.api.styles.primitives.MxConstants")) : constantsClass).isAssignableFrom(attrs[i].getType())) {
          out.write(" ( ");
          MxConstants [] constants = XmlRegistry.getConstants(attrs[i].getType());
          for(int counter = 0; counter < constants.length; counter++) {
            if(counter > 0) {
              out.write(" | ");
            }
            out.output(constants[counter].toString());
          }
          out.write(" )");
        }
        else if (boolean.class.isAssignableFrom(attrs[i].getType())) {
          out.write(" ( true | false )");
        }
        else if((booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass).isAssignableFrom(attrs[i].getType())) {
          out.write(" ( true | false )");
        }
        else {
          out.write(" CDATA");
        }
        out.write(" #IMPLIED");
      }
      out.untabify();
      // The closing ">" goes on its own line only when attributes were listed.
      if(attrs.length > 0) {
        out.newline();
        out.indent();
      }
      out.write(">");
    }

    // Child element declarations follow the parent, indented one level deeper.
    out.tabify();
    for (int i = 0; i < elements.length; i++) {
      writeDTDElement(elements[i].get(object), elements[i].getType(), elements[i].getName());
    }
    out.untabify();
  }

  /**
   * A missing class is reported as NoClassDefFoundError.
   */
  static Class loadClass(String clazz) {
    try {
      return Class.forName(clazz);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Lazily filled class caches, shared by every instance because they are static.
   */
  static Class indexedMapClass;
  static Class typedHashMapClass;
  static Class typedArrayListClass;
  static Class typedCollectionClass;
  static Class constantsClass;
  static Class booleanClass;

}

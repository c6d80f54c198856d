/*
 * Generates Java source that rebuilds a style object by reflecting over the fields XmlRegistry
 * reports as attributes, elements and text. It writes only the assignments whose values differ
 * from a default instance. The static entry points write the body into a StringWriter first, then
 * write the collected import lines ahead of it, because imports are known only after every type
 * name has passed through getName. Assignment targets are built from a stack of names that
 * writeQName joins with dots. A nested structure pushes its field name onto the stack, while each
 * list or map item swaps in a fresh stack rooted at a temporary variable whose name is cached in
 * tempNames per type and depth.
 */
package com.gp.xml.util;

import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.styles.primitives.MxTypedArrayList;
import com.gp.api.styles.primitives.MxTypedHashMap;
import com.gp.api.support.MxRuntimeException;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Writes Java source code that rebuilds a style, emitting only the values
 * that differ from a default instance.
 */
public class CodeDocumentWriter {
	/**
	 * Receives the generated body; when called through write this is the buffer, not the caller's
	 * writer.
	 */
	private final Writer out;
	/**
	 * Maps a class name plus depth suffix to its temporary variable name; having a key means that
	 * variable's declaration has already been written.
	 */
	private final HashMap tempNames = new HashMap();
	/**
	 * Path segments that prefix every assignment; it starts as ["style"] and is replaced by [temp]
	 * while a collection item is written.
	 */
	private ArrayList stack = new ArrayList();
	/**
	 * Fully qualified outer class names to import; being a set, each is written once, in no fixed
	 * order.
	 */
	private Set imports = new HashSet();
	/**
	 * Depth of collection items being written, raised around each item's writeStructureXml so
	 * nested items get distinct temporary names.
	 */
	private int nesting = 0;
  
  /**
   * Reflection failures and IOExceptions are wrapped in MxRuntimeException; the caller's writer is
   * closed only after all output has been written.
   */
  public static void write(Writer out, Object style, Object defaultStyle) {
    try {
      try {
        // The body is buffered so the import lines, gathered while it is generated, can be written
        // before it.
        StringWriter buffer = new StringWriter();
        CodeDocumentWriter script = new CodeDocumentWriter(buffer);
        script.writeStyle(style, defaultStyle);
        for(Iterator it = script.imports.iterator();it.hasNext();) {
          out.write("import ");
          out.write(it.next().toString());
          out.write(";\n");
        }
        out.write("\n");
        out.write(buffer.toString());
      }
      catch(IllegalAccessException e) {
        throw new MxRuntimeException(e);
      }
      catch(InstantiationException e) {
        throw new MxRuntimeException(e);
      }
      out.close();
    }
    catch(IOException e) {
      throw new MxRuntimeException(e);
    }
  }
  
  public static String toString(Object style, Object defaultStyle) {
    StringWriter out = new StringWriter();
    CodeDocumentWriter.write(out, style, defaultStyle);
    return out.toString();
  }
  
  /**
   * Uses a fresh instance from the class's no-argument constructor as the default, so only fields
   * changed since construction are written.
   */
  public static String toString(Object style) {
    try {
      return toString(style, style.getClass().newInstance());
    }
    catch(InstantiationException e) {
      throw new MxRuntimeException(e);
    }
    catch(IllegalAccessException e) {
      throw new MxRuntimeException(e);
    }
  }

  private CodeDocumentWriter(Writer out) {
    this.out = out;
  }

  /**
   * Declares the root variable, e.g. "MxFoo style = new MxFoo();", then pushes "style" so every
   * later assignment starts with "style.".
   */
  private void writeStyle(Object style, Object defaultStyle) throws IOException, 
  IllegalAccessException, InstantiationException {
    String name = getName(style.getClass());
    out.write(name);
    out.write(' ');
    out.write("style = new ");
    out.write(getName(style.getClass()));
    out.write("();\n");
    stack.add("style");
    writeStructureXml(style, defaultStyle);
  }

  /**
   * Records an import for the outer class (the text before '$') and returns the simple name. For
   * "a.b.MxFoo$Bar" the import is "a.b.MxFoo" and the result is "MxFoo.Bar", the Java source form
   * of the nested type.
   */
  private String getName(Class clazz) {
  	String retVal = clazz.getName();
    int idx = clazz.getName().indexOf('$');
    if(idx != -1) {
    	imports.add(clazz.getName().substring(0, idx));
    }
    else {
    	imports.add(clazz.getName());
    }
    
    // For a class in the default package lastIndexOf returns -1, so the whole name is kept.
    idx = retVal.lastIndexOf('.');
    retVal = retVal.substring(idx + 1);
    return retVal.replace('$', '.');
  }
  
  /**
   * Writes attributes first, then the text value, then nested elements; a null style writes
   * nothing.
   */
  private void writeStructureXml(Object style, Object defaultStyle) throws IllegalAccessException, 
  IOException, InstantiationException {
    if (style == null) {
      return;
    }
    Field[] attributes = XmlRegistry.getAttributes(style.getClass());
    Field[] elements = XmlRegistry.getElements(style.getClass());
    Field value = XmlRegistry.getText(style.getClass());

    writeAttributes(style, attributes, defaultStyle);

    boolean isCData = false;
    // Without a default, any non-null text is written; with one, only text whose string form
    // differs from the default's.
    if (defaultStyle == null) {
      if (value != null) {
        isCData = value != null;
      }
    }
    else {
      if (value != null) {
        isCData = !isTextEqual(value, style, defaultStyle);
      }
    }
    // A null text is never written, even when the default has text.
    if (isCData && value.get(style) != null) {
      writeCData(value, value.get(style).toString());
    }
    writeElements(style, elements, defaultStyle);
  }
  
  /**
   * The text is written as a string literal through encodeString, like attribute strings.
   */
  private void writeCData(Field value, String cdata) throws IOException {
    writeQName(value.getName());
    out.write(".value = ");
    out.write(encodeString(cdata));
    out.write(";\n");
  }
  
  /**
   * Compares by toString, and two nulls count as equal; text "5" and default "5" are equal, so
   * nothing is written.
   */
  private boolean isTextEqual(Field textField, Object style, Object defaultStyle) throws IllegalAccessException {
    Object text = textField.get(style);
    Object defaultText = textField.get(defaultStyle);
    if (text == null) {
      return defaultText == null;
    }
    if (defaultText == null) {
      return false;
    }
    return text.toString().equals(defaultText.toString());
  }
  
  /**
   * Null element fields are skipped entirely. Types are tested in order: indexed map, typed list,
   * typed hash map, then structure; any other type throws.
   */
  private void writeElements(Object style, Field[] elements, Object defaultStyle) throws 
  IOException, IllegalAccessException, InstantiationException {
    for (int i = 0; i < elements.length; i++) {
      Object fieldStyle = elements[i].get(style);
      if (fieldStyle == null) {
        continue;
      }
      Object defaultFieldStyle = null;
      if (defaultStyle != null) {
        defaultFieldStyle = elements[i].get(defaultStyle);
      }
      // Classes are resolved by name on first use and cached in the static fields below.
      if (indexedMapClass == null) {
        indexedMapClass = loadClass("com.gp.api.styles.primitives.MxIndexedMap");
      }
      if (indexedMapClass.isAssignableFrom(elements[i].getType())) {
        writeIndexedMap(fieldStyle, elements[i], defaultFieldStyle);
      }
      else if ((typedArrayListClass == null ? (typedArrayListClass = loadClass("com.gp.api.styles.primitives.MxTypedArrayList")) 
				            : typedArrayListClass).isAssignableFrom(elements[i].getType())) {
      	writeArrayList(fieldStyle, elements[i], defaultFieldStyle);
      }
      else if ((typedHashMapClass == null ? (typedHashMapClass = loadClass("com.gp.api.styles.primitives.MxTypedHashMap")) 
      		      : typedHashMapClass).isAssignableFrom(elements[i].getType())) {
      	writeHashMap(fieldStyle, elements[i], defaultFieldStyle);
      }
      else if ((structureClass == null ? (structureClass = loadClass("com.gp.api.styles.MxStructure")) 
	            : structureClass).isAssignableFrom(elements[i].getType())) {
      	// Pushes the field name so nested values are written as "style.x.y = ..."; it is popped
      	// afterwards so sibling fields keep the old path.
      	stack.add(elements[i].getName());
        writeStructureXml(fieldStyle, defaultFieldStyle);
        stack.remove(stack.size() - 1);
      }
      else {
      	throw new RuntimeException("Invalid type");
      }
    }
  }

  /**
   * An empty map returns before getTempName, so no variable declaration is written. Items are
   * compared with a fresh component instance only when the field had a default.
   */
  private void writeIndexedMap(Object fieldValue, Field field, Object defaultFieldValue) throws 
  IllegalAccessException, InstantiationException, IOException {
    int size = ((MxIndexedMap) fieldValue).size();
    if (size == 0) {
      return;
    }
    Object defaultItem = null;
    if (defaultFieldValue != null) {
      defaultItem = ((MxIndexedMap) fieldValue).getComponentType().newInstance();
    }
    // On its first request getTempName writes "Type ", which turns the assignment written next
    // into a declaration.
    String tempName = getTempName(((MxIndexedMap) fieldValue).getComponentType());
    for (int i = 0; i < size; i++) {
      out.write(tempName);
      out.write(" = ");
      out.write(" new ");
      out.write(getName(((MxIndexedMap) fieldValue).getComponentType()));
      out.write("();\n");
      // each item is written relative to its own temporary variable
      ArrayList saveStack = stack;
      stack = new ArrayList();
      stack.add(tempName);
      nesting++;
      writeStructureXml(((MxIndexedMap) fieldValue).valueAt(i), defaultItem);
      nesting--;
      stack = saveStack;
      // Stores the item under the map's own index, e.g. "style.items.set(3,foo);".
      writeQName(field.getName());
      out.write(".set(");
      out.write(Integer.toString(((MxIndexedMap) fieldValue).indexAt(i)));
      out.write(",");
      out.write(tempName);
      out.write(");\n");
    }
  }
  
  /**
   * The first request for a class also writes the type name and a space into the output, so the
   * caller's following text becomes a declaration; later requests return the cached name only.
   * Items of a list or map nested inside another list or map item get a name suffixed with their
   * depth, so an outer item's variable is not reused before it is stored.
   */
  private String getTempName(Class clazz) throws IOException {
    // Top-level items (nesting 0) get no suffix; items one level down get "1", so "foo" and "foo1"
    // stay distinct.
    String depth = nesting > 0 ? Integer.toString(nesting) : "";
    String key = clazz.getName() + depth;
    if (!tempNames.containsKey(key)) {
      String name = getName(clazz);
      // drops the outer classes and the "Mx" prefix, e.g. "MxFoo" -> "foo", "MxFoo.Bar" -> "bar"
      name = name.substring(name.lastIndexOf('.') + 1);
      if (name.startsWith("Mx")) {
        name = name.substring(2);
      }
      // The first letter is lowercased and the depth appended; "MxFoo" at depth 1 becomes "foo1".
      String tempName = Character.toLowerCase(name.charAt(0)) + name.substring(1) + depth;
      tempNames.put(key, tempName);
      out.write(getName(clazz));
      out.write(' ');
    }
    String retVal = tempNames.get(key).toString();
    return retVal;
  }
  
  /**
   * Like writeIndexedMap, each item is built in a temporary variable, then stored with
   * ".add(temp)".
   */
  private void writeArrayList(Object fieldValue, Field field, Object defaultFieldStyle) throws 
  IllegalAccessException, InstantiationException, IOException {
    // An empty list writes nothing; items are added in list order.
    MxTypedArrayList list = (MxTypedArrayList) fieldValue;
    for (int i = 0; i < list.size(); i++) {
      String tempName = writeItem(list.get(i), list.getComponentType(), defaultFieldStyle);
      writeQName(field.getName());
      out.write(".add(");
      out.write(tempName);
      out.write(");\n");
    }
  }
  
  /**
   * Like writeIndexedMap, each item is built in a temporary variable, then stored with
   * ".put(key, temp)"; the key is written as a string literal.
   */
  private void writeHashMap(Object fieldValue, Field field, Object defaultFieldStyle) throws 
  IllegalAccessException, InstantiationException, IOException {
    MxTypedHashMap map = (MxTypedHashMap) fieldValue;
    // Items are written in the order map.keys() yields them.
    for (Iterator it = map.keys(); it.hasNext();) {
      Object key = it.next();
      String tempName = writeItem(map.get(key), map.getComponentType(), defaultFieldStyle);
      writeQName(field.getName());
      out.write(".put(");
      out.write(encodeString(key.toString()));
      out.write(",");
      out.write(tempName);
      out.write(");\n");
    }
  }
  
  /**
   * Writes "temp = new Type();" and the item's values relative to temp, and returns temp. When a
   * default exists, the item is compared against a fresh component instance.
   */
  private String writeItem(Object item, Class componentType, Object defaultFieldValue) throws 
  IllegalAccessException, InstantiationException, IOException {
    String tempName = getTempName(componentType);
    out.write(tempName);
    out.write(" = new ");
    out.write(getName(componentType));
    out.write("();\n");
    // Swapping the stack makes the item's assignments target the temporary variable; nesting is
    // raised so items inside this item use a different temporary name.
    ArrayList saveStack = stack;
    stack = new ArrayList();
    stack.add(tempName);
    nesting++;
    writeStructureXml(item, defaultFieldValue == null ? null : componentType.newInstance());
    nesting--;
    stack = saveStack;
    return tempName;
  }
    
  /**
   * Null values are skipped, and so are values equal to a non-null default; when the default value
   * is null, any non-null value is written.
   */
  private void writeAttributes(Object style, Field[] attributes, Object defaultStyle) throws IOException, 
  IllegalAccessException {
    for (int i = 0; i < attributes.length; i++) {
      Object attributeValue = attributes[i].get(style);
      Object defaultAttributeValue = defaultStyle == null ? null : attributes[i].get(defaultStyle);
      if (attributeValue == null) {
        continue;
      }
      if (defaultAttributeValue != null && attributeValue.equals(defaultAttributeValue)) {
        continue;
      }      
      writeQName(attributes[i].getName());
      out.write(" = ");
      out.write(toJavaString(attributeValue, attributes[i].getType()));
      out.write(';');
      out.write('\n');
    }
  }

  /**
   * Joins the stack and name with dots: stack ["style","x"] and name "y" give "style.x.y"; an
   * empty stack gives just the name.
   */
  private void writeQName(String name) throws IOException {
    for (int i = 0; i < stack.size(); i++) {
      if(i > 0) {
        out.write('.');
      }
      out.write((String) stack.get(i));
    }
    if(!stack.isEmpty()) {
      out.write('.');
    }
    out.write(name);
  }

  /**
   * Primitives, wrappers, String and MxResourceRef are chosen by the declared field type clazz;
   * Font, Color and MxConstants are chosen by the value's runtime type; anything else falls back
   * to toString.
   */
  public String toJavaString(Object value, Class clazz) {
    if (value == null) {
      return "null";
    }
    Object actualValue = value;
    if (clazz.isPrimitive()) {
      return primitiveString(value, clazz);
    }
    else if (clazz == (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass)) {
      // An Integer field holding 5 becomes "new Integer(5)" through wrapper and primitiveString.
      return wrapper(clazz, actualValue, boolean.class);
    }
    else if (clazz == (doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass)) {
      return wrapper(clazz, actualValue, double.class);
    }
    else if (clazz == (floatClass == null ? (floatClass = loadClass("java.lang.Float")) : floatClass)) {
      return wrapper(clazz, actualValue, float.class);
    }
    else if (clazz == (longClass == null ? (longClass = loadClass("java.lang.Long")) : longClass)) {
      return wrapper(clazz, actualValue, long.class);
    }
    else if (clazz == (integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass)) {
      return wrapper(clazz, actualValue, int.class);
    }
    else if (clazz == (shortClass == null ? (shortClass = loadClass("java.lang.Short")) : shortClass)) {
      return wrapper(clazz, actualValue, short.class);
    }
    else if (clazz == (byteClass == null ? (byteClass = loadClass("java.lang.Byte")) : byteClass)) {
      return wrapper(clazz, actualValue, byte.class);
    }
    else if (clazz == (characterClass == null ? (characterClass = loadClass("java.lang.Character")) : characterClass)) {
      return wrapper(clazz, actualValue, char.class);
    }
    else if (clazz == (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)) {
      return encodeString(value.toString());
    }
    else if (clazz == (resourceRefClass == null ? (resourceRefClass = loadClass("com.gp.api.styles.primitives.MxResourceRef")) 
    		    : resourceRefClass)) {
      // Produces "new MxResourceRef(\"...\")" and, through getName, records its import.
      return "new " + getName(resourceRefClass == null ? (resourceRefClass = loadClass("com.gp.api.styles.primitives.MxResourceRef"))
    	  	    : resourceRefClass) + "(" + encodeString(actualValue.toString()) + ")";
    }
    else if(value instanceof Font) {
      Font font = (Font) value;
      StringBuffer buf = new StringBuffer();
      buf.append("new java.awt.Font(\"");
      buf.append(font.getName());
      buf.append("\",");
      // Maps the style flags to constants: bold and italic give "java.awt.Font.BOLD |
      // java.awt.Font.ITALIC", neither gives 0; a bold 12-point font named A becomes new
      // java.awt.Font("A",java.awt.Font.BOLD,12).
      if(font.isBold()) {
        if(font.isItalic()) {
          buf.append("java.awt.Font.BOLD | java.awt.Font.ITALIC");
        }
        else {
          buf.append("java.awt.Font.BOLD");
        }
      }
      else {
        if(font.isItalic()) {
          buf.append("java.awt.Font.ITALIC");
        }
        else {
          buf.append(0);
        }
      }
      buf.append(',');
      buf.append(font.getSize());
      buf.append(')');
      return buf.toString();
    }
    else if(value instanceof Color) {
      Color color = (Color) value;
      StringBuffer buf = new StringBuffer("new java.awt.Color(");
      buf.append(color.getRed());
      buf.append(',');
      buf.append(color.getGreen());
      buf.append(',');
      buf.append(color.getBlue());
      // Alpha is written only below 255, so opaque red becomes new java.awt.Color(255,0,0).
      if(color.getAlpha() < 255) {
        buf.append(',').append(color.getAlpha());
      }
      buf.append(')');
      return buf.toString();
    }
    else if(value instanceof MxConstants) {
      StringBuffer buf = new StringBuffer();
      // A constant is rendered as Type.FIELD, with MxConstants.getFieldFor finding the static
      // field that holds this value.
      buf.append(getName(value.getClass()).replace('$', '.'));
      buf.append('.');
      buf.append(MxConstants.getFieldFor(value).getName());
      return buf.toString();  
    }
    else {
      return value.toString();
    }
  }

  /**
   * Newline, carriage return, tab, double quotes and backslashes are escaped.
   */
  private static String encodeString(String in) {
    // Wraps the text in double quotes; the input a"b becomes "a\"b".
    StringBuffer buf = new StringBuffer();
    buf.append('"');
    for (int i = 0; i < in.length(); i++) {
      char c = in.charAt(i);
      switch (c) {
        case '\n':
          buf.append("\\n");
          break;
        case '\r':
          buf.append("\\r");
          break;
        case '\t':
          buf.append("\\t");
          break;
        case '"':
          buf.append("\\\"");
          break;
        case '\\':
          buf.append("\\\\");
          break;
        default:
          buf.append(in.charAt(i));
      }
    }
    buf.append('"');
    return buf.toString();
  }
  
  /**
   * Uses the simple wrapper class name; a Long 7 becomes "new Long(7l)".
   */
  private static String wrapper(Class clazz, Object value, Class primitive) {
    String name = clazz.getName();
    int idx = name.lastIndexOf('.');
    if (idx != -1) {
      name = name.substring(idx + 1);
    }
    StringBuffer retVal = new StringBuffer();
    retVal.append("new ").append(name).append("(").append(primitiveString(value, primitive)).append(')');
    return retVal.toString();
  }

  /**
   * Each cast expects the wrapper matching the primitive class; a class not listed throws
   * RuntimeException. Short 3 becomes "(short)3", Float 1.5 becomes "1.5f".
   */
  private static String primitiveString(Object value, Class clazz) {
    if (clazz == boolean.class) {
      return value.toString();
    }
    else if (clazz == double.class) {
      return value.toString();
    }
    else if (clazz == float.class) {
      return Float.toString(((Float) value).floatValue()) + 'f';
    }
    else if (clazz == long.class) {
      return Long.toString(((Long) value).longValue()) + 'l';
    }
    else if (clazz == int.class) {
      return value.toString();
    }
    else if (clazz == short.class) {
      return "(short)" + ((Short) value).shortValue();
    }
    else if (clazz == byte.class) {
      return "(byte)" + ((Byte) value).byteValue();
    }
    else if (clazz == char.class) {
      return "\'" + ((Character) value).charValue() + '\'';
    }
    else {
      throw new RuntimeException();
    }
  }


  /**
   * A missing class is reported as NoClassDefFoundError, so callers need no checked exception.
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
  static Class typedArrayListClass;
  static Class typedHashMapClass;
  static Class structureClass;
  static Class booleanClass;
  static Class doubleClass;
  static Class floatClass;
  static Class longClass;
  static Class integerClass;
  static Class shortClass;
  static Class byteClass;
  static Class characterClass;
  static Class stringClass;
  static Class resourceRefClass;
}

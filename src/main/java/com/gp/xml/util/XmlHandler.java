/*
 * Builds an object tree from SAX events by reflection, starting from an instance of the class
 * given at construction. Two parallel lists act as stacks: one holds the current target of each
 * open element and the other holds a text buffer. Each start event pushes onto both and each end
 * event pops both. An element name resolves to a field of the enclosing target, and attributes set
 * fields on structure targets. Collection fields get one new item per element, and a widget-style
 * field waits for its child element to name the concrete style. After parsing, getObject returns
 * the root that was built.
 */
package com.gp.xml.util;

import com.gp.api.styles.MxDecorationStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.api.styles.primitives.MxText;
import com.gp.api.styles.primitives.MxTypedArrayList;
import com.gp.api.styles.primitives.MxTypedCollection;
import com.gp.api.styles.primitives.MxTypedHashMap;

import java.io.CharArrayWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandler extends DefaultHandler {
	
	private Locator locator;
	/**
	 * One entry per open element: the object that takes that element's attributes and children, or
	 * a Field when a widget-style value is still to be created from the next child's name.
	 */
	private ArrayList stack = new ArrayList();
	private final Class forClass;
	private final XMLReader rdr;
	/**
	 * One CharArrayWriter per open element, kept at the same depth as stack so endElement can pop
	 * both together.
	 */
	private ArrayList texts = new ArrayList();
	private Object root;
	
	public XmlHandler(XMLReader rdr, Class forClass) {
		this.rdr = rdr;
		this.forClass = forClass;
	}
	
	public Object getObject() {
		return root;
	}
	
	/**
	 * When forClass is a widget style, the root element's name picks the concrete style; any other
	 * class is built with its no-argument constructor. The result is also kept in root for
	 * getObject.
	 */
	private Object getRoot(String rootName) throws IllegalAccessException, InstantiationException {
		if (widgetStyleClass == null) {
			widgetStyleClass = loadClass("com.gp.api.styles.MxWidgetStyle");
		}
		
		if (widgetStyleClass.isAssignableFrom(forClass)) {
			root = MxWidgetStyle.newInstance(rootName);
		} else {
			root = forClass.newInstance();
		}
		return root;
	}
	
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}
	
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		texts.add(new CharArrayWriter(256));
		try {
			// A Field on top means the enclosing element named a widget-style field, so this
			// element's name selects the style class. The new style is stored into the object just
			// below the Field.
			if (stack.size() > 0 && top() instanceof Field) {
				MxWidgetStyle element = MxWidgetStyle.newInstance(localName);
				((Field) top()).set(stack.get(stack.size() - 2), element);
				stack.add(element); // just to maintain the invariant that is pop on END
			} else {
				pushTarget(localName);
			}
			
			// For a collection target, processCollection turns this element into a new item and
			// replaces the collection on top with that item.
			if (top() instanceof MxTypedCollection) {
				processCollection(localName, atts);
			} else {
				
				if (structureClass == null) {
					structureClass = loadClass("com.gp.api.styles.MxStructure");
				}
				
				// Only structure targets take attributes, and setValue maps each one to a field.
				if (structureClass.isAssignableFrom(top().getClass())) {
					Object target = top();
					Class targetType = top().getClass();
					for( int i = 0; i < atts.getLength(); i++) {
						setValue(targetType, atts, i, target);
					}
				} else {
					if (fieldClass == null) {
						fieldClass = loadClass("java.lang.reflect.Field");
					}
					
					// An element pushed as a widget-style Field may carry attributes, but they are
					// not applied here; on any other non-structure target an attribute is an
					// error.
					if (!fieldClass.isAssignableFrom(top().getClass()) && atts.getLength() != 0) {
						throwSAXException("Element " + localName + " cannot have attributes");
					}
				}
			}
		} catch (IllegalAccessException ex) {
			throwSAXException("Cannot access element/attribute: " + localName + ":" + ex.getMessage());
		} catch (InstantiationException ex) {
			throwSAXException("Cannot instantiate element/attribute: " + localName + ":" + ex.getMessage());
		}
	}
	
	/**
	 * Builds one item of the collection on top from the element's attributes and stores it.
	 * Indexed maps need an "index" attribute and hash maps a "key" attribute, and both are kept
	 * out of the item's fields; list items are appended. Example: in an indexed map, index="2"
	 * color="red" sets color on a new item and stores it at 2.
	 */
	private void processCollection(String localName, Attributes atts) throws InstantiationException, IllegalAccessException, SAXException {
		Class elementType = ((MxTypedCollection) top()).getComponentType();
		Object target = elementType.newInstance();
		
		if (top() instanceof MxIndexedMap) {
			String indexName = atts.getValue("index");
			if (indexName == null) {
				throwSAXException("Element " + localName + " must contain index attribute");
			}
			// A non-numeric index makes parseInt throw NumberFormatException.
			int index = Integer.parseInt(indexName);
			
			for ( int i = 0; i < atts.getLength(); i++) {
				String attName = atts.getQName(i);
				if (attName.equals("index")) {
					continue;
				}
				setValue(elementType, atts, i, target);
			}
			((MxIndexedMap) top()).set(index, target);
		} else if (top() instanceof MxTypedHashMap) {
			String key = atts.getValue("key");
			if (key == null) {
				throwSAXException("Element " + localName + " must contain key attribute");
			}
			
			for ( int i = 0; i < atts.getLength(); i++) {
				String attName = atts.getQName(i);
				if (attName.equals("key")) {
					continue;
				}
				setValue(elementType, atts, i, target);
			}
			((MxTypedHashMap) top()).put(key, target);
		}  else { // MxTypedArrayList
			for ( int i = 0; i < atts.getLength(); i++) {
				setValue(elementType, atts, i, target);
			}
			((MxTypedArrayList) top()).add(target);
		}
		// Replacing the collection with the item lets child elements and text reach the item.
		// endElement then pops the item and leaves the collection in its field for the next
		// sibling.
		stack.set(stack.size() - 1, target);
	}
	
	public void characters(char[] buff, int off, int len) throws SAXException {
		// Text that arrives with no open element has no buffer to go to.
		if (texts.size() == 0) {
			throw new SAXParseException("Not text elements left", locator);
		}
		CharArrayWriter caw = (CharArrayWriter) texts.get(texts.size() - 1);
		// Characters up to the space code are dropped only while the buffer is empty, so a later
		// chunk keeps its spaces; e.g. "  \n ab c" is stored as "ab c".
		if (caw.size() == 0) { // skip the leading whitespaces
			while (len > 0 && buff[off] <= ' ') {
				len--; off++;
			}
		}
		if (len > 0) {
			caw.write(buff, off, len);
		}
	}
	
	private static Class widgetStyleClass;
	private static Class structureClass;
	private static Class fieldClass;
	private static Class decorationStyleClass;
	private static Class decorationClass;
	
	/**
	 * Sets one attribute on target. A name starting with "xsi:" is passed to the reader as a
	 * property named by the fixed prefix plus the rest of the name, e.g.
	 * xsi:noNamespaceSchemaLocation. Any other name must match an attribute field, and
	 * XmlRegistry.getValue converts the string for it.
	 */
	private void setValue(Class targetType, Attributes atts, int i, Object target) throws SAXException {
		String attName = atts.getQName(i);
		
		if (attName.startsWith("xsi:")) {
			String propertyName = attName.substring(4);
			rdr.setProperty("http://apache.org/xml/properties/schema/external-" + propertyName, atts.getValue(i));
		}else{
			Field att = XmlRegistry.getAttribute(targetType, attName);
			
			if (att == null) {
				// A "decoration" attribute with no attribute field sets the style of the existing
				// decoration element field, looked up by constant name. If that field is missing,
				// of another type or not accessible, the invalid-attribute error below is raised.
				if (attName.equalsIgnoreCase("decoration")) {
					// A special case: style:decoration enumeration
					att = XmlRegistry.getElement(targetType, attName);
					
					if (att != null) {
						if (decorationStyleClass == null) {
							decorationStyleClass = loadClass("com.gp.api.styles.MxDecorationStyle");
						}
						
						if (decorationStyleClass.isAssignableFrom(att.getType())) {
							try {
								MxDecorationStyle ds = (MxDecorationStyle)att.get(target);
								Class c = decorationClass == null ? (decorationClass = loadClass("com.gp.api.styles.MxStandardConstants$Decoration")) : decorationClass;
								ds.style = (MxStandardConstants.Decoration)MxConstants.getByName(c, atts.getValue(i));
								return; // success
							} catch (IllegalAccessException ex) {
							}
						}
					}
				}
				// throwSAXException always throws, so att is non-null past this point.
				throwSAXException("Invalid attribute: " + attName);
			}
			try {
				att.set(target, XmlRegistry.getValue(att.getType(), atts.getValue(i)));
			} catch (Exception ex) {
				throwSAXException(ex.getMessage());
			}
		}
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// characters already dropped the leading whitespace; trim removes the trailing part.
		String text = texts.get(texts.size() - 1).toString().trim();
		if (text.length() > 0) {
			// Text inside an element pushed as a widget-style Field is not stored, and a target
			// with no text field only gets a console message.
			if (!(top() instanceof Field)) {
				Field field = XmlRegistry.getText(top().getClass());
				if (field == null) {
					System.out.println(top().getClass().getName() + " does not support texts: " + text);
				} else {
					try {
						field.set(top(), new MxText.CData(text));
					} catch (IllegalArgumentException ex) {
						throwSAXException(ex.getMessage());
					} catch (IllegalAccessException ex) {
						throwSAXException(ex.getMessage());
					}
				}
			}
		}
		// Pops both stacks at every end, matching the one entry startElement pushed onto each.
		stack.remove(stack.size() - 1);
		texts.remove(texts.size() - 1);
	}
	
	/**
	 * Pushes the target for a named element: the root when the stack is empty, else the matching
	 * element field of the current top. A widget-style field is pushed as the Field itself. Any
	 * other field pushes its current value; when that is null, a new one is made with the
	 * no-argument constructor and stored, so repeated elements reuse one object.
	 */
	private void pushTarget(String localName) throws SAXException, IllegalAccessException, InstantiationException {
		Object obj = null;
		
		if (stack.isEmpty()) {
			obj = getRoot(localName);
		} else {
			Field field = XmlRegistry.getElement(top().getClass(), localName);
			if (field == null) {
				throwSAXException("Invalid element:" + localName);
			}
			
			if (widgetStyleClass == null) {
				widgetStyleClass = loadClass("com.gp.api.styles.MxWidgetStyle");
			}
			
			if (widgetStyleClass.isAssignableFrom(field.getType())) {
				obj = field;
			} else {
				obj = field.get(top());
				if (obj == null) {
					field.set(top(), obj = field.getType().newInstance());
				}
			}
		}
		stack.add(obj);
	}
	
	private Object top() {
		return stack.get(stack.size() - 1);
	}
	
	/**
	 * Carries the locator's position into the error.
	 */
	private void throwSAXException(String message) throws SAXParseException {
		throw new SAXParseException(message, locator);
	}
	
	/**
	 * Loads the classes cached in the static fields on first use; a missing class becomes
	 * NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}

/*
 * Holds a tree of Node objects under a single root and converts it to and from XML. Reading hands
 * the Node class to XmlReader, which builds the tree, and writing hands the root to
 * XmlWriter.forObject, then decodes the buffered bytes with the requested encoding. The Node class
 * object is looked up once and cached in nodeClass, shared by read and by each Node's child list.
 */
package com.gp.api.model;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxText;
import com.gp.api.styles.primitives.MxTypedArrayList;
import com.gp.api.support.MxRuntimeException;
import com.gp.xml.XmlReader;
import com.gp.xml.XmlWriter;
import com.gp.xml.util.XmlInputStream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

public class MxGraphModel extends MxWidgetModel {
	private Node root;

	public MxGraphModel() {
	}

	public MxGraphModel(final Node root) {
		super();
		this.root = root;
	}
	
	public Node getRoot() {
		return root;
	}
	
	public void setRoot(Node root) {
		this.root = root;
	}
	
	/**
	 * Builds a fixed three-level tree: Root has children Node1 and Hi, and Node1 has child Hill.
	 */
	public static MxGraphModel sample() {
		final Node root = new Node("Root");
		
		final Node child1 = new Node("Node1");
		root.addChild(child1);
		final Node child2 = new Node("Hi");
		root.addChild(child2);
		final Node child3 = new Node("Hill");
		child1.addChild(child3);
		
		
		MxGraphModel model = new MxGraphModel(root);
		return model;
	}
	
	/**
	 * Uses the language-specific form of the two-argument toXML.
	 */
	public String toXML(String ioEcoding) {
		return toXML(ioEcoding, true);
	}
	
	public static MxGraphModel read(InputStream is, String xmlEncoding) {
		return new MxGraphModel(read(new XmlInputStream(is), xmlEncoding));
	}

	public static MxGraphModel fromXML(String xmlModel, String xmlEncoding) {
		return new MxGraphModel(read(new XmlInputStream(new StringReader(xmlModel)), xmlEncoding));
	}


	/**
	 * Sets nodeClass here if no Node has been created yet.
	 */
	private static Node read(XmlInputStream is, String xmlEncoding) {
		XmlReader reader = new XmlReader(nodeClass == null ? (nodeClass  = classForName("com.gp.api.model.MxGraphModel$Node")) : nodeClass);
		return (Node)reader.read(is, xmlEncoding);
	}
	
	public String toXML(String ioEcoding, boolean languageSpecific) {
		ByteArrayOutputStream s = new ByteArrayOutputStream(); 
		final String version = "xml";
		
		// The version string is "xml", and a fresh empty Node is passed along with the root.
		final XmlWriter writer = XmlWriter.forObject(getRoot(), version, languageSpecific, new Node(), null, ioEcoding);
		writer.write(s);
		try {
			// A null encoding decodes with the platform default charset; an unknown name surfaces
			// as MxRuntimeException.
			return ioEcoding == null ? s.toString() : s.toString(ioEcoding);
		} catch (UnsupportedEncodingException e) {
			throw new MxRuntimeException(e);
		}
	}
	
	public MxWidgetModel newInstance(String xmlModel, String xmlEncoding) {
		return fromXML(xmlModel, xmlEncoding);
	}
	
	/**
	 * Tree node whose public fields text, image and child are what the XML reader and writer fill
	 * and emit; child is a list typed to Node, so getChild casts each entry back.
	 */
	public static final class Node extends MxStructure {
		public com.gp.api.styles.primitives.MxText.CData text = new com.gp.api.styles.primitives.MxText.CData();
		public String image = "";
		/**
		 * Initialising this field triggers the Node class lookup on first construction.
		 */
		public MxTypedArrayList child = new MxTypedArrayList(nodeClass == null ? (nodeClass  = classForName("com.gp.api.model.MxGraphModel$Node")) : nodeClass);
		

		public Node(final String text) {
			this.text = new com.gp.api.styles.primitives.MxText.CData(text);
		}

		public Node() {
			super();
		}
		
		public int getChildrenCount() {
			return child.size();
		}
		
		public Node getChild(int index) {
			return (Node)child.get(index);
		}
		
		/**
		 * A node with an empty child list counts as a leaf.
		 */
		public boolean isLeaf() {
			return child.size() == 0;
		}
		
		public void addChild(Node node) {
			this.child.add(node);
		}
		
		public String getText() {
			return this.text.toString();
		}
	}

	static Class nodeClass;
	static Class classForName(final String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

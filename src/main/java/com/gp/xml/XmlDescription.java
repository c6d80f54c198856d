package com.gp.xml;

import com.gp.xml.util.XmlDTDWriter;
import com.gp.xml.util.XmlDocumentWriter;
import com.gp.xml.util.XmlOutputStream;
import com.gp.xml.util.XmlXSDWriter;

import java.io.IOException;

/**
 * <b>XmlDescription</b> is an abstract class that describes basic methods of 
 * XML data description language. Sample implementation list follows:
 * <pre class="code">
 *  - {@link XmlDescription.XSD} generates XML Schema Definition.
 *  - {@link XmlDescription.DTD} generates Document Type Definition.
 * </pre> 
 * XML serialization suite is able to generate data description for any kind of 
 * the formally described structure with the help of these classes. Please
 * {@link com.gp.xml.XmlWriter} for detail information.
 * 
 */
public abstract class XmlDescription {
   	/**
	 * is an XML data description language. DocType (DTD) generates Document Type Definition.  
	 *
	 */
	public static final class DTD extends XmlDescription {
		/**
         * location is a location identifier such as URL, URI, etc...
         * 
         */
        public DTD(String location) { super(location); }
		/**
		 * Writes the DTD for the given source object, with tag as the root element name.
		 */
		public void writeTo(XmlOutputStream out,Object source,String tag) throws IOException, IllegalAccessException, InstantiationException {
            XmlDTDWriter.writeTo(out,source,tag);
        }
		/**
		 * Writes the DTD with no source object; used where the root tag comes from the style
		 * itself.
		 */
		public void writeTo(XmlOutputStream out) throws IOException, IllegalAccessException, InstantiationException { 
            XmlDTDWriter.writeTo(out); 
        }
		/**
		 * Passes the location to the document writer, so the written document refers to this DTD.
		 */
		public void set(XmlDocumentWriter out) {
			out.setDtdLocation(location);
		}
		public String getDescription() { return "DTD"; }
		public String getExtension() { return "dtd"; }
	}
    /**
	 * is an XML data description language. XML Schema (XSD) generates XML Schema Definition.  
	 *
	 */
	public static final class XSD extends XmlDescription {
		/**
         * location is a location identifier such as URL, URI, etc...
         * 
         */
        public XSD(String location) { super(location); }
		/**
		 * Writes the schema for the given source object, with tag as the root element name.
		 */
		public void writeTo(XmlOutputStream out,Object source,String tag) throws IOException, IllegalAccessException, InstantiationException {
			XmlXSDWriter.writeTo(out,source,tag);
		}
		/**
		 * Writes the schema with no source object.
		 */
		public void writeTo(XmlOutputStream out) throws IOException, InstantiationException, IllegalAccessException { 
            XmlXSDWriter.writeTo(out); 
        }
		/**
		 * Passes the location to the document writer, so the written document refers to this
		 * schema.
		 */
		public void set(XmlDocumentWriter out) {
			out.setXsdLocation(location);
		}
		public String getDescription() { return "XML Schema"; }
		public String getExtension() { return "xsd"; }
	}
    /**
     * location is a location identifier such as URL, URI, etc...
     * 
     */
    public final String location;
    /**
     * @param location of data description.
     * 
     */
    public XmlDescription(String location) { this.location = location; }
	/**
	 * @return Data Description Language longer description.
	 * 
	 */
	public abstract String getDescription();
	/**
	 * @return Data Description Language extension.
	 * 
	 */
	public abstract String getExtension();
	/**
	 * Writes data description.
	 * 
	 */
	public abstract void writeTo(XmlOutputStream os,Object source,String tag) throws IOException, IllegalAccessException, InstantiationException;
	/**
	 * Writes data description.
	 * 
	 */
	public abstract void writeTo(XmlOutputStream os) throws IOException, IllegalAccessException, InstantiationException;
	/**
	 * Sets description reference property.
	 * 
	 */
	public abstract void set(XmlDocumentWriter out);
}

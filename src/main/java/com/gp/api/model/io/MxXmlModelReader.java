/*
 * Builds a chart model from XML as a SAX handler, in one of two layouts chosen by the root
 * element's type attribute. In the crosstab layout each ROW carries rowLabel, colLabel and value
 * attributes. In the default layout optional COL elements name the columns, and each ROW carries
 * its values as attributes and its row label as text. Start and end events collect labels and raw
 * value strings in instance fields. The XML end tag then parses them into a row-major array that
 * starts as NaN and builds the model.
 */
package com.gp.api.model.io;

import com.gp.api.model.MxStandardChartModel;
import com.gp.api.support.MxRuntimeException;
import com.gp.xml.XmlReader;
import com.gp.xml.util.XmlInputStream;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class MxXmlModelReader extends DefaultHandler
{
   //*****************************

   public static MxStandardChartModel read (XmlInputStream input, String baseUri, NumberFormat parseFormat)
   {
      // A new handler per call, so the label and value lists start empty.
      MxXmlModelReader reader = new MxXmlModelReader (parseFormat);
      XmlReader.parse (input,  reader, baseUri);
      input.close();
      // Set only when the XML end tag is handled.
      return reader.model;
   }//read

   //*****************************

   private final NumberFormat parseFormat;
   /**
    * Assigned once, in endElement for the XML tag.
    */
   private MxStandardChartModel model;

   //*****************************

   // SAX Reading

   private Locator locator;

   /**
    * Kept so every SAXParseException raised here carries the current parse position.
    */
   public void setDocumentLocator(Locator locator)  { this.locator = locator; }

   //*****************************

   public MxXmlModelReader (NumberFormat parseFormat)
   {
      // A null format makes parseDouble fall back to Double.parseDouble.
      this.parseFormat = parseFormat;
   }//MxXmlModelReader

   //*****************************

   private boolean      bCrossTab   = false;
   /**
    * Cleared at every start tag and filled by characters, so at an end tag it holds the text after
    * the latest start tag.
    */
   private StringBuffer text        = new StringBuffer();
   /**
    * Order of first appearance gives each label its column index; rowLabels does the same for
    * rows.
    */
   private ArrayList    colLabels   = new ArrayList();
   private ArrayList    rowLabels   = new ArrayList();
   /**
    * Crosstab holds flat triples (rowLabel, colLabel, value); default holds one value string per
    * cell in row-major order.
    */
   private ArrayList    rows        = new ArrayList();
   /**
    * Set by the first default-layout ROW, after which COL elements are rejected.
    */
   private boolean      browEncountered = false;

   //*****************************

   public void startElement(String nsName, String tagName, String rawName, Attributes attrs) throws SAXException
   {
      // Tag names are compared without regard to case here and in endElement.
      if (tagName.equalsIgnoreCase("xml"))
      {
         String type = attrs.getValue("type");
         if (type != null && type.equalsIgnoreCase("crosstab")) bCrossTab = true;
         else bCrossTab = false;

         // Resets the layout state, but rowLabels and rows are not cleared here.
         browEncountered = false;
         colLabels.clear();
      }
      else
      if (tagName.equalsIgnoreCase("ROW"))
      {
         if (bCrossTab)
         {
            // <ROW rowLabel="" colLabel="" value=""/>

            if (attrs.getLength() != 3)
               throwSAXException("Invalid number of attributes");

            String colLabel = attrs.getValue("colLabel");
            if (colLabel == null)
               throwSAXException("Missing required attribute colLabel");

            // An attribute that is present but empty is an empty label, as the writer writes one,
            // while an empty value is allowed and later leaves NaN.
            String rowLabel = attrs.getValue("rowLabel");
            if (rowLabel == null)
               throwSAXException("Missing required attribute rowLabel");

            String value = attrs.getValue("value");
            // An absent value is treated like an empty one and leaves the cell NaN.
            if (value == null) value = "";

            // Repeated labels reuse their first index; a repeated (row, column) pair is applied
            // later in order and overwrites the earlier value.
            if (colLabels.contains(colLabel) == false)
               colLabels.add(colLabel);

            if (rowLabels.contains(rowLabel) == false)
               rowLabels.add(rowLabel);

            // Stored as a triple whose three entries endElement reads at offsets 0, 1 and 2.
            rows.add(rowLabel);
            rows.add(colLabel);
            rows.add(value);
         }
         else
         {
            // With no preceding COL elements, the first ROW's attribute names become the column
            // labels, e.g. <ROW a="1" b="2"> gives columns a and b.
            if (colLabels.size() == 0)
               for (int i = 0; i < attrs.getLength(); ++i)
                  colLabels.add(attrs.getQName(i));

            // More attributes than columns is an error; fewer are padded below.
            if (colLabels.size() < attrs.getLength())
               throwSAXException("Too many (" + attrs.getLength() + ") values provided for " + colLabels.size() + " columns");

            // After the check above this bound equals colLabels.size(); e.g. 3 columns and 2
            // attributes add v0, v1 and "".
            for (int i = 0; i < Math.max(colLabels.size(), attrs.getLength()); ++i)
            {
               String value = "";			// an empty value is added if there is no value for this column
               // Values are matched to columns by attribute position, not by attribute name.
               if (i < attrs.getLength())
                  value = attrs.getValue(i);
               rows.add(value);
            }

            browEncountered = true;
         }
      }
      else
      if (tagName.equalsIgnoreCase("COL"))
      {
         // <COL>11990</COL>

         if (attrs.getLength() > 0) throwSAXException("Invalid attribute: " + attrs.getQName(0));
         // A COL after a ROW would change the column count that earlier rows were stored with.
         if (browEncountered) throwSAXException("COL elements must precede ROW elements");
      }
      else
         throwSAXException("Invalid token: " + tagName);

      text.setLength(0);
   }//startElement

   //*****************************

   public void characters(char [] ch, int start, int length)
   {
      // SAX may deliver one element's text in several chunks, so they are appended.
      text.append(ch, start, length);
   }//characters

   //*****************************

   public void endElement(String nsName, String tagName, String rawName) throws SAXException
   {
      // In crosstab mode a COL's text is ignored; labels come only from ROW attributes.
      if (tagName.equalsIgnoreCase("COL") && bCrossTab == false)
      {
         String label = text.toString().trim();
         colLabels.add(label);
      }
      else
      if (tagName.equalsIgnoreCase("ROW") && bCrossTab == false)
      {
         // A self-closing ROW yields an empty row label; surrounding whitespace is trimmed.
         String label = text.toString().trim();
         rowLabels.add(label);
      }
      else
      if (tagName.equalsIgnoreCase("XML"))
      {
         // Cells left unset stay NaN, so missing or empty values read as no data.
         double [] values = new double [colLabels.size() * rowLabels.size()];
         for (int i = 0; i < values.length; ++i) values[i] = Double.NaN;

         if (bCrossTab)
         {
            for (int i = 0; i < rows.size(); i += 3)
            {
               // Both lookups succeed because startElement added every label; e.g. rows [A,B],
               // cols [X,Y,Z] and triple (B,Y,"5") fill index 1*3+1=4.
               int row = rowLabels.indexOf(rows.get (i + 0));
               int col = colLabels.indexOf(rows.get (i + 1));
               String value = rows.get (i + 2).toString();

               if (value.length() > 0)
                  values [row * colLabels.size() + col] = parseDouble(value);
            }
         }
         else
         {
            // Default values were stored already in row-major order, so list index equals array
            // index.
            for (int i = 0; i < rows.size(); i ++)
            {
               String value = rows.get (i).toString();

               if (value.length() > 0)
                  values [i] = parseDouble(value);
            }
         }

         model = new MxStandardChartModel(rowLabels, colLabels, values);
      }
   }//endElement

   //*****************************

   private void throwSAXException (String message) throws SAXParseException
   {
      // Wraps the message with the locator so the exception reports where parsing stopped.
      throw new SAXParseException (message, locator);
   }//throwSAXException

   //*****************************

   private double parseDouble (String value) throws SAXParseException
   {
      // With a format, NumberFormat.parse may stop at the first unparsable character, e.g. "12abc"
      // gives 12; without one, Double.parseDouble is used.
      try { return parseFormat == null ? Double.parseDouble(value) : parseFormat.parse(value).doubleValue(); }
      catch (ParseException e) { throwSAXException (e); return Double.NaN; }
   }//parseDouble

   //*****************************

   private void throwSAXException (Throwable e) throws SAXParseException
   {
      // Hands the cause and position to MxRuntimeException to build the SAX exception.
      MxRuntimeException.throwSAXException(e, locator);
   }//throwSAXException

   //*****************************

}//MxXmlModelReader

/***

   Example XML Model file:

   <?xml version="1.0">
   <XML type="crosstab">

   <ROW rowLabel="Internal Charges" colLabel="S1-FTE" value="10200"/>
   <ROW rowLabel="External Charges" colLabel="S1-FTE" value="200"/>
   <ROW rowLabel="Revenues" colLabel="S1-FTE" value="18000"/>
   <ROW rowLabel="Internal Charges" colLabel="S1-REV" value="418"/>
   <ROW rowLabel="External Charges" colLabel="S1-REV" value="0"/>
   <ROW rowLabel="Revenues" colLabel="S1-REV" value="50"/>

   </XML>
***/

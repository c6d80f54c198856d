/*
 * Writes a chart model as XML in either of the two layouts the reader accepts. The crosstab layout
 * writes one self-closing ROW per cell. The default layout writes COL labels first and then one
 * ROW per row. In both layouts a NaN value is written as an empty string, which the reader turns
 * back into NaN.
 */
package com.gp.api.model.io;

import com.gp.api.model.MxChartModel;
import com.gp.xml.util.XmlOutputStream;

import java.io.IOException;
import java.io.OutputStream;

public class MxXmlModelWriter
{
   public static void write (MxChartModel model, OutputStream out, boolean bSimple, String lineBreak) throws IOException
   {
      XmlOutputStream output = new XmlOutputStream.Expanded (out, lineBreak);
      // A line break precedes the root element.
      output.newline();
      output.write("<XML type=\"");
      // The type attribute tells the reader which layout follows.
      output.write(bSimple ? "crosstab" : "default");
      output.write("\">");
      output.newline();

      if (bSimple)
         writeTo12 (model, output);
      else
         writeTo11 (model, output);

      output.write("</XML>");
      // Flushed but not closed, so the caller keeps ownership of the stream.
      output.flush();
   }

   //*****************************

   private static void writeTo11 (MxChartModel model, XmlOutputStream output) throws IOException
   {
      // With column names, attributes are named col0, col1 and so on; the reader matches values by
      // position, and labels come from the COL elements.
      boolean bUseColNames = true;

      if (bUseColNames)
      {
         // COL elements are written before any ROW, as the reader requires.
         for (int c = 0; c < model.getColCount(); ++c)
         {
            output.write("<COL>");
            writeString(output, model.getColLabelAt(c));
            output.write("</COL>");
            output.newline();
         }
      }

      for (int r = 0; r < model.getRowCount(); ++r)
      {
         output.write("<ROW");

         for (int c = 0; c < model.getColCount(); ++c)
         {
            output.write(' ');
            if (bUseColNames) output.write("col" + c);
            else output.write(model.getColLabelAt(c));
            output.write("=\"");
            // NaN becomes an empty attribute value.
            output.write (toString(model.valueAt(r, c)));
            output.write('"');
         }

         String rowLabel = model.getRowLabelAt(r);
         // A null or empty label gives a self-closing ROW, which the reader reads as an empty
         // label.
         if (rowLabel == null || rowLabel.length() == 0) 
            output.write("/>");
         else
         {
            output.write(">");
            writeString (output, rowLabel);
            output.write("</ROW>");
         }
         
         output.newline();
      }
   }//writeTo11

   //*****************************

   private static void writeString (XmlOutputStream output, String string) throws IOException
   {
      // <annotation><![CDATA[this is data which contains < inside]]></annotation>

      if (string == null || string.length() == 0)
      {
      }
      else
      {
         // Any character below space, including tab and newline, puts the whole string in a CDATA
         // section; otherwise it goes through output().
         for (int i = 0; i < string.length(); ++i)
            if (string.charAt(i) < ' ')
            {
               output.write("<![CDATA[");
               output.write(string);
               output.write("]]>");
               return;
            }

          output.output(string);
      }
   }//writeString

   //*****************************

   private static void writeTo12 (MxChartModel model, XmlOutputStream output) throws IOException
   {
      // Rows form the outer loop, so the reader's first-seen order restores both orders; 2x2
      // writes (0,0), (0,1), (1,0), (1,1).
      for (int r = 0; r < model.getRowCount(); ++r)
         for (int c = 0; c < model.getColCount(); ++c)
         {
            output.write("<ROW ");

            output.write("rowLabel=\"");
            output.write(escapeAttribute(model.getRowLabelAt(r)));
            output.write("\" colLabel=\"");
            output.write(escapeAttribute(model.getColLabelAt(c)));
            output.write("\" value=\"");
            output.write (toString(model.valueAt(r, c)));

            output.write("\"/>");
            output.newline();
         }
   }//writeTo12

   //*****************************

   // Escapes the characters that would break a double-quoted attribute value
   private static String escapeAttribute (String value)
   {
      // Null passes through unchanged.
      if (value == null) return null;

      StringBuffer buffer = new StringBuffer(value.length());
      for (int i = 0; i < value.length(); ++i)
      {
         char ch = value.charAt(i);
         // Each character is handled once, so the &amp; of an escaped character is never escaped
         // again.
         if (ch == '&') buffer.append("&amp;");
         else if (ch == '<') buffer.append("&lt;");
         else if (ch == '>') buffer.append("&gt;");
         else if (ch == '"') buffer.append("&quot;");
         else buffer.append(ch);
      }
      return buffer.toString();
   }//escapeAttribute

   //*****************************

   private static String toString (double value)
   {
      // Double.toString writes 10200 as "10200.0", which Double.parseDouble reads back.
      return Double.isNaN(value) ? "" : Double.toString(value);
   }//toString

   //*****************************

}//MxXmlModelWriter

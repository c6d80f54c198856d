/*
 * Text style for data labels. An instance initializer replaces the inherited font, foreground and
 * multiline settings. Fields select which label is shown, a pattern, and inside or outside
 * placement. Two nested constant classes supply those choices; only Placement has a private
 * constructor.
 */
package com.gp.api.styles;

import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxText;

import java.awt.Font;

public class MxDataLabelStyle extends MxDecoratedTextStyle
{
   {
      // Instance initializers run after the superclass constructor, so these values override the
      // inherited defaults.
      font = new Font ("Arial", Font.PLAIN, 12);
      foreground = null;
      isMultiline = false;
   }

   //*****************************

   public DataLabels           style   = DataLabels.NONE;
   /**
    * In source "\\n" is a backslash followed by n in the string, not a real line break.
    */
   public MxText.CData         pattern = new MxText.CData ("$(colLabel) $(value)\\n$(colPercent) of $(colTotal)");
   /**
    * Placement defaults to outside.
    */
   public Placement            placement = Placement.OUTSIDE;

   //*****************************

   public String toString ()
   {
      return style.toString();
   }//toString

   //*****************************

   public final static class DataLabels extends MxConstants
   {
      public static final int None           = 0;
      public static final int Value          = 1;
      public static final int RowLabel       = 2;
      public static final int ColumnLabel    = 3;
      public static final int Pattern        = 4;

      /**
       * Public, unlike Placement's constructor, so other DataLabels instances can be created.
       */
      public DataLabels (int value, String name)
      {
         super (value, name);
      }//DataLabels

      public static final DataLabels NONE          = new DataLabels (None, "None");
      public static final DataLabels VALUE         = new DataLabels (Value, "Value");
      public static final DataLabels ROWLABEL      = new DataLabels (RowLabel, "RowLabel");
      public static final DataLabels COLUMNLABEL   = new DataLabels (ColumnLabel, "ColumnLabel");
      public static final DataLabels PATTERN       = new DataLabels (Pattern, "Pattern");
   }//DataLabels

   //*****************************

   public static class Placement extends MxConstants
   {
      public static final int Inside = 0;
      public static final int Outside = 1;

      public static final Placement INSIDE = new Placement (Inside, "Inside");
      public static final Placement OUTSIDE = new Placement (Outside, "Outside");

      private Placement (int value, String name)
      {
         super (value, name);
      }//Placement

      /**
       * Compares the inherited int code with Inside.
       */
      public boolean isInside () { return value == Inside; }
   }//Placement

   //*****************************

}//MxDataLabelStyle

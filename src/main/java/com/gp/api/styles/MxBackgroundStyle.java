/*
 * Holds a background's settings as public fields with defaults: a paint type, two colors, an image
 * placement and an image reference. The two nested constant classes pair int codes with labels
 * through MxConstants. Their private constructors mean outside code can use only the instances
 * declared here. toString reports only the paint type.
 */
package com.gp.api.styles;

import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxResourceRef;

import java.awt.Color;

/** MxBackgroundStyle controls a background style */
//<-- ------------------------------------------------------------- -->
//<!-- MxBackgroundStyle                                             -->
//<!-- ------------------------------------------------------------- -->

public class MxBackgroundStyle extends MxStructure
{
   /**
    * Defaults to a plain color.
    */
   public BackgroundPaint     type              = BackgroundPaint.PLAINCOLOR;
   public Color               minColor          = Color.white;
   public Color               maxColor          = Color.blue;
   public BackgroundImage     imagePlacement    = BackgroundImage.CENTERED;
   /**
    * Each style gets its own MxResourceRef, so instances never share one.
    */
   public MxResourceRef       imageLocation     = new MxResourceRef();

   //*****************************

   public static class BackgroundPaint extends MxConstants
   {
      /**
       * The int codes 0 to 5 can be used in switch statements; each one is paired with a label in
       * an instance below.
       */
      public static final int PlainColor              = 0;
      public static final int Transparent             = 1;
      public static final int VerticalGradient        = 2;
      public static final int HorizontalGradient      = 3;
      public static final int DiagonalLtRbGradient    = 4;
      public static final int DiagonalRtLbGradient    = 5;

      /**
       * Private, so the six instances declared below are the only paint types.
       */
      private BackgroundPaint (int value, String label)
      {
         super (value, label);
      }//BackgroundPaint

      public static final BackgroundPaint PLAINCOLOR            = new BackgroundPaint (PlainColor, "PlainColor");
      public static final BackgroundPaint TRANSPARENT           = new BackgroundPaint (Transparent, "Transparent");
      public static final BackgroundPaint VERTICALGRADIENT      = new BackgroundPaint (VerticalGradient, "VerticalGradient");
      public static final BackgroundPaint HORIZONTALGRADIENT    = new BackgroundPaint (HorizontalGradient, "HorizontalGradient");
      public static final BackgroundPaint DIAGONALLTRBGRADIENT  = new BackgroundPaint (DiagonalLtRbGradient, "DiagonalLtRbGradient");
      public static final BackgroundPaint DIAGONALRTLBGRADIENT  = new BackgroundPaint (DiagonalRtLbGradient, "DiagonalRtLbGradient");
   }//BackgroundPaint

   //*****************************

   public static class BackgroundImage extends MxConstants
   {
      /**
       * Codes 0 to 5 for image placement.
       */
      public static final int Centered = 0;
      public static final int Scaled = 1;
      public static final int LeftTop = 2;
      public static final int RightTop = 3;
      public static final int LeftBottom = 4;
      public static final int RightBottom = 5;

      /**
       * Private, so only the six instances declared below exist.
       */
      private BackgroundImage(int value, String label)
      {
         super(value, label);
      }//BackgroundImage

      public static final BackgroundImage CENTERED = new BackgroundImage(Centered, "Centered");
      public static final BackgroundImage SCALED = new BackgroundImage(Scaled, "Scaled");
      public static final BackgroundImage LEFTTOP = new BackgroundImage(LeftTop, "LeftTop");
      /**
       * Declared before RIGHTTOP although its code, 4, is higher than RightTop's 3; declaration
       * order does not match code order.
       */
      public static final BackgroundImage LEFTBOTTOM = new BackgroundImage(LeftBottom, "LeftBottom");
      public static final BackgroundImage RIGHTTOP = new BackgroundImage(RightTop, "RightTop");
      public static final BackgroundImage RIGHTBOTTOM = new BackgroundImage(RightBottom, "RightBottom");
   }//BackgroundImage

   //*****************************

   public String toString()
   {
      // Reflects only the paint type; the colors and image settings are not included.
      return type.toString();
   }//toString

   //*****************************

}//MxBackgroundStyle

/*
 * Decoration settings: a style constant plus fore and back colors.
 */
package com.gp.api.styles;

import java.awt.Color;

public class MxDecorationStyle extends MxStructure
{
   public MxStandardConstants.Decoration  style = MxStandardConstants.Decoration.NONE;
   public Color                           foreColor = Color.black;
   /**
    * Null by default, unlike foreColor.
    */
   public Color                           backColor = null;

   //*****************************

   public String toString ()
   {
      // Reports only the decoration style.
      return style.toString();
   }//toString

   //*****************************

}//MxDecorationStyle

/*
 * Adds a decoration and a background color to the text style, and supplies a renderer built from
 * this style.
 */
package com.gp.api.styles;

import com.gp.client.text.MxDecoratedTextRenderer;
import com.gp.client.text.MxTextRenderer;

import java.awt.Color;

public class MxDecoratedTextStyle extends MxTextStyle
{
   /**
    * All components, alpha included, are zero, giving a fully transparent shared default.
    */
   public static final Color Transparent = new Color (0, 0, 0, 0);

   //*****************************

   public MxDecorationStyle   decoration = new MxDecorationStyle();
   public Color               background = Transparent;

   //*****************************

   public MxTextRenderer newTextRenderer ()
   {
      // The renderer is given this style object itself.
      return new MxDecoratedTextRenderer (this);
   }//newTextRenderer

   //*****************************

}//MxDecoratedTextStyle

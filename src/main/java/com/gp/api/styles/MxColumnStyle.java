/*
 * Per-column chart style held in public fields: paint, annotation, action, target and a data label
 * pattern. Nested structures are created with each instance, while color, texture, action and
 * target start as null.
 */
package com.gp.api.styles;

import com.gp.api.styles.elements.MxTextureStyle;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.api.styles.primitives.MxText;

import java.awt.Color;

public class MxColumnStyle extends MxStructure
{
   public PaintStyle           paint = new PaintStyle();
   public MxText.CData annotation = new MxText.CData();
   public String               action;
   public String               target;
   public DataLabelStyle       dataLabel = new DataLabelStyle();

   //*****************************

   public final static class PaintStyle extends MxStructure
   {
      /**
       * Null by default; texture also starts null.
       */
      public Color           color = null;
      public MxTextureStyle  texture = null;
      public MxResourceRef   image = new MxResourceRef();
   }//PaintStyle

   //*****************************

   public final static class DataLabelStyle extends MxStructure
   {
      public MxText.CData pattern = new MxText.CData ();
   }//DataLabelStyle

}//MxColumnStyle

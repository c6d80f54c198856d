package com.gp.image.plugins;

import com.gp.api.support.MxRuntimeException;
import com.gp.client.MxWidget;
import com.gp.client.awt.MxRectangle;
import com.gp.client.graphics.MxGraphics;
import com.gp.image.server.IcResourceManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.IOException;

/**
 * The base of every image builder. IcResourceManager creates the builders by their
 * tag and keeps them in pools, so one builder serves many requests, one at a time.
 * A subclass supplies the graphics of its format in <i>newGraphics</i>, and its
 * <i>getBytes</i>, <i>saveAs</i> and <i>getMessage</i> run <i>build</i> or
 * <i>drawMessage</i> on it.
 */
public abstract class ImChartBuilder {

   /**
    * The resource manager that created this builder (pooled images, compression).
    */
   protected final IcResourceManager rm;

   /**
    * The number of frames the last build has written.
    */
   public int framesWritten;

   /**
    * The scale of the output in percent, set each time the builder is locked.
    */
   protected int scaleRatio = 100;

   /**
    * Constructs an instance of ImChartBuilder.
    * @param rm IcResourceManager to retrieve required resources.
    */
   public ImChartBuilder(IcResourceManager rm) {
      this.rm = rm;
   }

   /**
    * Builds an image.
    * @param chart an MxWidget instance to be drawn.
    * @return byte[] the image file.
    */
   public abstract byte[] getBytes(MxWidget chart);

   /**
    * Builds an image in a file.
    * @param chart an MxWidget instance to be drawn.
    * @param outputPath an output file path where to save the image.
    */
   public abstract void saveAs(MxWidget chart, String outputPath);

   /**
    * Draws a message image.
    * @param width target image width.
    * @param height target image height.
    * @param message the lines of text to be drawn on the image.
    * @return byte [] the image file.
    */
   public abstract byte[] getMessage(int width, int height, String[] message);

   /**
    * Sets the scale of the output in percent (100 keeps the size of the chart).
    */
   public void setScaleRatio(int scaleRatio) {
      this.scaleRatio = scaleRatio;
   }

   /**
    * Returns the HTML image map of the last build, or null if the format has none.
    * @param mapName the name of the map.
    * @param script the text written after the map.
    */
   public String getImageMap(String mapName, String script) {
      return null;
   }

   /**
    * Paints the chart on the graphics of the format, at the origin and at the size of
    * its bounds, which are restored afterwards.
    */
   protected void build(MxWidget chart) {
      MxRectangle bounds = new MxRectangle(chart.bounds);
      // The chart paints at the image origin. Its own bounds are restored in the finally block
      // even when painting throws.
      chart.setBounds(0, 0, bounds.width, bounds.height);
      MxGraphics g = null;
      try {
         g = newGraphics(bounds.width, bounds.height, 0, bounds.height);
         chart.paint(g);
         commit(g);
      } finally {
         // g is still null if newGraphics threw.
         if (g != null) {
            g.dispose();
         }
         chart.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
      }
      // Reached only when painting succeeded; framesOf sees the graphics after dispose.
      framesWritten = framesOf(g);
   }

   /**
    * Returns the number of frames the disposed graphics wrote.
    */
   protected int framesOf(MxGraphics g) {
      return 1;
   }

   /**
    * Draws the lines of a message in black on a white image.
    */
   protected void drawMessage(int width, int height, String[] message) {
      MxGraphics g = newGraphics(width, height, 0, 0);
      try {
         g.fillRect(0, 0, width, height, Color.white);
         Font font = new Font("Dialog", Font.PLAIN, 12);
         g.setFont(font);
         FontMetrics fm = g.getFontMetrics(font);
         for (int i = 0; i < message.length; i++) {
            // The first baseline is 4 plus the ascent, so the text starts 4 pixels below the top
            // edge. With ascent 12 and height 15, the baselines are 16, 31, 46 and so on.
            g.drawString(message[i], 4, 4 + fm.getAscent() + i * fm.getHeight(), Color.black);
         }
         // Commit runs before dispose, as in build.
         commit(g);
      } finally {
         g.dispose();
      }
      framesWritten = 1;
   }

   /**
    * Returns the graphics to draw an image of the given size on.
    * @param minx the left of the drawing area.
    * @param maxy the bottom of the drawing area.
    */
   protected abstract MxGraphics newGraphics(int width, int height, int minx, int maxy);

   /**
    * Finishes the drawing before the graphics is disposed.
    */
   protected void commit(MxGraphics g) {
   }

   protected static void rethrow(IOException e) {
      // Turns the checked exception into an unchecked one for methods that cannot declare it.
      throw new MxRuntimeException(e);
   }
}

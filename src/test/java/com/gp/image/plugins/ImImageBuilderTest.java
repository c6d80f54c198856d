/*
 * Renders a small frame chart through the image builders of an IcResourceManager and decodes the
 * bytes with ImageIO. Each raster format must match the chart painted straight onto a white image,
 * within a tile-by-tile brightness tolerance. Other tests check the image map kept by a locked
 * builder, message images drawn line by line, and the scaling ratio a builder is locked with.
 */
package com.gp.image.plugins;

import com.gp.api.jsp.MxServerProperties;
import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.MxWidget;
import com.gp.image.graphics.swing.MxAWTGraphics;
import com.gp.image.server.IcResourceManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class ImImageBuilderTest {

   private final IcResourceManager rm = new IcResourceManager(MxServerProperties.newInstance());

   private static MxWidget chart() {
      MxWidget chart = new MxFrameChartStyle().newComponent(null);
      chart.setModel(new MxStandardChartModel(new ArrayList(Arrays.asList("2023", "2024")),
              new ArrayList(Arrays.asList("North", "South", "East")), new double[]{4, 7, 2, 6, 3, 8}));
      // The 400 x 300 bounds give the image size the tests expect, and both sides are multiples of
      // 10, as difference needs.
      chart.setBounds(0, 0, 400, 300);
      return chart;
   }

   private static BufferedImage read(byte[] bytes) throws IOException {
      return ImageIO.read(new ByteArrayInputStream(bytes));
   }

   // the chart as MxComponent paints it on the screen
   private static BufferedImage onScreen(MxWidget chart) {
      BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, 400, 300);
      chart.paint(MxAWTGraphics.newGraphics(g));
      return image;
   }

   // the mean difference of the brightness of 10x10 tiles of two images, 0 (alike) to 1
   private static double difference(BufferedImage a, BufferedImage b) {
      double sum = 0;
      for (int ty = 0; ty < a.getHeight(); ty += 10) {
         for (int tx = 0; tx < a.getWidth(); tx += 10) {
            int d = 0;
            for (int i = 0; i < 100; i++) {
               // Signed differences add up inside a tile, so a tile counts only by how much its
               // average brightness changed.
               d += brightness(a.getRGB(tx + i % 10, ty + i / 10)) - brightness(b.getRGB(tx + i % 10, ty + i / 10));
            }
            // Dividing by 100 pixels times 765, the largest brightness, puts each tile between 0
            // and 1.
            sum += Math.abs(d) / (100 * 765.0);
         }
      }
      // Evaluated left to right, 400 / 10 * 300 / 10 = 40 * 300 / 10 = 1200 tiles.
      return sum / (a.getWidth() / 10 * a.getHeight() / 10);
   }

   private static int brightness(int rgb) {
      // The sum of the red, green and blue channels, from 0 for black to 765 for white.
      return ((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF);
   }

   @ParameterizedTest
   @ValueSource(strings = {"PNG", "GIF", "JPG", "WBMP", "TIFF"})
   void buildsTheChartInEachFormat(String type) throws IOException {
      MxWidget chart = chart();
      BufferedImage image = read(rm.newBuilder(type).getBytes(chart));

      assertEquals(400, image.getWidth());
      assertEquals(300, image.getHeight());
      BufferedImage expected = onScreen(chart);
      // Pixel (2,2) lies in the background; a margin of 30 out of 765 tolerates lossy and
      // reduced-colour formats.
      assertEquals(brightness(expected.getRGB(2, 2)), brightness(image.getRGB(2, 2)), 30, "background");
      assertTrue(difference(expected, image) < 0.12, type);
   }

   @Test
   void mapsTheAreasOfAnInteractiveChartAndForgetsThemOnTheNextImage() throws IOException {
      ImChartBuilder builder = rm.lockBuilder("PNG", 100);
      // A builder locked at ratio 100 keeps the areas of the chart it built last.
      builder.getBytes(chart());

      String map = builder.getImageMap("c1_map", "<SCRIPT></SCRIPT>");
      assertTrue(map.contains("<MAP name=c1_map>"), map);
      assertTrue(map.contains("<AREA shape=\"rect\" coords=\""), map);
      // The map ends with the script text passed in, after the closing MAP tag.
      assertTrue(map.endsWith("</MAP>\n<SCRIPT></SCRIPT>"), map);

      builder.getMessage(100, 50, new String[]{"x"});
      // Building a message image drops the map, so no map is returned.
      assertNull(builder.getImageMap("c1_map", ""));
   }

   @Test
   void drawsTheMessageLineByLine() throws IOException {
      BufferedImage image = read(rm.newBuilder("PNG").getMessage(300, 100, new String[]{"Out of memory", "at line 2"}));

      assertEquals(300, image.getWidth());
      assertEquals(100, image.getHeight());
      // Dark means a brightness below 300 of 765; rows 0 to 19 hold the first line and rows 20 to
      // 35 the second.
      assertTrue(darkPixels(image, 0, 20) > 20, "first line");
      assertTrue(darkPixels(image, 20, 36) > 20, "second line");
      // Nothing may be drawn from row 40 down, as there are only two lines.
      assertEquals(0, darkPixels(image, 40, 100));
   }

   private static int darkPixels(BufferedImage image, int fromY, int toY) {
      int n = 0;
      for (int y = fromY; y < toY; y++) {
         for (int x = 0; x < image.getWidth(); x++) {
            n += brightness(image.getRGB(x, y)) < 300 ? 1 : 0;
         }
      }
      return n;
   }

   @Test
   void scalesTheImageByTheRatioTheBuilderIsLockedWith() throws IOException {
      BufferedImage image = read(rm.lockBuilder("GIF", 50).getBytes(chart()));

      // Locked at 50, the 400 x 300 chart comes out at half size.
      assertEquals(200, image.getWidth());
      assertEquals(150, image.getHeight());
   }
}

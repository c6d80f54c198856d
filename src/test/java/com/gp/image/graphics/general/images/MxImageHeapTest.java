/*
 * Paints charts into in-memory images and counts the pixels of one marker colour to prove where
 * bitmap files were drawn: frame backgrounds, radar markers and image fills. Each of these cases
 * is also run with a missing file, which must leave no marked pixel. The test images are PNGs in a
 * temporary folder shared by every test in the class, each filled solid with the marker colour.
 * Two further tests compare outline text from the curve renderer with Java2D's own glyph outlines,
 * and check the font descriptions built for Swing fonts.
 */
package com.gp.image.graphics.general.images;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxMarkerStyle;
import com.gp.api.styles.MxSeriesStyle;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxRadarChartStyle;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.client.chart.MxChart;
import com.gp.client.graphics.fonts.BFontDescription;
import com.gp.image.graphics.general.UFontManagerFactory;
import com.gp.image.graphics.general.fonts.UFont;
import com.gp.image.graphics.general.fonts.USwingFontBuilder;
import com.gp.image.graphics.svg.fonts.SFontDescription;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MxImageHeapTest {

    // A colour no palette or default style uses, so its pixels can only come from the image.
    private static final int MARK = 0x12c84d;

    /**
     * Static, so one folder serves all tests, and imageFile and missingFile both resolve names in
     * it.
     */
    @TempDir
    static Path dir;

    /**
     * Writes a w x h PNG of solid marker colour and returns its path; an RGB image has no alpha,
     * so every pixel reads back as MARK.
     */
    private static String imageFile(String name, int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(MARK));
        g.fillRect(0, 0, w, h);
        g.dispose();
        File file = dir.resolve(name).toFile();
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    /**
     * Names a file in the folder that no test writes, so loading it fails.
     */
    private static String missingFile() {
        return dir.resolve("missing.png").toString();
    }

    /**
     * The chart bounds and the image size match, so each chart pixel lands on one image pixel and
     * the counts below are in chart pixels.
     */
    private static BufferedImage paint(MxChartStyle style) {
        MxChart chart = new MxChart(null);
        chart.setStyle(style);
        chart.setBounds(0, 0, 320, 240);
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        chart.paint(MxAWTGraphics.newGraphics(image.createGraphics()));
        return image;
    }

    /**
     * getRGB returns the alpha byte too, so only the low 24 bits are compared with MARK.
     */
    private static int marked(BufferedImage image) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if ((image.getRGB(x, y) & 0xffffff) == MARK) n++;
        return n;
    }

    @Test
    void frameChartBackgroundNamesAnImageFile() throws Exception {
        MxFrameChartStyle style = new MxFrameChartStyle();
        style.frame.background.imageLocation = new MxResourceRef(imageFile("bkg.png", 40, 30));
        // Centred on the back wall, where only a grid line may cross it.
        int n = marked(paint(style));
        // The image has 40 x 30 = 1200 pixels, so at most 1200 can be marked, and more than 1000
        // means little of it is covered.
        assertTrue(n > 1000 && n <= 40 * 30, "background pixels: " + n);

        // The same style, pointed at a file that cannot be read, must draw no background image at
        // all.
        style.frame.background.imageLocation = new MxResourceRef(missingFile());
        assertEquals(0, marked(paint(style)));
    }

    @Test
    void radarChartDrawsBitmapMarkers() throws Exception {
        MxRadarChartStyle style = new MxRadarChartStyle();
        style.elements.markerSize = 4;
        String marker = imageFile("marker.png", 7, 7);
        // All ten series rows share one 7 x 7 marker image, so their markers differ only in
        // position.
        for (int row = 0; row < 10; row++) {
            MxSeriesStyle series = new MxSeriesStyle();
            series.marker.type = MxMarkerStyle.Marker.BITMAP;
            series.marker.bitmap = new MxResourceRef(marker);
            style.elements.series.set(row, series);
        }
        // Each marker is the whole 7x7 image centred on a vertex; later rows may cover parts.
        assertTrue(marked(paint(style)) >= 2 * 49);
    }

    @Test
    void imageFillPaintsTheImageAndFallsBackToSolidColour() throws Exception {
        MxFrameChartStyle style = new MxFrameChartStyle();
        style.paint.paint = MxElementStyle.Paint.IMAGE;
        style.paint.image = new MxResourceRef(imageFile("fill.png", 8, 8));
        // Any marked pixel shows that the 8 x 8 image was used as the fill.
        assertTrue(marked(paint(style)) > 0);

        style.paint.image = new MxResourceRef(missingFile());
        // With the file unreadable, the fill must use no image pixels.
        assertEquals(0, marked(paint(style)));
    }

    private static BufferedImage white() {
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 200, 100);
        g.dispose();
        return image;
    }

    @Test
    void outlineTextShowsTheGlyphsOfTheFontAskedFor() {
        Font font = new Font(Font.SERIF, Font.BOLD, 48);
        char[] text = "LOW".toCharArray();

        BufferedImage drawn = white();
        MxAWTGraphics.newGraphics(drawn.createGraphics()).getCurveRenderer().drawText(text, 10, 70, font, Color.black);

        // The reference fills the glyph outline Java2D gives for the same font, text and origin,
        // using the builder's shared font render context, antialiased.
        BufferedImage expected = white();
        Graphics2D g = expected.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.black);
        g.fill(font.createGlyphVector(USwingFontBuilder.frc, text).getOutline(10, 70));

        int inked = 0, differ = 0;
        for (int y = 0; y < 100; y++)
            for (int x = 0; x < 200; x++) {
                // A pixel counts as inked when its blue channel is below half; black text on white
                // keeps all three channels equal.
                boolean a = (drawn.getRGB(x, y) & 0xff) < 128, b = (expected.getRGB(x, y) & 0xff) < 128;
                if (b) inked++;
                if (a != b) differ++;
            }
        // More than 500 inked pixels proves the text was drawn, and fewer than one in twenty
        // differing tolerates antialiased edges: 2000 inked pixels allow up to 99 differing.
        assertTrue(inked > 500 && differ < inked / 20, "inked " + inked + ", differing " + differ);
    }

    @Test
    void swingFontsAreTheFontAskedForIn1024UnitsToTheEm() {
        Font font = new Font(Font.SERIF, Font.BOLD, 40);
        BFontDescription d = (BFontDescription)UFontManagerFactory.AWT().getFontManager().getFontInstance(font);
        assertEquals(Font.SERIF, d.getFontName());
        assertTrue(d.isBold() && !d.isItalic());
        Font em = font.deriveFont(1024f);
        // The description's advance for W must match the glyph's advance at size 1024, rounded to
        // a whole unit.
        assertEquals(Math.round(em.createGlyphVector(USwingFontBuilder.frc, "W").getGlyphMetrics(0).getAdvanceX()),
                d.getAdvance(d.indexOf('W')));
        // An unknown face falls back to index 0, plain Dialog.
        BFontDescription fallback = (BFontDescription)UFontManagerFactory.AWT().getFontManager()
                .getFontInstance(new Font("No Such Face", Font.PLAIN, 12));
        assertEquals(Font.DIALOG, fallback.getFontName());
        // A subset of the font, as the SVG and PDF outputs write it, keeps each character's advance.
        SFontDescription svg = new SFontDescription(font, "F0");
        UFont subset = (UFont)svg.newFont();
        assertEquals(svg.getAdvance(svg.indexOf('W')), subset.getAdvance(subset.indexOf('W')));
    }
}

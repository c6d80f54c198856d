/*
 * Checks Flash font descriptions from both directions: JVM fonts are written into a font archive
 * and read back glyph for glyph, the image server then draws SWF and SVG charts with the archive's
 * font, a JVM glyph outline is walked to check it, and a hand-built font body is parsed and
 * rewritten. The font environments in UFontManagerFactory are static, so the archive test clears
 * them by reflection before the server is built and again afterwards.
 */
package com.gp.image.graphics.flash.fonts;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.api.jsp.MxServerProperties;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.client.MxWidget;
import com.gp.image.graphics.flash.api.FFont;
import com.gp.image.graphics.flash.io.FByteArrayOutputStream;
import com.gp.image.graphics.flash.io.FFileOutputStream;
import com.gp.image.graphics.flash.io.FInputStream;
import com.gp.image.graphics.flash.io.FToken;
import com.gp.image.graphics.flash.io.FTokenInputStream;
import com.gp.image.graphics.general.UFontManagerFactory;
import com.gp.image.graphics.general.UGlyphParser;
import com.gp.image.graphics.general.fonts.UFlashFontRepository;
import com.gp.image.server.IcImageServer;
import com.gp.image.server.IcVDTable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FFontDescriptionTest {

    @TempDir
    Path dir;

    @Test
    void archiveWrittenByTheProjectServesTheCharts() throws Exception {
        FFontDescription plain = new FFontDescription(new Font(Font.SERIF, Font.PLAIN, 1));
        FFontDescription bold = new FFontDescription(new Font(Font.SERIF, Font.BOLD, 1));
        FFileOutputStream out = new FFileOutputStream(dir.resolve("serif.swf").toString());
        out.open(100, 100, 12, 1);
        new FFont(plain, true).writeTo(out);
        // A record header of tag code 9 shifted past the six length bits with length 3, matching
        // the three bytes of the RGB colour written next, sits between the two fonts.
        out.writeUI16(9 << 6 | 3);
        out.writeRGB(Color.white);
        new FFont(bold, true).writeTo(out);
        // A zero header is the end tag.
        out.writeUI16(0);
        out.close();

        // Each font reads exactly its tag, so the tag between them and the second font are found.
        UFlashFontRepository archive = new UFlashFontRepository(dir.toString(), null);
        assertEquals(2, archive.size());
        // Index 1 is the bold font, written second, so the second font was found past the tag
        // between them.
        assertEquals(1, archive.getFontIndex("serif", true, false));
        FFontDescription read = (FFontDescription) archive.getFont(0);
        // Glyph bytes and advances read from the archive must equal those of the description
        // written to it.
        assertArrayEquals(plain.getGlyph(plain.indexOf('g')), read.getGlyph(read.indexOf('g')));
        assertEquals(plain.getAdvance(plain.indexOf('W')), read.getAdvance(read.indexOf('W')));

        MxServerProperties properties = MxServerProperties.newInstance();
        properties.useFlashFonts = true;
        properties.folders.define(IcVDTable.Fonts, dir.toString());
        // Cleared here so the environments are built after the properties name the fonts folder.
        resetFontEnvironments();
        try {
            IcImageServer server = new IcImageServer(properties);
            MxWidget chart = new MxFrameChartStyle().newComponent(null);
            chart.setBounds(0, 0, 400, 300);
            // The chart asks for Dialog, which the archive lacks: its default font serves.
            byte[] swf = server.getImageBytes(chart, "SWF", 100);
            assertEquals("Serif", new FTokenInputStream(new ByteArrayInputStream(swf)).nextFont().getFontName());
            String svg = new String(server.getImageBytes(chart, "SVG", 100), StandardCharsets.UTF_8);
            assertTrue(svg.contains("base-font=\"Serif\""));
        } finally {
            // Cleared again after init, so environments built by later tests do not use the
            // temporary archive.
            UFontManagerFactory.init();
            resetFontEnvironments();
        }
    }

    /** The font environments are built once; the archive applies only to ones built after it. */
    private static void resetFontEnvironments() throws ReflectiveOperationException {
        for (String name : new String[] {"SVG", "PDF", "SWF", "AWT"}) {
            // Fails with NoSuchFieldException if the factory has no static field of that name.
            Field env = UFontManagerFactory.class.getDeclaredField(name);
            env.setAccessible(true);
            env.set(null, null);
        }
    }

    @Test
    void glyphOfAJvmFontIsClosedAndInsideItsBounds() throws IOException {
        FFontDescription dialog = new FFontDescription(new Font(Font.DIALOG, Font.PLAIN, 1));
        int index = dialog.indexOf('B');
        FInputStream rect = new FInputStream(new ByteArrayInputStream(dialog.getBound(index)));
        Rectangle bounds = rect.readRect();
        // The thresholds only require a glyph of real size, not an empty bound.
        assertTrue(bounds.width > 300 && bounds.height > 500, bounds.toString());
        // pen[0] and pen[1] hold the current point; pen[2] and pen[3] hold where the current
        // contour began.
        int[] pen = new int[4];
        UGlyphParser walk = new UGlyphParser() {
            public void move(int x, int y) {
                // Each move must find the pen back at its contour's start; all four start at zero,
                // so the first move passes.
                assertEquals(pen[2] + "," + pen[3], pen[0] + "," + pen[1], "open contour");
                pen[0] = pen[2] = x;
                pen[1] = pen[3] = y;
            }
            public void line(int x, int y) {
                // Line steps are deltas from the current point, so each is added before the bounds
                // check.
                pen[0] += x;
                pen[1] += y;
                assertTrue(pen[0] >= bounds.x && pen[0] <= bounds.x + bounds.width
                    && pen[1] >= bounds.y && pen[1] <= bounds.y + bounds.height, pen[0] + "," + pen[1]);
            }
            public void vline(int y) { line(0, y); }
            public void hline(int x) { line(x, 0); }
            // A curve ends at the sum of its control and anchor deltas; only that end point is
            // checked, not the control point.
            public void curve(int cx, int cy, int ax, int ay) { line(cx + ax, cy + ay); }
        };
        walk.load(dialog.getGlyph(index));
        // A last move checks that the final contour also closed.
        walk.move(0, 0);
    }

    @Test
    void wideCodesOrOffsetsSetBothAndUnsortedCodesAreFound() throws IOException {
        // id 7, flags: wide codes only; name "X"; two empty glyphs at 16-bit offsets; codes b, a.
        byte[] body = {7, 0, 0x04, 0, 1, 'X', 2, 0, 6, 0, 8, 0, 10, 0, 0x10, 0, 0x10, 0, 'b', 0, 'a', 0};
        FFontDescription font = new FFontDescription(new FInputStream(new ByteArrayInputStream(body)));
        // Only the wide-codes bit 0x04 is set in the body, yet both wide bits, 0x0C, read back as
        // set.
        assertEquals(0x0C, font.getFlags() & 0x0C);
        // The codes are stored b then a, so each lookup must search rather than rely on sorted
        // order.
        assertEquals(1, font.indexOf('a'));
        assertEquals(0, font.indexOf('b'));

        // FFont writes wide offsets and codes for both flags, so the body it writes reads back.
        FByteArrayOutputStream out = new FByteArrayOutputStream();
        new FFont(font, true).writeTo(out);
        FInputStream tag = new FInputStream(new ByteArrayInputStream(out.getContents()));
        // FToken.newInst reads the tag header written by FFont, and openStream gives back just its
        // body.
        FFontDescription again = new FFontDescription(FToken.newInst(tag).openStream());
        assertEquals("X", again.toString());
        assertEquals(1, again.indexOf('a'));
    }
}

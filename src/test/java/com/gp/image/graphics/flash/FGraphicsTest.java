package com.gp.image.graphics.flash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.api.jsp.MxServerProperties;
import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxMorphStyle;
import com.gp.api.styles.primitives.MxText;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.client.MxWidget;
import com.gp.image.graphics.flash.fonts.FFontDescription;
import com.gp.image.graphics.flash.io.FInputStream;
import com.gp.image.graphics.flash.io.FToken;
import com.gp.image.graphics.flash.io.FTokenInputStream;
import com.gp.image.plugins.ImChartBuilder;
import com.gp.image.server.IcResourceManager;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FGraphicsTest {

    /**
     * SWF tag codes, compared with FToken.tag.
     */
    private static final int END = 0, SHOW_FRAME = 1, DO_ACTION = 12, PLACE = 26, SHAPE = 32, TEXT = 33,
        BUTTON = 34, MORPH = 46, FONT = 48;

    @TempDir
    Path dir;

    /** One movie read back: its header frame count and its tags up to the end tag. */
    private static final class Movie {
        int frames;
        final List<FToken> tags = new ArrayList<>();

        int count(int tag) {
            return (int) tags.stream().filter(t -> t.tag == tag).count();
        }
    }

    @Test
    void chartsBecomeSwfMovies() throws Exception {
        MxFrameChartStyle interactive = new MxFrameChartStyle();
        interactive.elements.annotation = new MxText.CData("Sales $(value)");
        interactive.elements.action = "http://127.0.0.1/d?row=$(rowIndex)";
        MxFrameChartStyle morphing = new MxFrameChartStyle();
        morphing.elements.morph.morph = MxMorphStyle.MorphStyle.GROW;
        morphing.elements.morph.stage = MxMorphStyle.MorphStage.NONE;
        morphing.elements.movie.frameCount = 10;
        MxFrameChartStyle still = new MxFrameChartStyle();
        still.elements.morph.morph = MxMorphStyle.MorphStyle.NONE;

        Movie frame = read(build(still));
        // A still chart has a single frame and no morph shapes.
        assertTrue(frame.count(SHAPE) > 10 && frame.count(TEXT) > 5 && frame.count(FONT) > 0);
        assertEquals(0, frame.count(MORPH));
        assertEquals(1, frame.frames);

        Movie pie = read(build(new MxPieChartStyle()));
        assertTrue(pie.count(MORPH) > 0 && pie.count(TEXT) > 0);

        Movie buttons = read(build(interactive));
        // A bar's button: past the hit area's record (10 bytes with the end mark and the offset
        // field), the records of the popup shown on rollover, then the link.
        assertTrue(buttons.tags.stream().anyMatch(t -> t.tag == BUTTON && (t.bytes[3] & 0xff) > 10
            && new String(t.bytes, StandardCharsets.ISO_8859_1).contains("http://127.0.0.1/d?row=1")));

        ImChartBuilder builder = new IcResourceManager(MxServerProperties.newInstance()).newBuilder("SWF");
        MxWidget morphed = morphing.newComponent(null);
        morphed.setBounds(0, 0, 400, 300);
        Movie morph = read(builder.getBytes(morphed));
        assertEquals(10, morph.frames);
        // The builder's own frame count must agree with the header's.
        assertEquals(10, builder.framesWritten);
        assertTrue(morph.count(MORPH) > 0);
        // The last frame holds the shapes as drawn (ratio 0) and stops the movie.
        FToken lastMove = null;
        // Bit value 1 of a PlaceObject2's flags is the move flag; the last such tag is the final
        // frame's.
        for (FToken t : morph.tags) if (t.tag == PLACE && (t.bytes[0] & 1) != 0) lastMove = t;
        assertEquals(0, ratio(lastMove));
        // read adds END last, so size - 3 is the tag two places before it.
        assertEquals(DO_ACTION, morph.tags.get(morph.tags.size() - 3).tag);

        byte[] message = new IcResourceManager(MxServerProperties.newInstance()).newBuilder("SWF")
            .getMessage(200, 40, new String[] {"Hello"});
        // The movie's font holds just the characters drawn, in the order first drawn.
        assertEquals("Helo", new String(codes(read(message))));

        Path file = dir.resolve("chart.swf");
        MxWidget chart = still.newComponent(null);
        chart.setBounds(0, 0, 400, 300);
        new IcResourceManager(MxServerProperties.newInstance()).newBuilder("SWF").saveAs(chart, file.toString());
        // A saved file must hold as many tags as the in-memory build of the same style.
        assertEquals(frame.tags.size(), read(Files.readAllBytes(file)).tags.size());
    }

    @Test
    void movieStyleSetsTheFrames() throws Exception {
        MxFrameChartStyle style = new MxFrameChartStyle();
        style.elements.movie.frameCount = 20;
        style.elements.movie.stageDelay = 3;
        style.elements.movie.replayDelay = 4;
        MxWidget chart = style.newComponent(null);
        chart.setBounds(0, 0, 400, 300);
        int rows = ((MxChartModel) chart.getModel()).getRowCount();
        Movie movie = read(new IcResourceManager(MxServerProperties.newInstance()).newBuilder("SWF").getBytes(chart));
        // Rows share the frame count, each later row waits the stage delay, the replay adds its
        // own frames, and a replaying movie does not stop.
        assertEquals(20 + (rows - 1) * 3 + 4, movie.frames);
        assertEquals(0, movie.count(DO_ACTION));
    }

    @Test
    void aTruncatedRecordEndsTheRead() {
        // a rectangle of 10-bit fields cut off after its first byte
        assertThrows(EOFException.class, () -> assertTimeoutPreemptively(Duration.ofSeconds(10),
            () -> new FInputStream(new ByteArrayInputStream(new byte[] {0x50})).readRect()));
    }

    private static byte[] build(MxChartStyle style) {
        MxWidget chart = style.newComponent(null);
        chart.setBounds(0, 0, 400, 300);
        return new IcResourceManager(MxServerProperties.newInstance()).newBuilder("SWF").getBytes(chart);
    }

    /**
     * Reads the tags and checks the rules every movie keeps: the header holds the file length and
     * the number of frames, each character is defined once and before it is placed, and each text
     * uses a font defined before it.
     */
    private static Movie read(byte[] swf) throws IOException {
        FTokenInputStream in = new FTokenInputStream(new ByteArrayInputStream(swf));
        // The header's file length must equal the byte count.
        assertEquals(swf.length, in.length);
        Movie movie = new Movie();
        Set<Integer> defined = new HashSet<>();
        FToken t;
        while ((t = in.next()).tag != END) {
            movie.tags.add(t);
            if (t.tag == SHOW_FRAME) movie.frames++;
            // Tags without a body get no stream; only tag types that have bodies are read below.
            FInputStream body = t.bytes == null ? null : t.openStream();
            if (t.tag == SHAPE || t.tag == TEXT || t.tag == BUTTON || t.tag == MORPH || t.tag == FONT) {
                // A defining tag's body begins with its character id, which must be new.
                assertTrue(defined.add(body.readUI16()), "defined twice");
            }
            if (t.tag == TEXT) {
                // A text tag holds its bounds, then its matrix, then two bytes of glyph and
                // advance bit counts, then its first record.
                body.readRect();
                skipMatrix(body);
                body.read(2);
                // 0x88 needs both the record-type bit and the has-font bit, so the first record
                // names a font, which must already be defined.
                assertTrue((body.readUI8() & 0x88) == 0x88 && defined.contains(body.readUI16()), "text before its font");
            }
            // Flag 2 means a character id follows the depth; that id must already be defined.
            if (t.tag == PLACE && (body.readUI8() & 2) != 0) {
                body.readUI16();
                assertTrue(defined.contains(body.readUI16()), "placed before defined");
            }
        }
        movie.tags.add(t);
        // fcount is the header's frame count; it must match the ShowFrame tags.
        assertEquals(in.fcount, movie.frames);
        return movie;
    }

    private static void skipMatrix(FInputStream in) throws IOException {
        for (int part = 0; part < 3; part++) {
            // The scale and rotate parts each have a one-bit presence flag; translate, part 2, is
            // always there. Each part has a 5-bit width and then two values of that width.
            if (part == 2 || in.readUBits(1) == 1) {
                int bits = (int) in.readUBits(5);
                in.readUBits(bits);
                in.readUBits(bits);
            }
        }
        // Realigns to a byte boundary after the bit fields.
        in.sync();
    }

    /** The ratio of a PlaceObject2 that moves a morph shape. */
    private static int ratio(FToken place) throws IOException {
        FInputStream in = place.openStream();
        int flags = in.readUI8();
        in.readUI16();
        if ((flags & 2) != 0) in.readUI16();
        if ((flags & 4) != 0) skipMatrix(in);
        return in.readUI16();
    }

    /** The characters of the first font, in the order the movie's texts used them. */
    private static char[] codes(Movie movie) throws IOException {
        FToken font = movie.tags.stream().filter(t -> t.tag == FONT).findFirst().get();
        FFontDescription d = new FFontDescription(font.openStream());
        // One code per glyph, in the font's stored order.
        char[] codes = new char[d.size()];
        for (int i = 0; i < codes.length; i++) codes[i] = (char) d.getCodeAt(i);
        return codes;
    }
}

/*
 * Builds PDF files from charts through the PDF builder of an IcResourceManager, writes them to a
 * temporary folder and hands them to external tools. Each file must pass qpdf's check without
 * warnings and is rendered by pdftoppm. The rendered pixels are then counted in colours that only
 * the chart's image or title can give. One test repeats this for compressed and uncompressed
 * output; the other builds two charts many times in two threads at once and checks every result.
 */
package com.gp.image.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.api.jsp.MxServerProperties;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.client.MxWidget;
import com.gp.image.server.IcResourceManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Checks the PDF files with qpdf and renders them with pdftoppm (Debian packages qpdf and
 * poppler-utils).
 */
class ImPDFBuilderTest {

    /**
     * Not static, so each test gets its own folder, and file names need only be unique within one
     * test.
     */
    @TempDir
    Path dir;

    private static IcResourceManager resources(boolean compress) {
        MxServerProperties p = MxServerProperties.newInstance();
        p.compression = compress ? MxServerProperties.Compression.COMPRESSED : MxServerProperties.Compression.UNCOMPRESSED;
        return new IcResourceManager(p);
    }

    private static MxWidget chart(MxWidgetStyle style) {
        MxWidget chart = style.newComponent(null);
        chart.setBounds(0, 0, 400, 300);
        return chart;
    }

    private static MxWidget pieChart(String title) {
        MxPieChartStyle style = new MxPieChartStyle();
        style.paint.paint = MxElementStyle.Paint.SHADE;
        style.title.text.value = title;
        return chart(style);
    }

    private String run(String... command) throws IOException, InterruptedException {
        // Runs in the test folder, so the tools read and write files by bare names; error output
        // is merged so that a failure message shows it.
        Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        // Reading all output before waitFor keeps the tool from blocking on a full pipe.
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), String.join(" ", command) + ": " + output);
        return output;
    }

    /** Checks the file with qpdf and returns its page rendered by pdftoppm. */
    private BufferedImage check(byte[] pdf, String name) throws Exception {
        Files.write(dir.resolve(name + ".pdf"), pdf);
        // Besides a zero exit code, the report must hold no warning.
        String report = run("qpdf", "--check", name + ".pdf");
        assertFalse(report.contains("WARNING"), report);
        // At 72 dpi one PDF point is one pixel, and -singlefile writes name.png without a page
        // number.
        run("pdftoppm", "-r", "72", "-png", "-singlefile", name + ".pdf", name);
        return ImageIO.read(dir.resolve(name + ".png").toFile());
    }

    private static int count(BufferedImage image, Color color) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if ((image.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff)) n++;
        return n;
    }

    @Test
    void chartsBecomeValidPdfsCompressedAndUncompressed() throws Exception {
        File picture = dir.resolve("picture.png").toFile();
        // Colours that neither the palette nor the shading give.
        Color imageColor = new Color(0x3c7a5e), textColor = new Color(0x7a3c5e);
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 80; y++) for (int x = 0; x < 120; x++) image.setRGB(x, y, imageColor.getRGB());
        ImageIO.write(image, "png", picture);

        for (boolean compress : new boolean[] {false, true}) {
            ImChartBuilder builder = resources(compress).newBuilder("PDF");
            // The PDF type must give an ImPDFBuilder, not a raster builder.
            assertTrue(builder instanceof ImPDFBuilder);

            BufferedImage frame = check(builder.getBytes(chart(new MxFrameChartStyle())), "frame" + compress);
            // Less than 90 percent white shows the chart was drawn, not an empty page.
            assertTrue(count(frame, Color.white) < frame.getWidth() * frame.getHeight() * 9 / 10);

            // The title is Latin-1 text in a standard font, written with the font's encoding.
            byte[] pie = builder.getBytes(pieChart("Caf\u00e9 cr\u00e8me"));
            BufferedImage pieImage = check(pie, "pie" + compress);
            // A pie chart leaves more white, so its page need only be under 95 percent white.
            assertTrue(count(pieImage, Color.white) < pieImage.getWidth() * pieImage.getHeight() * 19 / 20);
            // With the output file given as -, pdftotext writes to standard output, and the
            // accented title must come back unchanged.
            assertTrue(run("pdftotext", "pie" + compress + ".pdf", "-").contains("Caf\u00e9 cr\u00e8me"));

            // A pie chart, because the wall of a frame chart hides its background image.
            MxPieChartStyle withImage = new MxPieChartStyle();
            withImage.background.imageLocation.value = picture.getPath();
            // More than 1000 pixels in imageColor show that the background image was embedded and
            // drawn.
            assertTrue(count(check(builder.getBytes(chart(withImage)), "image" + compress), imageColor) > 1000);

            // A font that is not one of the standard PDF fonts is drawn as glyph outlines.
            MxFrameChartStyle serif = new MxFrameChartStyle();
            serif.title.text.value = "Serif title";
            serif.title.font = new Font("Serif", Font.BOLD, 24);
            serif.title.foreground = textColor;
            // More than 20 pixels in the title colour show that the outlines were filled.
            assertTrue(count(check(builder.getBytes(chart(serif)), "serif" + compress), textColor) > 20);
        }
    }

    @Test
    void twoPdfsBuiltAtTheSameTimeAreBothValid() throws Exception {
        IcResourceManager rm = resources(true);
        MxWidget[] charts = {chart(new MxFrameChartStyle()), pieChart("Pie")};
        // Each of the 10 rounds starts only when both threads reach the barrier, so the two
        // getBytes calls run at the same time.
        CyclicBarrier together = new CyclicBarrier(2);
        ExecutorService threads = Executors.newFixedThreadPool(2);
        List<Future<List<byte[]>>> results = new ArrayList<>();
        for (MxWidget chart : charts) {
            results.add(threads.submit(() -> {
                // Each thread takes its own builder from the shared manager.
                ImChartBuilder builder = rm.newBuilder("PDF");
                List<byte[]> pdfs = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    together.await();
                    pdfs.add(builder.getBytes(chart));
                }
                return pdfs;
            }));
        }
        // shutdown lets the two submitted tasks finish; get waits for each and rethrows any
        // failure from its thread.
        threads.shutdown();
        int n = 0;
        for (Future<List<byte[]>> result : results)
            for (byte[] pdf : result.get())
                check(pdf, "concurrent" + n++);
    }
}

/*
 * Builds frame, pie and image-filled charts through the SVG builder, parses each result with a
 * namespace-aware DOM parser and renders it to PNG with rsvg-convert. Every chart must use the
 * expected fill element, define each font once and show enough coloured pixels. It must also gzip
 * to exactly the same bytes when compression is on. The last parsed document, the image-filled
 * chart, must embed its texture as a base64 PNG, and a message image must carry its text intact. A
 * second test follows an interactive chart's mouse-over popup and links through the parsed tree.
 */
package com.gp.image.plugins;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.api.jsp.MxServerProperties;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxMorphStyle;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.api.styles.primitives.MxText;
import com.gp.client.MxWidget;
import com.gp.image.server.IcResourceManager;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ImSVGBuilderTest {

    /**
     * Namespace URIs by which the elements and the xlink attributes are looked up.
     */
    private static final String SVG = "http://www.w3.org/2000/svg";
    private static final String XLINK = "http://www.w3.org/1999/xlink";

    @TempDir
    Path dir;

    @Test
    void chartsBecomeSvgThatParsesRendersAndGzips() throws Exception {
        // Properties with compression on, used only for the gzip comparison.
        MxServerProperties zip = MxServerProperties.newInstance();
        zip.compression = MxServerProperties.Compression.COMPRESSED;

        MxChartStyle frame = new MxFrameChartStyle();
        MxChartStyle pie = new MxPieChartStyle();
        MxChartStyle image = new MxFrameChartStyle();
        BufferedImage tile = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 8; y++) {
            // Pixels where x + y is a multiple of 4 are red and the rest orange, so every pixel is
            // strongly coloured.
            for (int x = 0; x < 8; x++) tile.setRGB(x, y, (x + y) % 4 == 0 ? 0xff0000 : 0xffc800);
        }
        File tileFile = dir.resolve("tile.png").toFile();
        ImageIO.write(tile, "png", tileFile);
        image.paint.paint = MxElementStyle.Paint.IMAGE;
        image.paint.image = new MxResourceRef(tileFile.getPath());

        MxChartStyle[] styles = {frame, pie, image};
        // The fill element each style must produce, in the order of styles.
        String[] fills = {"linearGradient", "radialGradient", "pattern"};
        Document doc = null;
        for (int i = 0; i < styles.length; i++) {
            // rsvg-convert runs no animation, and the default one starts with the shapes unseen.
            styles[i].elements.morph.morph = MxMorphStyle.MorphStyle.NONE;
            byte[] svg = build(new IcResourceManager(MxServerProperties.newInstance()), styles[i]);
            doc = parse(svg);
            assertEquals(SVG, doc.getDocumentElement().getNamespaceURI());
            assertTrue(doc.getElementsByTagNameNS(SVG, fills[i]).getLength() > 0, fills[i]);
            // Each font is defined once, however many names it was asked for under.
            org.w3c.dom.NodeList fonts = doc.getElementsByTagNameNS(SVG, "font");
            java.util.Set<String> ids = new java.util.HashSet<>();
            for (int k = 0; k < fonts.getLength(); k++) assertTrue(ids.add(((Element) fonts.item(k)).getAttribute("id")));
            assertTrue(ids.size() > 0);
            // Over 5 percent strongly coloured pixels means the bars, slices or texture were
            // rendered.
            assertTrue(colouredShare(render(svg, i)) > 0.05, "no chart drawn in chart" + i + ".png");
            // The compressed build, gunzipped, must equal the uncompressed one byte for byte, so
            // building the same chart twice must give identical output.
            assertArrayEquals(svg, new GZIPInputStream(new ByteArrayInputStream(build(new IcResourceManager(zip), styles[i]))).readAllBytes());
        }
        // doc is still the document of the last style, the image-filled chart.
        Element texture = (Element) doc.getElementsByTagNameNS(SVG, "image").item(0);
        assertTrue(texture.getAttributeNS(XLINK, "href").startsWith("data:image/png;base64,"));

        byte[] message = new IcResourceManager(MxServerProperties.newInstance()).newBuilder("SVG")
            .getMessage(200, 40, new String[] {"a < b & c"});
        // The parser would reject an unescaped < or &, and unescaping must give the raw string
        // back.
        assertEquals("a < b & c", parse(message).getElementsByTagNameNS(SVG, "text").item(0).getTextContent());
    }

    @Test
    void interactiveChartCarriesItsPopupsAndLinks() throws Exception {
        MxFrameChartStyle frame = new MxFrameChartStyle();
        // $(value), $(rowIndex) and $(colIndex) are filled in per data point, and the < and & test
        // escaping.
        frame.elements.annotation = new MxText.CData("Sales < $(value) & more");
        frame.elements.action = "http://127.0.0.1/d?row=$(rowIndex)&col=$(colIndex)";
        byte[] svg = build(new IcResourceManager(MxServerProperties.newInstance()), frame);
        Document doc = parse(svg);

        // The raw SVG text is searched for the first showTip call to learn the id of the popup
        // group it shows.
        Matcher shown = Pattern.compile("onmouseover=\"showTip\\('(S\\d+)'").matcher(new String(svg, "UTF-8"));
        assertTrue(shown.find());
        NodeList groups = doc.getElementsByTagNameNS(SVG, "g");
        Element tip = null;
        for (int i = 0; i < groups.getLength(); i++) {
            Element g = (Element) groups.item(i);
            if (g.getAttribute("id").equals(shown.group(1))) tip = g;
        }
        // The popup starts collapsed, so it stays unseen until its mouse-over handler shows it.
        assertEquals("collapse", tip.getAttribute("visibility"));
        // After parsing, the annotation reads with < and & again, and a number stands in place of
        // $(value).
        assertTrue(tip.getTextContent().matches("(?s).*Sales < \\d+ & more.*"), tip.getTextContent());

        List<String> links = new ArrayList<>();
        NodeList anchors = doc.getElementsByTagNameNS(SVG, "a");
        for (int i = 0; i < anchors.getLength(); i++) links.add(((Element) anchors.item(i)).getAttributeNS(XLINK, "href"));
        // The parsed hrefs have their placeholders replaced, and the list must include the link
        // for row 1, column 0.
        assertTrue(links.contains("http://127.0.0.1/d?row=1&col=0"), links.toString());
    }

    private static byte[] build(IcResourceManager rm, MxChartStyle style) {
        MxWidget chart = style.newComponent(null);
        // Every chart built here gets the same 400 x 300 bounds.
        chart.setBounds(0, 0, 400, 300);
        return rm.newBuilder("SVG").getBytes(chart);
    }

    /** Namespace-aware, without the external DTD; any attempt to fetch an entity fails. */
    private static Document parse(byte[] svg) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        // This Xerces feature stops the parser from fetching any external DTD the SVG declares.
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder b = f.newDocumentBuilder();
        // Any external entity the parser still asks for makes parsing fail.
        b.setEntityResolver((publicId, systemId) -> {
            throw new IOException("fetch " + systemId);
        });
        return b.parse(new ByteArrayInputStream(svg));
    }

    private BufferedImage render(byte[] svg, int i) throws Exception {
        Path in = dir.resolve("chart" + i + ".svg"), out = dir.resolve("chart" + i + ".png");
        Files.write(in, svg);
        // The PNG is kept in the test folder under the name that the failure message gives.
        Process p = new ProcessBuilder("rsvg-convert", "-o", out.toString(), in.toString())
            .redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(0, p.waitFor(), log);
        return ImageIO.read(out.toFile());
    }

    /** The share of pixels in clear colour: bars, slices and the texture, not text or grid. */
    private static double colouredShare(BufferedImage img) {
        int coloured = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                Color c = new Color(img.getRGB(x, y));
                int max = Math.max(c.getRed(), Math.max(c.getGreen(), c.getBlue()));
                int min = Math.min(c.getRed(), Math.min(c.getGreen(), c.getBlue()));
                // A spread of over 100 between the largest and smallest channel counts as
                // coloured; white, black and greys have none.
                if (max - min > 100) coloured++;
            }
        }
        return coloured / (double) (img.getWidth() * img.getHeight());
    }
}

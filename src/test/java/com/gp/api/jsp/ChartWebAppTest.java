/*
 * Starts the example web application once in an embedded Jetty on a temporary copy of its files
 * and checks the pages and images it serves over HTTP. Before the server starts, setup adds a
 * short image expiry configuration and three extra pages that use the chart tag: with no
 * attributes, with a model file, and with a fixed size. Each test fetches a page, pulls the image
 * addresses out of its HTML in page order, and fetches those images. It then checks the status,
 * the content type and the decoded pixel size. All tests share the one server, and the server is
 * stopped after the last test.
 */
package com.gp.api.jsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example page and the image servlet in an embedded Jetty, with no licence key: the charts
 * carry the evaluation notice.
 */
class ChartWebAppTest {
    /**
     * JUnit creates this directory once for the class and removes it afterwards. It is static so
     * the static setup can write into it.
     */
    @TempDir
    static Path webapp;
    /**
     * Shared by every test; get reads its port for each request.
     */
    static Server server;

    @BeforeAll
    static void start() throws Exception {
        // The copy must come first: Files.writeString does not create parent directories, so the
        // writes into WEB-INF below depend on the copy having created it.
        ChartWebApp.copy(webapp);
        // Images no longer referenced expire after half a second; each request collects them.
        Files.writeString(webapp.resolve("WEB-INF/" + MxServerProperties.CONFIG), "<server minTimeout='500' gcInterval='0'/>");
        // The directive that binds the chart prefix, put in front of each page written below.
        String taglib = "<%@ taglib uri='/WEB-INF/wc3d50.tld' prefix='chart' %>";
        Files.writeString(webapp.resolve("empty.jsp"), taglib + "<chart:chart/>");
        // A one-column, one-row model whose hover label Quinces is what modelFromLocation looks
        // for.
        Files.writeString(webapp.resolve("WEB-INF/fruit.xml"), "<XML type='default'><COL>Quinces</COL><ROW col0='7'>Sold</ROW></XML>");
        Files.writeString(webapp.resolve("located.jsp"), taglib + "<chart:chart location='/WEB-INF/fruit.xml'/>");
        // A chart of its own, so no other test holds a lock on its image.
        Files.writeString(webapp.resolve("expiring.jsp"), taglib + "<chart:chart width='200' height='150'/>");
        // Port 0 is passed instead of a fixed port, and the real one is read back through
        // ChartWebApp.port when each request is built.
        server = ChartWebApp.start(webapp, 0);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @Test
    void inlineChart() throws Exception {
        String page = text("/index.jsp");
        assertTrue(page.contains(">West<"), "the hover labels come from the inline model");
        // The first IMG on the index page is the inline-model chart, which the page serves at
        // 400x300.
        assertImage(get(images(page).get(0)), "image/png", 400, 300);
    }

    @Test
    void jdbcChart() throws Exception {
        String page = text("/index.jsp");
        assertTrue(page.contains(">Plums<"), "the hover labels come from the database");
        // The second IMG is the database chart, which has its own 360x240 size.
        assertImage(get(images(page).get(1)), "image/png", 360, 240);
    }

    @Test
    void modelFromLocation() throws Exception {
        String page = text("/located.jsp");
        assertTrue(page.contains(">Quinces<"), "the hover labels come from the file");
        assertImage(get(images(page).get(0)), "image/png", 400, 300);
    }

    @Test
    void imageByName() throws Exception {
        String src = images(text("/index.jsp")).get(0);
        HttpResponse<byte[]> image = get(src);
        // The servlet marks chart images as not cacheable by the browser.
        assertEquals("no-cache", image.headers().firstValue("Cache-Control").orElse(null));
        assertImage(image, "image/png", 400, 300);
        // The same chart again is the same cached image.
        assertEquals(src, images(text("/index.jsp")).get(0));
    }

    @Test
    void chartFromQuery() throws Exception {
        // Builds a pie chart entirely from the query: size, style and a two-row model, with the
        // XML URL-encoded. The same query is then asked for in other output types.
        String query = "/getImage.jsp?width=300&height=200&xstl=" + encode("<pieChart/>")
            + "&xcnt=" + encode("<XML type='default'><COL>Sold</COL><ROW col0='3'>A</ROW><ROW col0='5'>B</ROW></XML>");
        assertImage(get(query), "image/png", 300, 200);
        // SVG is text, so the evaluation notice can be found as a string; PDF is decoded as
        // ISO-8859-1 so each byte maps to one character for the header check.
        assertTrue(new String(get(query + "&type=SVG").body(), StandardCharsets.UTF_8).contains("Evaluation Version"));
        assertTrue(new String(get(query + "&type=PDF").body(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        HttpResponse<byte[]> swf = get(query + "&type=SWF");
        assertEquals("application/x-shockwave-flash", swf.headers().firstValue("Content-Type").orElse(null));
        // SWF output is checked by its header bytes as well as its content type.
        assertEquals("FWS", new String(swf.body(), 0, 3, StandardCharsets.ISO_8859_1));
    }

    @Test
    void expiredAndUnknownImagesAnswerTheMessageImage() throws Exception {
        String src = images(text("/expiring.jsp")).get(0);
        assertImage(get(src), "image/png", 200, 150);
        // 800 ms is longer than the 500 ms minTimeout configured in setup. With gcInterval 0, the
        // next request collects the image, and the same address then answers the 300x240 message
        // image instead of the 200x150 chart.
        Thread.sleep(800);
        assertImage(get(src), "image/png", 300, 240);
        // A name that was never issued gets the same message image as an expired one.
        assertImage(get("/getImage.jsp?image=Images/1.PNG"), "image/png", 300, 240);
    }

    @Test
    void emptyTagAnswersADefaultChart() throws Exception {
        assertImage(get(images(text("/empty.jsp")).get(0)), "image/png", 400, 300);
    }

    /**
     * Decodes the body with ImageIO. Width and height are compared as one string, so a failure
     * shows both.
     */
    private static void assertImage(HttpResponse<byte[]> response, String type, int width, int height) throws IOException {
        assertEquals(200, response.statusCode());
        assertEquals(type, response.headers().firstValue("Content-Type").orElse(null));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(response.body()));
        assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
    }

    /**
     * Collects every double-quoted IMG SRC value in page order; the match is case-sensitive, so it
     * only finds upper-case IMG SRC tags.
     */
    private static List<String> images(String page) {
        List<String> src = new ArrayList<>();
        Matcher m = Pattern.compile("<IMG SRC=\"([^\"]+)\"").matcher(page);
        while (m.find()) src.add(m.group(1));
        return src;
    }

    private static String text(String path) throws Exception {
        HttpResponse<byte[]> response = get(path);
        assertEquals(200, response.statusCode());
        return new String(response.body(), StandardCharsets.UTF_8);
    }

    /**
     * A new client for each request. The status is not checked here, so callers that need it check
     * it themselves.
     */
    private static HttpResponse<byte[]> get(String path) throws Exception {
        URI uri = URI.create("http://127.0.0.1:" + ChartWebApp.port(server) + path);
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    /**
     * Form encoding, as the servlet's query parameters are read.
     */
    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}

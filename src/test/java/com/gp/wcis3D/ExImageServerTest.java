/*
 * Runs the image server on a loopback socket and sends it raw HTTP/1.0 GET requests to check chart
 * tags, image bytes, content types, expiry and settings. serve starts ExImageServer on a daemon
 * thread bound to a free port; any IOException, such as the one raised when try-with-resources
 * closes the socket, ends that thread quietly. Each chart takes two requests: tag asks /chart for
 * an HTML tag, image pulls the name out of the tag's /get.wcis?image= link, and get fetches it.
 * body then cuts off the headers at the first blank line.
 */
package com.gp.wcis3D;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.api.jsp.MxServerProperties;
import com.gp.image.server.IcImageServer;
import com.gp.image.server.IcQueryString;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ExImageServerTest {

    @Test
    void answersAChartRequestWithItsTagAndThenTheImageByName() throws Exception {
        try (ServerSocket socket = serve(MxServerProperties.newInstance())) {
            byte[] response = get(socket, "/get.wcis?image=" + image(socket, "PNG", 240, 180));
            // Header lines are matched with bare \n endings, and body looks for \n\n for the same
            // reason.
            assertTrue(new String(response, StandardCharsets.ISO_8859_1).contains("\nContent-type: image/png\n"));
            BufferedImage chart = ImageIO.read(new ByteArrayInputStream(body(response)));
            assertEquals(240, chart.getWidth());
            assertEquals(180, chart.getHeight());
            // It counts the distinct colours in the top 150 of the 180 rows; more than three means
            // something was drawn.
            int colours = (int) java.util.stream.IntStream.range(0, 240 * 150)
                .map(i -> chart.getRGB(i % 240, i / 240)).distinct().count();
            assertTrue(colours > 3, "a chart, not a blank image");

            // Asking for this fixed name still returns an image 300 pixels wide, the same width
            // the timeout test gets for an expired image.
            BufferedImage expired = ImageIO.read(new ByteArrayInputStream(body(get(socket, "/get.wcis?image=Images/1.PNG"))));
            assertEquals(300, expired.getWidth());
        }
    }

    @Test
    void answersLargeImagesWholeWithTheirContentTypes() throws Exception {
        try (ServerSocket socket = serve(MxServerProperties.newInstance())) {
            byte[] tiff = get(socket, "/get.wcis?image=" + image(socket, "TIFF", 400, 300));
            assertTrue(new String(tiff, StandardCharsets.ISO_8859_1).contains("\nContent-type: image/tiff\n"));
            // A body over 128 KiB shows that a large image arrives whole.
            assertTrue(body(tiff).length > 128 * 1024);
            assertEquals(400, ImageIO.read(new ByteArrayInputStream(body(tiff))).getWidth());

            byte[] wbm = get(socket, "/get.wcis?image=" + image(socket, "WBM", 100, 80));
            // WBM is served as image/vnd.wap.wbmp.
            assertTrue(new String(wbm, StandardCharsets.ISO_8859_1).contains("\nContent-type: image/vnd.wap.wbmp\n"));
        }
    }

    @Test
    void answersTheExpiredImageOnceAnImageOutlivesItsTimeout() throws Exception {
        MxServerProperties properties = MxServerProperties.newInstance();
        // Both timeouts are 200 and the gc interval is 0, so the image has expired by the time the
        // 400 ms sleep ends.
        properties.minTimeout = properties.maxTimeout = 200;
        properties.gcInterval = 0;
        try (ServerSocket socket = serve(properties)) {
            String name = image(socket, "PNG", 240, 180);
            Thread.sleep(400);
            BufferedImage expired = ImageIO.read(new ByteArrayInputStream(body(get(socket, "/get.wcis?image=" + name))));
            assertEquals(300, expired.getWidth());
        }
    }

    @Test
    void aSettingsFileSetsEntriesOfTheServersTables() throws Exception {
        // The settings file adds a plugin template keyed svg and one mime mapping.
        MxServerProperties properties = MxServerProperties.newInstance(new ByteArrayInputStream(("<server>"
            + "<plugins><map key='svg'><![CDATA[<embed src=\"%(src)\"/>]]></map></plugins>"
            + "<mime><map key='image/x-test' value='.tst'/></mime></server>").getBytes(StandardCharsets.UTF_8)));
        String mime = properties.mime.map.toString();
        // The new entry sits beside the built-in image/png entry, so the file adds to the table
        // rather than replacing it; the match expects toString to print a tab, then key=value,
        // then a newline.
        assertTrue(mime.contains("\timage/x-test=.tst\n") && mime.contains("\timage/png=.png\n"), mime);
        try (ServerSocket socket = serve(properties)) {
            String tag = tag(socket, "SVG", 240, 180);
            assertTrue(tag.startsWith("<embed src=\"http://"), tag);
        }
    }

    private static ServerSocket serve(MxServerProperties properties) throws IOException {
        // Port 0 picks a free port, 50 is the backlog, and the socket is bound to loopback only.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            try {
                new ExImageServer(new IcImageServer(properties)).serve(socket);
            } catch (IOException closed) {
            }
        });
        // A daemon thread cannot keep the JVM running if a socket is never closed.
        t.setDaemon(true);
        t.start();
        return socket;
    }

    private static String tag(ServerSocket socket, String type, int width, int height) throws IOException {
        // Both the style and the data are escaped before being put into the query string.
        return new String(body(get(socket, "/chart?type=" + type + "&width=" + width + "&height=" + height + "&xstl="
            + IcQueryString.escape("<frameChart/>") + "&xcnt="
            + IcQueryString.escape("<XML><COL>Q1</COL><ROW col0='3'>North</ROW></XML>"))), StandardCharsets.ISO_8859_1);
    }

    private static String image(ServerSocket socket, String type, int width, int height) throws IOException {
        String html = tag(socket, type, width, height);
        // The name is everything after image= up to the double quote that closes the attribute.
        Matcher m = Pattern.compile("/get\\.wcis\\?image=([^\"]+)\"").matcher(html);
        assertTrue(m.find(), html);
        return m.group(1);
    }

    private static byte[] get(ServerSocket server, String path) throws IOException {
        try (Socket s = new Socket(server.getInetAddress(), server.getLocalPort())) {
            OutputStream out = s.getOutputStream();
            // An HTTP/1.0 request with no keep-alive lets the server close after one answer, so
            // readAllBytes returns at the end of the stream.
            out.write(("GET " + path + " HTTP/1.0\r\nHost: 127.0.0.1:" + server.getLocalPort() + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            InputStream in = s.getInputStream();
            return in.readAllBytes();
        }
    }

    private static byte[] body(byte[] response) {
        for (int i = 0; i + 1 < response.length; i++) {
            // The first \n\n ends the headers; a response without one fails and shows the whole
            // response as the message.
            if (response[i] == '\n' && response[i + 1] == '\n') return java.util.Arrays.copyOfRange(response, i + 2, response.length);
        }
        throw new AssertionError(new String(response, StandardCharsets.ISO_8859_1));
    }
}

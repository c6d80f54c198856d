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
        try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            Thread t = new Thread(() -> {
                try {
                    new ExImageServer(new IcImageServer(MxServerProperties.newInstance())).serve(socket);
                } catch (IOException closed) {
                }
            });
            t.setDaemon(true);
            t.start();

            String query = "width=240&height=180&xstl=" + IcQueryString.escape("<pieChart/>") + "&xcnt="
                + IcQueryString.escape("<XML><COL>Q1</COL><COL>Q2</COL><ROW col0='3' col1='5'>North</ROW></XML>");
            String html = new String(body(get(socket, "/chart?" + query)), StandardCharsets.ISO_8859_1);
            Matcher m = Pattern.compile("/get\\.wcis\\?image=([^\"]+)\"").matcher(html);
            assertTrue(m.find(), html);

            byte[] response = get(socket, "/get.wcis?image=" + m.group(1));
            assertTrue(new String(response, StandardCharsets.ISO_8859_1).contains("\nContent-type: image/png\n"));
            BufferedImage chart = ImageIO.read(new ByteArrayInputStream(body(response)));
            assertEquals(240, chart.getWidth());
            assertEquals(180, chart.getHeight());
            int colours = (int) java.util.stream.IntStream.range(0, 240 * 150)
                .map(i -> chart.getRGB(i % 240, i / 240)).distinct().count();
            assertTrue(colours > 3, "a chart, not a blank image");

            BufferedImage expired = ImageIO.read(new ByteArrayInputStream(body(get(socket, "/get.wcis?image=Images/1.PNG"))));
            assertEquals(300, expired.getWidth());
        }
    }

    private static byte[] get(ServerSocket server, String path) throws IOException {
        try (Socket s = new Socket(server.getInetAddress(), server.getLocalPort())) {
            OutputStream out = s.getOutputStream();
            out.write(("GET " + path + " HTTP/1.0\r\nHost: 127.0.0.1:" + server.getLocalPort() + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            InputStream in = s.getInputStream();
            return in.readAllBytes();
        }
    }

    private static byte[] body(byte[] response) {
        for (int i = 0; i + 1 < response.length; i++) {
            if (response[i] == '\n' && response[i + 1] == '\n') return java.util.Arrays.copyOfRange(response, i + 2, response.length);
        }
        throw new AssertionError(new String(response, StandardCharsets.ISO_8859_1));
    }
}

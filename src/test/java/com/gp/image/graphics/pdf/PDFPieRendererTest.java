package com.gp.image.graphics.pdf;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.graphics.MxFillStyleGradient2;

import java.awt.Color;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class PDFPieRendererTest {

    @Test
    void radialFillIsCentredOnTheOvalInPageSpaceAndPaintsOnlyInsideItsOwnState() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PDFGraphics g = new PDFGraphics(out, 400, 300, false);
        MxPieOval oval = new MxPieOval();
        oval.setOval(100, 80, 50, 30);
        g.fillOval(oval, null, new MxFillStyleGradient2(Color.white, Color.blue));
        g.dispose();
        String pdf = new String(out.toByteArray(), ISO_8859_1);

        // Centre (100,80) on a page 300 high; the circle has the larger half axis as radius.
        assertTrue(pdf.contains("/ShadingType 3"));
        // Both circles sit at the centre. The inner radius is 0 and the outer is 50.
        assertTrue(pdf.contains("/Coords [ 100 220 0 100 220 50  ]"));
        String content = pdf.substring(pdf.indexOf("stream\n") + 7, pdf.indexOf("\nendstream"));
        // The outer q belongs to the oval and the inner one to the fill; the fill uses the pattern
        // as colour.
        assertTrue(content.startsWith("q\nq\n/Pattern cs\n/P5 scn\n"), content);
        // The gradient is the only thing filled; the outline pass has no border and no fill.
        assertEquals(1, content.split("\nf\n", -1).length - 1, content);
        // n ends the outline path without painting it, then both states are closed.
        assertTrue(content.endsWith("\nn\nQ\nQ\n"), content);
    }
}

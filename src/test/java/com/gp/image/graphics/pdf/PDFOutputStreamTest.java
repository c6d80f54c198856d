/*
 * Builds small one-page PDFs in memory through PDFOutputStream and reads them back as text. The
 * tests check the cross-reference table, the y-flip that PDFShape applies, the escaping of text
 * and the balancing of saved states. The shape commands land in the stream of object 4, which
 * content cuts out.
 */
package com.gp.image.graphics.pdf;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class PDFOutputStreamTest {

    /** A 400 x 300 page drawn by draw, as text with one char per byte. */
    private static String document(boolean compress, Consumer<PDFOutputStream> draw) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PDFOutputStream os = new PDFOutputStream(out, 400, 300, compress);
        draw.accept(os);
        os.flush();
        return new String(out.toByteArray(), ISO_8859_1);
    }

    private static String content(String pdf) {
        // Skips the seven characters of "stream\n" after object 4's header and stops before the
        // newline that precedes endstream.
        int start = pdf.indexOf("stream\n", pdf.indexOf("4 0 obj")) + 7;
        return pdf.substring(start, pdf.indexOf("\nendstream", start));
    }

    @Test
    void xrefGivesTheTrueOffsetOfEveryObjectInTheNumberingTheObjectsAssume() throws IOException {
        for (boolean compress : new boolean[] {false, true}) {
            // The deflated content and the image are binary and copied straight into the file.
            String pdf = document(compress, os -> {
                new PDFShape(400, 300, os.content).rect(0, 0, 10, 10);
                os.page.xObjects.getInstance(os, new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB));
                os.getExtGSState(Float.NaN, .5f);
            });
            // The regex captures the number between startxref and the final %%EOF line, which is
            // the byte offset of the xref keyword.
            int xref = Integer.parseInt(pdf.replaceFirst("(?s).*\nstartxref\n(\\d+)\n%%EOF\n$", "$1"));
            assertTrue(pdf.startsWith("xref\n0 7\n0000000000 65535 f \n", xref));
            String[] starts = {"<<\t/Type /Catalog", "<<\t/Type /Pages", "<<\t/Type /Page\n", "<<", "<<\t/Type /XObject", "<<"};
            for (int i = 1; i <= 6; i++) {
                // "xref\n0 7\n" is 9 characters and each entry is 20 bytes, so entry i starts at
                // xref + 9 + 20 * i, and its first 10 digits are the object's offset.
                String entry = pdf.substring(xref + 9 + 20 * i, xref + 29 + 20 * i);
                assertTrue(entry.endsWith(" 00000 n \n"), entry);
                // Each offset must point exactly at "i 0 obj" followed by the start that the array
                // expects for object i.
                assertTrue(pdf.startsWith(i + " 0 obj\n" + starts[i - 1], Integer.parseInt(entry.substring(0, 10))), "object " + i);
            }
            assertTrue(pdf.contains("trailer\n<< /Size 7 /Root 1 0 R >>\n"));
        }
    }

    @Test
    void shapeTurnsYDownwardIntoPdfYUpward() throws IOException {
        String pdf = document(false, os -> {
            PDFShape shape = new PDFShape(400, 300, os.content);
            shape.rect(10, 10, 100, 50);
            shape.move(20, 30);
            shape.textMatrix(new AffineTransform(), 20, 280);
            shape.image(os.page.xObjects.getInstance(os, new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)),
                        200, 150, 80, 60, new AffineTransform());
        });
        // On a page 300 high, points become 300 - y and boxes 300 - y - height: the rectangle at y
        // 10, height 50 goes to 240, the point 30 to 270, the text at 280 to 20, and the 60-high
        // image at 150 to 90, scaled by cm to 80 x 60.
        assertEquals("10 240 100 50 re\n20 270 m\n1 0 0 1 20 20 Tm\nq\n80 0 0 60 200 90 cm\n/Obj5 Do\nQ\n", content(pdf));
    }

    @Test
    void textIsEscapedAndStatesStayBalanced() throws IOException {
        String pdf = document(false, os -> {
            PDFShape shape = new PDFShape(400, 300, os.content);
            shape.pushState();
            shape.text("a(b)\\");
            shape.popState();
            shape.popState();
        });
        // Parentheses and backslashes in the string each get a backslash; the second popState
        // writes no Q because only one state was pushed.
        assertEquals("q\n(a\\(b\\)\\\\) Tj\nQ\n", content(pdf));
    }
}

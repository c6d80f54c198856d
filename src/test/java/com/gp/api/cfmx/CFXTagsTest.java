/*
 * Drives the chart tags through CfxHost, which supplies attributes and an optional query and
 * captures written text and set variables. The image tag runs twice: the first pass writes HTML
 * naming an image, and the second pass, given that name, returns its bytes. The database tag turns
 * CSV queries into ROW and COL model text in plain, unlabelled and crosstab forms, and the result
 * must read back through MxChartModel.fromXML.
 */
package com.gp.api.cfmx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cfxhost.CfxHost;
import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxStandardChartModel;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class CFXTagsTest {

    @Test
    void chartTagWritesTheImageTagAndThenHandsOverTheImageBytes() throws Exception {
        String html = new CfxHost(Map.of("width", "320", "height", "240", "xstl", "<CHART class='PIE CHART'/>",
            "xcnt", "<XML/>"), null).run(new CFWebChartTag()).written.toString();
        // Captures the image name that follows "image=" up to the closing quote of the URL.
        Matcher m = Pattern.compile("getimage\\.cfm\\?image=([^\"]+)\"").matcher(html);
        assertTrue(m.find(), html);

        // The second pass hands back the image as a string in the "image" variable, with its
        // length in "length".
        Map<String, String> vars = new CfxHost(Map.of("Image", m.group(1)), null).run(new CFWebChartTag()).variables;
        String image = vars.get("image");
        assertEquals(Integer.toString(image.length()), vars.get("length"));
        byte[] bytes = new byte[image.length()];
        // Each character's low eight bits become one byte, undoing the packing of bytes into
        // characters.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) image.charAt(i);
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(bytes));
        // The decoded PNG must have the width and height requested in the first pass.
        assertEquals(320, png.getWidth());
        assertEquals(240, png.getHeight());

        assertTrue(new CfxHost(Map.of(), null).run(new CFWebChartTag()).written.toString().contains("<IMG"));
    }

    @Test
    void dbTagTurnsAQueryIntoModelText() throws Exception {
        String plain = new CfxHost(Map.of(), CfxHost.csvQuery(List.of("region,q1,q2", "North,1,2", "South,3,4")))
            .run(new CFWebChartDBTag()).written.toString();
        // The first column gives the row label and the others become attributes named by column
        // number, so q1 and q2 are a2 and a3.
        assertEquals("<COL>q1</><COL>q2</>\n<ROW a2='1' a3='2' >North </>\n<ROW a2='3' a3='4' >South </>\n", plain);

        String unlabelled = new CfxHost(Map.of("rowLabels", "no"), CfxHost.csvQuery(List.of("q1,q2", "1,2")))
            .run(new CFWebChartDBTag()).written.toString();
        // With rowLabels set to no, every column is data, numbered from a1, and the row label is
        // empty.
        assertEquals("<COL>q1</><COL>q2</>\n<ROW a1='1' a2='2' ></>\n", unlabelled);

        String crosstab = new CfxHost(Map.of("crosstab", "yes"),
            CfxHost.csvQuery(List.of("r,c,v", "North,q1,1", "North,q2,2", "South,q2,4")))
            .run(new CFWebChartDBTag()).written.toString();
        // Crosstab reads rows of label, column and value; column names become COLs numbered from
        // a0, and a missing cell such as South's q1 is written as an empty value.
        assertEquals("<COL>q1</><COL>q2</>\n<ROW a0='1' a1='2' >North</>\n<ROW a0='' a1='4' >South</>\n", crosstab);

        RuntimeException e = assertThrows(RuntimeException.class, () -> new CfxHost(Map.of("crosstab", "yes"),
            CfxHost.csvQuery(List.of("r,v", "North,1"))).run(new CFWebChartDBTag()));
        // Crosstab with only two columns fails with this exact message.
        assertEquals("This format requires a query with 3 columns", e.getMessage());
    }

    @Test
    void dbTagModelReadsThroughTheBuiltinParser() throws Exception {
        String model = new CfxHost(Map.of(), CfxHost.csvQuery(List.of("region,q1,q2", "North,1,2", "South,3,4")))
            .run(new CFWebChartDBTag()).written.toString();
        // The tag's output is wrapped in an XML root before parsing, since it is only a sequence
        // of elements.
        MxStandardChartModel read = MxChartModel.fromXML("<XML>" + model + "</XML>", null);
        assertArrayEquals(new String[] {"q1", "q2"}, read.getColLabels());
        assertEquals(2, read.getRowLabels().length);
        // The label is trimmed because the plain form writes a space after it.
        assertEquals("South", read.getRowLabels()[1].trim());
        // valueAt takes row then column: North's q2 is 2 and South's q1 is 3.
        assertEquals(2, read.valueAt(0, 1));
        assertEquals(3, read.valueAt(1, 0));

        // markup characters in labels are escaped, in both forms
        for (CfxHost host : List.of(new CfxHost(Map.of(), CfxHost.csvQuery(List.of("r,q<1", "R&D,5"))),
                new CfxHost(Map.of("crosstab", "yes"), CfxHost.csvQuery(List.of("r,c,v", "R&D,q<1,5"))))) {
            // Both hosts use the labels R&D and q<1, which must survive escaping and parsing
            // unchanged.
            String marked = host.run(new CFWebChartDBTag()).written.toString();
            MxStandardChartModel labelled = MxChartModel.fromXML("<XML>" + marked + "</XML>", null);
            // The written text is the failure message, so a failure shows what was produced.
            assertEquals("R&D", labelled.getRowLabels()[0].trim(), marked);
            assertEquals("q<1", labelled.getColLabels()[0], marked);
        }
    }
}

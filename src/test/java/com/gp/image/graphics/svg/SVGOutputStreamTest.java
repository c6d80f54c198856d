/*
 * Writes attributes, text, numbers and point lists with SVGOutputStream and compares the buffered
 * characters with exact expected SVG fragments.
 */
package com.gp.image.graphics.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class SVGOutputStreamTest {

    private static String out(SVGOutputStream s) {
        return new String(s.toCharArray());
    }

    @Test
    void attributeValuesAndTextAreEscaped() throws IOException {
        SVGOutputStream s = new SVGOutputStream();
        s.write("a", "x<y & \"z\" > &#x41; &#65; &#; &amp;");
        // In attribute values only numeric character references such as &#x41; and &#65; survive;
        // a bare &#; and a named &amp; get their ampersand escaped.
        assertEquals("a=\"x&lt;y &amp; &quot;z&quot; &gt; &#x41; &#65; &amp;#; &amp;amp;\" ", out(s));

        s = new SVGOutputStream();
        s.writeText("a<b & \"c\" &#65;");
        s.writeText("..]]>..".toCharArray(), 2, 3);
        // Text escapes every ampersand, numeric references included, but leaves quotes alone; the
        // three chars from offset 2 are "]]>", whose > becomes &gt;.
        assertEquals("a&lt;b &amp; \"c\" &amp;#65;]]&gt;", out(s));
    }

    @Test
    void numbersAreRoundedWithoutTrailingZerosOrNegativeZero() throws IOException {
        SVGOutputStream s = new SVGOutputStream();
        s.write(2.5f, 2); s.space();
        s.write(1.999f, 2); s.space();
        s.write(-0.001f, 2); s.space();
        s.write(-3.14159f, 4); s.space();
        s.write(0.05f, 2); s.space();
        s.write(-12.5f, 0.25f);
        // Values round to the given number of decimals: 1.999 at 2 gives 2, and -0.001 gives 0
        // rather than -0.
        assertEquals("2.5 2 0 -3.1416 0.05 -12.5,0.25", out(s));

        s = new SVGOutputStream();
        s.write("o", 128 / 255f);
        s.write("c", new Color(1, 0xab, 255, 10));
        s.writePercent("p", 50);
        s.writeMatrix(new AffineTransform(0.70710678, 0.5, -0.5, 2, 10.25, -3));
        s.writeTransform(new AffineTransform());
        // An opacity keeps three decimals (128/255 = 0.50196 gives 0.502), a colour drops its
        // alpha, the matrix rounds to four decimals, and the identity transform writes nothing.
        assertEquals("o=\"0.502\" c=\"#01abff\" p=\"50%\" matrix(0.7071,0.5,-0.5,2,10.25,-3)", out(s));
    }

    @Test
    void pointListsCloseTheirAreas() throws IOException {
        int[] x = {1, 2}, y = {3, 4};
        SVGOutputStream s = new SVGOutputStream();
        s.write("p", x, y, 2, 10, 20);
        s.write("v", 9, 9, x, y, 2);
        s.write("b", new Polygon(x, y, 2), new Polygon(new int[] {5, 6}, new int[] {7, 8}, 2));
        s.write(new int[] {0, 1, 2, 3}, new int[] {0, 1, 2, 3}, 2, 2);
        // p appends the points shifted by (10,20) in reverse order, so 2,4 is followed by 12,24
        // and then 11,23; v ends with the point 9,9; b joins the second polygon reversed.
        assertEquals("p=\"1,3 2,4 12,24 11,23\" v=\"1,3 2,4 9,9\" b=\"1,3 2,4 6,8 5,7\" 2,2 3,3", out(s));
    }
}

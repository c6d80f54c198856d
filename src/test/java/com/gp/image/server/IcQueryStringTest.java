/*
 * Tests for IcQueryString: how it splits a query string into name/value pairs and decodes them,
 * and how its static escape and unescape work.
 */
package com.gp.image.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class IcQueryStringTest {

    @Test
    void parsesPairsOnTheFirstEqualsAndDecodesAfterSplitting() {
        // The result has five names (image, style, flag, x, t), so the empty segment between "&&"
        // adds no entry. The later x=2 replaces x=1, "+" decodes to a space, and %u00E9 is a
        // four-hex-digit escape.
        IcQueryString q = new IcQueryString("image=Images%2F1.PNG&&style=a=b&flag&x=1&x=2&t=%26%3D+%u00E9");
        assertEquals(5, q.size());
        assertEquals("Images/1.PNG", q.get("image"));
        assertEquals("a=b", q.get("style"));
        assertEquals("", q.get("flag"));
        assertEquals("2", q.get("x"));
        assertEquals("&= \u00e9", q.get("t"));
        assertEquals("", q.get("missing"));
    }

    @Test
    void escapeAndUnescapeAreInverse() {
        String s = "a b&c=d/\u00e9\u03a9";
        // Characters up to FF become two-digit %XX escapes, characters above FF become %uXXXX, and
        // a space becomes "+".
        assertEquals("a+b%26c%3Dd%2F%E9%u03A9", IcQueryString.escape(s));
        assertEquals(s, IcQueryString.unescape(IcQueryString.escape(s)));
        // A trailing escape too short to hold two hex digits is dropped rather than decoded.
        assertEquals("ab", IcQueryString.unescape("ab%4"));
        assertThrows(NumberFormatException.class, () -> IcQueryString.unescape("%zz"));
    }
}

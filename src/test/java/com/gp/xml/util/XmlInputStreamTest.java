package com.gp.xml.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class XmlInputStreamTest {

    private static String read(byte[] bytes) throws IOException {
        return new BufferedReader(new XmlInputStream(new ByteArrayInputStream(bytes))).readLine();
    }

    @Test
    void dropsAByteOrderMarkAndKeepsTextThatOnlyStartsLikeOne() throws IOException {
        // The mark is consumed, not passed on as U+FEFF.
        assertEquals("<a/>", read("\uFEFF<a/>".getBytes(StandardCharsets.UTF_8)));
        // A UTF-16BE mark is dropped as well, and the rest is decoded as UTF-16.
        assertEquals("<a/>", read("\uFEFF<a/>".getBytes(StandardCharsets.UTF_16BE)));
        // UTF-8 EF BB BC and EF BC 81: the first two and the first byte of a BOM.
        assertEquals("\uFEFC\uFF01<a/>", read("\uFEFC\uFF01<a/>".getBytes(StandardCharsets.UTF_8)));
    }
}

/*
 * Checks how XmlRegistry maps a class to XML. It covers which public fields become attributes,
 * which become child elements, which one holds element text, and how colour, font, enum and int
 * values convert to and from strings.
 */
package com.gp.xml.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.gp.api.styles.MxGraphStyle;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class XmlRegistryTest {

    /**
     * Reduces fields to their names so that order and content can be compared with
     * assertArrayEquals.
     */
    private static String[] names(Field[] fields) {
        return Arrays.stream(fields).map(Field::getName).toArray(String[]::new);
    }

    @Test
    void splitsPublicInstanceFieldsSuperclassFirstInDeclarationOrder() {
        // MxWidgetStyle.pf is transient and the LineStyle constants are static: neither counts.
        assertArrayEquals(new String[] {"font", "foreground", "isMultiline", "hspace", "vspace", "lineStyle"},
            names(XmlRegistry.getAttributes(MxGraphStyle.class)));
        // Elements follow the same superclass-first declaration order as attributes. node is an
        // element, and the later null from getAttribute shows it is not also an attribute.
        assertArrayEquals(new String[] {"title", "background", "decoration", "popup", "paint", "insets", "node"},
            names(XmlRegistry.getElements(MxGraphStyle.class)));
        // Node has a field that carries element text. MxGraphStyle has none, so getText returns
        // null for it.
        assertEquals("text", XmlRegistry.getText(com.gp.api.model.MxGraphModel.Node.class).getName());
        assertEquals(null, XmlRegistry.getText(MxGraphStyle.class));
        assertEquals(null, XmlRegistry.getAttribute(MxGraphStyle.class, "node"));
    }

    @Test
    void colorsKeepTheirAlphaAndFontsTheirStyle() {
        Color translucent = new Color(255, 0, 0, 128);
        // Below full alpha the colour is written as #AARRGGBB, here with alpha 128 = 0x80. An
        // opaque colour, such as blue below, is written as #RRGGBB.
        assertEquals("#80FF0000", XmlRegistry.toString(translucent));
        assertEquals(translucent, XmlRegistry.getValue(Color.class, "#80FF0000"));
        assertEquals("#0000FF", XmlRegistry.toString(Color.blue));
        // Reading also accepts a 0x prefix, a plain decimal (16777215 = 0xFFFFFF, white) and a
        // Color constant name.
        assertEquals(Color.blue, XmlRegistry.getValue(Color.class, "0x0000FF"));
        assertEquals(Color.white, XmlRegistry.getValue(Color.class, "16777215"));
        assertEquals(Color.lightGray, XmlRegistry.getValue(Color.class, "lightGray"));
        Font font = new Font("Serif", Font.BOLD | Font.ITALIC, 14);
        // A font is written as name-STYLE-size. BOLD combined with ITALIC gives BOLDITALIC, and
        // reading that string gives back an equal font.
        assertEquals("Serif-BOLDITALIC-14", XmlRegistry.toString(font));
        assertEquals(font, XmlRegistry.getValue(Font.class, "Serif-BOLDITALIC-14"));
    }

    @Test
    void constantsReadByNameAndBadTextIsRejected() {
        // Enum constants are matched by name regardless of case, so "ray" finds RAY.
        assertSame(MxGraphStyle.LineStyle.RAY, XmlRegistry.getValue(MxGraphStyle.LineStyle.class, "ray"));
        assertEquals(5, XmlRegistry.getValue(int.class, "5"));
        // An unknown constant or colour name raises IllegalArgumentException with the text in its
        // message. Text that is not an int gives NumberFormatException instead.
        assertEquals("Invalid value: Star",
            assertThrows(IllegalArgumentException.class, () -> XmlRegistry.getValue(MxGraphStyle.LineStyle.class, "Star")).getMessage());
        assertEquals("Invalid color: mauve",
            assertThrows(IllegalArgumentException.class, () -> XmlRegistry.getValue(Color.class, "mauve")).getMessage());
        assertThrows(NumberFormatException.class, () -> XmlRegistry.getValue(int.class, "five"));
    }
}

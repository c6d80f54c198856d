/*
 * Round-trips every registered widget style through its XML and checks what reading reports for
 * bad input. The first test changes shared properties on a fresh instance of each style: colour
 * with alpha, font, a title with XML special characters and its placement. Chart styles also get a
 * series style at index 2. It then requires the read-back style to have the same class and produce
 * the same XML. The second test pins the messages for an unknown attribute, an invalid value, an
 * unknown element and an unknown root tag.
 */
package com.gp.api.styles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.primitives.MxText;
import com.gp.api.support.MxRuntimeException;
import com.gp.xml.XmlReader;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MxWidgetStyleXmlTest {

    @Test
    void everyRegisteredStyleReadsBackToTheSameXml() {
        List<String> tags = new ArrayList<>();
        // The registry is read through toArray, so its elements are cast one by one.
        for (Object prototype : MxWidgetStyle.getAvailableStyles().toArray()) {
            String tag = ((MxWidgetStyle) prototype).getRootTag();
            tags.add(tag);
            MxWidgetStyle style = MxWidgetStyle.newInstance(tag);
            style.foreground = new Color(10, 20, 30, 128);
            style.font = new Font("Serif", Font.ITALIC, 9);
            // The angle brackets, ampersand and quotes must be escaped or wrapped on writing and
            // restored on reading.
            style.title.text = new MxText.CData("Sales <2024> & \"more\"");
            style.title.placement = MxStandardConstants.Placement.BOTTOM;
            // Only chart styles carry series styles; set(2, ...) needs at least three entries
            // already in the series list.
            if (style instanceof MxChartStyle) {
                MxSeriesStyle series = new MxSeriesStyle();
                series.paint.color = Color.orange;
                ((MxChartStyle) style).elements.series.set(2, series);
            }
            String xml = style.toXML();
            MxWidgetStyle read = MxWidgetStyle.read(xml, null);

            assertSame(style.getClass(), read.getClass(), tag);
            // The read-back style must write exactly the same XML.
            assertEquals(xml, read.toXML(), tag);
            assertEquals(style.foreground, read.foreground, tag);
            assertEquals("Sales <2024> & \"more\"", read.title.text.toString(), tag);
        }
        // Guards against the loop passing because the graph style is missing from the registry.
        assertTrue(tags.contains("graph"), tags.toString());
    }

    @Test
    void readErrorsNameTheBadAttributeValueOrElement() {
        assertEquals("SAXParseException [1, 21]: Invalid attribute: bogus", readError("<pieChart bogus='1'></pieChart>"));
        assertTrue(readError("<pieChart><legend placement='Nowhere'/></pieChart>").endsWith(": Invalid value: Nowhere"));
        assertTrue(readError("<pieChart><chair/></pieChart>").endsWith(": Invalid element:chair"));
        // An unknown root tag fails before any parsing of attributes, with a plain
        // RuntimeException instead of one carrying a parse exception.
        assertEquals("Invalid style type: chair", assertThrows(RuntimeException.class, () -> MxWidgetStyle.read("<chair/>", null)).getMessage());
    }

    private static String readError(String xml) {
        // Expects an MxRuntimeException and formats its parse exception as the message strings
        // above.
        return XmlReader.getParseExceptionMessage(assertThrows(MxRuntimeException.class, () -> MxWidgetStyle.read(xml, null)));
    }
}

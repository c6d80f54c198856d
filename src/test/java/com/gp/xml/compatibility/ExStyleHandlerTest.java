/*
 * Checks that ExStyleHandler.parse turns the older CHART XML style format into current style
 * objects. Each test parses a small document and inspects the result. The chart class picks the
 * style type, so PIE CHART gives a pie style and BAR CHART a frame chart style. Hex colours and
 * enum names with pie_, AXIS_ and SCALE_ prefixes map to current colours and enums, absent values
 * take the older defaults, and an unknown tag fails with a SAXException that names it.
 */
package com.gp.xml.compatibility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.api.styles.MxSeriesStyle;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.axis.MxLogScaleStyle;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.styles.format.MxFormatStyle;

import java.awt.Color;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

class ExStyleHandlerTest {

    @Test
    void readsAnOlderPieStyle() throws SAXException {
        // #FF0000 and #00FF00 must read as exactly Color.red and Color.green, and series ELEMENT
        // index 1 lands at list position 1.
        MxPieChartStyle pie = assertInstanceOf(MxPieChartStyle.class, ExStyleHandler.parse(
            "<CHART class='PIE CHART'><foreground>#FF0000</foreground><pieStyle>pie_SLICED</pieStyle>"
            + "<hasLegend>false</hasLegend><yAxis><scaleMin>5</scaleMin></yAxis>"
            + "<series><ELEMENT index='1'><foreColor>#00FF00</foreColor></ELEMENT></series></CHART>"));
        assertEquals(Color.red, pie.foreground);
        assertSame(MxPieChartStyle.Style.SLICED, pie.style);
        assertFalse(pie.legend.isVisible);
        // The yAxis scaleMin of the old format lands on the pie's single axis and stays the string
        // "5".
        assertEquals("5", pie.axis.scaleMin);
        assertEquals(Color.green, ((MxSeriesStyle) pie.elements.series.get(1)).paint.color);

        // pieType sets the pie's depth, while pieStyle sets its style.
        MxPieChartStyle thin = (MxPieChartStyle) ExStyleHandler.parse("<CHART class='PIE CHART'><pieType>pie_THIN</pieType></CHART>");
        assertSame(MxPieChartStyle.Depth.THIN, thin.depth);
    }

    @Test
    void aDateFormatWithoutItsStyleIsAShortDate() throws SAXException {
        MxFrameChartStyle frame = (MxFrameChartStyle) ExStyleHandler.parse(
            "<CHART class='BAR CHART'><yAxis><labelFormat><type>DATE</type></labelFormat></yAxis></CHART>");
        // A DATE label format with no style given gets SHORTDATE.
        assertSame(MxFormatStyle.Style.SHORTDATE, frame.yAxis.labelFormat.style);
    }

    @Test
    void aScaleAxisTakesItsScaleTypeAndAnyOtherAxisIsACategoryAxis() throws SAXException {
        MxFrameChartStyle frame = (MxFrameChartStyle) ExStyleHandler.parse("<CHART class='BAR CHART'><yAxis><axisType>AXIS_SCALE</axisType>"
            + "<scaleType>SCALE_LOG_AR</scaleType></yAxis><xAxis><axisType>AXIS_CATEGORY</axisType></xAxis></CHART>");
        assertSame(MxAxisStyle.ScaleType.LOGARITHMIC, frame.yAxis.type);
        // SCALE_LOG_AR gives a logarithmic axis whose log style is INCLUDEEVEN.
        assertSame(MxLogScaleStyle.LogScaleType.INCLUDEEVEN, frame.yAxis.logStyle.type);
        assertSame(MxAxisStyle.ScaleType.CATEGORY, frame.xAxis.type);
    }

    @Test
    void tagDefaultIsAFrameChartWithTheOlderDefaults() throws SAXException {
        MxChartStyle style = ExStyleHandler.parse("<CHART class='BAR CHART'/>");
        // A bare BAR CHART must show its vertical grid and use a black foreground.
        assertTrue(assertInstanceOf(MxFrameChartStyle.class, style).frame.isVGridVisible);
        assertEquals(Color.black, style.foreground);
    }

    @Test
    void rejectsTagsOfNoChart() {
        // The message is "Invalid tag:" followed directly by the tag name, with no space.
        assertEquals("Invalid tag:bogus", assertThrows(SAXException.class,
            () -> ExStyleHandler.parse("<CHART class='LINE CHART'><bogus>1</bogus></CHART>")).getMessage());
        // A root tag other than CHART fails the same way as an unknown child tag.
        assertEquals("Invalid tag:STYLE", assertThrows(SAXException.class, () -> ExStyleHandler.parse("<STYLE/>")).getMessage());
    }
}

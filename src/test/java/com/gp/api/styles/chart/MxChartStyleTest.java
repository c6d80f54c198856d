/*
 * Tests chart style behaviour that reaches beyond XML. It covers style lookup by root tag, the
 * renderer the chart chooser builds for each style, and data label text for each label mode. It
 * also covers labels on a date-time axis and carrying settings over when a frame chart style
 * morphs into a pie style. Every test builds its own styles and models, so no state is shared
 * between them.
 */
package com.gp.api.styles.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.MxDataLabelStyle;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.format.MxFormatStyle;
import com.gp.api.styles.primitives.MxText;
import com.gp.client.chart.MxChartChooser;
import com.gp.client.chart.axis.MxDoubleViewAxisFrame;
import com.gp.client.chart.axis.MxNormalViewAxisFrame;
import com.gp.client.chart.axis.MxRotatedViewAxisFrame;
import com.gp.client.chart.axis.axis.MxDimension;
import com.gp.client.chart.chart2d.dial.MxDialChart;
import com.gp.client.chart.chart2d.radar.MxRadarChart;
import com.gp.client.chart.chart2d.statistic.MxStatisticalChart;
import com.gp.client.chart.pie.MxMultiModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class MxChartStyleTest {

    @Test
    void newInstanceGivesAFreshStyleForEveryRegisteredRootTag() {
        List<Class<?>> classes = new ArrayList<>();
        for (Object o : MxWidgetStyle.getAvailableStyles()) {
            MxWidgetStyle prototype = (MxWidgetStyle) o;
            // The upper-cased tag must still find the style, so lookup ignores case.
            MxWidgetStyle style = MxWidgetStyle.newInstance(prototype.getRootTag().toUpperCase());
            assertSame(prototype.getClass(), style.getClass());
            // newInstance returns a new object, never the registered prototype itself.
            assertNotSame(prototype, style);
            classes.add(style.getClass());
        }
        assertTrue(classes.containsAll(List.of(MxFrameChartStyle.class, MxDialChartStyle.class, MxColorMapStyle.class)));
        // Mixed case as written in XML gives the frame chart style too.
        assertSame(MxFrameChartStyle.class, MxWidgetStyle.newInstance("frameChart").getClass());
    }

    @Test
    void chartChooserBuildsTheRendererEachStyleNames() {
        MxChartModel model = new MxSampleChartModel();
        MxFrameChartStyle frame = new MxFrameChartStyle();
        // A plain frame chart style gets the normal axis frame.
        assertSame(MxNormalViewAxisFrame.class, MxChartChooser.newChart(frame, model).getClass());
        frame.frame.topSeries = 2;
        // Setting topSeries to 2 switches to the double-view frame.
        assertSame(MxDoubleViewAxisFrame.class, MxChartChooser.newChart(frame, model).getClass());
        frame.elements.shape = MxElementStyle.Shape.COLUMN;
        // With the column shape as well, the rotated frame takes precedence.
        assertSame(MxRotatedViewAxisFrame.class, MxChartChooser.newChart(frame, model).getClass());

        assertSame(MxDialChart.class, MxChartChooser.newChart(new MxDialChartStyle(), model).getClass());
        assertSame(MxMultiModel.class, MxChartChooser.newChart(new MxPieChartStyle(), model).getClass());
        assertSame(MxRadarChart.class, MxChartChooser.newChart(new MxRadarChartStyle(), model).getClass());
        assertSame(MxStatisticalChart.class, MxChartChooser.newChart(new MxStatisticalChartStyle(), model).getClass());
        // The chooser builds no renderer for a colour map style and returns null.
        assertNull(MxChartChooser.newChart(new MxColorMapStyle(), model));
    }

    @Test
    void dataLabelFollowsTheDataLabelStyle() {
        // A 2x2 sample; row 1, column 0 has the value 150, the row label "Sample 1:" and the
        // column label "2000".
        MxChartModel model = new MxSampleChartModel(2, 2);
        NumberFormat nf = NumberFormat.getIntegerInstance(Locale.US);
        MxFrameChartStyle style = new MxFrameChartStyle();

        // With the default label style there is no label at all, not an empty string.
        assertNull(style.getDataLabel(model, 1, 0, nf));
        style.dataLabels.style = MxDataLabelStyle.DataLabels.VALUE;
        assertEquals("150", style.getDataLabel(model, 1, 0, nf));
        style.dataLabels.style = MxDataLabelStyle.DataLabels.ROWLABEL;
        assertEquals("Sample 1:", style.getDataLabel(model, 1, 0, nf));
        style.dataLabels.style = MxDataLabelStyle.DataLabels.COLUMNLABEL;
        assertEquals("2000", style.getDataLabel(model, 1, 0, nf));
        style.dataLabels.style = MxDataLabelStyle.DataLabels.PATTERN;
        style.dataLabels.pattern = new MxText.CData("$(rowLabel)=$(value)");
        // Each $(name) in the pattern is replaced, so rowLabel and value give "Sample 1:" followed
        // by "=" and "150".
        assertEquals("Sample 1:=150", style.getDataLabel(model, 1, 0, nf));
    }

    @Test
    void dateTimeAxisLabelsOnlyTheTicksOnMajorBoundaries() {
        MxAxisStyle axis = new MxAxisStyle();
        axis.type = MxAxisStyle.ScaleType.DATETIME;
        axis.labelFormat.style = MxFormatStyle.Style.DATEPATTERN;
        axis.labelFormat.pattern = "yyyy-MM-dd";
        axis.dateTimeStyle.majorStep = 3;

        // One label per daily tick. Ticks that are not on a major boundary get an empty array.
        char[][] labels = MxDimension.getInstance(axis, new String[] { "2021-01-20", "2021-07-10" }).getLabelArray(null);

        List<String> labelled = new ArrayList<>();
        for (char[] label : labels)
            if (label.length > 0) labelled.add(new String(label));
        // a tick per day from 20 January to 10 July, labelled at the quarters
        assertEquals(172, labels.length);
        // With majorStep 3, the assertion expects labels only on the first day of the second and
        // third quarters that fall inside the range.
        assertEquals(List.of("2021-04-01", "2021-07-01"), labelled);

        // dates before 1970 are negative times; the range ends at the last of them
        labels = MxDimension.getInstance(axis, new String[] { "1960-01-20", "1960-07-10" }).getLabelArray(null);
        // One more tick than above because 1960 is a leap year, so February adds a day. The last
        // day is still included even though these are negative times.
        assertEquals(173, labels.length);
    }

    @Test
    void morphIntoPieKeepsTheSharedChartSettings() {
        // Every setting changed here also exists on the pie style, so each should carry over.
        MxFrameChartStyle frame = new MxFrameChartStyle();
        frame.legend.placement = MxStandardConstants.Placement.RIGHT;
        frame.elements.shape = MxElementStyle.Shape.LINE;
        frame.dataLabels.style = MxDataLabelStyle.DataLabels.VALUE;
        frame.table.isVisible = true;
        frame.is3D = true;
        frame.seriesTitle = "Series";
        MxPieChartStyle pie = new MxPieChartStyle();

        frame.morphInto(pie);

        assertSame(MxStandardConstants.Placement.RIGHT, pie.legend.placement);
        // The legend settings are copied into the pie style, not shared as the same object.
        assertNotSame(frame.legend, pie.legend);
        assertSame(MxElementStyle.Shape.LINE, pie.elements.shape);
        assertSame(MxDataLabelStyle.DataLabels.VALUE, pie.dataLabels.style);
        assertTrue(pie.table.isVisible && pie.is3D);
        assertEquals("Series", pie.seriesTitle);
        // The pie style keeps its own plain pie type after the morph.
        assertSame(MxPieChartStyle.Type.PIE, pie.type);
    }
}

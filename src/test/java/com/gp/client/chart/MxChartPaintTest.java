package com.gp.client.chart;

import static com.gp.client.WidgetImages.ALL;
import static com.gp.client.WidgetImages.count;
import static com.gp.client.WidgetImages.model;
import static com.gp.client.WidgetImages.paint;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxStandardChartModel;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxMarkerStyle;
import com.gp.api.styles.MxSeriesStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.chart.MxColorMapStyle;
import com.gp.api.styles.chart.MxDialChartStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxFrameStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.styles.chart.MxRadarChartStyle;
import com.gp.api.styles.chart.MxSlideStyle;
import com.gp.api.styles.chart.MxStatisticalChartStyle;
import com.gp.api.styles.chart.MxTableChartStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.api.styles.primitives.MxText;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.params.provider.ValueSource;

/** Each chart type painted through MxAWTGraphics, checked by the colours it leaves in the image. */
class MxChartPaintTest {

    /** Every element shape in 2D and 3D; placement, frame type and view change from case to case. */
    static Stream<Arguments> frameCharts() {
        // Each shape gives two cases, 2D then 3D; placements and frame types are chosen in a
        // rotation, which needs at least four of each.
        MxConstants[] shapes = MxConstants.getChoices(MxElementStyle.Shape.class);
        MxConstants[] places = MxConstants.getChoices(MxElementStyle.Place.class);
        MxConstants[] frames = MxConstants.getChoices(MxFrameStyle.FrameType.class);
        Stream.Builder<Arguments> cases = Stream.builder();
        for (int k = 0; k < shapes.length; k++) {
            for (int d = 0; d < 2; d++) {
                // For k = 1: places[2] and places[3], frames[1] and frames[2]; only even shapes
                // get the double view.
                cases.add(Arguments.of(shapes[k], places[(2 * k + d) % 4], frames[(k + d) % 4], d == 1, k % 2 == 0));
            }
        }
        return cases.build();
    }

    @ParameterizedTest(name = "{0} {1} {2} 3D={3} double={4}")
    @MethodSource
    void frameCharts(MxElementStyle.Shape shape, MxElementStyle.Place place, MxFrameStyle.FrameType frame,
                     boolean is3D, boolean doubleView) {
        MxFrameChartStyle style = new MxFrameChartStyle();
        style.elements.shape = shape;
        style.elements.place = place;
        style.elements.markerSize = 4;
        // without outlines the stock glyphs draw their lines in the series colour
        style.elements.drawOutline = false;
        style.frame.type = frame;
        style.is3D = is3D;
        style.legend.isVisible = false;
        // The model holds two groups of this many rows, so each group's elements can draw.
        int group = shape.getRequiredRows();
        if (doubleView) {
            style.frame.topSeries = group;
        }
        BufferedImage image = paint(style, model(2 * group, 4));
        // each group of rows draws in the colour of its first row
        for (int row = 0; row < 2 * group; row += group) {
            assertTrue(count(image, ALL, style.getColorAt(row)) > 20, "row " + row);
        }
    }

    @Test
    void bandInTheStylesDefaultPlacementDrawsOnlyTheBand() {
        MxFrameChartStyle style = new MxFrameChartStyle();
        style.elements.shape = MxElementStyle.Shape.FLOATINGAREA;
        style.legend.isVisible = false;
        BufferedImage image = paint(style, model(2, 4));
        assertTrue(count(image, ALL, style.getColorAt(0)) > 100);
        // The second row bounds the band and leaves none of its own colour in the image.
        assertEquals(0, count(image, ALL, style.getColorAt(1)));
    }

    @Test
    void bubbleOfAMissingValueLeavesItsSizeOutOfTheValueRange() {
        MxFrameChartStyle style = new MxFrameChartStyle();
        style.elements.shape = MxElementStyle.Shape.BUBBLE;
        style.legend.isVisible = false;
        // the size 1000 under the missing value would stretch the axis and press the bubbles to the bottom
        BufferedImage image = paint(style, labelledModel(List.of("S1", "S2"), List.of("C1", "C2", "C3"),
            Double.NaN, 5, 6, 1000, 2, 3));
        // 0..100 is the top third of the 300-pixel height; bubbles pressed to the bottom would
        // leave it empty.
        assertTrue(count(image, new Rectangle(0, 0, 400, 100), style.getColorAt(0)) > 100);
    }

    @Test
    void tableUnderTheFrameChart() {
        MxFrameChartStyle style = new MxFrameChartStyle();
        // The strip y 215 to 285, where the plot draws while the table is hidden.
        Rectangle bottom = new Rectangle(0, 215, 400, 70);
        assertTrue(count(paint(style, model(3, 4)), bottom, style.getColorAt(0)) > 100);
        // the table takes the bottom from the plot and fills it with its text
        style.table.isVisible = true;
        BufferedImage image = paint(style, model(3, 4));
        assertEquals(0, count(image, bottom, style.getColorAt(0)));
        assertTrue(count(image, bottom, Color.black) > 300);
    }

    @Test
    void titleBelowTheLegendOnTheSameSideKeepsTheInsets() {
        MxFrameChartStyle style = new MxFrameChartStyle();
        style.title.text = new MxText.CData("Title");
        style.title.foreground = Color.blue;
        style.title.placement = MxStandardConstants.Placement.RIGHT;
        style.title.valign = MxStandardConstants.VAlignment.BOTTOM;
        style.legend.placement = MxStandardConstants.Placement.RIGHT;
        style.legend.valign = MxStandardConstants.VAlignment.TOP;
        style.insets.top = 60;
        // two rows in red and green, so the blue at the right is the title's, at the bottom below the legend
        BufferedImage image = paint(style, model(2, 4));
        // The right 100 pixels: the title must be in the bottom 60 and nowhere in the 240 above.
        assertTrue(count(image, new Rectangle(300, 240, 100, 60), Color.blue) > 20);
        assertEquals(0, count(image, new Rectangle(300, 0, 100, 240), Color.blue));
    }

    /** A model of the given labels and values, row by row. */
    private static MxStandardChartModel labelledModel(List<String> rows, List<String> cols, double... values) {
        return new MxStandardChartModel(new ArrayList<>(rows), new ArrayList<>(cols), values);
    }

    static Stream<Arguments> pieCharts() {
        // Every pie type twice: one row in 2D, three rows in 3D.
        return Stream.of(MxConstants.getChoices(MxPieChartStyle.Type.class))
                .flatMap(type -> Stream.of(Arguments.of(type, 1, false), Arguments.of(type, 3, true)));
    }

    @ParameterizedTest(name = "{0} rows={1} 3D={2}")
    @MethodSource
    void pieCharts(MxPieChartStyle.Type type, int rows, boolean is3D) {
        MxPieChartStyle style = new MxPieChartStyle();
        style.type = type;
        style.is3D = is3D;
        style.legend.isVisible = false;
        BufferedImage image = paint(style, model(rows, 4));
        for (int col = 0; col < 4; col++) {
            // Slices take column colours, so each of the 4 columns must show.
            assertTrue(count(image, ALL, style.getColorAt(col)) > 100, "column " + col);
        }
    }

    @Test
    void doughnutDrawsARingOfZeros() {
        MxPieChartStyle style = new MxPieChartStyle();
        style.type = MxPieChartStyle.Type.DOUGHNUT;
        style.is3D = true;
        style.legend.isVisible = false;
        BufferedImage image = paint(style, labelledModel(List.of("S1", "S2"), List.of("C1", "C2", "C3", "C4"), 5, 6, 7, 8, 0, 0, 0, 0));
        // Column 4's colour must still cover more than 100 pixels, although the second row is all
        // zeros.
        assertTrue(count(image, ALL, style.getColorAt(3)) > 100);
    }

    @Test
    void mediumNutHasARoundHoleOnARoundPie() {
        MxPieChartStyle style = new MxPieChartStyle();
        style.type = MxPieChartStyle.Type.NUT1_2;
        style.legend.isVisible = false;
        MxChartModel model = model(1, 4);
        // no slice pulled out of the pie
        model.setColSelection(-1);
        BufferedImage image = paint(style, model);
        // the pie's bounds from its slice colours, then the hole's extent across its centre
        Rectangle pie = null;
        // The pie's box is the union of every pixel that matches a slice colour, 400 * 300 * 4
        // single-pixel counts.
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                for (int col = 0; col < 4; col++) {
                    if (count(image, new Rectangle(x, y, 1, 1), style.getColorAt(col)) == 1) {
                        pie = pie == null ? new Rectangle(x, y, 1, 1) : pie.union(new Rectangle(x, y, 1, 1));
                    }
                }
            }
        }
        // The box's centre must lie in the hole; chord measures the hole's run of colour from
        // there, across and down.
        int across = chord(image, (int) pie.getCenterX(), (int) pie.getCenterY(), 1, 0);
        int down = chord(image, (int) pie.getCenterX(), (int) pie.getCenterY(), 0, 1);
        // A tolerance of 2 pixels allows for rounding at the edges.
        assertEquals(pie.width, pie.height, 2);
        assertEquals(across, down, 2);
        // A hole of half the radius spans about half the height; height / 3 leaves a margin.
        assertTrue(across > pie.height / 3, "a hole of half the radius");
    }

    /** The length of the run of the colour at (x, y) along (dx, dy), both ways. */
    private static int chord(BufferedImage image, int x, int y, int dx, int dy) {
        int colour = image.getRGB(x, y), n = 1;
        // The run must end inside the image, or getRGB throws at the edge.
        for (int k = 1; image.getRGB(x - k * dx, y - k * dy) == colour; k++) n++;
        for (int k = 1; image.getRGB(x + k * dx, y + k * dy) == colour; k++) n++;
        return n;
    }

    @Test
    void radarChartFillsEachSeriesAndListsItInTheLegend() {
        MxRadarChartStyle style = new MxRadarChartStyle();
        style.legend.placement = MxStandardConstants.Placement.RIGHT;
        style.elements.markerSize = 5;
        // a bitmap marker whose file is missing draws no markers
        MxSeriesStyle series = new MxSeriesStyle();
        series.marker.type = MxMarkerStyle.Marker.BITMAP;
        series.marker.bitmap = new MxResourceRef("missing.gif");
        // The bitmap marker goes on the second series only; its fill must still show.
        style.elements.series.set(1, series);
        BufferedImage image = paint(style, model(3, 5));
        for (int row = 0; row < 3; row++) {
            // The plot is in the left 300 pixels and the right-placed legend in x 340 to 400.
            assertTrue(count(image, new Rectangle(0, 0, 300, 300), style.getColorAt(row)) > 100, "plot " + row);
            assertTrue(count(image, new Rectangle(340, 0, 60, 300), style.getColorAt(row)) > 10, "legend " + row);
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"Dial180", "Dial240"})
    void dialChartDrawsItsHand(String dial) {
        MxDialChartStyle style = new MxDialChartStyle();
        style.dial = (MxDialChartStyle.DialType) MxConstants.getByName(MxDialChartStyle.DialType.class, dial);
        style.hand = Color.magenta;
        assertTrue(count(paint(style, model(1, 1)), ALL, Color.magenta) > 100);
    }

    @Test
    void dialLabelsAtDiagonalAnglesStayInsideTheImage() {
        MxDialChartStyle style = new MxDialChartStyle();
        style.dial = MxDialChartStyle.DialType.DIAL240;
        style.legend.isVisible = false;
        // the scale runs to 140,000, and its 60,000 label at the top left is not cut by the top edge
        BufferedImage image = paint(style, labelledModel(List.of("S1"), List.of("C1", "C2"), 123456, 0));
        // No dark pixel may appear in the top two rows of the image.
        assertEquals(0, count(image, new Rectangle(0, 0, 400, 2), Color.black));
    }

    @ParameterizedTest
    @ValueSource(strings = {"Histogram", "Timeline", "Profile", "Regression"})
    void statisticalCharts(String type) {
        MxStatisticalChartStyle style = new MxStatisticalChartStyle();
        style.type = (MxStatisticalChartStyle.ChartType) MxConstants.getByName(MxStatisticalChartStyle.ChartType.class, type);
        style.gridStyle = MxStatisticalChartStyle.GridStyle.NONE;
        style.insets.top = 20;
        // the statistics legend begins below the top edge of its box, not cut by it; with three
        // values no point of the profile's normal curve lies left of the value-at-risk threshold
        BufferedImage image = paint(style, model(2, 3));
        int top = 20, left = 0;
        // The first row from y 20 with 100 or more dark pixels is taken as the legend box's top
        // edge, and left as its first dark pixel; both loops need such an edge to exist.
        while (count(image, new Rectangle(0, top, 400, 1), Color.black) < 100) {
            top++;
        }
        while (count(image, new Rectangle(left, top, 1, 1), Color.black) == 0) {
            left++;
        }
        // The 100 x 2 strip just under the edge must be free of text.
        assertEquals(0, count(image, new Rectangle(left + 2, top + 1, 100, 2), Color.black));
        // the regression plots its points and line in black, the others draw in the first row's colour
        style.legend.isVisible = false;
        image = paint(style, model(2, 3));
        Color mark = type.equals("Regression") ? Color.black : style.getColorAt(0);
        // The central area x 60 to 340, y 60 to 240.
        assertTrue(count(image, new Rectangle(60, 60, 280, 180), mark) > 50);

        // a two-line row label is drawn in the statistics legend
        MxStandardChartModel labelled = labelledModel(List.of("Line one\nLine two", "S2"), List.of("C1", "C2", "C3"),
            5, 6, 8, 7, 9, 4);
        style.legend.isVisible = true;
        assertTrue(count(paint(style, labelled), ALL, Color.black) > 100);
    }

    @Test
    void profileChartShadesTheValueAtRiskBand() {
        MxStatisticalChartStyle style = new MxStatisticalChartStyle();
        style.type = MxStatisticalChartStyle.ChartType.PROFILE;
        style.legend.isVisible = false;
        BufferedImage image = paint(style, model(2, 20));
        // the band below the value at risk, in the normal curve's colour at three quarters opacity
        assertTrue(count(image, new Rectangle(40, 240, 320, 30), new Color(64, 255, 64)) > 1000);

        // equal values have no spread, also where they are not exact in binary
        for (double value : new double[] {5, 0.1}) {
            MxStandardChartModel flat = labelledModel(List.of("S1"), List.of("C1", "C2", "C3"), value, value, value);
            // The preemptive timeout turns a loop that never ends on zero spread into a failure
            // after 10 seconds instead of a hang.
            assertTimeoutPreemptively(Duration.ofSeconds(10), () -> paint(style, flat));
        }
    }

    @Test
    void tableDrawsItsCellsWithTheDefaultStyle() {
        BufferedImage image = paint(new MxTableChartStyle(), model(3, 4));
        // Text must fill the top 90 rows and leave y 100 to 270 empty; the rows in between are not
        // checked.
        assertTrue(count(image, new Rectangle(0, 0, 400, 90), Color.black) > 200);
        assertEquals(0, count(image, new Rectangle(0, 100, 400, 170), Color.black));
    }

    @Test
    void colorMapCoversItsAreaWithHeatmapColours() {
        BufferedImage image = paint(new MxColorMapStyle(), model(8, 2));
        // 20,000 of the 120,000 pixels, a sixth, in the heatmap's red or green.
        assertTrue(count(image, ALL, Color.red) + count(image, ALL, Color.green) > 20000);
        MxColorMapStyle transposed = new MxColorMapStyle();
        transposed.isTransposed = true;
        image = paint(transposed, model(2, 5));
        assertTrue(count(image, ALL, Color.red) + count(image, ALL, Color.green) > 20000);
    }

    @Test
    void slideShowsATagInEachColumnColour() {
        MxSlideStyle style = new MxSlideStyle();
        BufferedImage image = paint(style, model(3, 4));
        for (int col = 0; col < 4; col++) {
            assertTrue(count(image, ALL, style.getColorAt(col)) > 10, "column " + col);
        }
    }
}

/*
 * Checks that chart data reads the same from XML, CSV and JDBC sources and survives being written
 * back out as XML. Each test builds a model through one of the MxChartModel loaders and passes it
 * to assertSales, which holds the shared expectation: rows North and South, columns Q1 and Q2, and
 * one missing cell read as NaN. The round trips feed toXML output back into fromXML, in both the
 * default form and the form from toXML(true, "UTF-8"), so the writer and the reader are checked
 * against each other.
 */
package com.gp.api.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.api.support.MxRuntimeException;
import com.gp.xml.XmlReader;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MxChartModelIoTest {

    /** North: 1.5, NaN; South: 3, 4 under columns Q1, Q2. */
    private static void assertSales(MxChartModel model) {
        assertArrayEquals(new String[] {"North", "South"}, model.getRowLabels());
        assertArrayEquals(new String[] {"Q1", "Q2"}, model.getColLabels());
        assertEquals(1.5, model.valueAt(0, 0));
        // A missing cell must come back as NaN and not as 0, so it is tested with isNaN instead of
        // with a value.
        assertTrue(Double.isNaN(model.valueAt(0, 1)));
        assertEquals(3, model.valueAt(1, 0));
        assertEquals(4, model.valueAt(1, 1));
    }

    @Test
    void readsXmlAndWritesItBackInBothForms() {
        // ROW text is the row label and the colN attributes give values by position in the COL
        // list; the empty col1 on North becomes its NaN.
        MxStandardChartModel model = MxChartModel.fromXML(
            "<XML><COL>Q1</COL><COL>Q2</COL><ROW col0='1.5' col1=''>North</ROW><ROW col0='3' col1='4'>South</ROW></XML>", null);
        assertSales(model);
        assertSales(MxChartModel.fromXML(model.toXML(), null));
        assertSales(MxChartModel.fromXML(model.toXML(true, "UTF-8"), null));
        // a row without a label reads back from the crosstab form too
        MxStandardChartModel unlabelled = MxChartModel.fromXML("<XML><COL>Q1</COL><ROW col0='2'/></XML>", null);
        // A ROW with no text must still give one row whose label is the empty string, not a
        // dropped row and not null.
        assertArrayEquals(new String[] {""}, MxChartModel.fromXML(unlabelled.toXML(true, "UTF-8"), null).getRowLabels());
    }

    @Test
    void shortEndTagsEndTheElementOpenedLast() {
        // The prolog and the comment holding <XML> must be skipped, CDATA is read as plain text,
        // and each </> closes the element opened last, so the result equals the long form.
        assertSales(MxChartModel.fromXML("<?xml version='1.0'?><!-- <XML> --><XML><COL>Q1</><COL><![CDATA[Q2]]></>"
            + "<ROW col0='1.5' col1=''>North</ROW><ROW col0='3' col1='4'>South</></>", null));
    }

    @Test
    void xmlReadErrorsSayWhatIsWrong() {
        MxRuntimeException e = assertThrows(MxRuntimeException.class,
            () -> MxChartModel.fromXML("<XML><ROW a='1'>r</ROW><COL>c</COL></XML>", null));
        // Column 29 is the position just after the <COL> start tag, which ends at character 28, so
        // the error points at the first COL that follows a ROW.
        assertEquals("SAXParseException [1, 29]: COL elements must precede ROW elements", XmlReader.getParseExceptionMessage(e));
    }

    @Test
    void readsCsvFromAReaderWithLabelsOrAsCrosstab() {
        // North has one value fewer than the header names, and its missing Q2 must read as NaN.
        assertSales(MxChartModel.load(new StringReader(",Q1,Q2\nNorth,1.5\nSouth,3,4\n"), ',', (char) 0, true, true, false));
        // In the crosstab form each line is row label, column label and value; North has no Q2
        // line, which leaves its cell NaN.
        assertSales(MxChartModel.load(new StringReader("North;Q1;1.5\nSouth;Q1;3\nSouth;Q2;4\n"), ';', (char) 0, false, false, true));
        // blank lines, as at the end of a file, are no rows
        assertSales(MxChartModel.load(new StringReader(",Q1,Q2\nNorth,1.5\n\nSouth,3,4\n\n"), ',', (char) 0, true, true, false));
        assertSales(MxChartModel.load(new StringReader("North;Q1;1.5\n\nSouth;Q1;3\nSouth;Q2;4\n\n"), ';', (char) 0, false, false, true));
    }

    @Test
    void readsCsvNamedByACsvSpec(@TempDir Path dir) throws Exception {
        // North's line ends with extra empty fields beyond the header, yet the model must still
        // have exactly the two columns Q1 and Q2.
        Path file = Files.writeString(dir.resolve("sales.csv"), ",Q1,Q2\nNorth,1.5,,\nSouth,3,4\n");
        // The spec is an XML element whose attributes give the file, its encoding and which labels
        // it has; the path is spliced in as text between single quotes.
        assertSales(MxChartModel.load("<csv location='" + file + "' encoding='UTF-8' hasRowLabels='true' hasColLabels='true'/>", null));
    }

    @Test
    void readsAJdbcQueryWithRowLabelsOrAsCrosstab() throws Exception {
        // The in-memory H2 database exists only while this connection stays open, so every test
        // run starts with an empty SALES table.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:sales");
             Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE SALES(REGION VARCHAR(10), QUARTER VARCHAR(2), AMOUNT DOUBLE)");
            statement.execute("INSERT INTO SALES VALUES ('North', 'Q1', 1.5), ('South', 'Q1', 3), ('South', 'Q2', 4)");

            // With row labels on, the first column gives the row label and each remaining column
            // becomes a chart column named by its SQL alias; North has no Q2 rows, so its SUM is
            // NULL.
            MxStandardChartModel wide = MxChartModel.load(connection, "SELECT REGION, SUM(CASE WHEN QUARTER = 'Q1' THEN AMOUNT END) AS Q1,"
                + " SUM(CASE WHEN QUARTER = 'Q2' THEN AMOUNT END) AS Q2 FROM SALES GROUP BY REGION ORDER BY REGION", true, false);
            assertArrayEquals(new String[] {"North", "South"}, wide.getRowLabels());
            assertArrayEquals(new String[] {"Q1", "Q2"}, wide.getColLabels());
            assertEquals(1.5, wide.valueAt(0, 0));
            // SQL NULL is a missing value, not 0
            assertTrue(Double.isNaN(wide.valueAt(0, 1)));
            assertEquals(4, wide.valueAt(1, 1));

            String query = "SELECT * FROM SALES ORDER BY REGION, QUARTER";
            // Here the flags ask for the crosstab reading, in which REGION, QUARTER and AMOUNT
            // give the row, the column and the value.
            assertSales(MxChartModel.load(connection, query, false, true));
            // The same crosstab request is written as an <sql> spec, with the query as the
            // element's text.
            MxStandardChartModel crosstab = MxChartModel.load(connection, "<sql isCrosstab='true'>" + query + "</sql>", null);
            assertSales(crosstab);
            // A model built from a crosstab query must also survive the XML round trip.
            assertSales(MxChartModel.fromXML(crosstab.toXML(), null));
        }
    }
}

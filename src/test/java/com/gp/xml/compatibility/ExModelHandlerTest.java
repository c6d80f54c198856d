/*
 * Parses an older XML chart layout, given as a string, into an MxChartModel and checks the row
 * labels, column labels and values it produced.
 */
package com.gp.xml.compatibility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gp.api.model.MxChartModel;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

class ExModelHandlerTest {

    @Test
    void readsAnOlderModel() throws SAXException {
        MxChartModel model = ExModelHandler.parse("<xml><ROWS><ROW>North</ROW><ROW>South</ROW></ROWS>"
            + "<COLS><COL>Q1</COL><COL>Q2</COL></COLS><DATA><VALUE>1</VALUE><VALUE>2</VALUE><VALUE>3</VALUE><VALUE>4</VALUE></DATA></xml>");
        assertEquals("South", model.getRowLabelAt(1));
        assertEquals("Q2", model.getColLabelAt(1));
        // valueAt(1, 0) reads the third of the four values, 3.
        assertEquals(3, model.valueAt(1, 0));
    }
}

/*
 * Custom tag that turns the query passed to it into compact row and column markup written to the
 * response. processRequest requires a query and reads the crosstab and rowLabels attributes, which
 * default to no and yes. It then picks one of two formats: getXML11 writes one ROW per query row,
 * while getXML12 pivots a three-column query into a grid. Every label and cell is HTML-escaped.
 */
package com.gp.api.cfmx;

import com.allaire.cfx.CustomTag;
import com.allaire.cfx.Query;
import com.allaire.cfx.Request;
import com.allaire.cfx.Response;
import com.gp.image.servlet.IcServletRequest;

import java.util.Vector;

public class CFWebChartDBTag implements CustomTag {

    public void processRequest(Request request, Response response) {
        Query query = request.getQuery();
        if (query == null) {
            throw new RuntimeException("Missing QUERY parameter. You must pass a QUERY parameter in order for this tag to work correctly.");
        }
        boolean isCrossTab = getString(request, "crosstab", "no").equalsIgnoreCase("yes");
        boolean hasRowLabels = getString(request, "rowLabels", "yes").equalsIgnoreCase("yes");
        response.write(isCrossTab ? getXML12(query) : getXML11(query, hasRowLabels ? 1 : 0));
    }

    /**
     * rowOffset is the number of leading label columns, either 0 or 1. Header names come from the
     * 0-based columns array, while getData is 1-based. With columns [name, q1, q2] and offset 1
     * the header is <COL>q1</><COL>q2</>, and each row is <ROW a2='..' a3='..' >name </>, so
     * attribute numbers are query column numbers.
     */
    private String getXML11(Query query, int rowOffset) {
        StringBuffer out = new StringBuffer(18000);
        String[] columns = query.getColumns();
        int rowCount = query.getRowCount();
        int colCount = columns.length;
        for (int col = rowOffset; col < colCount; col++) {
            out.append("<COL>").append(IcServletRequest.escapeHtml(columns[col])).append("</>");
        }
        out.append('\n');
        for (int row = 1; row <= rowCount; row++) {
            out.append("<ROW ");
            for (int col = rowOffset + 1; col <= colCount; col++) {
                out.append('a').append(col).append("='").append(IcServletRequest.escapeHtml(query.getData(row, col))).append("' ");
            }
            out.append('>');
            // Label columns go in the element body, each followed by a space.
            for (int col = 1; col <= rowOffset; col++) {
                out.append(IcServletRequest.escapeHtml(query.getData(row, col))).append(' ');
            }
            out.append("</>\n");
        }
        return out.toString();
    }

    /**
     * Column 1 is the row label, column 2 the column label and column 3 the value. Labels get
     * indices in first-seen order through a linear indexOf. For rows (A,x,1), (B,y,2) and (A,y,3)
     * the columns are x,y, row A is [1,3] and row B is ["",2]. A repeated label pair keeps the
     * last value.
     */
    private String getXML12(Query query) {
        String[] columns = query.getColumns();
        if (columns.length != 3) {
            throw new RuntimeException("This format requires a query with 3 columns");
        }
        Vector rows = new Vector();
        Vector cols = new Vector();
        Vector grid = new Vector();
        int maxc = 0;
        int rowCount = query.getRowCount();
        for (int row = 1; row <= rowCount; row++) {
            Vector gridRow;
            String rName = query.getData(row, 1);
            String cName = query.getData(row, 2);
            int r = rows.indexOf(rName);
            if (r == -1) {
                r = rows.size();
                rows.addElement(rName);
            }
            int c = cols.indexOf(cName);
            if (c == -1) {
                c = cols.size();
                cols.addElement(cName);
            }
            // r is either an existing index or exactly grid.size(), because rows and grid grow
            // together, so a single addElement is enough.
            if (r >= grid.size()) {
                gridRow = new Vector();
                grid.addElement(gridRow);

            } else {
                gridRow = (Vector) grid.elementAt(r);
            }
            // A row is padded with empty strings only up to its highest filled column, so rows can
            // differ in length.
            while (c >= gridRow.size()) {
                gridRow.addElement("");
            }
            gridRow.setElementAt(query.getData(row, 3), c);
            maxc = Math.max(maxc, gridRow.size());
        }
        StringBuffer out = new StringBuffer(18000);
        for (int c = 0; c < cols.size(); c++) {
            out.append("<COL>").append(IcServletRequest.escapeHtml((String) cols.elementAt(c))).append("</>");
        }
        out.append("\n");
        for (int r = 0; r < rows.size(); r++) {
            out.append("<ROW ");
            Vector gridRow = (Vector) grid.elementAt(r);
            for (int c = 0; c < gridRow.size(); c++) {
                // Attribute names here are 0-based (a0, a1, ...), unlike the query column numbers
                // used in getXML11.
                out.append('a').append(c).append("='").append(IcServletRequest.escapeHtml((String) gridRow.elementAt(c))).append("' ");
            }
            out.append('>').append(IcServletRequest.escapeHtml((String) rows.elementAt(r))).append("</>\n");
        }
        return out.toString();
    }

    private int getInt(Request request, String attr, int dflt) {
        return request.attributeExists(attr) ? request.getIntAttribute(attr) : dflt;
    }

    private String getString(Request request, String attr, String dflt) {
        return request.attributeExists(attr) ? request.getAttribute(attr) : dflt;
    }
}

/*
 * Builds a chart model from the result of a SQL query run on a given JDBC connection. The
 * constructor prepares and executes the query at once and keeps the statement, result set and
 * metadata; getContents then reads all rows through getXml11 or getXml12 and closes the result set
 * and statement, leaving the connection open for the caller. getXml11 maps result columns to chart
 * columns and result rows to chart rows, while getXml12 reads three-column rows as row name,
 * column name and value. The XML overload takes the query text and flags from an sql element via
 * XmlSQLParser.
 */
package com.gp.api.model.io;

import com.gp.api.model.MxStandardChartModel;
import com.gp.api.support.MxRuntimeException;
import com.gp.client.chart.axis.axis.util.MxDoubleOrderedCollection;
import com.gp.xml.XmlReader;
import com.gp.xml.util.XmlInputStream;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class MxDBModelReader {

	/**
	 * Boxed NaN used to pad crosstab cells that have no value yet.
	 */
	static private final Double NAN = new Double(Float.NaN);

	public static MxStandardChartModel load(
		Connection connection,
		String sql,
		int labels,
		boolean isCrosstab
	) {
		// labels is the number of leading result columns joined into each row label.
		return new MxDBModelReader(connection, sql).getContents(isCrosstab, labels);
	}

	public static MxStandardChartModel load(
		Connection connection,
		String xmlSQL, String fileName
	) {

		XmlSQLParser parser = new XmlSQLParser();
		XmlReader.parse(new XmlInputStream(new java.io.StringReader(xmlSQL)), parser, fileName);

		return load(
			connection,
			parser.toString(),
			parser.hasRowLabels ? 1 : 0,
			parser.isCrosstab
		);
	}

	private PreparedStatement stmt;
	private ResultSet rset;
	private ResultSetMetaData meta;
	private int colCount;

	private MxDBModelReader(Connection connection, String sql) {
		try {
			// The query runs here, before any reading; a failure becomes a plain RuntimeException
			// carrying the exception's text.
			stmt = connection.prepareStatement(sql);
			rset = stmt.executeQuery();
			meta = rset.getMetaData();
			colCount = meta.getColumnCount();
		}
		catch (SQLException exception) {
			throw new RuntimeException(exception.toString());
		}
	}

	private void close() {

		try {
			// The result set is closed before its statement.
			if (rset != null) rset.close();
			if (stmt != null) stmt.close();
		}
		catch (SQLException exception) {
			throw new MxRuntimeException(exception);
		}

	}

	private MxStandardChartModel getContents(boolean isCrosstab, int labels) {

		try {
			return isCrosstab ? getXml12() : getXml11(labels);
		}
		catch (SQLException exception) {
			throw new MxRuntimeException(exception);
		}
		finally {
			// Runs after either builder, so the statement is released even when reading fails.
			close();
		}

	}

	private MxStandardChartModel getXml11(int labels) throws SQLException {

		StringBuffer buf = new StringBuffer(160);
		int valueCount;
		ArrayList cols;
		ArrayList rows;
		MxDoubleOrderedCollection values;

		// Each result column after the label columns becomes one chart column.
		valueCount = colCount - labels;
		cols = new ArrayList();

		for (int i = 0; i < valueCount; i++) cols.add("");
		// JDBC columns are 1-based, so result column i + 1 supplies the header for chart column i
		// - labels.
		for (int i = labels; i < colCount; i++) cols.set(i - labels, meta.getColumnLabel(i + 1));
		rows = new ArrayList();
		values = new MxDoubleOrderedCollection(1000, 0);

		while (rset.next()) {
			buf.setLength(0);
			int i = 1;
			for (; i <= labels; i++) {
				if (i > 1) buf.append(' ');
				// Label columns are joined with spaces; SQL NULL becomes an empty string.
				buf.append(getString(i));
			}
			rows.add(buf.toString());
			// Each row appends exactly valueCount values, keeping the array row-major.
			for (i = labels; i < colCount; i++)
				values.append(getDouble(i + 1));
		}

		return new MxStandardChartModel(rows, cols, values.toArray());

	}

	private MxStandardChartModel getXml12() throws SQLException {

		// Checked before any row is read.
		if (colCount != 3)
			throw new RuntimeException("Crosstab requires a query with 3 columns");

		ArrayList vRows = new ArrayList();
		ArrayList vCols = new ArrayList();
		ArrayList vData = new ArrayList();
		ArrayList cols;
		int maxCols = 0;

		while (rset.next()) {

			String refName = getString(1);
			// Names are indexed by first appearance, so chart row and column order follow the
			// result order.
			int rowIndex = vRows.indexOf(refName);
			if (rowIndex == -1) {
				rowIndex = vRows.size();
				vRows.add(refName);
			}

			String colName = getString(2);
			int colIndex = vCols.indexOf(colName);
			if (colIndex == -1) {
				colIndex = vCols.size();
				vCols.add(colName);
			}

			if (rowIndex >= vData.size()) {
				vData.add(cols = new ArrayList());
			}
			else {
				cols = (ArrayList) vData.get(rowIndex);
			}
			while (colIndex >= cols.size()) cols.add(NAN);
			cols.set(colIndex, new Double(getDouble(3)));
			maxCols = Math.max(maxCols, cols.size());

		}

		double[] matrix = new double[vCols.size() * vRows.size()];
		for (int t = 0; t < matrix.length; t++)
			matrix[t] = Float.NaN;

		for (int row = 0; row < vRows.size(); row++) {
			cols = (ArrayList) vData.get(row);
			// Rows with fewer cells than there are columns leave their trailing cells NaN; e.g.
			// rows A:x=1 and B:y=2 give [1, NaN, NaN, 2].
			for (int col = 0; col < Math.min(cols.size(), vCols.size()); col++) {
				matrix[col + (row * vCols.size())] = ((Double) cols.get(col)).doubleValue();
			}
		}

		return new MxStandardChartModel(vRows, vCols, matrix);

	}

	private String getString(int column) throws SQLException {

		Object object = rset.getObject(column);
		// SQL NULL maps to an empty string.
		return object == null ? "" : object.toString();

	}

	private double getDouble(int column) throws SQLException {

		// Only numeric SQL types are read; any other column type, such as text, gives NaN without
		// reading the value.
		switch (meta.getColumnType(column)) {

			case Types.BIGINT:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				double value = rset.getDouble(column);
				// wasNull is needed because getDouble returns 0 for SQL NULL; NULL becomes NaN
				// here.
				return rset.wasNull() ? Float.NaN : value;
			default:
				return Float.NaN;

		}

	}

	static private final class XmlSQLParser extends DefaultHandler {

	/*
	<sql isCrosstab="true" hasRowLabels="true">
	select main.one, main.two, main.three from main where main.one > 10 group by main.one, main.two, main.three order by main.one, main.two

	<![CDATA[
	select main.one, main.two, main.three from main where main.one < 10 group by main.one, main.two, main.three order by main.one, main.two
	]]>
	</sql>
	*/
		
		private Locator locator;
		/**
		 * Collects all character data, CDATA included, as the query text.
		 */
		private StringBuffer text = new StringBuffer();
		private boolean isCrosstab = false;
		private boolean hasRowLabels = false;

		public void setDocumentLocator(Locator locator) {
			this.locator = locator;
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

			if (!localName.equalsIgnoreCase("sql")) {
				throwSAXException("Root element in sql query must be sql");
			}
			else {

				hasRowLabels = false;
				isCrosstab = false;
				// Each sql element resets the flags and text, so only the values from the last one
				// remain.
				text.setLength(0);

				for (int i = 0; i < attributes.getLength(); i++) {
					if (attributes.getQName(i).equalsIgnoreCase("isCrosstab")) {
						// new Boolean(String) is true only for "true" in any letter case.
						isCrosstab = new Boolean(attributes.getValue(i)).booleanValue();
					}
					else if (attributes.getQName(i).equalsIgnoreCase("hasRowLabels")) {
						hasRowLabels = new Boolean(attributes.getValue(i)).booleanValue();
					}
					else {
						throwSAXException("Invalid sql source attribute: " + attributes.getQName(i));
					}
				}

			}

		}

		public void characters(char[] ch, int start, int length) {
			// SAX may deliver the text in several chunks, so each chunk is appended.
			text.append(ch, start, length);
		}

		private void throwSAXException(String message) throws SAXParseException {
			throw new SAXParseException(message, locator);
		}

		public String toString() {
			return text.toString();
		}

	}

}

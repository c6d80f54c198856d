/*
 * Builds a chart model from separated text, read either from a given Reader or from a file
 * described by a csv XML element. The XML path parses that element with XmlCSVParser to get
 * location, encoding, separator, quote and the label and crosstab flags, opens the file with
 * newReader and passes everything to the Reader path. Parser splits each line into a field list,
 * which nextline refreshes and getXml11 or getXml12 then read. getXml11 treats lines as table
 * rows, while getXml12 treats each line as a row-name, column-name, value triple; the reader is
 * closed after either one.
 */
package com.gp.api.model.io;

import com.gp.api.model.MxStandardChartModel;
import com.gp.api.support.MxRuntimeException;
import com.gp.client.chart.axis.axis.util.MxDoubleOrderedCollection;
import com.gp.xml.XmlReader;
import com.gp.xml.util.XmlInputStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class MxCsvModelReader {

	public static MxStandardChartModel load(
		Reader characterStream,
		char sep, char quote,
		boolean isCrosstab, boolean hasColLabels, int labels,
		NumberFormat format
	) {
		// labels is how many leading fields per line are joined into the row label.
		return new MxCsvModelReader(characterStream, sep, quote, format).getContents(isCrosstab, hasColLabels, labels);
	}

	public static MxStandardChartModel load(String xmlSQL, String fileName, NumberFormat format) {

		XmlCSVParser parser = new XmlCSVParser();
		XmlReader.parse(new XmlInputStream(new java.io.StringReader(xmlSQL)), parser, fileName);

		// The XML form only allows zero or one row-label field.
		return load(
			newReader(parser.encoding, parser.fileOrURL),
			parser.sep, parser.quote,
			parser.isCrosstab, parser.hasColLabels, parser.hasRowLabels ? 1 : 0,
			format
		);
	}

	public static Reader newReader(String encoding, String fileOrURL) {

		try {
			// Without an encoding, FileReader uses the platform default charset; the location is
			// opened as a local file path.
			return (
				encoding != null ? 
					new InputStreamReader(new FileInputStream(fileOrURL), encoding) :
					new FileReader(fileOrURL)
			);
		}
		catch (FileNotFoundException exception) {
			// Both failures are rethrown as MxRuntimeException.
			throw new MxRuntimeException(exception);
		}
		catch (UnsupportedEncodingException exception) {
			throw new MxRuntimeException(exception);
		}

	}

	private final NumberFormat parseFormat;
	/**
	 * Holds the fields of the most recently read line; nextline fills it and both builders read
	 * it.
	 */
	private Parser p;
	private LineNumberReader r;

	private MxCsvModelReader(Reader reader, char sep, char quote, NumberFormat parseFormat) {
		r = new LineNumberReader(reader);
		p = new Parser(quote, sep);
		this.parseFormat = parseFormat;
	}

	private MxStandardChartModel getContents(boolean isCrosstab, boolean hasColLabels, int labels) {

		try {
			return isCrosstab ? getXml12() : getXml11(hasColLabels, labels);
		}
		catch (IOException exception) {
			throw new MxRuntimeException(exception);
		}
		finally {
			// The reader is closed whether building succeeds or fails; an exception while closing
			// replaces any earlier one.
			try {
				r.close();
			}
			catch (IOException exception) {
				throw new MxRuntimeException(exception);
			}
		}

	}
	
	private MxStandardChartModel getXml11(boolean hasColLabels, int labels) throws IOException {

		StringBuffer buf = new StringBuffer(160);
		int valueCount;
		ArrayList cols;
		ArrayList rows;
		MxDoubleOrderedCollection values;

		// The first line
		nextline();
		// The first line fixes how many value columns every row has; its fields after the labels
		// are either headers or the first data row.
		valueCount = p.line.size() - labels;
		cols = new ArrayList();
		if (hasColLabels) {
			for (int i = 0; i < valueCount; i++) cols.add("");
			// Headers are the first line's fields that follow the leading label fields.
			for (int i = labels; i < p.line.size(); i++) cols.set(i - labels, p.line.get(i).toString());
			// Go to the first data line
			nextline();
		}
		else {
			// Without headers the first line stays in p.line and the loop below reads it as data.
			for (int i = 0; i < valueCount; i++) cols.add("");
		}

		rows = new ArrayList();
		values = new MxDoubleOrderedCollection(1000, 0);
		do {
			// In a do-while, continue jumps to the nextline() test, so blank lines add no row.
			if (p.line.size() == 0) continue;
			buf.setLength(0);
			int i = 0;
			// Leading label fields are joined with single spaces; e.g. fields A and B with two
			// labels give the row label "A B".
			for (; i < labels; i++) {
				if (i > 0) buf.append(' ');
				buf.append(p.line.get(i).toString());
			}
			rows.add(buf.toString());
			for (; i < p.line.size(); i++) {
				String value = p.line.get(i).toString();
				// Empty fields become NaN rather than a parse error.
				if (value.length() == 0)
					values.append(Double.NaN);
				else
					values.append(parseDouble(value));
			}
			// Short lines are padded with NaN up to labels + valueCount; e.g. 1 label, 3 value
			// columns and the line "A,5" add two NaN cells.
			for (; i < labels + valueCount; i++) values.append(Double.NaN);
		} while (nextline());

		// Values were appended row by row, so the collected array already matches the model's
		// row-major order.
		return new MxStandardChartModel(rows, cols, values.toArray());

	}

	private MxStandardChartModel getXml12() throws IOException {

		ArrayList vRows = new ArrayList();
		ArrayList vCols = new ArrayList();
		ArrayList vData = new ArrayList();
		ArrayList cols;

		while (nextline()) {

			if (p.line.size() == 0) continue;
			// Blank lines are skipped above; every other line must hold exactly row name, column
			// name and value.
			if (p.line.size() != 3) throw new RuntimeException("Crosstab requires a query with 3 columns");
			String refName = p.line.get(0).toString();
			// Row and column names get indexes in order of first appearance; repeats reuse the
			// same index.
			int rowIndex = vRows.indexOf(refName);
			if (rowIndex == -1) {
				rowIndex = vRows.size();
				vRows.add(refName);
			}

			String colName = p.line.get(1).toString();
			int colIndex = vCols.indexOf(colName);
			if (colIndex == -1) {
				colIndex = vCols.size();
				vCols.add(colName);
			}

			// A new row name always gets the next index, so its cell list is appended at that
			// position.
			if (rowIndex >= vData.size()) {
				vData.add(cols = new ArrayList());
			}
			else {
				cols = (ArrayList) vData.get(rowIndex);
			}

			while (colIndex >= cols.size()) cols.add("");
			cols.set(colIndex, p.line.get(2).toString());

		}

		// Cells never given a value, or given an empty one, stay NaN; e.g. the lines A,x,1 and
		// B,y,2 give [1, NaN, NaN, 2].
		double[] matrix = new double[vCols.size() * vRows.size()];
		for (int t = 0; t < matrix.length; t++)
			matrix[t] = Float.NaN;

		for (int row = 0; row < vData.size(); row++) {
			cols = (ArrayList) vData.get(row);
			for (int col = 0; col < cols.size(); col++) {
				String value = cols.get(col).toString();
				if (value.length() != 0) {
					matrix[col + (row * vCols.size())] = parseDouble(value);
				}
			}
		}

		return new MxStandardChartModel(vRows, vCols, matrix);

	}

	private double parseDouble(String text) {
		try {
			// With a NumberFormat, parse may stop before the end of the text; without one,
			// Double.parseDouble throws an unchecked NumberFormatException on bad text.
			return parseFormat == null ? Double.parseDouble(text) : parseFormat.parse(text).doubleValue();
		}
		catch (java.text.ParseException exception) {
			throw new MxRuntimeException(exception);
		}
	}

	private boolean nextline() throws IOException {

		String line = r.readLine();
		// At end of input p.line keeps the last parsed line.
		if (line == null) return false;
		p.parse(line);
		return true;

	}

	static private final class XmlCSVParser extends DefaultHandler {

		private String encoding = null;
		private String fileOrURL = null;
		private Locator locator;
		private boolean isCrosstab = false;
		private boolean hasRowLabels = false;
		private boolean hasColLabels = false;
		private char sep;
		private char quote;

		public void setDocumentLocator(Locator locator) {
			this.locator = locator;
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

			if (!localName.equalsIgnoreCase("csv")) {
				throwSAXException("Root element in sql query must be csv");
			}
			else {

				// Each csv element starts from these defaults: comma separator, no quote
				// character, no encoding and no location.
				isCrosstab = false;
				hasRowLabels = false;
				hasColLabels = false;
				quote = 0;
				sep = ',';
				encoding = null;
				fileOrURL = null;

				for (int i = 0; i < attributes.getLength(); i++) {
					if (attributes.getQName(i).equalsIgnoreCase("isCrosstab")) {
						// new Boolean(String) is true only for "true" in any letter case; any
						// other value gives false.
						isCrosstab = new Boolean(attributes.getValue(i)).booleanValue();
					}
					else if (attributes.getQName(i).equalsIgnoreCase("hasRowLabels")) {
						hasRowLabels = new Boolean(attributes.getValue(i)).booleanValue();
					}
					else if (attributes.getQName(i).equalsIgnoreCase("hasColLabels")) {
						hasColLabels = new Boolean(attributes.getValue(i)).booleanValue();
					}
					else if (attributes.getQName(i).equalsIgnoreCase("separator")) {
						sep = getChar(attributes.getValue(i));
					}
					else if (attributes.getQName(i).equalsIgnoreCase("quote")) {
						quote = getChar(attributes.getValue(i));
					}
					else if (attributes.getQName(i).equalsIgnoreCase("encoding")) {
						encoding = attributes.getValue(i);
					}
					else if (attributes.getQName(i).equalsIgnoreCase("location")) {
						fileOrURL = attributes.getValue(i);
					}
					else {
						// Unknown attributes are rejected, not ignored.
						throwSAXException("Invalid csv source attribute: " + attributes.getQName(i));
					}
				}

			}

			// location is required because load opens it as the file to read.
			if (fileOrURL == null) {
				throwSAXException("Required attribute location was not specified");
			}

		}

		private char getChar(String value) throws SAXParseException {

			// An empty value yields 0, which for quote makes Parser split lines without quoting.
			if (value.length() == 0) {
				// an empty value means no character
				return 0;
			}
			else {
				if (value.length() > 1) {
					throwSAXException("Character is too long: " + value);
				}
			}
			return value.charAt(0);

		}

		private void throwSAXException(String message) throws SAXParseException {
			throw new SAXParseException(message, locator);
		}

	}


	static private final class Parser {

		private final char quote;
		private final char sep;
		/**
		 * Fields of the current line; parse clears it, so callers must read it before the next
		 * parse.
		 */
		private ArrayList line = new ArrayList();
		private final StringBuffer sb = new StringBuffer();

		public Parser(char quote, char sep) {

			this.quote = quote;
			this.sep = sep;

		}

		public void parse(String line) {

			sb.setLength(0);
			this.line.clear();

			if (quote == 0)
				parseUnquoted(line);
			else
				parseQuoted(line);

		}

		private void parseUnquoted(String line) {

			for (int i = 0; i < line.length(); i++) {
				// Splits on each separator; e.g. "1,,3" gives ["1", "", "3"], while "1,2," gives
				// ["1", "2"] because an empty last field is dropped.
				if (line.charAt(i) == sep)
					this.line.add(newString());
				else
					sb.append(line.charAt(i));
			}
			if (sb.length() > 0) this.line.add(newString());

		}

		private void parseQuoted(String line) {

			char c = 0;
			int i = 0;

			// Each pass skips to an opening quote, collects text up to the closing quote, then
			// skips past the separator; text outside quotes is discarded.
			loop:
			while (i < line.length()) {
				while (i < line.length() && (c = line.charAt(i++)) != quote);
				if (c != quote) break loop;
				while (i < line.length() && (c = line.charAt(i)) != quote) {
					sb.append(c);
					i++;
				}
				if (c != quote) break loop;
				while (i < line.length() && (c = line.charAt(i++)) != sep);
				// The last field has no separator after it, so the loop ends here and the field is
				// added below.
				if (c != sep) break loop;
				this.line.add(newString());
			}

			// An empty final quoted field is not added, since only a non-empty buffer counts.
			if (sb.length() > 0) this.line.add(newString());

		}

		private String newString() {

			// Returns the buffered field and empties the buffer for the next one.
			String newString = sb.toString();
			sb.setLength(0);
			return newString;

		}

	}

}

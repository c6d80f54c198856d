/*
 * Defines a table of double values with labelled rows and columns and a row and column selection,
 * leaving storage to subclasses that implement the abstract accessors. The final helpers and the
 * HTML and standard-model conversions read everything back through getRowCount, getColCount,
 * valueAt and the label getters, so they behave the same on any subclass or view. Static load and
 * read methods hand parsing to the CSV, database and XML reader classes and return an
 * MxStandardChartModel, while write and toXML serialise through MxXmlModelWriter. The editing
 * setters throw unless a subclass overrides them.
 */
package com.gp.api.model;

import com.gp.api.model.io.MxCsvModelReader;
import com.gp.api.model.io.MxDBModelReader;
import com.gp.api.model.io.MxXmlModelReader;
import com.gp.api.model.io.MxXmlModelWriter;
import com.gp.api.support.MxRuntimeException;
import com.gp.xml.util.XmlInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.sql.Connection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

public abstract class MxChartModel extends MxWidgetModel {
   
    public abstract int getColCount();

    public abstract int getRowCount();

    public abstract double valueAt(int row, int col);
    
    public abstract String getColLabelAt(int col);

    public abstract String getRowLabelAt(int row);
    
    public abstract int getRowSelection();

    public abstract void setRowSelection(int selection);
    
    public abstract int getColSelection();

    public abstract void setColSelection(int selection);
    
    /**
     * Collects every column label into a new array sized by getColCount, so a model with no
     * columns yields an empty array.
     */
    public final String[] getColLabels() {
        String[] result = new String[getColCount()];
        for (int i = 0; i < result.length; i++) {
                result[i] = getColLabelAt(i);
        }
        return result;
    }

    public final String[] getRowLabels() {
        String[] result = new String[getRowCount()];
        for (int i = 0; i < result.length; i++) {
                result[i] = getRowLabelAt(i);
        }
        return result;
    }

    /**
     * Smallest non-NaN value in one row; NaN cells are skipped, so values 5, NaN, -2 give -2, and
     * a row with no columns or only NaN returns Double.MAX_VALUE.
     */
    public final double min(int row) {
        double   min = Double.MAX_VALUE;
        for (int col = 0; col < getColCount(); col++) {
                double v = valueAt(row, col);
                if (!Double.isNaN(v) && v < min) {
                    min = v;
                }
        }
        return min;
    }

    /**
     * Mirror of min(row): NaN is skipped and an empty or all-NaN row returns -Double.MAX_VALUE.
     */
    public final double max(int row) {
        double   max = -Double.MAX_VALUE;
        for (int col = 0; col < getColCount(); col++) {
                double v = valueAt(row, col);
                if (!Double.isNaN(v) && v > max) {
                    max = v;
                }
        }
        return max;
    }

    /**
     * Minimum over each row's min(row); with no rows it stays Double.MAX_VALUE.
     */
    public final double min() {
        double   min = Double.MAX_VALUE;
        for (int row = 0; row < getRowCount(); row++) {
                min = Math.min(min, min(row));
        }
        return min;
    }

    public final double max() {
        double   max = -Double.MAX_VALUE;
        for (int row = 0; row < getRowCount(); row++) {
                max = Math.max(max, max(row));
        }
        return max;
    }

    /**
     * Adds absolute values, not signed ones, and skips NaN, so a row of 3, -4 and NaN sums to 7.
     */
    public double sum(int row) {
        double   sum = 0;
        for (int col = 0; col < getColCount(); col++) {
                double v = valueAt(row, col);
                if (!Double.isNaN(v)) {
                    sum += Math.abs(v);
                }
        }
        return sum;
    }

    /**
     * Returns a live view that swaps rows and columns; changes to this model show through it.
     */
    public MxChartModel getTransposed() {
        return new MxReversedChartModel(this);
    }

    /**
     * Serialisation goes through this, so views override it to reach the model they wrap.
     */
    public MxChartModel getBaseModel() {
        return this;
    }

    public int getFirstRowIndex() {
        return 0;
    }

    /**
     * The three editing setters throw RuntimeException "Not Implemented" unless a subclass
     * overrides them.
     */
    public void setRowLabelAt(int row, String newLabel) {
        throwNotImplementedException();
    }

    public void setColLabelAt(int col, String newLabel) {
        throwNotImplementedException();
    }

    public void setValueAt(int row, int col, double value) {
        throwNotImplementedException();
    }
    
    private void throwNotImplementedException() {
        throw new RuntimeException("Not Implemented");
    }
    
    /**
     * The boolean becomes a count of 1 or 0 for the reader.
     */
    public static MxStandardChartModel load(Connection connection, String TABLE_NAME, boolean firstRowLabels, boolean vertical) {
        return MxDBModelReader.load(connection, TABLE_NAME, firstRowLabels ? 1 : 0, vertical);
    }

    public static MxStandardChartModel load(Connection connection, String TABLE_NAME, String xmlEncoding) {
        return MxDBModelReader.load(connection, TABLE_NAME, xmlEncoding);
    }
    
    /**
     * The reader takes its arguments in a different order: the vertical and column-label flags
     * come first, and hasRowLabels becomes a count of 1 or 0.
     */
    public static MxStandardChartModel load(Reader rd, char delimiter, char quotation, boolean hasRowLabels, boolean hasColLabels, boolean isVertical) {
        return MxCsvModelReader.load(rd, delimiter, quotation, isVertical, hasColLabels, hasRowLabels ? 1 : 0, null);
    }

    
    public static MxStandardChartModel load(String str, String encoding) {
        return MxCsvModelReader.load(str, encoding,  null);
    }


    public static MxStandardChartModel load(String str, String encoding, NumberFormat format) {
        return MxCsvModelReader.load(str, encoding,  format);
    }

    
    /**
     * Writes into an in-memory buffer and decodes it with the given encoding, or the platform
     * default when it is null; both an unknown encoding name and an I/O failure surface as
     * MxRuntimeException.
     */
    public String toXML(boolean substructure, String encoding) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            write(os, substructure, encoding);
            return encoding == null ? os.toString() : os.toString(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new MxRuntimeException(e);
        } catch (IOException e) {
            throw new MxRuntimeException(e);
        }
    }

    public String toXML(String encoding) {
        return toXML(false, encoding);
    }

    public static MxStandardChartModel read(XmlInputStream is, String xmlEncoding) {
        return MxXmlModelReader.read(is, xmlEncoding, null);
    }

    public static MxStandardChartModel read(XmlInputStream is, String xmlEncoding, NumberFormat format) {
        return MxXmlModelReader.read(is, xmlEncoding, format);
    }

    /**
     * Writes getBaseModel(), so on a clipped or transposed view the underlying model is written
     * rather than the view's own rows and columns.
     */
    public void write(OutputStream os, boolean substructure, String xmlEncoding) throws IOException {
        MxXmlModelWriter.write(getBaseModel(), os, substructure, xmlEncoding);
    }
    
    /**
     * Wraps the string in a reader and parses it as XML through read.
     */
    public static MxStandardChartModel fromXML(String xmlModel, String xmlEncoding) {
        return read(new XmlInputStream(new StringReader(xmlModel)), xmlEncoding);
    }
    
    public MxWidgetModel newInstance(String xmlModel, String xmlEncoding) {
        return fromXML(xmlModel, xmlEncoding);
    }

    /**
     * Builds "quoteUrl?" followed by a, b, c for the start date, d, e, f for the end date, then g,
     * s, y=0 and z. Months become one-based and years are given as year minus 2000, or minus 1900
     * before 2000; a start of 5 March 2004 yields a=3&b=5&c=4, and 1999 yields 99. Period 3 or 4
     * gives g=w, 2 gives g=m and any other value g=d.
     */
    public static String getQuoteRequest(String quoteUrl, final String symbol, final Calendar from, final Calendar to, final int period) {
        StringBuffer sb = new StringBuffer(quoteUrl);
        sb.append('?');
        sb.append("a=").append(from.get(Calendar.MONTH)+1).append('&').append("b=").append(from.get(Calendar.DATE)).append('&').append("c=").append(from.get(Calendar.YEAR) >= 2000 ? (from.get(Calendar.YEAR) - 2000) : (from.get(Calendar.YEAR) - 1900)).append('&');
        sb.append("d=").append(to.get(Calendar.MONTH)+1).append('&').append("e=").append(to.get(Calendar.DATE)).append('&').append("f=").append(to.get(Calendar.YEAR) >= 2000 ? (to.get(Calendar.YEAR) - 2000) : (to.get(Calendar.YEAR) - 1900)).append('&');
        switch (period) {
            case 3: 
            case 4: sb.append("g=w&"); break;
            case 2: sb.append("g=m&"); break;
            default: sb.append("g=d&");
        }
        sb.append("s=").append(symbol).append('&');
        sb.append("y=0&");
        sb.append("z=").append(symbol);
        return sb.toString();
    }

    /**
     * Opens the URL built by getQuoteRequest and reads the response as UTF-8 CSV with a comma
     * delimiter, quote character (char) 0, column labels and a row-label count of 1; any I/O
     * failure becomes MxRuntimeException.
     */
    public static MxStandardChartModel loadYahooQuotes(final String quoteUrl, final String symbol, final Calendar from, final Calendar to, final int period) {
        try {
            URL url = new URL(getQuoteRequest(quoteUrl, symbol, from, to, period));
            return MxCsvModelReader.load(new InputStreamReader(url.openStream(), "UTF-8"), ',', (char)0, false, true, 1, null);
        } catch (IOException e) {
            throw new MxRuntimeException(e);
        }
    }
    
    /**
     * Renders an HTML table whose header row has an empty corner cell then the column labels; each
     * following row starts with its row label and shows values right-aligned, with NaN cells
     * written as &nbsp;.
     */
    public String toHtml() {
    	final StringBuffer sb = new StringBuffer();
    	sb.append("<TABLE border=1 cellpadding=3 cellspacing=1>");
    	sb.append("<TR>");
    	sb.append("<TH>&nbsp;</TH>");
    	for (int col = 0; col < getColCount(); col++) {
    		sb.append("<TH>").append(getColLabelAt(col)).append("</TH>");
    	}
    	sb.append("</TR>");
    	for (int row = 0; row < getRowCount(); row++) {
    		sb.append("<TR>");
    		sb.append("<TD>").append(getRowLabelAt(row)).append("</TD>");
    		for (int col = 0; col < getColCount(); col++) {
    			sb.append("<TD align=right>");
    			final double v = valueAt(row, col);
    			sb.append(Double.isNaN(v) ? "&nbsp;" : Double.toString(v));
    			sb.append("</TD>");
    		}
    		sb.append("</TR>");
    	}
    	sb.append("</TABLE>");
    	return sb.toString();
    }
    
    /**
     * Returns this itself only when its class is exactly MxStandardChartModel; any other class,
     * including a subclass, is copied into a new standard model. The class object is looked up
     * once and cached in standardModelClass.
     */
    public MxStandardChartModel asStandardModel() {
        if (this.getClass() == (standardModelClass == null ? (standardModelClass = classForName("com.gp.api.model.MxStandardChartModel")) : standardModelClass)) 
            return (MxStandardChartModel)this;
        ArrayList rowLabels = new ArrayList();
        ArrayList colLabels = new ArrayList();
        for (int i = 0; i < getRowCount(); i++) {
            rowLabels.add(getRowLabelAt(i));
        }
        for (int i = 0; i < getColCount(); i++) {
            colLabels.add(getColLabelAt(i));
        }
        // Values are stored row-major: with 3 columns, cell (1, 2) lands at index 1 * 3 + 2 = 5.
        double[] values = new double[rowLabels.size() * colLabels.size()];
        for (int i = 0; i < rowLabels.size(); i++) {
            for (int j = 0; j < colLabels.size(); j++) {
                values[i * colLabels.size() + j] = valueAt(i, j);
            }
        }
        return new MxStandardChartModel(rowLabels, colLabels, values);
    }
    
    /**
     * Filled lazily by asStandardModel and shared by all instances.
     */
    static Class standardModelClass;
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so callers need no try
     * block.
     */
    static Class classForName(final String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

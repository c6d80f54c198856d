/*
 * Turns a remote CSV quote table into a small XML text. xml appends the caller's query string to a
 * fixed address, getXml opens it and skips the header line, and getQuotes writes one ROW element
 * for each remaining line.
 */
package com.gp.image.server.samples;

import com.gp.image.server.IcURIExtensionInterface;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.StringTokenizer;

public class IcURIQuoteSample implements IcURIExtensionInterface {

    public String xml(String source) {
        try {
            return getXml("http://chart.yahoo.com/table.csv?x=.csv&q=q&y=0&"+source);
        } catch (IOException e){
            // An I/O failure also comes back as XML, with single quotes in the message turned into
            // double quotes so the quoted attribute stays intact.
            return "<XML exception='"+e.toString().replace('\'','"')+"'/>";
        }
    }

    private String getXml(String source) throws IOException {
        java.io.Reader i = new InputStreamReader((new URL(source)).openStream());
        LineNumberReader reader = new LineNumberReader(i);
        reader.readLine();
        StringBuffer buffer = new StringBuffer();
        buffer.append("<XML>\n");
        getQuotes(buffer,reader);
        buffer.append("</>");
        reader.close();
        return buffer.toString();
    }

    private void getQuotes(StringBuffer b, LineNumberReader r) throws IOException {
        // the first field of each line is used as the row text, the fifth as the price
        String tuple;
        while ((tuple=r.readLine()) != null){
            StringTokenizer token = new StringTokenizer(tuple,",");
            // Each line needs at least five comma-separated fields. With fewer, nextToken throws
            // NoSuchElementException, which xml does not catch.
            String acrn = token.nextToken();
            token.nextToken();
            token.nextToken();
            token.nextToken();
            String close = token.nextToken();
            b.append("<ROW price='").append(close).append("'>").append(acrn).append("</>\n");
        }
    }
}

/*
 * Parses an ampersand-separated query string into a Hashtable of unescaped name/value strings, and
 * writes the table back out through MxEncoder. The static escape and unescape methods handle
 * percent escapes, including the %uXXXX form for characters of 256 and above. parseHex and toHex
 * are their helpers.
 */
package com.gp.image.server;

import com.gp.util.MxEncoder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IcQueryString {
    private Hashtable args;

    public int size() {
        return args.size();
    }

    public Hashtable args() {
        return args;
    }

    public String get(String name) {
        // A missing name yields an empty string rather than null, so an absent key looks the same
        // as an empty value.
        return args.containsKey(name)? args.get(name).toString() : new String();
    }

    public void remove(String name) {
        args.remove(name);
    }


    public IcQueryString(String queryString) {
    this();
        // Each token splits at its first '=', and a token without '=' maps to an empty value. A
        // repeated name keeps its last value. For "a=1&b" the table holds a→"1" and b→"".
        StringTokenizer st = new StringTokenizer(queryString, "&");
        while (st.hasMoreElements()) {
        String key = st.nextToken();
        String value = "";
        if (key.indexOf("=") != -1) {
        value = key.substring(key.indexOf("=") + 1) ;
        key = key.substring(0, key.indexOf("=")) ;
        }
        args.put(unescape(key), unescape(value));
        }
    }

    public IcQueryString() {
    args = new Hashtable();
    }

    public Enumeration keys() {
    return args.keys();
    }

    public String toString() {
    StringBuffer queryBuffer = new StringBuffer();
        if (args.size() > 0) {
            // Pairs come out in Hashtable enumeration order, which need not match the order they
            // were parsed in.
            Enumeration eKeys = args.keys();
        while (eKeys.hasMoreElements()) {
        String key = eKeys.nextElement().toString();
        queryBuffer.append(MxEncoder.encode(key)).append('=');
        queryBuffer.append(MxEncoder.encode(args.get(key).toString()));
        if (eKeys.hasMoreElements())
        queryBuffer.append('&');
        }
        }
        return queryBuffer.toString();
       }


    //--------------------------------------
    // Static Methods Space
    //--------------------------------------

    public static String escape(String s) {
    StringBuffer sbuf = new StringBuffer();

    int i;
    int len = s.length();
    for (i = 0; i < len; i++) {
        // For example, "a b/é" becomes "a+b%2F%E9". The 'é' (233) is a letter but not below 128,
        // so it is escaped. A character such as 0x4E2D becomes "%u4E2D".
        if (s.charAt(i) >= 256) {
        sbuf.append("%u");
        sbuf.append(toHex(s.charAt(i),4));
        }
        else if (Character.isLetterOrDigit(s.charAt(i)) && s.charAt(i) < 128) sbuf.append(s.charAt(i));
        else if (s.charAt(i)==' ') sbuf.append('+');
        else {
        sbuf.append('%').append(toHex(s.charAt(i),2));
        }
    }
    return sbuf.toString();
    }

    public static String unescape(String s) {
    StringBuffer sbuf = new StringBuffer(s.length());

    for (int i = 0; i < s.length(); i++) {
        if (s.charAt(i) == '%') {
        // After "%u" four hex digits are read; otherwise two are read. An escape cut short at the
        // end of the string appends nothing, and bad hex throws NumberFormatException from
        // parseHex.
        if (i + 1 < s.length() && Character.toLowerCase(s.charAt(i + 1)) == 'u') {
                i++;
            if (i + 4 < s.length()) sbuf.append(parseHex(s.substring(i + 1, i + 5)));
                i = i + 4;
            } else {
                if (i + 2 < s.length()) sbuf.append(parseHex(s.substring(i + 1, i + 3)));
                i = i + 2;
            }
        } else
        if (s.charAt(i) == '+') sbuf.append(' ');
        else sbuf.append(s.charAt(i));
    }
    return sbuf.toString();
    }

    private static char parseHex(String s) {
        try {
            return (char) Integer.parseInt(s, 16);
        } catch (NumberFormatException nfe) {
            throw new NumberFormatException(
                "Unable to parse: " + s + " as a hexidecimal number." + nfe.getMessage());
        }
    }

    private static String toHex(int number,int digits) {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(Integer.toString(number,16).toUpperCase());
    // Pads by at most two zeros, which covers both callers. Values below 256 have one or two hex
    // digits. Four digits are asked for only from 256 up, where values have three or four digits.
    if (sbuf.length()+1==digits) sbuf.insert(0,'0');
    else if (sbuf.length()+2==digits) sbuf.insert(0,"00");
    return sbuf.toString();
    }
}

/*
 * Reads a class-path resource through getResourceAsStream and reports a missing one as
 * FileNotFoundException named with the prefix. getContents and length each open a fresh stream.
 * getContents decodes with the platform charset, length counts bytes, and asFile always throws.
 */
package com.gp.image.server;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 *  A locator for a resource on the class path.
 */
final class IcUrlResourceLocator extends IcResourceLocator {
    private final String res;
    IcUrlResourceLocator(String res) {
        this.res = res;
    }
    public InputStream getInputStream() throws FileNotFoundException{
        InputStream ins = null;
        try {
            // Any exception from the lookup is treated like an absent resource and ends in the
            // FileNotFoundException below.
            ins = getClass().getResourceAsStream(res);
        } catch ( Exception ignore ) { }
        if ( ins != null ) return ins;
        throw new FileNotFoundException(prefix + res);
    }
    public String getContents() throws IOException{
        char[] charb = new char[2048];
        int nred;
        CharArrayWriter sw = new CharArrayWriter();
        InputStreamReader reader = new InputStreamReader(getInputStream());
        while ( (nred=reader.read(charb))!=-1) sw.write(charb,0,nred);
        reader.close();
        return sw.toString();
    }
    public long length() throws IOException {
        int cnt =0;
        java.io.InputStream i = getInputStream();
        try {
            // The length comes from reading the whole stream one byte at a time, so the cost grows
            // with the resource size.
            for(; i.read()!=-1;cnt++) 
            ;
        } finally {
            i.close();
        }
        return cnt;
    }
    public File asFile() {
        throw new RuntimeException(toString()+" does not refer to a file");
    }
    public String toString() {
        return prefix+res;
    }
}

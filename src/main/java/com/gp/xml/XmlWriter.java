/*
 * Writes an object or widget style as an XML document and, when an XmlDescription is given, writes
 * that description (DTD or schema) to a separate stream. The two factory methods choose a
 * subclass: ObjectWriter uses a root tag supplied by the caller, and WidgetWriter takes the root
 * tag from the style's getRootTag. Every write wraps the raw OutputStream in an Expanded or
 * Compacted XmlOutputStream, chosen by the expand flag, using the stored encoding. Checked I/O and
 * reflection exceptions are rethrown as MxRuntimeException, so only the path-based overloads
 * declare FileNotFoundException.
 */
package com.gp.xml;

import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.support.MxRuntimeException;
import com.gp.xml.util.XmlDocumentWriter;
import com.gp.xml.util.XmlOutputStream;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class XmlWriter {
    /**
     * The defaultInstance is handed to XmlDocumentWriter.writeXml as the default value. dsc may be
     * null: then no description reference is set in the document and
     * writeDescription(OutputStream) writes nothing.
     */
    public static XmlWriter forObject(Object obj,String tag,boolean expand,Object defaultInstance,XmlDescription dsc,String encoding) {
        return new ObjectWriter(obj,tag,expand,defaultInstance,dsc,encoding);
    }
    /**
     * The description is later written without a source object, and the root element name comes
     * from the style itself, not from the caller.
     */
    public static XmlWriter forWidget(MxWidgetStyle wds,boolean expand,MxWidgetStyle defaultws,XmlDescription dsc,String encoding) {
        return new WidgetWriter(wds,expand,defaultws,dsc,encoding);
    }
    public abstract void write(OutputStream os);
    public abstract void writeDescription(OutputStream os);
    /**
     * Opens the file, writes the whole document through write(OutputStream), and then closes the
     * file stream; a failure on close is wrapped as MxRuntimeException.
     */
    public final void write(String path) throws FileNotFoundException {
        FileOutputStream fos = new FileOutputStream(path);
        this.write(fos);
        try {
            fos.close();
        } catch (IOException ex) {
            this.rethrow(ex);
        }
    }
    /**
     * The output file is the description's own location, so dsc must be non-null here: its
     * location is read before any subclass null check.
     */
    public final void writeDescription() throws FileNotFoundException {
        FileOutputStream fos = new FileOutputStream(dsc.location);
        this.writeDescription(fos);
        try {
            fos.close();
        } catch (IOException ex) {
            this.rethrow(ex);
        }
    }
    private static class ObjectWriter extends XmlWriter {
        private final String rootName;
        /**
         * @param  obj is an object to be written under the tag root element.
         */
        public ObjectWriter(Object obj,String tag,boolean expand,Object defaultInstance,XmlDescription dsc,String encoding) {
            super(obj,expand,defaultInstance,dsc,encoding);
            rootName = tag;
        }
        public void write(OutputStream os)  {
            try {
                XmlOutputStream xos = this.getStream(os,this.encoding);
                XmlDocumentWriter out = new XmlDocumentWriter(xos);
                // The description reference (DTD or XSD location) must be set on the document
                // writer before writeXml, so the document can refer to it.
                if(dsc != null) dsc.set(out);
                out.writeXml(target,rootName,defval);
                // Flushes and closes the wrapped stream once the document is complete.
                this.flush(xos);
            } catch (IOException ex) {
                this.rethrow(ex);
            } catch (IllegalAccessException ex) {
                this.rethrow(ex);
            } catch (InstantiationException ex) {
                this.rethrow(ex);
            }
        }
        public void writeDescription(OutputStream os) {
            // With no description this method returns without touching the stream.
            if(dsc != null) try {
                XmlOutputStream xos = this.getStream(os,this.encoding);
                // The description is derived from the actual target object under the same root
                // name used by write.
                dsc.writeTo(xos,target,rootName);
                this.flush(xos);
            } catch (IOException ex) {
                this.rethrow(ex);
            } catch (IllegalAccessException ex) {
                this.rethrow(ex);
            } catch (InstantiationException ex) {
                this.rethrow(ex);
            }
            
        }
    }
    private static class WidgetWriter extends XmlWriter {
        /**
         * @param  wds is a widget style to be written.
         */
        public WidgetWriter(MxWidgetStyle wds,boolean expand,MxWidgetStyle defaultws,XmlDescription dsc,String encoding) {
            super(wds,expand,defaultws,dsc,encoding);
        }
        public void write(OutputStream os) {
            try {
                XmlOutputStream xos = this.getStream(os,this.encoding);
                XmlDocumentWriter out = new XmlDocumentWriter(xos);
                if(dsc != null) dsc.set(out);
                // The cast cannot fail for instances built by this class, because the constructor
                // only accepts MxWidgetStyle.
                out.writeXml(target,((MxWidgetStyle)target).getRootTag(),defval);
                this.flush(xos);
            } catch (IOException ex) {
                this.rethrow(ex);
            } catch (IllegalAccessException ex) {
                this.rethrow(ex);
            } catch (InstantiationException ex) {
                this.rethrow(ex);
            }
        }
        public void writeDescription(OutputStream os) {
            if(dsc != null) try {
                XmlOutputStream xos = this.getStream(os,this.encoding);
                // A widget description is written from the writer alone, with no source object or
                // tag.
                dsc.writeTo(xos);
                this.flush(xos);
            } catch (IOException ex) {
                this.rethrow(ex);
            } catch (IllegalAccessException ex) {
                this.rethrow(ex);
            } catch (InstantiationException ex) {
                this.rethrow(ex);
            }
        }
    }
    /**
     * is a data structure to deal with.
     * 
     */
    protected final Object target;
    /**
     * Default instance passed to writeXml alongside the target.
     */
    protected final Object defval;
    
    /**
     * Optional description; null disables both the reference and the description output.
     */
    protected final XmlDescription dsc;
    /**
     * Selects Expanded (true) or Compacted (false) output in getStream.
     */
    protected final boolean isExpanded;
    /**
     * controls whether closure should be made.
     * 
     */
    protected final boolean closeOnDone = true;
    /**
     * Character encoding passed to every XmlOutputStream this writer creates.
     */
    protected final String encoding;
    /**
     * @param  target is a data structure to deal with.
     */
    protected XmlWriter(Object target,boolean expand,Object defaultInstance,XmlDescription dsc,String encoding) {
        this.isExpanded = expand;
        this.target = target;
        this.defval = defaultInstance;
        this.dsc = dsc;
        this.encoding = encoding;
    }
    /**
     * Converts checked exceptions to the unchecked MxRuntimeException, keeping the original as the
     * cause.
     */
    protected void rethrow(Throwable thr) {
        throw new MxRuntimeException(thr);
    }
    /**
     * For example, expand = true with encoding "UTF-8" yields an XmlOutputStream.Expanded over os;
     * expand = false yields XmlOutputStream.Compacted.
     */
    protected XmlOutputStream getStream(OutputStream os,String encoding) throws IOException {
        return isExpanded ? (XmlOutputStream) new XmlOutputStream.Expanded(os,encoding)
                          : (XmlOutputStream) new XmlOutputStream.Compacted(os,encoding);
    }
    protected void flush(XmlOutputStream xos) throws IOException {
        // Flush comes first so buffered output reaches os before the stream is closed.
        xos.flush(); // flushes
        xos.close();
    }
}

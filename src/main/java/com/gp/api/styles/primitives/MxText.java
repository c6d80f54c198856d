/*
 * Style structure wrapping its text in a nested CData holder; equality, hashing and definedness
 * are delegated to the holder's string.
 */
package com.gp.api.styles.primitives;

import com.gp.api.styles.MxStructure;

public class MxText extends MxStructure {
	
    public static final class CData {
    	public CData() { }
        public CData(String value) { this.value = value; }
        public boolean equals(Object obj) { return value == null ? obj == null : obj != null && value.equals(obj.toString()); }
        public int hashCode() { return value == null ? 0 : value.hashCode(); }
        public String toString() { return value; }
        public boolean isDefined() { return value != null && value.length() > 0; }
		/**
		 * Flattens line feeds to spaces for single-line display, e.g. "a\nb" becomes "a b".
		 */
		public String  toNoCRString() { return value.replace('\n', ' '); }
            
		public String value = "";
	}
	
	public MxText() {
        text = new CData();
	}
    
    public MxText(String s) { text = new CData(s); }
    
    public boolean equals(Object o) {
    	if (!(o instanceof MxText)) return false;
    	// After the type check, CData.equals compares its text with o.toString(), which for an
    	// MxText returns its own text, so two MxText objects match by text.
    	return text == null ? o == null : text.equals(o);
    }
    
    public int hashCode() { return text == null ? 0 : text.hashCode(); }

    public String toString() {
        return text.value;
	}
    public boolean isDefined() {
        return text.value != null && text.value.length() > 0; 
	}
    public CData text;
}

/*
 * Wraps a mutable string value as a style structure; hashing follows the text, and equals accepts
 * any object whose toString gives the same text.
 */
package com.gp.api.styles.primitives;

import com.gp.api.styles.MxStructure;

public class MxString extends MxStructure {
	
    public MxString() { }
	public MxString (String value) {
        this.value = value;
	}
    public String toString() {
        return value;
	}
	public boolean equals(Object obj) {
        return value == null ? obj == null : 
		  obj != null && value.equals(obj.toString());
	}
	public int hashCode() { 
        return value == null ? 0 : value.hashCode();
	}
    
	public String value = "";
}

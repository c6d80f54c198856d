/*
 * Holds a resource reference as a mutable string. Equality compares that text with the other
 * object's toString, so it also equals a plain String of the same text.
 */
package com.gp.api.styles.primitives;

public final class MxResourceRef  {
    public MxResourceRef() { }
	public MxResourceRef(String value) {
        this.value = value;
	}
	public String toString() { return value;	}
	public boolean equals(Object obj) {
        return value == null ? obj == null : 
		  obj != null && value.equals(obj.toString());
	}
	public int hashCode() {
        return value == null ? 0 : value.hashCode();
	}
    /**
     * Null and empty both count as undefined.
     */
    public boolean isDefined() { 
        return value != null && value.length() > 0;        
    }
    
	public String value = "";
}

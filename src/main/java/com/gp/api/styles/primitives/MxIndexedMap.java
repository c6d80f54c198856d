/*
 * Sparse map from int keys to values, kept as two parallel lists where position i of the key
 * collection matches position i of the value list. Keyed methods (set, get, remove, containsKey)
 * find that position through indexOf, and positional methods (indexAt, valueAt, removeAt) use it
 * directly for iterating from 0 to size()-1. Both lists are created lazily by the first set.
 */
package com.gp.api.styles.primitives;

import com.gp.api.styles.MxStructure;
import com.gp.api.support.MxRuntimeException;
import com.gp.client.chart.axis.axis.util.MxIntOrderedCollection;

import java.util.ArrayList;

public class MxIndexedMap extends MxTypedCollection {
    public MxIndexedMap(Class componentType) {
        super(componentType);
	}
    public MxTypedCollection copy() {
        MxIndexedMap copy = new MxIndexedMap(getComponentType());
        try {
        	// Each value is copied through MxStructure.copyValue with the component type, so the
        	// copy shares no values; reflective creation failures become MxRuntimeException.
        	for(int i = 0; i < size(); i++)  copy.set(indexAt(i), MxStructure.copyValue(getComponentType(), valueAt(i)));
		} catch (IllegalAccessException e) {
			throw new MxRuntimeException(e);
		} catch (InstantiationException e) {
			throw new MxRuntimeException(e);
		}
		return copy; 
	}
	public void set(int index, Object value) {
        init();
        int i = indicies.indexOf(index);
		// A new key is appended together with its value at the same end of both lists; an existing
		// key keeps its position and only its value is replaced.
		if(i == -1) {
            indicies.append(index);
			objects.add(value);
		} else {
            objects.set(i, value);
		}
	}
	public Object get(int index) {
        if(indicies == null) return null;
		int i = indicies.indexOf(index);
        if(i == -1) return null;
		return objects.get(i);
	}
    public void remove(int index) {
        if(indicies == null) return;
		int i = indicies.indexOf(index);
		if(i == -1) return;
		indicies.remove(i);
        objects.remove(i); 
	}
    private void init() {
        if(indicies == null) {
            indicies = new MxIntOrderedCollection();
			objects  = new ArrayList();
		}
	}
	public void   clear() { 
        if(indicies != null) {
            indicies.clear();
			objects.clear();
		}
	}
	public int size() { 
        return indicies == null ? 0 : indicies.size();
	}
	/**
	 * The positional accessors assume set has run at least once; before that both lists are null.
	 */
	public int indexAt(int which) { 
        return indicies.get(which);
	}
	public Object valueAt(int which) {
        return objects.get(which);
	}
	public void removeAt(int which) { 
        indicies.remove(which);
		objects.remove(which);
	}
	public boolean containsKey(int index) { 
        return indicies == null ? false : indicies.contains(index); 
	}
	
	private MxIntOrderedCollection indicies;
	private ArrayList              objects;
    public String toString() {
        // Only keys are printed, e.g. keys 3 then 7 give "[3,7]".
        if(size() == 0) return "{Empty}";
		StringBuffer b = new StringBuffer();
        b.append("[");
		for(int i = 0; i < size(); i++) {
            if(i > 0) b.append(',');
            b.append(indexAt(i));
		}
		b.append("]");
		return b.toString();
	}
}

/*
 * HashMap-backed collection with a recorded component type; each operation delegates to the
 * private map.
 */
package com.gp.api.styles.primitives;

import java.util.HashMap;
import java.util.Iterator;

public class MxTypedHashMap extends MxTypedCollection {
    public MxTypedHashMap(Class componentType) {
        super(componentType);
	}
    /**
     * Shallow copy: the new map holds the same key and value objects, unlike MxIndexedMap.copy,
     * which copies each value.
     */
    public MxTypedCollection copy() {
        MxTypedHashMap  copy = new MxTypedHashMap(getComponentType());
        Object key;
        for(Iterator i = map.keySet().iterator(); i.hasNext();) {
        	key = i.next();
        	copy.put(key, get(key));
        }
        return copy; 
    }
    public boolean containsValue(Object val) { return map.containsValue(val); }
    public boolean containsKey(Object key)   { return map.containsKey(key); }
    public Iterator keys() { return map.keySet().iterator(); }
	/**
	 * Neither the key nor the value is checked against the component type.
	 */
	public void put(Object key, Object value) { map.put(key, value); }
	public Object get(Object key) { return map.get(key); }
	public int size() { return map.size(); }
	public final boolean isEmpty() { return map.isEmpty(); }
    public void clear() { map.clear(); }
    private final HashMap map = new HashMap();
}

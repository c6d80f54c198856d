package com.gp.api.styles.primitives;

import com.gp.api.styles.MxStructure;
import com.gp.api.support.MxRuntimeException;

import java.util.ArrayList;

/**
 * ArrayList-backed collection of items of one component type, kept in the order they were added.
 */
public class MxTypedArrayList extends MxTypedCollection {
    public MxTypedArrayList(Class componentType) {
        super(componentType);
	}
    /**
     * Items are copied through MxStructure.copyValue, so the copy does not share them, as in
     * MxIndexedMap.copy.
     */
    public MxTypedCollection copy() {
        // The copy keeps the component type and the order of the items.
        MxTypedArrayList copy = new MxTypedArrayList(getComponentType());
        try {
        	// Each item is copied as the component type. The reflective failures are rethrown
        	// unchecked as MxRuntimeException.
        	for(int i = 0; i < size(); i++) copy.add(MxStructure.copyValue(getComponentType(), get(i)));
		} catch (IllegalAccessException e) {
			throw new MxRuntimeException(e);
		} catch (InstantiationException e) {
			throw new MxRuntimeException(e);
		}
		return copy;
	}
	public void add(Object value) { list.add(value); }
	public Object get(int index) { return list.get(index); }
	public int size() { return list.size(); }
    private final ArrayList list = new ArrayList();
}

/*
 * Base for typed enumeration constants: a subclass exposes public fields holding instances, each
 * with an int value and display text. The static lookups find those fields by reflection, read
 * them, and search the result by text or by value. The Swing combo box model is built from the
 * same list. Equality and hashing rest on the runtime class and the int value, so two constants of
 * one class with equal values count as the same choice. The resolved MxConstants class is cached
 * in a static field on first use.
 */
package com.gp.api.styles.primitives;

import com.gp.MxResourceRepository;
import com.gp.api.support.MxRuntimeException;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public abstract class MxConstants {
    public MxConstants(int i /* Value */, String s /* Text */){
        value = i;
        text = s;
	}
    public String toString() {
        return text; 
	}
	/**
	 * Text is ignored: objects of exactly the same class with equal value are equal, and a
	 * subclass instance never equals a constant of its parent class.
	 */
	public boolean equals(Object obj) {
        return obj == null ? false : 
					  obj.getClass() == this.getClass() ?
					     ((MxConstants)obj).value == value :
						 false;
	}
	public int hashCode() {
        return value;
	}
	public int value() {
        return value; 
	}
	/**
	 * Collects each public field whose declared type is MxConstants or a subtype, in the order
	 * getFields returns them. Any reflective failure is printed and the choices read so far are
	 * returned, so the array may be short or empty but is not null.
	 */
	public static MxConstants[] getChoices(Class constantClass) {
        Field fields[] = constantClass.getFields();
		ArrayList choices = new ArrayList();
		int i;
		try {
            for(i = 0 ; i < fields.length ; i++) 
                if((mxConstantsClass == null ? (mxConstantsClass = loadClass("com.gp.api.styles.primitives.MxConstants")) : mxConstantsClass).isAssignableFrom(fields[i].getType()))
						choices.add(fields[i].get(constantClass));
		} catch(Exception e) {
            System.err.println("Error getting choices for: " + constantClass);
			e.printStackTrace();
		}
		return (MxConstants[])choices.toArray(new MxConstants[choices.size()]);
	}
	public static MxConstants getByName(Class constantClass, String name) {
        MxConstants choices[] = getChoices(constantClass);
		// Case-insensitive match on the display text; the first match wins and null means no
		// match.
		for(int i = 0 ; i < choices.length ; i++) if(choices[i].toString().equalsIgnoreCase(name)) return choices[i];
		return null;
	}
	public static MxConstants getById(Class constantClass, int id) {
        MxConstants choices[] = getChoices(constantClass);
		for(int i = 0 ; i < choices.length ; i++) if(choices[i].value() == id) return choices[i];
		return null;
	}
	/**
	 * Returns the public constant field holding this very instance, compared by identity rather
	 * than equals, or null if none does.
	 */
	public static Field getFieldFor(Object constant) {
        Field fields[] = constant.getClass().getFields();
		for(int i = 0 ; i < fields.length ; i++) {
            if((mxConstantsClass == null ? (mxConstantsClass = loadClass("com.gp.api.styles.primitives.MxConstants")) : mxConstantsClass).isAssignableFrom(fields[i].getType())) {
                try {
                    if(fields[i].get(constant.getClass()) == constant) return fields[i];
				} catch(IllegalAccessException e) {
                    throw new MxRuntimeException(e);
                }
			}
		}
        return null;
	}
    public MxConstants[] getChoices() {
        return getChoices(getClass());
	}
    public static ComboBoxModel getComboBoxModel(Class constantClass) {
        return new ConstantComboBoxModel(constantClass);
	}
	
	private final String text;
	protected final int value;
		
    public final String getDescription() {
        return MxResourceRepository.getClassDescription(getClass());
	}
	public String getHelpString() {
        return null;
	}
	
	static Class loadClass(String name) {
        try {
            return Class.forName(name);
		} catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
		}
	}
    
    private static Class mxConstantsClass;
    
	private static final class ConstantComboBoxModel extends AbstractListModel implements ComboBoxModel {
    	public ConstantComboBoxModel(Class componentType) {
    		choices = getChoices(componentType);
    	}
    	public int getSize() {
    		return choices.length;
    	}

    	public Object getElementAt(int index) {
    		return choices[index];
    	}

    	public Object getSelectedItem() {
    		return selected;
    	}

    	/**
    	 * The -1 range names no list element, so listeners only learn that the selection changed.
    	 */
    	public void setSelectedItem(Object item) {
    		selected = item;
    		fireContentsChanged(this, -1, -1);
    	}
    	
    	private final MxConstants[] choices;
    	private       Object        selected;
    }
}

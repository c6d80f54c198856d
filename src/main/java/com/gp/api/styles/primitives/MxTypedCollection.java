/*
 * Base for collections tied to a component type that must be MxStructure or a subclass. The
 * constructor rejects any other type with a RuntimeException, and subclasses supply copy. The
 * MxStructure class is resolved once and cached statically.
 */
package com.gp.api.styles.primitives;

public abstract class MxTypedCollection {
    public MxTypedCollection(Class componentType) {
        if(!(mxStructureClass == null ? (mxStructureClass = loadClass("com.gp.api.styles.MxStructure")) : mxStructureClass).isAssignableFrom(componentType)) throw new RuntimeException("OOPS");

        this.componentType = componentType;
	}

    public final Class getComponentType() {
        return componentType;
	}
    public abstract MxTypedCollection copy();

	private final Class componentType;
    
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
		} catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
		}
	}
    
    private static Class mxStructureClass;
}

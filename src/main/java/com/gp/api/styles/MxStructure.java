/*
 * Copies style objects by reflection. copy() creates a new instance of the runtime class through
 * its no-argument constructor and fills it with copyInto(). copyInto() walks the public fields,
 * and copyValue() picks a copy strategy for each field from its declared type, recursing into
 * fields declared as structures. The four static Class fields are filled lazily on first use and
 * then shared by all calls.
 */
package com.gp.api.styles;

import com.gp.MxResourceRepository;
import com.gp.api.styles.primitives.MxResourceRef;
import com.gp.api.styles.primitives.MxText;
import com.gp.api.styles.primitives.MxTypedCollection;
import com.gp.api.support.MxRuntimeException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base class for all structured style objects
 */
public abstract class MxStructure
{
    public MxStructure copy()
    {
        MxStructure styleClone = createNewInstance();
        copyInto(styleClone);

        return styleClone;
    }

    /**
     * Wraps the two checked reflection exceptions in MxRuntimeException, so callers need no
     * exception handling.
     */
    public void copyInto(MxStructure into)
    {
        try
        {
            copy(into);
        } catch (IllegalAccessException e)
        {
            throw new MxRuntimeException(e);
        } catch (InstantiationException e)
        {
            throw new MxRuntimeException(e);
        }
    }

    /**
     * Returns null instead of throwing when the runtime class is abstract or its no-argument
     * constructor is missing or inaccessible.
     */
    public final MxStructure createNewInstance()
    {
        try
        {
            return (MxStructure)getClass().newInstance();
        } catch (InstantiationException e)
        {
            return  null;
        } catch (IllegalAccessException e)
        {
            return null;
        }
    }

    protected void copy(MxStructure into) throws IllegalAccessException, InstantiationException
    {
        // The target must be this class or a subclass of it, so every public field read from this
        // object exists on the target; copying a subclass into its parent is refused.
        if (!getClass().isAssignableFrom(into.getClass()))
            throw new IllegalAccessException("Cannot copy from "+getClass().getName()+" to "+into.getClass().getName());

        Field fields[] = getClass().getFields();
        copy(into, fields);
    }

    /**
     * The caller supplies the field list, which lets morphInto limit the copy to a shared
     * superclass; this overload makes no class check.
     */
    protected void copy(MxStructure into, Field fields[]) throws IllegalAccessException, InstantiationException
    {
        for (int i = 0; i < fields.length; i++)
        {
            int modifiers = fields[i].getModifiers();

            // only public, non-static, non-transient, non-final fields are copied
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || Modifier.isFinal(modifiers)
                || !Modifier.isPublic(modifiers))
                continue;

            Object source = fields[i].get(this);
            // The strategy follows the declared type, not the runtime value, so a field declared
            // as Object keeps the same reference even when it holds a structure. Types that match
            // no branch, such as Font, Color or boxed primitives, are shared as is.
            Object dest = copyValue(fields[i].getType(), source);
            fields[i].set(into, dest);
        }
    }

    public static Object copyValue(Class type, Object source) throws IllegalAccessException, InstantiationException
    {
        if (source == null)
            return null;
        // The structure check runs first; a nested structure is rebuilt from its own runtime
        // class, so a subclass value is copied as that subclass.
        if ((structureClass != null ? structureClass : (structureClass = loadClass("com.gp.api.styles.MxStructure")))
            .isAssignableFrom(type))
        {
            MxStructure structSource = (MxStructure)source;

            MxStructure clone = (MxStructure)structSource.getClass().newInstance();
            structSource.copy(clone);

            return clone;
        } else if ((cDataClass != null ? cDataClass
            : (cDataClass = loadClass("com.gp.api.styles.primitives.MxText$CData"))) == type)
        {
            // CData and resource references are rebuilt from their string form, while typed
            // collections produce their own copy.
            return new MxText.CData(source.toString());
        } else if((typedCollectionClass != null ? typedCollectionClass
                : (typedCollectionClass = loadClass("com.gp.api.styles.primitives.MxTypedCollection")))
            .isAssignableFrom(type))
        {
            MxTypedCollection collSource = (MxTypedCollection)source;
            return collSource.copy();
        } else if ((resourceRefClass != null ? resourceRefClass
            : (resourceRefClass = loadClass("com.gp.api.styles.primitives.MxResourceRef")))
            .isAssignableFrom(type))
        {
            return new MxResourceRef(source.toString());
        } else
            return source;
    }

    public String getDescription()
    {
        return MxResourceRepository.getClassDescription(getClass());
    }


    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, an Error, so it is not caught by
     * the checked-exception handling in copyInto.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Set on the first copyValue call and reused afterwards; access is not synchronized, so two
     * threads may each load and store the same Class.
     */
    static Class structureClass;
    static Class cDataClass;
    static Class typedCollectionClass;
    static Class resourceRefClass;
}

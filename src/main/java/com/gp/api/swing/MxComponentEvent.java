package com.gp.api.swing;

import java.util.EventObject;

/**
 * MxComponent change event class.
 * 
 */
public class MxComponentEvent extends EventObject
{

    /**
     * Used for {@link com.gp.api.swing.MxComponentListener#componentChanged(com.gp.api.swing.MxComponentEvent)}
     */
    public static final int MODEL_CHANGED = 0;
    /**
     * Used for {@link com.gp.api.swing.MxComponentListener#componentChanged(com.gp.api.swing.MxComponentEvent)}
     */
    public static final int STYLE_CHANGED = 1;
    /**
     * Used for {@link com.gp.api.swing.MxComponentListener#componentChanged(com.gp.api.swing.MxComponentEvent)}
     */
    public static final int STATE_CHANGED = 2;
    /**
     * Used for {@link com.gp.api.swing.MxComponentListener#componentChanged(com.gp.api.swing.MxComponentEvent)}
     */
    public static final int MENUITEM_SELECTED = 3;
    
    // instance variables
    private final int id;

    /**
     * Constructs a MxComponentEvent object.
     * 
	 * @param source is a MxComponent object
	 * @param id is an int id (i.e. MODEL_CHANGED)
	 */
	public MxComponentEvent(Object source, int id)
    {
        // source is normally the MxComponent that fired the event.
        super(source);
        // The id is one of the constants above. No check is made, so any int is kept as given.
        this.id = id;
    }

    // implementation methods
	/**
	 * Returns an integer id representing the type of event occured on MxComponent
	 * 
	 * @return Returns an integer id representing the type of event occured on MxComponent
	 */
	public final int getID()
    {
        return id;
    }
}

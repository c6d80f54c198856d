package com.gp.api.swing;

import java.util.EventListener;

/**
 * Listener interface for listening to changes to MxComponent
 * 
 */
public interface MxComponentListener extends EventListener
{

    /**
     * This is called whenever a change to the MxComponent data or style occurs.
     * 
	 * @param e the change event
	 */
	public void componentChanged(MxComponentEvent e);
}

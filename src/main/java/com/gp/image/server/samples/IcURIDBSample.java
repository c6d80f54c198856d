/*
 * Abstract and empty, so only subclasses supply the interface's behaviour.
 */
package com.gp.image.server.samples;

import com.gp.image.server.IcURIExtensionInterface;

public abstract class IcURIDBSample implements IcURIExtensionInterface {
}

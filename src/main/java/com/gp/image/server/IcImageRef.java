/*
 * A mutable holder whose monitor IcImageCache locks while the image for one description is built;
 * image stays null until then.
 */
package com.gp.image.server;

import com.gp.image.server.cache.IcImage;

class IcImageRef {
	IcImage image;
}

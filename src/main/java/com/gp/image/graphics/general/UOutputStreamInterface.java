/*
 * Contract for writing an AffineTransform matrix to an output stream.
 */
package com.gp.image.graphics.general;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public interface UOutputStreamInterface {
	public void writeMatrix(AffineTransform mx) throws IOException;
}

package com.gp.image.graphics.pdf.res;

import java.awt.geom.AffineTransform;

/*
 * Container for a transform so that it can be output to a PDF stream as a PDF resource.
 */
public class PDFMatrix extends AffineTransform
{
}

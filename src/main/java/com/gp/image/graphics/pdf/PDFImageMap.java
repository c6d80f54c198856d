/*
 * Declares an empty class with no fields or methods.
 */
package com.gp.image.graphics.pdf;

public class PDFImageMap
{
}

/*
 * Gradient fill base holding two end colors; isGradient is fixed true.
 */
package com.gp.image.graphics.pdf;

import java.awt.Color;

public abstract class PDFFillStyleGradient extends PDFFillStyle
{
    public Color lowerColor, upperColor;

    public final boolean isGradient() { return true; }
}

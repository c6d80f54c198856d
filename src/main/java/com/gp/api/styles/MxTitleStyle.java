/*
 * Chart title style that starts as bold 16-point Arial, shadow-decorated and multiline, placed at
 * the top, centred, with spacing 5; toString shows the title text.
 */
package com.gp.api.styles;

import com.gp.api.styles.primitives.MxText;

import java.awt.Font;

/**
 * Placement, text, size, font, style and other information about the chart title
 */
public class MxTitleStyle extends MxDecoratedTextStyle
{
    public MxTitleStyle()
    {
        // The constructor body runs after the superclass constructors and this class's field
        // initializers, so these values replace the inherited defaults.
        font = new Font("Arial",Font.BOLD,16);
        decoration.style = MxStandardConstants.Decoration.SHADOW;
        isMultiline = true;
    }

    public String toString()
    {
        return text.toString();
    }

    public MxText.CData text = new MxText.CData();
    public MxStandardConstants.Placement placement = MxStandardConstants.Placement.TOP;
    public MxStandardConstants.VAlignment valign = MxStandardConstants.VAlignment.MIDDLE;
    public MxStandardConstants.HAlignment halign = MxStandardConstants.HAlignment.CENTER;
    public int spacing = 5;
}

/*
 * Legend styling with spacing, column and visibility switches, and placement. The constructor
 * overrides inherited decoration and multiline defaults with a shadow and single-line text.
 */
package com.gp.api.styles;

public class MxLegendStyle extends MxDecoratedTextStyle
{
    public int spacing = 5;

    public boolean allowSpan = false;
    public boolean equalCols  = true;
    public boolean isVisible = true;

    public MxStandardConstants.Placement placement = MxStandardConstants.Placement.TOP;
    public MxStandardConstants.VAlignment valign = MxStandardConstants.VAlignment.MIDDLE;
    public MxStandardConstants.HAlignment halign = MxStandardConstants.HAlignment.CENTER;

    public MxLegendStyle()
    {
        decoration.style = MxStandardConstants.Decoration.SHADOW;
        isMultiline = false;
    }

    /**
     * Shows the placement name, or "Invisible" when the legend is hidden.
     */
    public String toString()
    {
        return isVisible ? placement.toString() : "Invisible";
    }

}

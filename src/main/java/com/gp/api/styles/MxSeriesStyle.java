package com.gp.api.styles;

/**
 * Per-series style. A null place, shape or lineWidth leaves the value unset for this series.
 */
public class MxSeriesStyle extends MxColumnStyle
{
    // That part relates to element style
    public MxElementStyle.Place place = null;
    public MxElementStyle.Shape shape = null;
    public MxMorphStyle morph = new MxMorphStyle();

    // That part relates to data style elements
    public boolean isSecondAxis = false;
    public boolean forceBreak = false;

    public Integer lineWidth = null;
    public MxMarkerStyle marker = new MxMarkerStyle();
}

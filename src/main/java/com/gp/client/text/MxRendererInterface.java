package com.gp.client.text;

import com.gp.client.graphics.MxGraphics;

import java.awt.Color;
import java.awt.FontMetrics;

/**
 * various renderers (text, legend, slideshow) etc. all share
 * the basic behaviour - of requirements and fitting within
 * a rectangle and being optionally compressed (to allocate
 * as much as it can, transparently)
 */
public interface MxRendererInterface {

    /**
     * Shared contract for title, legend and slide renderers. Set the font metrics and limits, then
     * call compute, then read the required sizes or draw.
     */
    public int requiredWidth();
    public int requiredHeight();
    public void draw(MxGraphics g, int x, int y, int w, int h, Color c);
    public void compute();
    public void setFontMetrics(FontMetrics fm);
    public void setMaximumWidth(int maxWidth);
    public void setMaximumHeight(int maxHeight);

}

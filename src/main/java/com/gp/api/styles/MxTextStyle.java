/*
 * Text style whose font, foreground colour and multiline flag are public fields that structure
 * copying carries over; newTextRenderer returns a new default renderer on every call.
 */
package com.gp.api.styles;

import com.gp.client.text.MxTextRenderer;

import java.awt.Color;
import java.awt.Font;

/**
 * Base class for all styles that primarily render textual information.
 */
public class MxTextStyle extends MxStructure
{
    public MxTextStyle()
    {
    }

    public MxTextStyle(Font font,Color foreground)
    {
        this.font = font;
        this.foreground = foreground;
    }

    public Font font = null;
    public Color foreground = null;
    public boolean isMultiline = false;

    public MxTextRenderer newTextRenderer()
    {
        return new MxTextRenderer();
    }
}

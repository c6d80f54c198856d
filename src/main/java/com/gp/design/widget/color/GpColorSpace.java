package com.gp.design.widget.color;

import javax.swing.JColorChooser;

/**
 * Colour chooser shared by the designer's colour editors, so recently chosen colours stay at hand
 * from one edit to the next.
 */
public class GpColorSpace {
    /**
     * One shared instance, so every colour editor uses the same chooser.
     */
    public static final GpColorSpace Default = new GpColorSpace();

    private JColorChooser chooser;

    public JColorChooser getChooser() {
        // The chooser is created on first use. After reset, the next call builds a new one with no
        // recent colours.
        if (chooser == null) chooser = new JColorChooser();
        return chooser;
    }

    /** Forgets the recent colours, e.g. when a new chart is started. */
    public void reset() { chooser = null; }
}

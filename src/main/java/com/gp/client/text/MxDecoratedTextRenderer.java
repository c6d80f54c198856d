package com.gp.client.text;

import com.gp.api.styles.MxDecoratedTextStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;

/**
 * A text renderer that draws a decoration and background, then draws the text inside the
 * decoration's border.
 */
public class MxDecoratedTextRenderer extends MxTextRenderer {

    private Color background;
    private MxStandardConstants.Decoration decoration = MxStandardConstants.Decoration.NONE;

    public MxDecoratedTextRenderer(MxDecoratedTextStyle s) {
        super();
        background = s.background;
        decoration = s.decoration.style;
        setMultiline(s.isMultiline);
    }

    public MxDecoratedTextRenderer() {
        super();
    }

    public void setBackground(Color c) {
        background = c;
    }

    public Color getBackground() {
        return background;
    }

    /**
     * draw decorated text here
     */
    public void draw(MxGraphics g, int x, int y, int width, int height, Color c) {
        // simply draw decoration, and call super
        decoration.paint(g, x, y, width, height, c, background);
        // The text rectangle is shrunk by the decoration's border on each side, matching what
        // requiredWidth and requiredHeight add.
        super.draw(g, x + decoration.left(), y + decoration.top(),
                width - decoration.left() - decoration.right(),
                height - decoration.top() - decoration.bottom(), c);
    }

    /**
     * draw the text at its required size
     */
    public void draw(MxGraphics g, int x, int y, Color c) {
        draw(g, x, y, requiredWidth(), requiredHeight(), c);
    }

    /**
     * NOTE:  both required* functions, work as expected
     * BUT, in the case of compute - they need overridding -
     * and for now, will not do it since that is neither desirable
     * nor needed at present
     */

    /**
     * return the required width - including decoration
     */
    public int requiredWidth() {
        // just add to the width/height
        return super.requiredWidth() + decoration.left() +
                decoration.right();
    }

    public int requiredHeight() {
        return super.requiredHeight() + decoration.top() +
                decoration.bottom();
    }

}

/*
 * Popup text style whose defaults are a mouse-over trigger, a simple border, a half-transparent
 * yellow background and blue single-line text.
 */
package com.gp.api.styles;

import com.gp.api.styles.primitives.MxConstants;

import java.awt.Color;

public class MxPopupStyle extends MxTextStyle
{
    public Popup showOn = Popup.MOUSEOVER;
    public MxStandardConstants.Decoration decoration = MxStandardConstants.Decoration.BORDER;
    public Color background = new Color(255, 255, 0, 128);

    {
        // This instance initializer runs after the MxTextStyle constructor and overrides the
        // inherited defaults.
        foreground = Color.blue;
        isMultiline = false;
    }

    public static class Popup extends MxConstants
    {
        public final static int Disabled = 0;
        public final static int MouseOver = 1;
        public final static int MouseDown = 2;

        public static final Popup DISABLED = new Popup(Disabled, "Disabled");
        public final static Popup MOUSEOVER = new Popup(MouseOver, "MouseOver");
        public final static Popup MOUSEDOWN = new Popup(MouseDown, "MouseDown");

        /**
         * The constructor is private, so the three constants above are the only Popup values.
         */
        private Popup(int value, String strValue)
        {
            super(value, strValue);
        }
    }

    @Override
    public String toString()
    {
        return showOn.toString();
    }
}

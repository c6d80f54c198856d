/*
 * Holds the colour and width for stroking lines, defaulting to black, width 1.
 */
package com.gp.client.graphics;

import java.awt.Color;

public class MxLineStyle{
    public Color color = Color.black;
    public int width = 1;

    public MxLineStyle(Color c){
        color = c;
    }

    public MxLineStyle(){}
}

/*
 * Computes layers like MxRectangle3D but marks the bar negative whenever yFirst lies above yFinal.
 */
package com.gp.client.chart.shape;

public class MxFloatingBar3D extends MxRectangle3D
{

    public void computeLayers(int x, int yFirst, int yFinal) 
    {
        super.computeLayers(x, yFirst, yFinal);
        this.isNegative = yFirst  < yFinal;
    }
}

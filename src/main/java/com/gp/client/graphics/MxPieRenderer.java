/*
 * Abstract base for pie drawing. setBounds turns a bounding box into a centre point and
 * half-extents kept in protected fields that subclasses read. The final center, move and arc
 * helpers first set those bounds from an oval offset by (x,y), then call the matching abstract
 * step, so each step runs against freshly computed geometry.
 */
package com.gp.client.graphics;

import com.gp.client.chart.pie.MxPieOval;

import java.awt.Color;

public abstract class MxPieRenderer{

    protected int cx,cy,
                  halfw,halfh;
    /**
     * Normally called to setup center coordinates according to pie bounds.
     */
    public final void setBounds(int x, int y, int w, int h){
        // The shift halves by flooring, so x=10 and w=101 give halfw=50 and cx=60; an odd pixel
        // falls to the right of the centre.
        cx    = x+(halfw=w>>1);
        cy    = y+(halfh=h>>1);
    }

    /**
     * The oval's own position is shifted by (x,y) before it becomes the bounds.
     */
    public void setBounds(MxPieOval oval, int x, int y){
        setBounds(oval.x()+x, oval.y()+y, oval.width(), oval.height());
    }

    public final void center(MxPieOval o, int x, int y){
        setBounds(o, x, y);
        center();
    }

    public final void move(MxPieOval o, int side, int x, int y){
        setBounds(o, x, y);
        move(side);
    }

    public final void arc(MxPieOval o, int x, int y, int angstart, int angfill){
        setBounds(o, x, y);
        arc(angstart, angfill);
    }

    //-----
    public abstract void init(Color border, Color fill);

    public abstract void init(Color border, MxFillStyle fill);

    public abstract void center();  //cx,cy point of pie

    public abstract void move(int side);

    public abstract void arc(int angstart, int angfill);  //angle start and angle distance

    public abstract void close();

    public abstract void draw();

    public abstract MxGraphics getGraphics();

    public abstract void gradientV(MxPieOval up, MxPieOval down,
                                    int x,int y, int x1,int y1, int y2,
                                    MxFillStyleGradient f, int start,int fill,int mode);

    public abstract void gradientH(MxPieOval a, MxPieOval b,
                                  int x,int y, int x1, MxFillStyleGradient f,
                                  int start,int fill,int mode,boolean reverse);
}

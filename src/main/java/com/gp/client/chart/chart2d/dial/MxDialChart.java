/*
 * Lays out and paints a dial gauge for one model row. layout shrinks the bounds for the axis
 * labels, fits them to a square (or, for a half dial, a box twice as wide as tall), then sets an
 * outer oval and an inner oval inset by a quarter of its size. paint draws in layers, each
 * covering the last: the background, colored segments from row 1, axis ticks and labels, the inner
 * face with a gradient, an optional outline, the data label and finally the hand pointing at the
 * row's first value. layout must run before paint, since every drawing step reads the two ovals.
 */
package com.gp.client.chart.chart2d.dial;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxDialChartStyle;
import com.gp.client.awt.MxPolygon;
import com.gp.client.chart.MxLegendElementProducer;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.chart2d.MxChart2d;
import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxFillStyleGradient3;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.MxTextRenderer;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Color;

public class MxDialChart extends MxChart2d 
{
    /**
     * Fractions of the external radius: rbeg places the inside data label, and rend is where
     * MxDialAxis ends its minor ticks.
     */
    protected final float  rbeg    =  0.75f;
    protected final float  rend    =  0.85f;
    
    protected final int    rowIndex;
    
    protected int    rsize  =  12;
    
    /**
     * external bounds the whole dial; internal is inset by a quarter of its width and height, so
     * its radii are 0.75 of the external ones.
     */
    protected final MxPieOval  external  =  new MxPieOval();
    protected final MxPieOval  internal  =  new MxPieOval();
    
    protected final MxDialAxis   axis;
    
    public MxDialChart(MxDialChartStyle style, MxChartModel model)     
    {
        this(style, model, 0);
    }

    public MxDialChart(MxDialChartStyle style, MxChartModel model, int rowIndex_)     
    {
        super(style, model);
        
        rowIndex = rowIndex_;
        
        // The scale spans this row's minimum and maximum in the model, and the hand later reads
        // column 0 of the same row.
        this.axis = 
            new MxDialAxis(this, model.min(rowIndex), model.max(rowIndex));
            
        textRenderer  =  new MxTextRenderer();
    }
    
    /**
     * Centers a box of the needed shape inside bounds: a half dial needs its width to be twice its
     * height, and a full dial needs a square. For a half dial, 400x300 shrinks the height to 200
     * and moves y down by 50, while 400x150 keeps the height and becomes 300 wide at x + 50.
     */
    private void adjustBounds()
    {
        if (style().dial.is180())
        {
            if (bounds.height > bounds.width/2) 
            {
                bounds.y += (bounds.height - bounds.width/2)/2;
                bounds.height = bounds.width/2;
            } 
            else 
            {
                bounds.x += bounds.width/2 - bounds.height;
                bounds.width = bounds.height*2;
            }
        }
        else
        {
            if (bounds.height > bounds.width) 
            {
                bounds.y += (bounds.height - bounds.width)/2;
                bounds.height = bounds.width;
            } 
            else 
            {
                bounds.x += (bounds.width - bounds.height)/2;
                bounds.width = bounds.height;
            }
        }
    }
    
    public void layout(MxGraphics g) throws MxLayoutFailedException
    {
        // A half dial gives up a tenth of its height before the axis insets are taken.
        if (style().dial.is180()) bounds.height -= bounds.height/10;
           
        axis.layout(g, bounds);
        
        adjustBounds();
        
        // For a half dial the oval is twice the box height, less one text line, so only its upper
        // half lies inside bounds.
        int  height  =  
            style().dial.is180() ? 
                bounds.height*2-g.getFontMetrics().getHeight() : bounds.height;
        
        // A quarter of each dimension, with half of it taken off each side of the internal oval.
        int widthRend  =  (int)(0.25f*bounds.width);
        int heightRend =  (int)(0.25f*height);
        
        external.setBounds(bounds.x, bounds.y, bounds.width, height);
        
        internal.setBounds
            (bounds.x + widthRend/2, bounds.y + heightRend/2, 
            bounds.width - widthRend, height - heightRend);

        // This is only true once a dimension has gone negative, meaning the label insets used up
        // all the space.
        if (bounds.width < widthRend || height < heightRend)
            throw new MxLayoutFailedException();
    }
    
    public void paint(MxGraphics g)
    {
        // The full sweep is filled with the background first, so any gaps between segments show
        // that color.
        g.getSolidFill().color  =  style().inside;
        
        g.fillPie
             (external, 
              null, 
              style().dial.startAngle,
              style().dial.sweep(),
              null,
              g.getSolidFill());
              
        // Segments come from row 1; the tick lines axis.paint draws from the center are mostly
        // covered by the internal fill that follows.
        fillDial(g, 1);
        
        axis.paint(g);
        
        g.getSolidFill().color  =  style().inside;
        
        
        g.fillPie
             (internal, 
              null, 
              style().dial.startAngle,
              style().dial.sweep(),
              null,
              g.getSolidFill());

        fillInside(g);
        
        // The outline is the outer arc plus the internal pie drawn as a line only, with no fill.
        if (style().elements.drawOutline)
        {
            g.drawArc
                (external,
                 style().dial.startAngle,
                 style().dial.sweep(),
                 style().foreground);
                  
            g.getSolidLine().color = style().foreground;
            
            g.fillPie
                (internal, 
                 null, 
                 style().dial.startAngle,
                 style().dial.sweep(),
                 g.getSolidLine(),
                 null);
        }

        drawLabels(g);                 
        drawHand(g, model.valueAt(rowIndex, 0));
    }
    
    private void drawLabels(MxGraphics g)
    {
        // A fresh renderer built from the data label settings, separate from the chart's text
        // renderer that the axis uses.
        MxTextRenderer renderer = style.dataLabels.newTextRenderer();
        
        g.setFont(style.getDataLabelFont());
        
        renderer.setFontMetrics(g.getFontMetrics());
        
        String label  =  
            style.getDataLabel(model, rowIndex, 0, axis.labelFormat);
        
        renderer.setText(label);
        
        // When the label is null, nothing is drawn.
        if (label != null)
        {
            // For a half dial, an inside label is centered half of rbeg of the vertical radius
            // above the center. An outside label starts at the oval's left edge just below the
            // center line and is at most one radius wide.
            if (style().dial == MxDialChartStyle.DialType.DIAL180)
            {
                renderer.setMaximumWidth(external.a());
                
                renderer.compute();
                
                int x, y;
                
                if (style.dataLabels.placement.isInside())
                {
                    y = external.cy() - (int)(external.b()*rbeg)/2 - renderer.requiredHeight()/2;
                    x = external.cx() - renderer.requiredWidth()/2;
                }
                else
                {
                    y = external.cy() + 2;
                    x = external.cx() - external.a();
                }
                
                
                renderer.draw
                    (g, x, y, style.getDataLabelForeground());
            }
            else
            {
                // For a full dial the label is at most half a radius wide and centered
                // horizontally; outside placement puts its bottom one line height above the oval's
                // lower edge.
                renderer.setMaximumWidth(external.a()/2);
                
                renderer.compute();
                
                int x, y;
                
                x  =  external.cx() - renderer.requiredWidth()/2;
                
                if (style.dataLabels.placement.isInside())
                {
                    y = external.cy() - (int)(external.b()*rbeg)/2 - renderer.requiredHeight()/2;
                }
                else y = external.cy() + external.b() - renderer.requiredHeight() - renderer.getLineHeight();
                
                renderer.draw
                    (g, x, y, style.getDataLabelForeground());
            }
        }
    }
    
    private void fillInside(MxGraphics g)
    {
        // Inner edge of the gradient band: 10 pixels less than internal in each radius, but never
        // below 2.
        MxPieOval  inside  =  new MxPieOval();
        
        inside.setOval
            (internal.cx(), 
             internal.cy(),
             Math.max(2, internal.a()-10), 
             Math.max(internal.b()-10, 2));

        MxFillStyleGradient3 gradient = new MxFillStyleGradient3();
        
        g.getSolidFill().setFillColor(style().inside);
        
        gradient.setFillColor(style().inside);
        
        gradient.setRange(0.5f, 0.3f);
        
        g.fillPie
             (internal, 
              inside, 
              style().dial.startAngle,
              style().dial.sweep(),
              null,
              gradient);
    }
      
    private void fillDial(MxGraphics g, int row)
    {
        // With fewer than two rows there is no segment data, so the whole band is filled with fill
        // style 0, recolored to the inside color.
        if (model.getRowCount() <= row)
        {
            MxFillStyle fs  =  style.getFillStyle(0, 0);
            
            fs.color  =  style().inside;
            
            g.fillPie
                (external, 
                 internal, 
                 style().dial.startAngle,
                 style().dial.sweep(),
                 null,
                 fs);
                 
            return;
        }
                 
        int curang  =  style().dial.startAngle;
        
        double total = model.sum(row);
        
        for (int i = 0; i < model.getColCount(); i++) 
        {
            double value  =  model.valueAt(row, i);
            
            if (!Double.isNaN(value))
            {
                // Each column gets a share of the sweep in proportion to its absolute value over
                // the row sum; with a sweep of 270, values 1 and 2 summing to 3 give 90 and 180
                // degrees. NaN columns are skipped without moving the angle, and rounding each
                // share can make the total differ slightly from the sweep.
                int degs = 
                    (int)Math.round
                      ((style().dial.sweep()*Math.abs(value))/total);
                
                g.fillPie
                     (external, 
                      internal, 
                      curang,
                      degs,
                      null,
                      style.getFillStyle(i, 0));
                
                curang += degs;
            }
        }
    }
    
    private void drawHand(MxGraphics g, double value)
    {   
        // NaN means there is no value, so no hand is drawn.
        if (Double.isNaN(value)) return;
        
        MxFillStyleGradient3  gradient = new MxFillStyleGradient3();
        
        MxPieOval handle  =  new MxPieOval();
        
        // The hub oval has one ninth of the external radii.
        handle.setOval
            (external.cx(), external.cy(), external.a()/9, external.b()/9);
        
        int hwidth  =  external.a()/16;
        
        // Maps the value linearly from the axis range onto the sweep; with a range of 0–100, a
        // value of 25 and a sweep of 240, the hand points 60 degrees past startAngle.
        int degs  =  
            style().dial.startAngle + (int)Math.round
                 ((style().dial.sweep()*(value - axis.range.min))/
                  (axis.range.max - axis.range.min));
                  
        MxPolygon  poly  =  new MxPolygon();
    
        external.coordsAt(poly, degs);
        
        // Offset perpendicular to the hand's direction, scaled by hwidth (one sixteenth of the
        // radius); the tip uses half of it so the hand tapers.
        int pwidth  =  Math.round(MxPieOval.sin(degs)*hwidth);
        int pheigh  =  Math.round(MxPieOval.cos(degs)*hwidth);
        
        // hand tip and tail points along the hand direction
        int xf  =  external.cx() + ((poly.xpoints[0] - external.cx())*14)/15;
        int yf  =  external.cy() + ((poly.ypoints[0] - external.cy())*14)/15;
        
        // The tail reaches one fifth of the rim distance behind the center.
        int xr  =  external.cx() - (poly.xpoints[0] - external.cx())/5;
        int yr  =  external.cy() - (poly.ypoints[0] - external.cy())/5;

        // Appended after the rim point that coordsAt left at index 0: first the two sides near the
        // tip, then the wider tail corners.
        poly.append(xf + pwidth/2, yf + pheigh/2);
        poly.append(xr + pwidth, yr + pheigh);
        poly.append(xr - pwidth, yr - pheigh);
        poly.append(xf - pwidth/2, yf - pheigh/2);
        
        if (style.elements.drawShadow)
        {
            // The shadow is drawn 10 pixels down and right, and each shape is moved back so the
            // same polygon and hub are drawn in place afterwards.
            poly.translate(10, 10);
            g.fillPolygon(poly, MxFillStyle.ShadowColor);
            poly.translate(-10, -10);
            
            handle.translate(10, 10);
            g.fillOval(handle, null, MxFillStyle.SHADOW);
            handle.translate(-10, -10);
        }
        
        g.fillPolygon(poly, style().hand);
        g.drawPolygon(poly, Color.gray);
        
        gradient.color  =  new Color(240, 240, 240);
        gradient.setRange(0.5f, 0.3f);
        
        g.getSolidLine().color  =  Color.gray;
        
        // The hub is drawn last, so it covers the hand's tail at the center.
        g.fillOval(handle, g.getSolidLine(), gradient);
    }
    
    /**
     * Narrows the inherited style to the dial style type, which both constructors take.
     */
    protected MxDialChartStyle style()
    { return (MxDialChartStyle)style; }

    public MxLegendElement[] getLegendElements()
    { return MxLegendElementProducer.getColLegendElementsPlain(style, model); }

}

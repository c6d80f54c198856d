/*
 * Builds the numeric scale of a dial chart and draws it. The constructor derives the label values
 * once from the chart's min and max and stores them as formatted character arrays. layout shrinks
 * the chart bounds so those labels fit around the dial, and paint draws one major tick with its
 * label for each value, plus optional minor ticks between them. Angles, ovals and fonts are read
 * from the owning MxDialChart, so paint needs the chart's ovals to be laid out first.
 */
package com.gp.client.chart.chart2d.dial;

import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxPolygon;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.axis.axis.MxScaleAxisRange;
import com.gp.client.chart.axis.axis.MxScaleLabelProducer;
import com.gp.client.chart.axis.axis.util.MxDoubleOrderedCollection;
import com.gp.client.chart.pie.MxPieOval;
import com.gp.client.graphics.MxGraphics;

import java.text.NumberFormat;

public class MxDialAxis 
{
    /**
     * Natural log of 10, used to take base-10 logarithms with Math.log.
     */
    private static final double LOG10 = Math.log(10);

    private char[][] labelArray;
    private final MxDialChart chart;
    /**
     * major reuses this for every tick to receive one point from coordsAt, so no polygon is
     * allocated per tick.
     */
    private final MxPolygon scratch  =  new MxPolygon();
    
    protected final MxScaleAxisRange range;
    protected final NumberFormat     labelFormat;
    
    public MxDialAxis(MxDialChart chart, double min, double max)
    {
        this.chart  =  chart;
        
        range       =  new MxScaleAxisRange(chart.style().axis, null);
        
        range.init(min, max);
        
        labelArray  =  new char[Math.abs(chart.style().dial.sweep()/10)+1][];
           
        // Order of magnitude of the span minus one; a span of 250 gives floor(2.39) - 1 = 1, so
        // the step base below is 10.
        int nm1 = (int)Math.floor(Math.log(range.max - range.min)/LOG10) - 1;
                
        // When max does not exceed min, the exponent above comes from the log of zero or of a
        // negative span, so a step of 1 is used instead.
        double swidth  = range.max > range.min ? Math.pow(10, nm1) : 1;
        
        MxScaleLabelProducer  plproducer  = 
                new MxScaleLabelProducer
                    (range, swidth, true, (range.max*range.min < 0));
        
        MxDoubleOrderedCollection  collabels = new MxDoubleOrderedCollection();
        
        plproducer.produce(collabels, this.chart.style().axis.labelCount, false);
        
        // Each produced value becomes one label, and paint and layout space the labels evenly over
        // the sweep by this count.
        labelArray = new char[collabels.size()][];
        
        labelFormat = this.chart.style().axis.labelFormat.getNumberFormat();
        
        for (int i = 0; i < labelArray.length; i++) 
            labelArray[i] = labelFormat.format(collabels.get(i)).toCharArray();
    }

    public void paint(MxGraphics g)
    {
        g.setAntialiasing(true);
        
        g.setFont(chart.getStyle().getLabelFont());
        
        chart.getTextRenderer().setFontMetrics(g.getFontMetrics());
        
        float angle = chart.style().dial.startAngle;
        
        // Spacing in degrees between labels; max(...,1) keeps a single label from dividing by
        // zero. A sweep of 180 with 10 labels gives 20 degrees and minor steps of 4.
        float  interval = (float)chart.style().dial.sweep()/Math.max(labelArray.length-1, 1);
        float  minor    = interval/5;
        
        for (int i = 0; i < labelArray.length; i++) 
        {
            major(g, angle, labelArray[i], false);
            
            // four minor ticks between two labels
            if (i < labelArray.length - 1 &&
                chart.style().minorTicksVisible)
            {
                // In that example the ticks land at +4, +8, +12 and +16, and the extra step after
                // the loop brings the angle to +20, the next label.
                for (int j = 0; j < 4; j++)
                    minor(g, angle += minor);
                
                angle += minor;
            }
            else angle += interval;
        }
    }

    public void layout(MxGraphics g, MxRectangle aroundBounds)
    {
        g.setFont(chart.getStyle().getLabelFont());
        
        chart.getTextRenderer().setFontMetrics(g.getFontMetrics());
        
        MxInsets  aroundInsets  =  new MxInsets();
        MxInsets  insets        =  new MxInsets();
        
        for (int i = 0; i < labelArray.length; i++) 
        {
            // The last label takes finalAngle directly so integer division cannot leave it short
            // of the dial's end; with a single label this branch also avoids dividing by zero.
            int notch  =  
                (i == labelArray.length - 1) ?
                chart.style().dial.finalAngle :
               (chart.style().dial.startAngle + (chart.style().dial.sweep()*i)/(labelArray.length-1));
        
            // Half the bounds serve as radii, and each call widens aroundInsets as far as this
            // label needs.
            chart.insetTextAtAngle
                (labelArray[i], 
                 MxPieOval.norm(notch), 
                 aroundBounds.width/2, 
                 aroundBounds.height/2, 
                 aroundInsets, 
                 insets);
        }
        // Shrinks the caller's rectangle in place by the accumulated insets, so MxDialChart lays
        // out in the space that is left.
        aroundInsets.inset(aroundBounds);
    }
    
    private void major(MxGraphics g, float angle, char[] label, boolean pointToCenter)
    {
        // The angle is rounded to whole degrees and normalized before points are looked up on the
        // ovals.
        int iang = MxPieOval.norm(Math.round(angle));
        
        chart.internal.coordsAt(scratch, iang);
        
        int intX  =  scratch.xpoints[0];
        int intY  =  scratch.ypoints[0];
        
        chart.external.coordsAt(scratch, iang);
        
        int extX  =  scratch.xpoints[0];
        int extY  =  scratch.ypoints[0];
        
        // With pointToCenter false, the tick runs from the outer oval to the inner one, otherwise
        // to the center; paint always passes false.
        if (!pointToCenter)
        {
            g.drawLine(extX, extY, intX, intY, chart.style().foreground);
        }
        else g.drawLine(extX, extY, chart.external.cx(), chart.external.cy(), chart.style().foreground);
        
        // The label is placed around the external oval's center at this angle, using its two
        // radii.
        chart.paintTextAtAngle
               (g, 
                label, 
                chart.external.cx(), 
                chart.external.cy(),
                iang,
                chart.external.a(), 
                chart.external.b(), 
                false,
                chart.style().foreground); 
    }

    private void minor(MxGraphics g, float angle)
    {
        // Degrees to radians.
        double dsin  =  Math.sin((angle*Math.PI)/180);
        double dcos  =  Math.cos((angle*Math.PI)/180);
        
        int ex  =  (int)Math.round(dcos*chart.rend*chart.external.a())+
                    chart.external.cx();
        
        // Screen y grows downward, so the sine term is negated to make positive angles go up.
        int ey  =  -((int)Math.round(dsin*chart.rend*chart.external.b()))+
                    chart.external.cy();
        
        // The line starts at the center, but the chart fills the internal oval (0.75 of the
        // radius) after the axis is painted, so only the part between 0.75 and rend (0.85) of the
        // radius stays visible.
        g.drawLine(chart.external.cx(),
                   chart.external.cy(), ex, ey, chart.style().foreground);
    }
}

/*
 * Styles graph widgets: node appearance, horizontal and vertical spacing, and connector line
 * layout. The constructor sets a blue foreground over the inherited default, and createInstance
 * builds an MxGraph widget for the given license key.
 */
package com.gp.api.styles;

import com.gp.api.styles.primitives.MxConstants;
import com.gp.client.MxWidget;
import com.gp.client.graph.MxGraph;
import com.gp.client.license.MxLicenseKey;

import java.awt.Color;

public class MxGraphStyle extends MxWidgetStyle
{

    public MxGraphStyle()
    {
        foreground = Color.blue;
    }
        
    public String getRootTag() {
        return "graph";
    }
    
    public Node node = new Node();

    public int hspace = 5;
    public int vspace = 5;

    public LineStyle lineStyle = LineStyle.BUS;

    /**
     * Builds the widget directly with new rather than by reflection.
     */
    public MxWidget createInstance(MxLicenseKey key) throws IllegalAccessException, InstantiationException {
        return new MxGraph(key);
    }

    public static class Node extends MxStructure
    {
        public MxBackgroundStyle background = new MxBackgroundStyle();

        public MxStandardConstants.Decoration decoration = MxStandardConstants.Decoration.BEVEL;

        public MxStandardConstants.HAlignment halign = MxStandardConstants.HAlignment.CENTER;

    }

    /**
     * Two connector layouts, ray and bus; BUS is the default in lineStyle.
     */
    public static class LineStyle extends MxConstants
    {
        private LineStyle (int id, String name) {
            super (id, name);
        }

        public final static int Ray = 0;
        public final static int Bus = 1;

        public final static LineStyle RAY = new LineStyle(Ray, "Ray");
        public final static LineStyle BUS = new LineStyle(Bus, "Bus");
    }

}

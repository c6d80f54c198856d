package com.gp.client;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxStandardChartModel;
import com.gp.api.model.MxWidgetModel;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/** Paints widgets into images and looks for colours in them, for the rendering tests. */
public final class WidgetImages {

    public static final Rectangle ALL = new Rectangle(0, 0, 400, 300);

    /** The widget of the style, with the model when one is given, painted on a white 400x300 image. */
    public static BufferedImage paint(MxWidgetStyle style, MxWidgetModel model) {
        MxWidget widget = style.newComponent(null);
        if (model != null) {
            widget.setModel(model);
        }
        widget.setBounds(0, 0, 400, 300);
        // TYPE_INT_RGB has no alpha, so the white fill is the background under everything the
        // widget paints.
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 400, 300);
        widget.paint(MxAWTGraphics.newGraphics(g));
        g.dispose();
        return image;
    }

    /** Rows S1.. and columns C1..; in even columns the values rise with the row, in odd ones they fall. */
    public static MxChartModel model(int rows, int cols) {
        ArrayList<String> r = new ArrayList<>(), c = new ArrayList<>();
        double[] values = new double[rows * cols];
        for (int i = 0; i < rows; i++) {
            r.add("S" + (i + 1));
        }
        for (int j = 0; j < cols; j++) {
            c.add("C" + (j + 1));
            for (int i = 0; i < rows; i++) {
                // j * 7 % 5 is (j * 7) % 5. For 3 rows and 2 columns: column 0 gives 5, 11, 17;
                // column 1 gives 5 + 6 * (2 - i) + 1 + 2 = 20, 14, 8. Every value is at least 5.
                values[i * cols + j] = 5 + 6 * (j % 2 == 0 ? i : rows - 1 - i) + j + j * 7 % 5;
            }
        }
        return new MxStandardChartModel(r, c, values);
    }

    /**
     * Pixels in the area of a shade of c, darker or lighter but not mixed with another hue; for
     * black, the dark pixels.
     */
    public static int count(BufferedImage image, Rectangle area, Color c) {
        int n = 0;
        for (int y = area.y; y < area.y + area.height; y++) {
            for (int x = area.x; x < area.x + area.width; x++) {
                Color p = new Color(image.getRGB(x, y));
                int max = Math.max(p.getRed(), Math.max(p.getGreen(), p.getBlue()));
                // dot / norm is the cosine between the pixel and c as RGB vectors, so it ignores
                // brightness and keeps hue.
                double dot = p.getRed() * c.getRed() + p.getGreen() * c.getGreen() + p.getBlue() * c.getBlue();
                double norm = Math.sqrt(p.getRed() * p.getRed() + p.getGreen() * p.getGreen() + p.getBlue() * p.getBlue())
                        * Math.sqrt(c.getRed() * c.getRed() + c.getGreen() * c.getGreen() + c.getBlue() * c.getBlue());
                // Black has a zero vector and no cosine, so brightness below 80 stands in for it.
                // max >= 64 drops near-black pixels whose hue is unreliable. White against red
                // gives a cosine of about 0.58, well under 0.98.
                if (c.equals(Color.black) ? max < 80 : max >= 64 && dot >= 0.98 * norm) {
                    n++;
                }
            }
        }
        return n;
    }
}

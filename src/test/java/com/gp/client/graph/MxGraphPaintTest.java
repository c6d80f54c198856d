package com.gp.client.graph;

import static com.gp.client.WidgetImages.count;
import static com.gp.client.WidgetImages.paint;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.api.styles.MxGraphStyle;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class MxGraphPaintTest {

    @Test
    void sampleTreeJoinsItsNodesWithABus() {
        BufferedImage image = paint(new MxGraphStyle(), null);
        // the bus from the first to the last child is the only long line in the foreground colour
        assertTrue(IntStream.range(0, 300).anyMatch(y -> count(image, new Rectangle(0, y, 400, 1), Color.blue) > 150));

        // rays run from each child up to its parent, so no row holds a long line of any colour
        MxGraphStyle rays = new MxGraphStyle();
        rays.lineStyle = MxGraphStyle.LineStyle.RAY;
        BufferedImage rayImage = paint(rays, null);
        // Any non-white pixel counts, so nodes and labels must not fill 150 pixels of one row
        // either.
        assertTrue(IntStream.range(0, 300).noneMatch(y -> IntStream.range(0, 400)
            .filter(x -> rayImage.getRGB(x, y) != Color.white.getRGB()).count() > 150));
    }
}

/*
 * Writes the sample tree model to XML, reads it back, and checks that writing it again gives the
 * identical text. It also checks that the node texts, the child count, a leaf and an image
 * attribute survive the round trip.
 */
package com.gp.api.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MxGraphModelTest {

    @Test
    void treeRoundTripsThroughXml() {
        MxGraphModel model = MxGraphModel.sample();
        // Gives one child an image so the attribute is part of the round trip.
        model.getRoot().getChild(1).image = "leaf.png";
        String xml = model.toXML(null);

        MxGraphModel read = MxGraphModel.fromXML(xml, null);
        // Comparing the two XML strings covers every attribute the writer emits, not only those
        // checked below.
        assertEquals(xml, read.toXML(null));
        MxGraphModel.Node root = read.getRoot();
        assertEquals("Root", root.getText());
        assertEquals(2, root.getChildrenCount());
        assertEquals("Hill", root.getChild(0).getChild(0).getText());
        assertEquals("leaf.png", root.getChild(1).image);
        assertTrue(root.getChild(1).isLeaf());
    }
}

/*
 * Checks that the bundled resources hold what callers look up: the build string, an embed template
 * with the %(src) placeholder for each format, script functions, and a tag library descriptor
 * whose tag class exists and has a setter for each of its ten attributes.
 */
package com.gp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class MxResourceRepositoryTest {

    @Test
    void resourcesHoldEveryKeyTheCodeReads() throws Exception {
        assertEquals("1.0", MxResourceRepository.getBuild());
        for (String key : new String[] {"swf", "pdf", "svg", "tif"}) {
            assertTrue(MxResourceRepository.getResourceAsString(key).contains("data=\"%(src)\""), key);
        }
        assertTrue(MxResourceRepository.getResourceAsString("map").contains("function xx_move_tag(id, e)"));
        assertTrue(MxResourceRepository.getResourceAsString("svg_script").contains("function showTip(id, x, y)"));

        // The tag library names the tag class, and each attribute has a setter there.
        Document tld = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(MxResourceRepository.getResourceAsString(MxResourceRepository.TAGLIB))));
        // Loading the class named by the first tag-class element fails the test if that class is
        // not on the test class path.
        Class<?> tagClass = Class.forName(tld.getElementsByTagName("tag-class").item(0).getTextContent());
        assertEquals("com.gp.api.jsp.tagext.MxTaglibComponent", tagClass.getName());
        NodeList attributes = tld.getElementsByTagName("attribute");
        assertEquals(10, attributes.getLength());
        for (int i = 0; i < attributes.getLength(); i++) {
            String name = ((Element) attributes.item(i)).getElementsByTagName("name").item(0).getTextContent();
            // Setter names follow the JavaBeans form, so an attribute "width" must match a method
            // "setWidth".
            String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            // Only the method name is checked, not its parameter types.
            assertTrue(Arrays.stream(tagClass.getMethods()).anyMatch(m -> m.getName().equals(setter)), name);
        }
    }
}

/*
 * Writes a pie-chart style, and a tree from the sample graph model, with XmlWriter. Each document
 * is paired with a DTD or XML Schema written by the same writer, and each test calls
 * writeDescription before write. The DTD test checks the document with the JDK's validating SAX
 * parser. The schema test validates through javax.xml.validation and also reads the style back.
 */
package com.gp.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.api.model.MxGraphModel;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxText;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class XmlDescriptionTest {

    /**
     * JUnit gives each test a fresh temporary folder, so both tests can use the name style.xml
     * without clashing.
     */
    @TempDir
    Path dir;

    /**
     * Changes the foreground and the title text of a new pieChart style. The schema test reads the
     * foreground back to check that it survived writing.
     */
    private static MxWidgetStyle sampleStyle() {
        MxWidgetStyle style = MxWidgetStyle.newInstance("pieChart");
        style.foreground = Color.red;
        style.title.text = new MxText.CData("Title");
        return style;
    }

    @Test
    void writtenStyleIsValidAgainstTheWrittenDtd() throws Exception {
        File dtd = dir.resolve("styles.dtd").toFile(), doc = dir.resolve("style.xml").toFile();
        XmlWriter writer = XmlWriter.forWidget(sampleStyle(), true, MxWidgetStyle.newInstance("pieChart"),
            new XmlDescription.DTD(dtd.getPath()), "UTF-8");
        writer.writeDescription();
        writer.write(doc.getPath());

        // The DOCTYPE must name the root element pieChart and point at the DTD by its path,
        // because the validating parser loads the DTD from that system identifier.
        assertTrue(Files.readString(doc.toPath()).contains("<!DOCTYPE pieChart SYSTEM \"" + dtd.getPath() + "\">"));
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With validation on, SAX reports DTD violations to error, which DefaultHandler ignores.
        // Rethrowing there makes any violation fail the test.
        factory.setValidating(true);
        factory.newSAXParser().parse(doc, new DefaultHandler() {
            public void error(SAXParseException e) throws SAXParseException { throw e; }
        });
    }

    @Test
    void writtenStyleAndTreeAreValidAgainstTheWrittenSchemas() throws Exception {
        File xsd = dir.resolve("styles.xsd").toFile(), doc = dir.resolve("style.xml").toFile();
        XmlWriter writer = XmlWriter.forWidget(sampleStyle(), true, MxWidgetStyle.newInstance("pieChart"),
            new XmlDescription.XSD(xsd.getPath()), "UTF-8");
        writer.writeDescription();
        writer.write(doc.getPath());
        // Validates against the schema file named here, not against any schema location written
        // into the document.
        validate(xsd, doc);
        // The reader hands xsi:noNamespaceSchemaLocation on to the parser and reads the rest.
        try (InputStream in = new FileInputStream(doc)) {
            assertEquals(Color.red, MxWidgetStyle.read(in, null).foreground);
        }

        File treeXsd = dir.resolve("tree.xsd").toFile(), tree = dir.resolve("tree.xml").toFile();
        // The same writer produces a document and schema for a model tree, here with the root
        // element named xml.
        XmlWriter treeWriter = XmlWriter.forObject(MxGraphModel.sample().getRoot(), "xml", false, new MxGraphModel.Node(),
            new XmlDescription.XSD(treeXsd.getPath()), "UTF-8");
        treeWriter.writeDescription();
        treeWriter.write(tree.getPath());
        validate(treeXsd, tree);
    }

    /**
     * Builds a W3C XML Schema from the file and validates the document. With no error handler set,
     * the first error throws and fails the calling test.
     */
    private static void validate(File xsd, File doc) throws Exception {
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd)
            .newValidator().validate(new StreamSource(doc));
    }
}

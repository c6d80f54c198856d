/*
 * Checks that CodeDocumentWriter turns an object tree into Java statements that rebuild it. The
 * output has an import, one construction per object, assignments to fields, and add or put calls
 * for list and map fields.
 */
package com.gp.xml.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gp.MxResourceRepository;
import com.gp.api.model.MxGraphModel;
import com.gp.api.styles.primitives.MxText;

import org.junit.jupiter.api.Test;

class CodeDocumentWriterTest {

    @Test
    void writesStatementsThatFillATypedList() {
        // Each child is filled in and added to its parent before the next sibling is built. A
        // second variable, node1, is used while node is still open. Once node has been added, the
        // variable is reused by reassignment, and the root variable is named style.
        assertEquals("import com.gp.api.model.MxGraphModel;\n\n"
            + "MxGraphModel.Node style = new MxGraphModel.Node();\n"
            + "style.text.value = \"Root\";\n"
            + "MxGraphModel.Node node = new MxGraphModel.Node();\n"
            + "node.text.value = \"Node1\";\n"
            + "MxGraphModel.Node node1 = new MxGraphModel.Node();\n"
            + "node1.text.value = \"Hill\";\n"
            + "node.child.add(node1);\n"
            + "style.child.add(node);\n"
            + "node = new MxGraphModel.Node();\n"
            + "node.text.value = \"Hi\";\n"
            + "style.child.add(node);\n",
            CodeDocumentWriter.toString(MxGraphModel.sample().getRoot()));
    }

    @Test
    void writesStatementsThatFillAMap() {
        MxResourceRepository repository = new MxResourceRepository();
        repository.resource.put("greeting", new MxText("Hello"));
        // A map entry becomes a put call with the quoted key, written after the value has been
        // built.
        assertTrue(CodeDocumentWriter.toString(repository).endsWith("MxText text = new MxText();\n"
            + "text.text.value = \"Hello\";\n"
            + "style.resource.put(\"greeting\",text);\n"));

        repository.resource.put("greeting", new MxText("Say \"hi\" to C:\\x"));
        // Quotes and backslashes in the text are escaped, so the generated literal holds the same
        // characters as the original string.
        assertTrue(CodeDocumentWriter.toString(repository).contains("text.text.value = \"Say \\\"hi\\\" to C:\\\\x\";\n"));
    }
}

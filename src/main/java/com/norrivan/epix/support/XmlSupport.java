/*
 * Wraps JAXP. Every parse and every new document gets a fresh DocumentBuilderFactory and builder,
 * and every serialization a fresh indenting Transformer, so no parser state is shared between
 * calls. The child lookups look only at direct children and return live DOM elements, which
 * XmlData reads and writes.
 */
package com.norrivan.epix.support;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers. Documents are parsed without namespace awareness, so element and attribute names
 * are matched as written, prefix included (e.g. "tts:origin").
 */
public final class XmlSupport {

    /**
     * Uses the default factory settings, which is why namespaces are not resolved.
     */
    public static Document parse(byte[] bytes) throws Exception {
        return newBuilder().parse(new ByteArrayInputStream(bytes));
    }

    public static Document parse(File file) throws Exception {
        return newBuilder().parse(file);
    }

    static Document newDocument() throws Exception {
        return newBuilder().newDocument();
    }

    private static DocumentBuilder newBuilder() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    public static String outputOf(Element element) {
        StringWriter out = new StringWriter();
        try {
            transformer().transform(new DOMSource(element), new StreamResult(out));
        } catch (Exception e) {
            // A failure is logged, and whatever was written so far is returned, possibly an empty
            // string.
            Tracer.w(e);
        }
        return out.toString();
    }

    static Transformer transformer() throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // Indentation adds whitespace text between elements, which childElementsOf skips when
        // XmlData reads files back.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        return transformer;
    }

    public static byte[] getBytesOf(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads to the end of the stream and leaves the stream open for the caller to close.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The first child element named name, or null.
     */
    public static Element possibleChildOf(Element parent, String name) {
        // Looks only at direct children, and the first match wins; deeper elements with the name
        // are not found.
        for (Element child : childElementsOf(parent)) {
            if (name.equals(child.getNodeName())) {
                return child;
            }
        }
        return null;
    }

    public static String valueOf(Element element) {
        // Includes the text of nested elements, concatenated.
        return element.getTextContent();
    }

    /**
     * The child elements in document order; text and comments are skipped.
     */
    public static List<Element> childElementsOf(Element parent) {
        List<Element> result = new ArrayList<Element>();
        // The NodeList also holds text, comment and other nodes, hence the type check; the result
        // is a new list the caller may change.
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                result.add((Element) node);
            }
        }
        return result;
    }
}

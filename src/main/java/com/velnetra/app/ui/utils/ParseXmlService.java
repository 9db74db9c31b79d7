package com.velnetra.app.ui.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the server's version.xml: each child element of the root becomes a map entry
 * (e.g. version, name, url, desc).
 */
public class ParseXmlService {

    public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inStream);
        NodeList children = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            // Only direct element children of the root are read; text and comment nodes are
            // skipped. A nested element's text is folded into its parent's value. A repeated tag
            // keeps its last value.
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                map.put(element.getNodeName(), element.getTextContent().trim());
            }
        }
        return map;
    }
}

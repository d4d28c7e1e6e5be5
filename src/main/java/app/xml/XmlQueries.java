package app.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import xpath.XPaths;

/**
 * XPath queries over the EPUB's container, package and encryption documents, with the prefixes of
 * EpubNamespaceContext (ns, opf, enc, ...).
 */
public final class XmlQueries {

    // The string value of what the expression selects; "" when it selects nothing
    public static String selectString(Node node, String expression) throws XPathExpressionException {
        return XPaths.newXPath().evaluate(expression, node);
    }

    public static NodeList selectNodes(Node node, String expression) throws XPathExpressionException {
        return (NodeList) XPaths.newXPath().evaluate(expression, node, XPathConstants.NODESET);
    }
}

package xpath;

import com.bratatro.internal.libs.EpubNamespaceContext;

import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath queries over EPUB documents, with the prefixes of EpubNamespaceContext (opf, enc, xhtml,
 * ...). The documents must be parsed namespace-aware.
 */
public final class XPaths {

    public static XPath newXPath() {
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(new EpubNamespaceContext());
        return xpath;
    }

    // Every node the expression selects, in document order
    public static ArrayList selectAll(Node node, String expression) throws XPathExpressionException {
        NodeList nodes = (NodeList) newXPath().evaluate(expression, node, XPathConstants.NODESET);
        ArrayList list = new ArrayList();
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(nodes.item(i));
        }
        return list;
    }

    // The first element the expression selects, or null
    public static Element selectFirst(Node node, String expression) throws XPathExpressionException {
        return (Element) newXPath().evaluate(expression, node, XPathConstants.NODE);
    }
}

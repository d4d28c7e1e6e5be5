/*
 * Maps a fixed set of XML namespace prefixes used with EPUB files (container, XHTML, OPF, NCX,
 * EPUB, XML encryption and Dublin Core) to their URIs for NamespaceContext callers. The map is
 * filled once in the constructor and only the prefix-to-URI direction is supported; both reverse
 * lookups throw.
 */
package com.bratatro.internal.libs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

public final class EpubNamespaceContext implements NamespaceContext {

    public final Map prefixToUri;

    public EpubNamespaceContext() {
        Map mapping = new HashMap();
        mapping.put("ns", "urn:oasis:names:tc:opendocument:xmlns:container");
        mapping.put("xhtml", "http://www.w3.org/1999/xhtml");
        mapping.put("opf", "http://www.idpf.org/2007/opf");
        mapping.put("ncx", "http://www.daisy.org/z3986/2005/ncx/");
        mapping.put("epub", "http://www.idpf.org/2007/ops");
        mapping.put("enc", "http://www.w3.org/2001/04/xmlenc#");
        mapping.put("dc", "http://purl.org/dc/elements/1.1/");
        prefixToUri = mapping;
    }

    @Override
    public final String getNamespaceURI(String prefix) {
        // A prefix missing from the map, including any differently cased spelling, returns null
        // because HashMap.get finds no entry.
        return (String) prefixToUri.get(prefix);
    }

    @Override
    public final String getPrefix(String uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Iterator getPrefixes(String uri) {
        throw new UnsupportedOperationException();
    }
}

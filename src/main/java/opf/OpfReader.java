package opf;

import com.bratatro.mooservice.epub.MooEpubSpineSource;

import epub.ManifestItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.xpath.XPathExpressionException;

import model.BoardSlot;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xpath.XPaths;

/**
 * Reads the manifest and the spine of a parsed OPF package document.
 */
public final class OpfReader {

    /**
     * Manifest items by id, in document order; the first item wins for a repeated id. resolveFile
     * is handed to ManifestItem.parse.
     */
    public static LinkedHashMap readManifest(Document document, BoardSlot paths, boolean resolveFile)
            throws UnsupportedEncodingException, XPathExpressionException {
        LinkedHashMap manifest = new LinkedHashMap();
        for (Object node : XPaths.selectAll(document, "/opf:package/opf:manifest/opf:item")) {
            ManifestItem item = ManifestItem.parse(paths, (Element) node, resolveFile);
            if (!manifest.containsKey(item.id)) {
                manifest.put(item.id, item);
            }
        }
        return manifest;
    }

    /**
     * One source per itemref whose idref names a manifest item. spineIndex is the itemref's
     * position in the spine; only linear="no" makes an item non-linear.
     */
    public static ArrayList readSpine(Document document, LinkedHashMap manifest) throws XPathExpressionException {
        ArrayList spine = new ArrayList();
        ArrayList refs = XPaths.selectAll(document, "/opf:package/opf:spine/opf:itemref");
        for (int i = 0; i < refs.size(); i++) {
            Element ref = (Element) refs.get(i);
            ManifestItem item = (ManifestItem) manifest.get(ref.getAttribute("idref"));
            if (item != null) {
                MooEpubSpineSource source = new MooEpubSpineSource();
                source.manifestPath = item.path;
                source.spineIndex = i;
                source.linear = !"no".equals(ref.getAttribute("linear"));
                spine.add(source);
            }
        }
        return spine;
    }
}

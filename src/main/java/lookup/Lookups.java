package lookup;

import app.support.ReaderUtils;

import crypto.EpubDecryptor;

import epub.EpubContext;
import epub.ManifestItem;
import epub.TocEntry;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xpath.XPaths;

/**
 * Reads the table of contents of an unpacked EPUB: the NCX's navPoints, or the links of an EPUB 3
 * nav document's toc, in document order (nested entries follow their parent).
 */
public final class Lookups {
    public final EpubContext context;
    public final EpubDecryptor decryptor;

    public Lookups(EpubContext context, EpubDecryptor decryptor) {
        this.context = context;
        this.decryptor = decryptor;
    }

    public static Lookups navigationReader(EpubContext context, EpubDecryptor decryptor) {
        return new Lookups(context, decryptor);
    }

    // A book without a navigation item gives an empty list
    public final ArrayList readNavPoints() throws Exception {
        ArrayList points = new ArrayList();
        ManifestItem toc = context.tocItem;
        if (toc == null) {
            return points;
        }
        Document document = ReaderUtils.INSTANCE.parseXml(decryptor.decrypt(toc.file, toc.path));
        if ("application/x-dtbncx+xml".equals(toc.mediaType)) {
            for (Object navPoint : XPaths.selectAll(document, "//ncx:navMap//ncx:navPoint")) {
                TocEntry entry = TocEntry.fromNavPoint(context, (Element) navPoint, "", "");
                if (entry != null) {
                    points.add(entry);
                }
            }
        } else {
            ArrayList links = XPaths.selectAll(document, "//xhtml:nav[@epub:type='toc']//xhtml:a");
            for (int i = 0; i < links.size(); i++) {
                points.add(TocEntry.fromSpine(context, (Element) links.get(i), "", "", i));
            }
        }
        return points;
    }
}

/*
 * A table-of-contents entry built either from an NCX navPoint or from a spine itemref. It stores
 * the label, the order, the href, and the resolved path split into path and fragment. Both
 * factories need context.tocItem.file to be set, and both replace an empty group key with "*".
 * matches checks a requested path and fragment against the href.
 */
package epub;

import java.io.File;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.network.UrlUtils;
import app.support.ReaderUtils;
import files.PathUtils;


public final class TocEntry {
    public String id;
    public String groupKey;
    public String parentId;
    public String label;
    public String order;
    public String href;
    public String fragment;
    public String fullPath;
    public String path;
    public String title;
    public int index = -1;

    public final boolean matches(String requestedPath, String requestedFragment) {
        // Group 1 is the part before the first '#'. For "ch1.xhtml#sec2" it is "ch1.xhtml". If
        // find fails, the whole href is compared.
        Matcher matcher_href = Pattern.compile("([^#]+)(#.+)?").matcher(this.href);
        boolean matches = app.remote.ReaderUtils.equalsNullable(requestedPath, !matcher_href.find() ? this.href : matcher_href.group(1));
        boolean fragmentMatches;
        // A null requested fragment matches anything. Otherwise the text after '#' must be equal,
        // and an href with no '#' gives "". So "ch1.xhtml#sec2" matches ("ch1.xhtml", "sec2") but
        // not ("ch1.xhtml", "").
        if (requestedFragment != null) {
            String str = "";
            if (this.href != null) {
                Matcher matcher = Pattern.compile("([^#]+)#(.+)?").matcher(this.href);
                if (matcher.find()) {
                    String g = matcher.group(2);
                    if (g != null) {
                        str = g;
                    }
                }
            }
            fragmentMatches = str.equals(requestedFragment);
        } else {
            fragmentMatches = true;
        }
        return matches && fragmentMatches;
    }

    /**
     * Returns null unless navLabel, its text child and the content element are all present. The
     * variable navLabel is reused to hold the content element.
     */
    public static TocEntry fromNavPoint(EpubContext context, Element navpoint_element, String groupkey, String parentid) {
        Element navLabel = ReaderUtils.findFirstChildElement(navpoint_element, "navLabel");
        if (navLabel != null) {
            Node text = ReaderUtils.findFirstChildElement(navLabel, "text");
            if (text != null) {
                navLabel = ReaderUtils.findFirstChildElement(navpoint_element, "content");
                if (navLabel != null) {
                    String order = navpoint_element.getAttribute("playOrder");
                    String label = text.getTextContent();
                    String while_unquoted_href = UrlUtils.decodeUrl(navLabel.getAttribute("src"));
                    TocEntry entry = new TocEntry();
                    entry.groupKey = groupkey.equals("") ? "*" : groupkey;
                    entry.parentId = parentid;
                    entry.label = label;
                    entry.order = order;
                    entry.href = while_unquoted_href;
                    // The src is resolved against the NCX file's directory, and the result is made
                    // relative to the EPUB file.
                    File ncx = context.tocItem.file.getParentFile();
                    String resolved = PathUtils.relativePath(new File(ncx, while_unquoted_href), context.epubFile);
                    // Spaces become %20 so that URI.create accepts them. getPath and getFragment
                    // return decoded parts, so "Text/ch 1.xhtml#s" gives path "Text/ch 1.xhtml"
                    // and fragment "s".
                    URI href = URI.create(resolved.replace(" ", "%20"));
                    String fragment = href.getFragment();
                    if (fragment == null) {
                        fragment = "";
                    }
                    entry.fragment = fragment;
                    entry.fullPath = resolved;
                    entry.path = href.getPath();
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * The order comes from the caller's integer, and the label is the itemref's whole text
     * content.
     */
    public static TocEntry fromSpine(EpubContext context, Element spine_itemref, String groupkey, String parentid, int order) {
        ManifestItem toc = context.tocItem;
        File toc_home = context.destinationDir.getParentFile();
        File ncx = toc.file.getParentFile();
        File toc_root = new File(ncx, spine_itemref.getAttribute("href"));
        // href is made relative to the parent of destinationDir and URL-decoded. fullPath, below,
        // is relative to the EPUB file and left undecoded.
        String toc_path = UrlUtils.decodeUrl(PathUtils.relativePath(toc_root, toc_home));
        TocEntry entry = new TocEntry();
        String str;
        if (groupkey.equals("")) {
            str = "*";
        } else {
            str = groupkey;
        }
        entry.groupKey = str;
        entry.parentId = parentid;
        entry.label = spine_itemref.getTextContent();
        entry.order = String.valueOf(order);
        entry.href = toc_path;
        String range_or_pos = PathUtils.relativePath(toc_root, context.epubFile);
        URI while_unquoted_href = URI.create(range_or_pos.replace(" ", "%20"));
        str = while_unquoted_href.getFragment();
        if (str == null) {
            str = "";
        }
        entry.fragment = str;
        entry.fullPath = range_or_pos;
        entry.path = while_unquoted_href.getPath();
        return entry;
    }
}

/*
 * Builds one manifest entry from an OPF item element. The href is URL-decoded, and the id and
 * media type are copied. When resolveFile is set and the item is not a JPEG or PNG, the href is
 * resolved against opfInfo.second and the path is stored relative to opfInfo.first.
 */
package epub;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.w3c.dom.Element;

import files.PathUtils;
import model.BoardSlot;

public final class ManifestItem {
    public String id = "";
    public String href = "";
    public String mediaType = "";
    public String path;
    public File file;

    public static ManifestItem parse(BoardSlot opfInfo, Element itemElement, boolean resolveFile) throws UnsupportedEncodingException {
        ManifestItem manifestItem = new ManifestItem();
        // URLDecoder turns %-escapes into characters and '+' into a space, so "ch%201.xhtml"
        // becomes "ch 1.xhtml".
        String decode = URLDecoder.decode(itemElement.getAttribute("href"), "UTF-8");
        manifestItem.id = itemElement.getAttribute("id");
        manifestItem.href = decode;
        manifestItem.mediaType = itemElement.getAttribute("media-type");
        // JPEG and PNG items, and every item when resolveFile is false, keep path and file null.
        if (resolveFile && !("image/jpeg".equals(manifestItem.mediaType) || "image/png".equals(manifestItem.mediaType))) {
            File file = (File) opfInfo.first;
            File file2 = (File) opfInfo.second;
            File file3 = new File(file2, decode);
            manifestItem.path = PathUtils.relativePath(file3, file);
            manifestItem.file = file3;
        }
        return manifestItem;
    }
}

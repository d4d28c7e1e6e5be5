/*
 * Reads an unpacked EPUB's metadata, scales its cover and hashes its files. parseBookInfo parses
 * META-INF/container.xml to find the package document, then reads that document's Dublin Core
 * fields, meta elements and manifest into a new BookInfo. resizeCover decodes an image, scales it
 * down and writes it out as a JPEG. computeDigest streams a file through a MessageDigest, and
 * deleteRecursively hands off to FileUtils. The class keeps no state between calls.
 */
package files;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bratatro.mooservice.control.util.FileUtils$DigestType;

import container.BookInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The importer's file steps: reading an unpacked EPUB's metadata, scaling its cover, digests. */
public final class FileHelper {
    private FileHelper() {
    }

    /**
     * Reads the book unpacked in dir/bookId: META-INF/container.xml names the package document,
     * whose metadata gives title, creator, publisher, the cover image and the rendition layout.
     */
    public static BookInfo parseBookInfo(String dir, String bookId) throws Exception {
        // The book lives in the folder bookId under dir, and every later path in this method is
        // resolved against it.
        File bookDir = new File(dir, bookId);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The "*" namespace lookups below match only when the parser is namespace aware. Without
        // this setting they would find no rootfile, meta or item.
        factory.setNamespaceAware(true);
        Document container = factory.newDocumentBuilder().parse(new File(bookDir, "META-INF/container.xml"));
        // The first rootfile's full-path is relative to the book folder. container.xml must
        // contain a rootfile, or the cast result is null and getAttribute throws.
        String opfPath = ((Element) container.getElementsByTagNameNS("*", "rootfile").item(0)).getAttribute("full-path");
        File opfFile = new File(bookDir, opfPath);
        Document opf = factory.newDocumentBuilder().parse(opfFile);

        BookInfo info = new BookInfo();
        info.title = firstText(opf, "title");
        info.author = firstText(opf, "creator");
        info.publisher = firstText(opf, "publisher");
        // The layout flag stays 0 (reflowable) unless some meta declares rendition:layout as
        // pre-paginated.
        info.fixedLayout = 0;
        String coverId = null;
        NodeList metas = opf.getElementsByTagNameNS("*", "meta");
        for (int i = 0; i < metas.getLength(); i++) {
            Element meta = (Element) metas.item(i);
            // A cover meta names a manifest item id. If there are several, the last one wins.
            if ("cover".equals(meta.getAttribute("name"))) {
                coverId = meta.getAttribute("content");
            } else if ("rendition:layout".equals(meta.getAttribute("property"))
                    && "pre-paginated".equals(meta.getTextContent().trim())) {
                info.fixedLayout = 1;
            }
        }
        // The cover is the manifest item marked cover-image (EPUB 3) or named by the cover meta.
        NodeList items = opf.getElementsByTagNameNS("*", "item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            // getAttribute returns "" for a missing attribute, so contains is safe to call. While
            // coverId is null, equals never matches and only cover-image counts. The first
            // matching item wins.
            if (item.getAttribute("properties").contains("cover-image") || item.getAttribute("id").equals(coverId)) {
                // The href is resolved against the OPF's own folder. For example,
                // OEBPS/content.opf with href images/c.jpg gives bookDir/OEBPS/images/c.jpg. If no
                // item matches, coverPath is left unset.
                info.coverPath = new File(opfFile.getParentFile(), item.getAttribute("href")).getPath();
                break;
            }
        }
        return info;
    }

    private static String firstText(Document document, String dcName) {
        NodeList nodes = document.getElementsByTagNameNS("http://purl.org/dc/elements/1.1/", dcName);
        // A field that is missing yields "".
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    /** Writes the cover scaled to fit reqWidth x reqHeight (never enlarged) as a JPEG. */
    public static void resizeCover(File source, File destination, float reqWidth, float reqHeight) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Unreadable cover: " + source);
        }
        // For example, a 1200x1800 cover with a 600x800 request gives min(0.5, 0.444) = 0.444, so
        // the output is 533x800. Capping at 1 keeps small covers at their own size.
        float scale = Math.min(1f, Math.min(reqWidth / bitmap.getWidth(), reqHeight / bitmap.getHeight()));
        // Each side is at least 1 pixel, so a tiny scale cannot make createScaledBitmap fail.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // Creates the folder for the output if it is missing.
        destination.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(destination)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    public static boolean deleteRecursively(File file) {
        return FileUtils.deleteRecursively(file);
    }

    /** The MD5 or SHA-256 digest of the file's bytes. */
    public static byte[] computeDigest(File file, FileUtils$DigestType type) throws IOException, NoSuchAlgorithmException {
        // Any type other than MD5 uses SHA-256.
        MessageDigest digest = MessageDigest.getInstance(type == FileUtils$DigestType.MD5 ? "MD5" : "SHA-256");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            // Reads in 8192-byte chunks, so large files are never held in memory whole.
            for (int len; (len = in.read(buf)) != -1; ) {
                digest.update(buf, 0, len);
            }
        }
        return digest.digest();
    }
}

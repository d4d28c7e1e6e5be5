/*
 * Opens an unpacked EPUB folder for reading and gathers the state a reader needs. openBook drives
 * the work: it reuses or rebuilds a stored spine index, reads container.xml and the package
 * document for layout, manifest and spine, reads encryption.xml and resolves the content key,
 * preloads each page's text, then loads bookmarks, highlights, writings and navigation points from
 * the local database. The results sit in public fields that later calls read: readSpineItem,
 * parseViewports, findEncryptedData and applySpineMappings depend on spineSources,
 * contentBasePath, encryptedData, the cached key and bookItem that openBook sets. Stored
 * annotation locations are turned into CFI lists that run parallel to the annotation lists.
 */
package app.pagination;

import dao.BaseDao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Point;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooservice.data.BookDirection;
import com.bratatro.mooservice.data.DeviceType;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.epub.MooEpubSpineSource;
import com.bratatro.mooservice.epub.SpineItemMap;
import com.bratatro.mooservice.exception.epub.ContainerFileNotFoundException;
import com.bratatro.mooservice.exception.epub.ContainerParseException;
import com.bratatro.mooservice.exception.epub.ContentOpfFileNotFoundException;
import com.bratatro.mooservice.exception.epub.ContentOpfParseException;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooWriting;
import com.bratatro.mooservice.model.v3.BaseResource;

import java.util.Objects;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathExpressionException;

import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import app.account.SessionManager;
import app.db.BookDataStore;
import files.FileUtils;
import app.keys.KeyPairSpec;
import logging.Logger2;
import files.PathUtils;
import app.reader.ReadingProgress;
import app.reader4.ReaderHelper;
import app.support.ReaderUtils;
import app.utils.AppHelper;
import app.xml.XmlQueries;

import epub.ChunkInfo;
import epub.EncryptedKeyInfo;
import epub.EncryptionInfo;
import epub.EpubContext;
import epub.KeyHelper;
import epub.ManifestItem;
import epub.MetaEntry;
import epub.TocEntry;
import epub.TimestampedEntry;

/**
 * Per-book reading state; openBook returns early once bookItem is set, so an instance serves the
 * first book it opens.
 */
public final class EpubBookLoader {
    public final SessionManager session;
    public final BookDataStore dbHelper;
    public final KeyHelper cipherState;
    /**
     * One EncryptedKeyInfo per enc:EncryptedKey node in encryption.xml; loadDecryptionKey uses the
     * list's size to choose where the key comes from.
     */
    public final ArrayList encryptedKeys = new ArrayList();
    /**
     * One EncryptionInfo per enc:EncryptedData node; a page is decrypted when its path matches an
     * entry's uri.
     */
    public final ArrayList encryptedData = new ArrayList();
    public MooBookItem bookItem;
    public ReaderHelper parsedBook;
    /**
     * full-path of the first rootfile with the OEBPS package media type in container.xml, relative
     * to the book folder.
     */
    public String opfPath;
    /**
     * openBook sets this to 6 whenever the package document exists; the version attribute it
     * queries is not stored.
     */
    public int epubVersion;
    /**
     * Folder part of opfPath with its trailing slash, or "" when opfPath has no slash; it is
     * prefixed to every manifest href to reach a page under the book folder.
     */
    public String contentBasePath;
    public BookDirection pageDirection;
    /**
     * Built by openBook from the first stored row for each spine index plus the total and linear
     * element counts.
     */
    public ReadingProgress spineInfo;
    /**
     * openBook sets this to the language of the parsed EpubContext.
     */
    public String contentKey;
    /**
     * 1 for a right-to-left spine that is not fixed layout, otherwise 0; it stays -1 until
     * parseSpine runs.
     */
    public int rtlIndex = -1;
    /**
     * Stays Reflowable unless the package metadata says pre-paginated; Reflowable is what makes
     * openBook preload page text.
     */
    public Reading.Layout layout = Reading.Layout.Reflowable;
    public Reading.Flow flow = Reading.Flow.Default;
    /**
     * One MetaEntry per spine itemref in spine order: name holds the idref, enabled the linear
     * flag and value the properties attribute.
     */
    public final ArrayList spineRefs = new ArrayList();
    /**
     * Manifest items keyed by id; when an id repeats, the first item keeps the slot.
     */
    public final HashMap manifestItems = new HashMap();
    /**
     * Only spine items whose manifest entry is XHTML, in spine order; the index used by
     * readSpineItem and parseViewports is a position in this list, not in the raw spine.
     */
    public final ArrayList spineSources = new ArrayList();
    public final ArrayList bookmarkCfis = new ArrayList();
    /**
     * Filled together with highlightColors, so the color at index i belongs to the CFI at index i.
     */
    public final ArrayList highlightCfis = new ArrayList();
    public final ArrayList highlightColors = new ArrayList();
    public final ArrayList bookmarks = new ArrayList();
    public ArrayList highlights = new ArrayList();
    public ArrayList writings = new ArrayList();
    public final ArrayList writingCfis = new ArrayList();
    /**
     * Navigation points read from BOOK_NAVPOINTS by openBook.
     */
    public final ArrayList navPoints = new ArrayList();

    public EpubBookLoader(BookDataStore bookDataStore, KeyHelper keyHelper, SessionManager sessionManager) {
        this.dbHelper = bookDataStore;
        this.cipherState = keyHelper;
        this.session = sessionManager;
    }

    /**
     * Clears the parse results and the bookmark and highlight lists; writings, writingCfis and
     * highlightColors are cleared by their own loaders instead.
     */
    public final void resetState() {
        this.encryptedKeys.clear();
        this.encryptedData.clear();
        this.spineRefs.clear();
        this.manifestItems.clear();
        this.spineSources.clear();
        this.bookmarks.clear();
        this.highlights.clear();
        this.navPoints.clear();
        this.bookmarkCfis.clear();
        this.highlightCfis.clear();
    }

    // A single key from encryption.xml is used directly; otherwise the key comes from the per-user key file.
    public final void loadDecryptionKey(Context context, String str) throws IOException, JSONException {
        // Only exactly one encrypted key takes the first branch; zero keys or two and more both go
        // to the per-user key file.
        byte[] bArrDecryptWithPrefs;
        ArrayList arrayList = this.encryptedKeys;
        int size = arrayList.size();
        KeyHelper keyHelper = this.cipherState;
        // The key is tried in the key store first and in preferences only when that returns null;
        // if either throws, null is stored as the key and useCache is still set.
        if (size == 1) {
            String str2 = ((EncryptedKeyInfo) arrayList.get(0)).keyName;
            String str3 = ((EncryptedKeyInfo) arrayList.get(0)).cipherValue;
            byte[] bArrDecrypt = null;
            try {
                byte[] bArrDecode = Base64.decode(str3, 0);
                byte[] bArrDecryptWithKeyStore = KeyHelper.decryptWithKeyStore(str2, bArrDecode);
                bArrDecrypt = bArrDecryptWithKeyStore == null ? keyHelper.decryptWithPrefs(str2, bArrDecode) : bArrDecryptWithKeyStore;
            } catch (Exception e) {
                Logger2.error();
            }
            keyHelper.cachedKey = bArrDecrypt;
            // useCache false makes page readers pass true as the third argument of
            // openEncryptedStream, because they pass its negation; the key-file branch sets it
            // true so they pass false.
            keyHelper.useCache = false;
            return;
        }
        // str is the book folder; the key file is resolved from the session's user id, that folder
        // and the book id. When the file does not exist, cachedKey and useCache keep whatever
        // values they already held.
        File fileResolveBookFile = AppHelper.resolveBookFile(context, this.session.getUserId(), new File(str), this.bookItem.bookId);
        if (fileResolveBookFile.exists()) {
            KeyPairSpec keyPairSpecFromFile = KeyPairSpec.fromFile(fileResolveBookFile);
            String str4 = keyPairSpecFromFile.cipherText;
            String str5 = keyPairSpecFromFile.keyName;
            try {
                byte[] bArrDecode2 = Base64.decode(str4, 0);
                bArrDecryptWithPrefs = KeyHelper.decryptWithKeyStore(str5, bArrDecode2);
                if (bArrDecryptWithPrefs == null) {
                    bArrDecryptWithPrefs = keyHelper.decryptWithPrefs(str5, bArrDecode2);
                }
            } catch (Exception e2) {
                Logger2.error();
                bArrDecryptWithPrefs = null;
            }
            keyHelper.cachedKey = bArrDecryptWithPrefs;
            keyHelper.useCache = true;
        }
    }

    /**
     * Returns the text of spine source i, reading the file at book folder, contentBasePath and
     * href joined; an absent file or any exception yields "", so callers cannot tell an empty page
     * from a failed read.
     */
    public final String readSpineItem(MooBookItem mooBookItem, int i) {
        String str = mooBookItem.localFilePath;
        String entryPath = this.contentBasePath + ((MooEpubSpineSource) this.spineSources.get(i)).href;
        String string = "";
        try {
            File file = new File(str + "/" + entryPath);
            if (!file.exists()) {
                Logger2.info();
                return "";
            }
            // The path relative to the book folder is what findEncryptedData URL-decodes and
            // compares with each encryption uri; a match means the file must be decrypted,
            // otherwise it is read as plain text.
            EncryptionInfo encryptedInfo = findEncryptedData(PathUtils.relativePath(new File(str + "/" + entryPath), new File(str + "/")));
            if (encryptedInfo != null) {
                KeyHelper keyHelper = this.cipherState;
                // The stream gets the cached key, the negated useCache flag and whether the
                // encryption entry marks the data as deflated; bytes are copied in 1024-byte
                // blocks and turned into a String with the platform default charset.
                InputStream inputStreamOpenEncryptedStream = ReaderUtils.openEncryptedStream(file, keyHelper.cachedKey, true ^ keyHelper.useCache, encryptedInfo.isDeflated());
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] bArr = new byte[1024];
                while (true) {
                    int bytesRead = inputStreamOpenEncryptedStream.read(bArr);
                    if (bytesRead == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(bArr, 0, bytesRead);
                }
                inputStreamOpenEncryptedStream.close();
                return new String(byteArrayOutputStream.toByteArray());
            }
            return FileUtils.readText(file, null);
        } catch (Exception e) {
            e.printStackTrace();
            return string;
        }
    }

    /**
     * Collects page sizes for each spine source: viewport meta gives viewportSizes,
     * moo_white_margins meta gives clippedSizes and margins. A page that throws (no head element,
     * a meta without content) is printed and skipped, and a page with neither meta adds nothing,
     * so list positions can fall behind spine indices.
     */
    public final PageViewports parseViewports() {
        PageViewports viewportInfo = new PageViewports();
        Pattern patternCompile = Pattern.compile("width=(\\d+)");
        Pattern patternCompile2 = Pattern.compile("height=(\\d+)");
        // Offsets are matched only with a leading minus and stored as positive numbers;
        // "offsetX=-40" gives 40, while "offsetX=40" leaves the coordinate at 0.
        Pattern patternCompile3 = Pattern.compile("offsetX=-(\\d+)");
        Pattern patternCompile4 = Pattern.compile("offsetY=-(\\d+)");
        for (int i = 0; i < this.spineSources.size(); i++) {
            try {
                String strReadSpineItem = this.readSpineItem(this.bookItem, i);
                Document document = null;
                try {
                    DocumentBuilderFactory documentBuilderFactoryNewInstance = DocumentBuilderFactory.newInstance();
                    InputSource inputSource = new InputSource(new StringReader(strReadSpineItem));
                    inputSource.setEncoding("utf-8");
                    DocumentBuilder documentBuilderNewDocumentBuilder = documentBuilderFactoryNewInstance.newDocumentBuilder();
                    document = documentBuilderNewDocumentBuilder.parse(inputSource);
                    document.getDocumentElement().normalize();
                } catch (Exception unused) {
                    // A page that is not well-formed XML (an HTML entity such as &nbsp;) is read
                    // as HTML, as the page's web view reads it, so it still gets its entry.
                    document = new W3CDom().fromJsoup(Jsoup.parse(strReadSpineItem));
                }
                // The first head element is taken; a page without one makes this null and the next
                // call throws into the per-page catch.
                Element element = (Element) document.getElementsByTagName("head").item(0);
                String contentAttr = "content";
                NodeList elementsByTagName = element.getElementsByTagName("meta");
                int metaIndex = 0;
                while (metaIndex < elementsByTagName.getLength()) {
                    // For content "width=768, height=1024" the point becomes (768, 1024); a value
                    // the patterns do not find stays 0.
                    if (elementsByTagName.item(metaIndex).getAttributes().getNamedItem("name") != null && "viewport".equals(elementsByTagName.item(metaIndex).getAttributes().getNamedItem("name").getNodeValue())) {
                        String nodeValue = elementsByTagName.item(metaIndex).getAttributes().getNamedItem(contentAttr).getNodeValue();
                        Point point = new Point();
                        Matcher matcher = patternCompile.matcher(nodeValue);
                        if (matcher.find()) {
                            point.x = Integer.parseInt(matcher.group(1));
                        }
                        Matcher matcher2 = patternCompile2.matcher(nodeValue);
                        if (matcher2.find()) {
                            point.y = Integer.parseInt(matcher2.group(1));
                        }
                        ((ArrayList) viewportInfo.viewportSizes).add(point);
                    } else if (elementsByTagName.item(metaIndex).getAttributes().getNamedItem("name") != null && "moo_white_margins".equals(elementsByTagName.item(metaIndex).getAttributes().getNamedItem("name").getNodeValue())) {
                        String nodeValue2 = elementsByTagName.item(metaIndex).getAttributes().getNamedItem(contentAttr).getNodeValue();
                        Point point2 = new Point();
                        Matcher matcher3 = patternCompile.matcher(nodeValue2);
                        if (matcher3.find()) {
                            point2.x = Integer.parseInt(matcher3.group(1));
                        }
                        Matcher matcher4 = patternCompile2.matcher(nodeValue2);
                        if (matcher4.find()) {
                            point2.y = Integer.parseInt(matcher4.group(1));
                        }
                        ((ArrayList) viewportInfo.clippedSizes).add(point2);
                        Point point3 = new Point();
                        Matcher matcher5 = patternCompile3.matcher(nodeValue2);
                        if (matcher5.find()) {
                            point3.x = Integer.parseInt(matcher5.group(1));
                        }
                        Matcher matcher6 = patternCompile4.matcher(nodeValue2);
                        if (matcher6.find()) {
                            point3.y = Integer.parseInt(matcher6.group(1));
                        }
                        ((ArrayList) viewportInfo.margins).add(point3);
                    }
                    metaIndex++;
                }
                // When a page had a viewport but no margins meta, the last viewport size is reused
                // as its clipped size and the margin is (0, 0). The added clipped entry is the
                // same Point object as the viewport entry. With no viewport entry at all, the
                // index -1 lookup throws into the catch.
                if (((ArrayList) viewportInfo.viewportSizes).size() != ((ArrayList) viewportInfo.clippedSizes).size()) {
                    ((ArrayList) viewportInfo.clippedSizes).add((Point) ((ArrayList) viewportInfo.viewportSizes).get(((ArrayList) viewportInfo.viewportSizes).size() - 1));
                    ((ArrayList) viewportInfo.margins).add(new Point(0, 0));
                }
                ArrayList arrayList = (ArrayList) viewportInfo.clippedSizes;
                Point point4 = (Point) arrayList.get(arrayList.size() - 1);
                // A clipped size of 1 or less in either axis counts as unset: the clipped size
                // takes the last viewport size and the last margin is zeroed, e.g. margins meta
                // "width=0" with viewport (768, 1024) ends as (768, 1024) with margin (0, 0).
                if (point4.x <= 1 || point4.y <= 1) {
                    ArrayList arrayList2 = (ArrayList) viewportInfo.viewportSizes;
                    Point point5 = (Point) arrayList2.get(arrayList2.size() - 1);
                    point4.x = point5.x;
                    point4.y = point5.y;
                    ArrayList arrayList3 = (ArrayList) viewportInfo.margins;
                    Point point6 = (Point) arrayList3.get(arrayList3.size() - 1);
                    point6.x = 0;
                    point6.y = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return viewportInfo;
    }

    /**
     * Returns the first encryption entry whose uri equals the given path after URL decoding, e.g.
     * "OEBPS/Text/ch%201.xhtml" matches a uri "OEBPS/Text/ch 1.xhtml"; the uri itself is compared
     * as stored. Returns null when nothing matches.
     */
    public final EncryptionInfo findEncryptedData(String str) throws UnsupportedEncodingException {
        for (EncryptionInfo encryptionInfo : (ArrayList<EncryptionInfo>) this.encryptedData) {
            if (Objects.equals(encryptionInfo.uri, URLDecoder.decode(str, "UTF-8"))) {
                return encryptionInfo;
            }
        }
        return null;
    }

    /**
     * Gives each spine source the title of a stored chapter whose name contains its href. Matching
     * is by substring, so href "1.xhtml" also matches a chapter named "Text/11.xhtml", and when
     * several match, the last one in chapter order sets the title.
     */
    public final void applySpineMappings() {
        ArrayList chunks = this.dbHelper.bookAnnotations.loadChapters(this.bookItem.bookId);
        Iterator it = this.spineSources.iterator();
        while (it.hasNext()) {
            MooEpubSpineSource mooEpubSpineSource = (MooEpubSpineSource) it.next();
            Iterator it2 = chunks.iterator();
            while (it2.hasNext()) {
                ChunkInfo chunkInfo = (ChunkInfo) it2.next();
                if (chunkInfo.name.contains(mooEpubSpineSource.href)) {
                    mooEpubSpineSource.title = chunkInfo.title;
                }
            }
        }
    }

    /**
     * Reloads bookmarks for the session's static user id and the book's illustrator value as
     * READING_ID, leaving out rows with DATA_STATE 3 and ordering newest first.
     */
    public final void loadBookmarks() {
        ArrayList arrayList = this.bookmarks;
        Logger2.info();
        try {
            arrayList.clear();
            Cursor cursorRawQuery = this.dbHelper.dbHelper.getReadableDatabase().rawQuery("select * from USER_BOOKMARKS where USER_ID = ? and READING_ID = ? and DATA_STATE != 3 order by BOOKMARKED_AT desc", new String[]{String.valueOf(SessionManager.userId), String.valueOf(this.bookItem.illustrator)});
            // Columns are read by position from select *, so the mapping depends on the column
            // order of USER_BOOKMARKS.
            while (cursorRawQuery.moveToNext()) {
                MooBookmark mooBookmark = new MooBookmark();
                mooBookmark.reading.id = cursorRawQuery.getString(2);
                mooBookmark.id = cursorRawQuery.getString(3);
                mooBookmark.position = cursorRawQuery.getFloat(4);
                mooBookmark.content = cursorRawQuery.getString(5);
                mooBookmark.bookmarkedAt = cursorRawQuery.getString(6);
                mooBookmark.device = DeviceType.fromString(cursorRawQuery.getString(7));
                mooBookmark.permalink = cursorRawQuery.getInt(8);
                mooBookmark.likesCount = cursorRawQuery.getLong(9);
                mooBookmark.locators.title = cursorRawQuery.getString(10);
                mooBookmark.locators.location = cursorRawQuery.getString(11);
                mooBookmark.locators.mid = cursorRawQuery.getString(12);
                mooBookmark.locators.position = cursorRawQuery.getFloat(13);
                mooBookmark.locators.spineItemIndex = cursorRawQuery.getInt(14);
                arrayList.add(mooBookmark);
            }
            // Runs only after every row is read; if the query or a row throws, bookmarks keeps the
            // rows read so far while bookmarkCfis keeps its earlier contents.
            buildBookmarkCfis();
        } catch (Exception e) {
            e.printStackTrace();
            Log.getStackTraceString(e);
            Logger2.error();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reloads highlights for the highlight store's user id and the book's illustrator value,
     * leaving out rows with UPDATE_MARK 3 and ordering newest first, then builds highlightCfis and
     * highlightColors from their locations.
     */
    public final void loadHighlights() {
        this.highlights.clear();
        BaseDao baseDao = this.dbHelper.highlights;
        String str = this.bookItem.illustrator;
        String userId = String.valueOf(((BookDataStore) baseDao.store).userId);
        String sql = "select * from USER_HILITES where USER_ID = ? and READING_ID = ? and UPDATE_MARK != 3 order by HIGHLIGHTED_AT desc";
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            // Columns are read by position from select *; positions 12, 13 and 18 are not read.
            cursor = baseDao.getDatabase().rawQuery(sql, new String[]{userId, String.valueOf(str)});
            while (cursor.moveToNext()) {
                MooHighlight mooHighlight = new MooHighlight();
                mooHighlight.user.id = cursor.getString(1);
                ((BaseResource) mooHighlight.book).id = cursor.getString(2);
                mooHighlight.reading.id = cursor.getString(3);
                mooHighlight.id = cursor.getString(4);
                mooHighlight.annotation = cursor.getString(5);
                mooHighlight.commentsCount = cursor.getInt(6);
                mooHighlight.content = cursor.getString(7);
                mooHighlight.highlightedAt = cursor.getString(8);
                mooHighlight.likesCount = cursor.getInt(9);
                mooHighlight.locators.location = cursor.getString(10);
                mooHighlight.locators.mid = cursor.getString(11);
                mooHighlight.locators.spineItemIndex = cursor.getInt(14);
                mooHighlight.permalink = cursor.getInt(15);
                mooHighlight.permalinkUrl = cursor.getString(16);
                mooHighlight.position = cursor.getFloat(17);
                mooHighlight.dataState = cursor.getInt(19);
                mooHighlight.color = cursor.getString(20);
                arrayList.add(mooHighlight);
            }
        } catch (Throwable th) {
            // Keep the highlights read before the failure.
        }
        if (cursor != null) {
            cursor.close();
        }
        // The field is replaced by the new list, so any other holder of the old list does not see
        // the reload.
        this.highlights = arrayList;
        Integer.toString(arrayList.size());
        Logger2.info();
        ArrayList arrayList3 = this.highlightCfis;
        arrayList3.clear();
        ArrayList arrayList4 = this.highlightColors;
        arrayList4.clear();
        if (this.highlights.size() == 0) {
            return;
        }
        // Highlights with null or empty content get no CFI and no color, which keeps the two
        // parallel lists aligned.
        Iterator it = this.highlights.iterator();
        while (it.hasNext()) {
            MooHighlight mooHighlight2 = (MooHighlight) it.next();
            String content = mooHighlight2.content;
            if (content != null && !content.equals("")) {
                String location = mooHighlight2.locators.location;
                // The location is split on commas into a parent path, a start and an end, so it
                // needs at least two commas; fewer makes the index 1 or 2 lookup throw out of this
                // method.
                String[] strArrSplit = location.split(",");
                String startLocation = strArrSplit[0] + strArrSplit[1];
                String parent = strArrSplit[0];
                // basePath is the parent after its first "!", or the whole parent when it has
                // none, since indexOf gives -1 and the substring starts at 0. For
                // "epubcfi(/6/4!/4/2,/1:0,/1:10)" the parse input is "epubcfi(/6/4!/4/2/1:0",
                // basePath "/4/2", start "/4/2/1:0" and end "/4/2/1:10)" with the closing bracket
                // kept.
                String strSubstring = parent.substring(parent.indexOf("!") + 1, strArrSplit[0].length());
                String startPath = strSubstring.concat(strArrSplit[1]);
                String endPath = strSubstring.concat(strArrSplit[2]);
                MooCFI cfi = app.remote.ReaderUtils.parseCfi(startLocation);
                if (cfi != null) {
                    cfi.annotationId = mooHighlight2.id;
                    cfi.cfi = location;
                    cfi.basePath = strSubstring;
                    cfi.startCfi = startPath;
                    cfi.endPath = endPath;
                    arrayList3.add(cfi);
                    arrayList4.add(mooHighlight2.color);
                    Logger2.info();
                }
            }
        }
    }

    /**
     * Replaces writings with the stored writings for the book's illustrator value and rebuilds
     * writingCfis; a writing with a null cfi, or one parseCfi returns null for, gets no entry, so
     * writingCfis can be shorter than writings.
     */
    public final void loadWritings() {
        this.writings.clear();
        BookDataStore bookDataStore = this.dbHelper;
        String str = this.bookItem.illustrator;
        ArrayList writingList = bookDataStore.tableP.getWritings(str);
        this.writings = writingList;
        Integer.toString(writingList.size());
        Logger2.info();
        ArrayList arrayList = this.writingCfis;
        arrayList.clear();
        Iterator it = this.writings.iterator();
        while (it.hasNext()) {
            MooWriting mooWriting = (MooWriting) it.next();
            String writingCfi = mooWriting.cfi;
            if (writingCfi != null) {
                MooCFI cfi = app.remote.ReaderUtils.parseCfi(writingCfi);
                if (cfi != null) {
                    cfi.annotationId = String.valueOf(mooWriting.id);
                    arrayList.add(cfi);
                    Logger2.info();
                }
            }
        }
    }

    /**
     * Starts at the chapter whose index is chunkInfo.type and walks back to chapter 0, returning
     * the first navigation point whose href equals that chapter's name; a chapter with no TOC
     * entry maps to the nearest earlier one that has one. Example: type 3, chapters 3 and 2
     * unlisted, chapter 1 listed, gives chapter 1's entry. Returns null when none match.
     */
    public final TocEntry findNavPointFor(ChunkInfo chunkInfo) {
        BookDataStore bookDataStore = this.dbHelper;
        // Both lists are read from the database on every call, not from navPoints.
        ArrayList chunks = bookDataStore.bookAnnotations.loadChapters(this.bookItem.bookId);
        ArrayList navPointList = bookDataStore.cacheEntries.loadNavPoints(this.bookItem.bookId);
        for (int i = chunkInfo.type; i >= 0; i--) {
            for (int navIndex = 0; navIndex < navPointList.size(); navIndex++) {
                if (Objects.equals(((ChunkInfo) chunks.get(i)).name, ((TocEntry) navPointList.get(navIndex)).href)) {
                    return (TocEntry) navPointList.get(navIndex);
                }
            }
        }
        return null;
    }

    /**
     * Parses the book and fills every field; z forces the stored spine index to be rebuilt.
     * Returns null only when reading page text fails, and returns the book early without pages or
     * annotations when the key cannot be loaded.
     */
    public final MooBookItem openBook(MooBookItem mooBookItem, ReaderController readerController, Context context, boolean z) throws ContainerFileNotFoundException, ContainerParseException, ContentOpfFileNotFoundException, ContentOpfParseException {
        ArrayList arrayList = this.encryptedData;
        MooBookItem currentItem = this.bookItem;
        // A second call returns the first book and ignores every argument.
        if (currentItem != null) {
            return currentItem;
        }
        this.bookItem = mooBookItem;
        String[] strArr = {mooBookItem.bookId};
        String localFilePath = mooBookItem.localFilePath;
        File file2 = new File(localFilePath);
        // file2 is the book folder itself; file is the per-user file resolved from it, and both go
        // to parseEpub.
        File file = AppHelper.resolveBookFile(context, this.session.getUserId(), file2, mooBookItem.bookId);
        BookDataStore bookDataStore = this.dbHelper;
        long jQueryNumEntries = DatabaseUtils.queryNumEntries(bookDataStore.bookSettings.getDatabase(), (String) bookDataStore.bookSettings.tableName, "BOOK_ID =? ", new String[]{mooBookItem.bookId});
        BookDataStore bookDataStore2 = this.dbHelper;
        long jQueryNumEntries2 = DatabaseUtils.queryNumEntries(bookDataStore2.bookAnnotations.getDatabase(), (String) bookDataStore2.bookAnnotations.tableName, "BOOK_ID =? ", strArr);
        // Rebuilding happens when forced or when either table has no rows for this book, so the
        // sums and chapter reads below see the freshly saved index.
        boolean reparse = z || jQueryNumEntries2 == 0 || jQueryNumEntries == 0;
        ReaderHelper popupServiceParseEpub = ReaderHelper.parseEpub(file, file2, reparse);
        this.parsedBook = popupServiceParseEpub;
        if (reparse) {
            popupServiceParseEpub.saveBookIndex(this.dbHelper, mooBookItem.bookId, popupServiceParseEpub.buildSpineItems(), this.parsedBook.parseContent());
        }
        // tertiary is cast to EpubContext here; another type there would throw out of openBook.
        this.contentKey = ((EpubContext) this.parsedBook.tertiary).language;
        BookDataStore bookDataStore3 = this.dbHelper;
        long j = 0;
        String sql = null;
        try {
            sql = "SELECT SUM(ELEMENT_COUNT) FROM " + ((String) bookDataStore3.bookSettings.tableName) + " WHERE BOOK_ID = ? GROUP BY BOOK_ID";
            // When the book has no rows the grouped query returns no row, longForQuery throws, and
            // the total stays 0; the same holds for the linear total below.
            j = DatabaseUtils.longForQuery(bookDataStore3.bookSettings.getDatabase(), sql, new String[]{mooBookItem.bookId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        long totalElements = j;
        BookDataStore bookDataStore4 = this.dbHelper;
        long linearSum = 0;
        String sql2 = null;
        try {
            sql2 = "SELECT SUM(ELEMENT_COUNT) FROM " + ((String) bookDataStore4.bookSettings.tableName) + " WHERE BOOK_ID = ? AND IS_LINEAR = 1 GROUP BY BOOK_ID";
            linearSum = DatabaseUtils.longForQuery(bookDataStore4.bookSettings.getDatabase(), sql2, new String[]{mooBookItem.bookId});
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        long linearElements = linearSum;
        ArrayList chunks = this.dbHelper.bookAnnotations.loadChapters(mooBookItem.bookId);
        BookDataStore bookDataStore5 = this.dbHelper;
        String[] strArr2 = {"MANIFEST_PATH", "SPINE_INDEX", "ELEMENT_START", "ELEMENT_COUNT", "IS_LINEAR"};
        ArrayList arrayList2 = new ArrayList();
        Cursor cursorQuery = null;
        try {
            // Rows come sorted by SPINE_INDEX; ELEMENT_START and ELEMENT_COUNT are stored in the
            // entry's timestamp and duration fields.
            cursorQuery = bookDataStore5.bookSettings.getDatabase().query((String) bookDataStore5.bookSettings.tableName, strArr2, "BOOK_ID =? ", new String[]{mooBookItem.bookId}, null, null, "SPINE_INDEX");
            while (cursorQuery.moveToNext()) {
                TimestampedEntry timestampedEntry = new TimestampedEntry();
                timestampedEntry.name = ReaderUtils.getStringColumn(cursorQuery, "MANIFEST_PATH");
                timestampedEntry.type = ReaderUtils.getIntColumn(cursorQuery, "SPINE_INDEX");
                timestampedEntry.timestamp = ReaderUtils.getIntColumn(cursorQuery, "ELEMENT_START");
                timestampedEntry.duration = ReaderUtils.getLongColumn(cursorQuery, "ELEMENT_COUNT");
                timestampedEntry.enabled = ReaderUtils.getIntColumn(cursorQuery, "IS_LINEAR") == 1;
                arrayList2.add(timestampedEntry);
            }
        } finally {
            if (cursorQuery != null) {
                cursorQuery.close();
            }
        }
        SpineItemMap spineItemMap = new SpineItemMap();
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            TimestampedEntry timestampedEntry2 = (TimestampedEntry) it.next();
            // Only the first row seen for each spine index is kept, so a duplicated index keeps
            // its first returned row.
            if (!spineItemMap.containsKey(timestampedEntry2.type)) {
                spineItemMap.put(timestampedEntry2.type, timestampedEntry2);
            }
        }
        this.spineInfo = new ReadingProgress(spineItemMap, chunks, totalElements, linearElements);
        // Clears the lists before the package is parsed so entries from an earlier parse are not
        // mixed in.
        resetState();
        try {
            File file3 = new File(localFilePath + "/META-INF/container.xml");
            if (file3.exists()) {
                this.opfPath = XmlQueries.selectString(ReaderUtils.parseXmlFile(file3), "/ns:container/ns:rootfiles/ns:rootfile[@media-type='application/oebps-package+xml'][1]/@full-path");
                // The folder part is the path with its last segment removed: "OEBPS/content.opf"
                // gives "OEBPS/", and "content.opf" alone gives "".
                if (this.opfPath.contains("/")) {
                    String[] strArrSplit = this.opfPath.split("/");
                    this.contentBasePath = this.opfPath.replace(strArrSplit[strArrSplit.length - 1], "");
                } else {
                    this.contentBasePath = "";
                }
                Logger2.info();
            }
        } catch (Exception e3) {
            FirebaseCrashlytics.getInstance().recordException(e3);
        }
        try {
            File file4 = new File(localFilePath + "/" + this.opfPath);
            if (file4.exists()) {
                Document documentParseXmlFile = ReaderUtils.parseXmlFile(file4);
                XmlQueries.selectString(documentParseXmlFile, "/opf:package/@version");
                Logger2.info();
                // Layout is parsed before the spine because parseSpine reads layout to set
                // rtlIndex.
                this.epubVersion = 6;
                parseRenditionLayout(documentParseXmlFile);
                parseManifest(documentParseXmlFile);
                parseSpine(documentParseXmlFile);
            }
        } catch (Exception e4) {
            FirebaseCrashlytics.getInstance().recordException(e4);
        }
        // Only itemrefs whose idref exists in the manifest and whose media type is exactly
        // application/xhtml+xml become spine sources; images and other types are skipped.
        Iterator it2 = this.spineRefs.iterator();
        while (it2.hasNext()) {
            MetaEntry metaEntry = (MetaEntry) it2.next();
            if (this.manifestItems.containsKey(metaEntry.name)) {
                ManifestItem manifestItem = (ManifestItem) this.manifestItems.get(metaEntry.name);
                if (manifestItem.mediaType.equals("application/xhtml+xml")) {
                    MooEpubSpineSource mooEpubSpineSource = new MooEpubSpineSource();
                    mooEpubSpineSource.id = metaEntry.name;
                    mooEpubSpineSource.linear = metaEntry.enabled.booleanValue() ? Boolean.TRUE : Boolean.FALSE;
                    mooEpubSpineSource.href = manifestItem.href;
                    mooEpubSpineSource.mediaType = manifestItem.mediaType;
                    this.spineSources.add(mooEpubSpineSource);
                }
            }
        }
        try {
            // encryption.xml is optional; without it both encryption lists stay empty and every
            // page is read as plain text.
            File file5 = new File(localFilePath + "/META-INF/encryption.xml");
            if (file5.exists()) {
                Document documentParseXmlFile2 = ReaderUtils.parseXmlFile(file5);
                NodeList nodeListSelectNodes = XmlQueries.selectNodes(documentParseXmlFile2, "/ns:encryption/enc:EncryptedKey");
                for (int i = 0; i < nodeListSelectNodes.getLength(); i++) {
                    this.encryptedKeys.add(EncryptedKeyInfo.parse((Element) nodeListSelectNodes.item(i)));
                }
                NodeList nodeListSelectNodes2 = XmlQueries.selectNodes(documentParseXmlFile2, "/ns:encryption/enc:EncryptedData");
                for (int dataIndex = 0; dataIndex < nodeListSelectNodes2.getLength(); dataIndex++) {
                    arrayList.add(EncryptionInfo.parse((Element) nodeListSelectNodes2.item(dataIndex)));
                }
            }
        } catch (Exception e5) {
            Log.getStackTraceString(e5);
            Logger2.error();
            e5.getLocalizedMessage();
            Logger2.error();
            FirebaseCrashlytics.getInstance().recordException(e5);
        }
        // Stays TRUE unless preloading a page fails.
        Boolean boolValueOf = Boolean.TRUE;
        try {
            // loadDecryptionKey catches its own decryption errors, so what reaches this catch
            // comes from resolving or reading the key file; the controller is flagged and the book
            // is returned with no page text or annotations loaded.
            loadDecryptionKey(context, localFilePath);
        } catch (Exception e6) {
            e6.printStackTrace();
            Logger2.error();
            FirebaseCrashlytics.getInstance().recordException(e6);
            if (readerController != null) {
                readerController.hasLocation = Boolean.TRUE;
            }
            return this.bookItem;
        }
        // Page text is preloaded only for reflowable books; fixed-layout books skip this loop
        // entirely.
        if (this.layout == Reading.Layout.Reflowable) {
            try {
                for (int spineIndex = 0; spineIndex < this.spineSources.size(); spineIndex++) {
                    MooEpubSpineSource mooEpubSpineSource2 = (MooEpubSpineSource) this.spineSources.get(spineIndex);
                    Iterator it3 = arrayList.iterator();
                    EncryptionInfo encryptionInfo = null;
                    while (true) {
                        if (!it3.hasNext()) {
                            break;
                        }
                        EncryptionInfo encryptionInfo2 = (EncryptionInfo) it3.next();
                        String strDecode = URLDecoder.decode(encryptionInfo2.uri, "UTF-8");
                        // Both paths are canonicalised against the same working directory, so
                        // "OEBPS/Text/../Text/a.xhtml" in a uri matches the href "Text/a.xhtml"
                        // under base "OEBPS/".
                        String canonicalPath = new File(strDecode).getCanonicalPath();
                        String canonicalPath2 = new File(this.contentBasePath + mooEpubSpineSource2.href).getCanonicalPath();
                        if (canonicalPath.equals(canonicalPath2)) {
                            encryptionInfo = encryptionInfo2;
                            break;
                        }
                    }
                    if (encryptionInfo != null) {
                        String strDecode2 = URLDecoder.decode(encryptionInfo.uri, "UTF-8");
                        KeyHelper keyHelper = this.cipherState;
                        // The encrypted file is opened from the decoded uri under the book folder,
                        // with the same key and flag rules as readSpineItem.
                        InputStream inputStreamOpenEncryptedStream = ReaderUtils.openEncryptedStream(new File(localFilePath + "/" + strDecode2), keyHelper.cachedKey, !keyHelper.useCache, encryptionInfo.isDeflated());
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] bArr = new byte[1024];
                        while (true) {
                            int bytesRead = inputStreamOpenEncryptedStream.read(bArr);
                            if (bytesRead == -1) {
                                break;
                            }
                            byteArrayOutputStream.write(bArr, 0, bytesRead);
                        }
                        inputStreamOpenEncryptedStream.close();
                        mooEpubSpineSource2.content = new String(byteArrayOutputStream.toByteArray());
                    } else {
                        mooEpubSpineSource2.content = FileUtils.readText(new File(localFilePath, this.contentBasePath + mooEpubSpineSource2.href), null);
                    }
                }
            } catch (Exception e7) {
                e7.getLocalizedMessage();
                Logger2.error();
                FirebaseCrashlytics.getInstance().recordException(e7);
                boolValueOf = Boolean.FALSE;
            }
            // One failing page aborts the open with null after bookItem is already set.
            if (!boolValueOf.booleanValue()) {
                return null;
            }
        }
        // Annotations are loaded only after the key and pages succeed, so the early return above
        // leaves them as resetState left them.
        loadBookmarks();
        loadHighlights();
        loadWritings();
        ArrayList arrayList3 = this.navPoints;
        arrayList3.clear();
        BookDataStore bookDataStore6 = this.dbHelper;
        Cursor cursorRawQuery = null;
        try {
            // Columns are read by position from select *, and each href is URL-decoded so it
            // compares with decoded chapter names in findNavPointFor.
            cursorRawQuery = bookDataStore6.dbHelper.getReadableDatabase().rawQuery("SELECT * FROM BOOK_NAVPOINTS WHERE BOOK_ID = ?;", new String[]{String.valueOf(this.bookItem.bookId)});
            while (cursorRawQuery.moveToNext()) {
                TocEntry navPoint = new TocEntry();
                navPoint.id = cursorRawQuery.getString(1);
                navPoint.groupKey = cursorRawQuery.getString(2);
                navPoint.parentId = cursorRawQuery.getString(3);
                navPoint.title = cursorRawQuery.getString(5);
                navPoint.order = cursorRawQuery.getString(6);
                navPoint.href = URLDecoder.decode(cursorRawQuery.getString(7), "UTF-8");
                navPoint.label = cursorRawQuery.getString(8);
                arrayList3.add(navPoint);
            }
            Integer.toString(arrayList3.size());
            Logger2.info();
            // Chapter titles are mapped onto spine sources only when every navigation point read
            // succeeds.
            applySpineMappings();
        } catch (Exception e8) {
            Log.getStackTraceString(e8);
            Logger2.error();
            FirebaseCrashlytics.getInstance().recordException(e8);
        } finally {
            if (cursorRawQuery != null) {
                cursorRawQuery.close();
            }
        }
        return this.bookItem;
    }

    /**
     * Rebuilds bookmarkCfis from each bookmark's location; a null location or an unparsable one
     * adds nothing, and each CFI carries the bookmark id as its annotation id.
     */
    public final void buildBookmarkCfis() {
        ArrayList arrayList = this.bookmarkCfis;
        arrayList.clear();
        Iterator it = this.bookmarks.iterator();
        while (it.hasNext()) {
            MooBookmark mooBookmark = (MooBookmark) it.next();
            String str = mooBookmark.locators.location;
            if (str != null) {
                MooCFI cfi = app.remote.ReaderUtils.parseCfi(str);
                if (cfi != null) {
                    cfi.annotationId = String.valueOf(mooBookmark.id);
                    arrayList.add(cfi);
                    Logger2.info();
                }
            }
        }
    }

    /**
     * Reads every manifest item, URL-decoding href so "Text/ch%201.xhtml" is stored as "Text/ch
     * 1.xhtml"; the first item with a given id wins, and items without an id attribute share the
     * empty id.
     */
    public final void parseManifest(Document document) throws UnsupportedEncodingException, XPathExpressionException {
        NodeList nodeListSelectNodes = XmlQueries.selectNodes(document, "/opf:package/opf:manifest/opf:item");
        for (int i = 0; i < nodeListSelectNodes.getLength(); i++) {
            Element element = (Element) nodeListSelectNodes.item(i);
            ManifestItem manifestItem = new ManifestItem();
            String attribute = element.getAttribute("href");
            String decode = URLDecoder.decode(attribute, "UTF-8");
            String attribute2 = element.getAttribute("id");
            manifestItem.href = decode;
            manifestItem.id = attribute2;
            manifestItem.mediaType = element.getAttribute("media-type");
            HashMap hashMap = this.manifestItems;
            if (!hashMap.containsKey(attribute2)) {
                hashMap.put(attribute2, manifestItem);
            }
        }
    }

    /**
     * Only the exact values "pre-paginated" and "scrolled-continuous" switch away from Reflowable
     * and Default; any other value keeps the defaults.
     */
    public final void parseRenditionLayout(Document document) throws XPathExpressionException {
        this.layout = XmlQueries.selectString(document, "/opf:package/opf:metadata[1]/opf:meta[@property='rendition:layout']").equals("pre-paginated") ? Reading.Layout.Fixed : Reading.Layout.Reflowable;
        this.flow = XmlQueries.selectString(document, "/opf:package/opf:metadata[1]/opf:meta[@property='rendition:flow']").equals("scrolled-continuous") ? Reading.Flow.ScrolledContinuous : Reading.Flow.Default;
        this.layout.name();
        this.flow.name();
        Logger2.info();
    }

    /**
     * Direction is RTL only for the exact value "rtl". Each itemref is linear unless linear is
     * "no"; an absent attribute reads as an empty string under DOM, so it counts as linear, and
     * properties stay "" when absent.
     */
    public final void parseSpine(Document document) throws XPathExpressionException {
        this.pageDirection = XmlQueries.selectString(document, "/opf:package/opf:spine/@page-progression-direction").equals("rtl") ? BookDirection.RTL : BookDirection.LTR;
        NodeList nodeListSelectNodes = XmlQueries.selectNodes(document, "/opf:package/opf:spine/opf:itemref");
        for (int i = 0; i < nodeListSelectNodes.getLength(); i++) {
            Element element = (Element) nodeListSelectNodes.item(i);
            MetaEntry metaEntry = new MetaEntry();
            metaEntry.name = "";
            metaEntry.value = "";
            metaEntry.enabled = Boolean.TRUE;
            metaEntry.name = element.getAttribute("idref");
            metaEntry.enabled = Boolean.valueOf(!element.getAttribute("linear").equals("no"));
            if (element.hasAttribute("properties")) {
                metaEntry.value = element.getAttribute("properties");
            }
            this.spineRefs.add(metaEntry);
        }
        // Uses the layout parseRenditionLayout set, so a right-to-left fixed-layout book gets 0.
        this.rtlIndex = (this.pageDirection == BookDirection.RTL && this.layout != Reading.Layout.Fixed) ? 1 : 0;
        Logger2.info();
    }
}

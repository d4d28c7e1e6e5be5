/*
 * Holds the reading state of one open book and links the page WebViews to the local database, the
 * annotation sync stores and the saved reader options. Page scripts report positions as JSON,
 * which onCfiReceived turns into full CFI strings through buildCfiForSpine, appends to cfiList and
 * saves through saveLocation. At startup, hasSavedLocation reads back from the same three storage
 * paths, chosen by the book's selected and hidden flags. Bookmark and highlight edits first read
 * the row's state column. They then either write SQL directly or run an io-thread callable whose
 * result arrives on the main thread. loadBookSettings must fill optionPair before saveSettings or
 * applyReaderValue run, since saving casts and writes both halves of that pair.
 */
package app.pagination;

import app.transport.ResourceHelper;

import app.sync.AnnotationRepository;
import app.sync.BookmarkSaver;
import app.sync.BookmarkUpdateConsumer;
import app.sync.CallbackConsumer;
import app.sync.EpubServer;
import app.sync.HighlightSaver;
import app.sync.HighlightSyncConsumer;
import app.sync.LocalQueryCallable;
import app.sync.LocalUpdateCallable;
import app.sync.PaintingUploadFunction;
import app.sync.RemoteDeleteConsumer;

import app.reader.ui.WebAppIntArgsTask;

import app.db.BookDataStore;
import app.account.SessionManager;
import app.memory.OptionPair;
import app.support.ReaderUtils;

import logging.Logger2;
import app.callback.CallbackEvent;
import dao.BaseDao;
import app.settings.ReaderSettings;
import epub.ChunkInfo;
import epub.TocEntry;
import epub.KeyHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.DeviceType;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.epub.MooEpubSpineSource;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooLocator;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.repository.database.object.BookOption;
import com.bratatro.mooservice.repository.database.object.UserOption;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReaderController {
    /**
     * Page geometry is static, so every controller instance shares it; applyOrientation derives
     * the content size and offsets from pageWidth and pageHeight.
     */
    public static int columnGap;
    public static int contentHeight;
    public static int contentWidth;
    public static int marginBottom;
    public static int marginLeft;
    public static int marginRight;
    public static int marginTop;
    public static int offsetX;
    public static int offsetY;
    public static int pageHeight;
    public static int pageWidth;
    // The window of spine iframes the fixed-layout scroll page holds (first and last index)
    public static int rangeStart;
    public static int rangeEnd;
    /**
     * Index into spineInfo.segments that buildBookmark uses to find the chunk title for books that
     * are not adult-only.
     */
    public int chapterIndex;
    /**
     * MooCFI entries appended by onCfiReceived in arrival order; getLatestCfi returns the last
     * one.
     */
    public ArrayList cfiList;
    public int currentPage;
    public MooCFI currentCfi;
    /**
     * The last location string, set by saveLocation and by hasSavedLocation when a stored value
     * exists.
     */
    public String currentLocation;
    public EpubBookLoader bookData;
    public SessionManager bookRepository;
    public BookDataStore databaseManager;
    public FixedLayoutRenderer pageLayout;
    public ReaderValue readerValue;
    public ReaderSettings settings;
    /**
     * Reading progress, written with the location for hidden and default books and copied into new
     * bookmarks.
     */
    public float progress;
    public Boolean hasLocation;
    public ArrayList highlightList;
    /**
     * first holds the user-wide UserOption and second the per-book BookOption; loadBookSettings
     * assigns the pair and saveSettings casts and writes both halves.
     */
    public OptionPair optionPair;
    /**
     * Makes getColumnPoint read clippedSizes instead of viewportSizes.
     */
    public boolean twoPageMode;
    // The writing mode the page script last reported (Reading.WritingMode values)
    public int writingMode;

    public int[] pageWidths;
    public int[] pageHeights;
    public int[] pageOffsetsX;
    public int[] pageOffsetsY;
    public int[] pageOrigins;
    /**
     * Set by onCfiReceived before buildCfiForSpine runs, and read by buildBookmark for adult-only
     * books.
     */
    public int spineIndex;
    public ReaderActivity readerActivity;
    /**
     * Every bookmark and highlight edit, sync and delete in this class goes through this
     * repository.
     */
    public AnnotationRepository bookmarkStore;
    public KeyHelper locationStore;
    public EpubServer annotationStore;
    public String pageContent;
    public int pageIndex;
    /**
     * Its selected, hidden and adultOnly flags choose the storage path for locations and options
     * and the way chapter titles are looked up.
     */
    public MooBookItem bookItem;
    public int lastIndex;

    /**
     * View.post queues the task on the view's UI thread, so this may be called from any thread; x
     * and y reach the task together with the mode argument 2.
     */
    public static void postToView(WebView view, int x, int y) {
        view.post(new WebAppIntArgsTask(view, x, y, 2));
    }

    /**
     * Replaces matchId with selectId inside the class attribute of every tag
     * whose class attribute contains matchId.
     */
    public static String replaceClassName(String content, String matchId, String selectId) {
        // When no tag matches, the input comes back unchanged; if an exception is thrown, whatever
        // was rewritten so far is returned.
        String rOutString = content;
        try {
            // get tag that has matchId
            String str = "<[^>]*class=[^>]*"
                    + matchId
                    + "[^>]*>?";
            // matchId is spliced into the pattern without quoting, so any regex metacharacters in
            // it act as pattern syntax; the tag also matches when matchId appears anywhere after
            // class= in the tag, even outside the class value.
            Pattern pattern = Pattern.compile(str);
            Matcher matcher = pattern.matcher(rOutString);
            // Only the first class attribute of the matched tag is taken; the closing quote is
            // optional, so an attribute cut off at the tag end still matches.
            Pattern classPattern = Pattern.compile("class=\"[^\"]*\"?");

            while (matcher.find()) {
                String tagDiv = matcher.group();
                Matcher classMatcher = classPattern.matcher(tagDiv);
                if (classMatcher.find()) {
                    String classDiv = classMatcher.group();
                    // String.replace swaps every substring occurrence: with matchId p1 and
                    // selectId p2, class="page p1" becomes class="page p2", and class="p10" would
                    // become class="p20".
                    String classDivNew = classDiv
                            .replace(matchId, selectId);
                    String tagDivNew = tagDiv.replace(
                            classDiv, classDivNew);
                    // Every identical copy of the tag text in the whole content is replaced, not
                    // only the one found; the matcher keeps scanning the original immutable
                    // string, so its offsets stay valid.
                    rOutString = rOutString.replace(tagDiv, tagDivNew);
                }
            }

            return rOutString;
        } catch (Exception e) {
            e.printStackTrace();
            return rOutString;
        }
    }

    // Turns self-closing non-void tags like <div/> into <div></div>.
    public static String expandSelfClosingTags(String content) {
        // $1 keeps the tag name and attributes and $2 reuses the name for the closing tag, so <div
        // class="a"/> becomes <div class="a"></div> while <br/> is left alone; the lookahead
        // checks only the start of the name, so a name that begins with a listed word, such as
        // colgroup, is also skipped.
        return content
                .replaceAll(
                        "(<\\s*(?!area|base|br|col|embed|hr|img|input|link|meta|param|source|track|wbr|command|keygen|menuitem)([^\\s>/]+)([^>]*))/\\s*>",
                        "$1></$2>");
    }

    /**
     * Copies each reader value from other into the local ReaderValue, marking a change only when
     * the value differs, and calls saveSettings once at the end if anything changed; it returns
     * whether any value changed, and local.fontType() must be non-null because equals is called on
     * it.
     */
    public final boolean applyReaderValue(ReaderValue other, int viewMode) {
        EpubBookLoader book = this.bookData;
        ReaderValue local = this.readerValue;
        boolean changed = false;

        if (local.lineHeight() != other.lineHeight()) {
            local.setLineHeight(other.lineHeight());
            changed = true;
        }
        if (local.fontSize() != other.fontSize()) {
            local.setFontSize(other.fontSize());
            changed = true;
        }
        if (!local.fontType().equals(other.fontType())) {
            local.setFontType(other.fontType());
            changed = true;
        }
        if (local.writingMode() != other.writingMode()) {
            local.setWritingMode(other.writingMode());
            changed = true;
        }

        // The flip direction is recomputed on every call and never counts as a change; a writing
        // mode value of -1 falls back to the book's rtlIndex, e.g. -1 with rtlIndex 1 gives 1.
        local.setFlipDirection(local.writingMode().value() == -1
                ? book.rtlIndex
                : local.writingMode().value());

        if (local.forceFontBlack() != other.forceFontBlack()) {
            local.setForceFontBlack(other.forceFontBlack());
            changed = true;
        }
        if (local.theme() != other.theme()) {
            local.setTheme(other.theme());
            changed = true;
        }
        if (local.readerLayout() != other.readerLayout()) {
            local.setReaderLayout(other.readerLayout());
            // A layout of -1 marks auto column.
            local.setWithAutoColumn(other.readerLayout() == -1);
            // For fixed-layout books, auto column is resolved at once to a concrete layout, 1 when
            // viewMode is 2 and 0 otherwise, overwriting the -1 just stored; saveSettings still
            // writes -1 for the book because withAutoColumn stays true.
            if (book.layout == Reading.Layout.Fixed) {
                if (local.isWithAutoColumn()) {
                    if (viewMode == 2) {
                        setLayout(1);
                    } else {
                        setLayout(0);
                    }
                }
            }
            changed = true;
        }
        if (local.columnGapLevel() != other.columnGapLevel()) {
            local.setColumnGapLevel(other.columnGapLevel());
            changed = true;
        }
        if (local.verticalColumnGapLevel() != other.verticalColumnGapLevel()) {
            local.setVerticalColumnGapLevel(other.verticalColumnGapLevel());
            changed = true;
        }
        if (local.justifyTextType() != other.justifyTextType()) {
            local.setJustifyTextType(other.justifyTextType());
            changed = true;
        }

        if (changed) {
            saveSettings();
        }

        Logger2.debug();
        return changed;
    }


    /**
     * Dispatches on the bookmark's DATA_STATE from getBookmarkState, which is 0 when no row
     * exists; any state other than 0, 1, 2 and 4 returns without calling result.
     */
    public final void updateBookmark(
            final String markId, final String content, final String colorname,
            final CallbackEvent result) {

        BookDataStore db = this.databaseManager;
        AnnotationRepository store = this.bookmarkStore;

        int state = this.getBookmarkState(markId);

        switch (state) {
            case 0:
            case 2:
                // Ids containing doc use BookmarkUpdateConsumer flag 1 and error code 27, others
                // flag 0 and code 0; both branches run the same LocalUpdateCallable with last
                // argument 1.
                if (markId.contains("doc")) {
                    store.getClass();
                    BookmarkUpdateConsumer success = new BookmarkUpdateConsumer
                            (store, result, markId, content, colorname, 1);
                    CallbackConsumer failure1 = new CallbackConsumer(result, 27);
                    // The callable runs on the io scheduler and both consumers run on the main
                    // thread, so result is called on the main thread.
                    Observable.fromCallable(new LocalUpdateCallable
                            (store, markId, content, colorname, 1))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(success, failure1);
                    return;

                }
                store.getClass();
                BookmarkUpdateConsumer success1 = new BookmarkUpdateConsumer
                        (store, result, markId, content, colorname, 0);
                CallbackConsumer failure2 = new CallbackConsumer(result, 0);
                Observable.fromCallable(new LocalUpdateCallable
                        (store, markId, content, colorname, 1))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(success1, failure2);
                return;
            // State 1 re-reads the stored bookmark by the book's illustrator value and the id and
            // hands it to syncBookmark, instead of writing locally first; doc ids use error code
            // 26, others 25.
            case 1:
                if (markId.contains("doc")) {
                    BookDataStore databaseManager = this.databaseManager;
                    MooBookItem book = this.bookItem;
                    MooBookmark bookmark =
                            databaseManager.findBookmarkById(book.illustrator, markId);
                    AnnotationRepository bkStore = this.bookmarkStore;
                    bkStore.getClass();
                    BookmarkSaver success2 =
                            new BookmarkSaver(bkStore, result, bookmark, 1);
                    CallbackConsumer failure3 =
                            new CallbackConsumer(result, 26);
                    bkStore.syncBookmark(bookmark, success2, failure3);
                    return;
                }
                BookDataStore databaseManager2 = this.databaseManager;
                MooBookItem book2 = this.bookItem;
                MooBookmark bookmark2 =
                        databaseManager2.findBookmarkById(book2.illustrator, markId);
                AnnotationRepository bkStore2 = this.bookmarkStore;
                bkStore2.getClass();
                BookmarkSaver success3 = new BookmarkSaver
                        (bkStore2, result, bookmark2, 0);
                CallbackConsumer failure4 = new CallbackConsumer(result, 25);
                bkStore2.syncBookmark(bookmark2, success3, failure4);
                return;
            // State 4 writes the note and color with plain SQL on the calling thread and reports a
            // bookmark object that carries only id, note and color; the case then falls into the
            // empty default.
            case 4:
                SQLiteDatabase db2 = db.dbHelper
                            .getWritableDatabase();
                String query = "update USER_BOOKMARKS set NOTE = ?, COLOR = ? where BOOKMARK_ID = ?";
                db2.execSQL(query, new Object[]{content, colorname, markId});
                MooBookmark bookmark3 = new MooBookmark();
                bookmark3.id = markId;
                bookmark3.note = content;
                bookmark3.color = colorname;
                result.onResult(bookmark3);
            default:
        }
    }

    /**
     * Works like updateBookmark, but keys on UPDATE_MARK from getHighlightMark and sends states 0,
     * 1 and 2 alike through the local update callable with last argument 0; other states besides 4
     * never call result.
     */
    public final void updateHighlight(
            final String noteId,
            final String note,
            final String colorName,
            final CallbackEvent result) {

        AnnotationRepository store = this.bookmarkStore;
        BookDataStore db = this.databaseManager;

        int state = this.getHighlightMark(noteId);

        switch (state) {
            case 0:
            case 2:
            case 1:
                // doc ids get HighlightSyncConsumer, which also receives the new note and color,
                // with error code 1; others get HighlightSaver with error code 24.
                if (noteId.contains("doc")) {
                    String illustrator = this.bookItem.illustrator;
                    store.getClass();
                    Logger2.warn();
                    HighlightSyncConsumer success = new HighlightSyncConsumer
                        (store, noteId, result, illustrator, note, colorName);
                    CallbackConsumer failure1 =
                        new CallbackConsumer(result, 1);
                    Observable.fromCallable(new LocalUpdateCallable
                        (store, noteId, note, colorName, 0)).subscribeOn
                        (Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(success, failure1);
                    return;
                }
                String illustrator2 = this.bookItem.illustrator;
                store.getClass();
                Logger2.warn();
                HighlightSaver success2 =
                    new HighlightSaver(store, noteId, result, illustrator2);
                CallbackConsumer failure2 =
                    new CallbackConsumer(result, 24);
                Observable.fromCallable(new LocalUpdateCallable
                        (store, noteId, note, colorName, 0))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success2, failure2);
                return;
            // State 4 updates USER_HILITES synchronously and reports the highlight read back from
            // the highlights store.
            case 4:
                SQLiteDatabase db2 = db.dbHelper
                        .getWritableDatabase();
                String query = "update USER_HILITES set ANNOTATION = ?, COLOR = ? where HILITE_ID = ?";
                db2.execSQL(query, new Object[]{note, colorName, noteId});
                result.onResult(db.highlights.getHighlight(noteId));
            default:
        }
    }

    /**
     * currentLocation changes before any write, so it holds the new value even when the write
     * fails; every exception is printed and swallowed.
     */
    public final void saveLocation(String location) {
        MooBookItem book = this.bookItem;
        BookDataStore db = this.databaseManager;

        this.currentLocation = location;
        try {
            // selected is tested before hidden, so a book with both flags is written to
            // USER_TRAIL_RECORD.
            if (book.selected) {
                BaseDao dao = db.tableD;
                String bookId = this.bookItem.bookId;
                try {
                    SQLiteDatabase db2 = dao.database();
                    String query =
                            "update USER_TRAIL_RECORD set LOCATION_CFI = ? where BOOK_ID = ?";
                    db2.execSQL(query, new Object[]{location, bookId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (book.hidden) {
                // The hidden path keys USER_FILES by bookId and stamps POSITION_UPDATED_AT with
                // the current GMT ISO time together with progress.
                String illustrator = this.bookItem.bookId;
                float progress = this.progress;
                SQLiteDatabase db3 = db.dbHelper.getWritableDatabase();
                String query2 = "update USER_FILES set LOCATION_CFI=?, " +
                        "PROGRESS = ?, POSITION_UPDATED_AT =? where BOOK_ID = ?";
                String timestamp = ReaderUtils.getNowGmtIso();

                db3.execSQL(query2, new Object[]{
                        location, progress, timestamp, illustrator
                });
            } else {
                // Books with neither flag store the position through bookStore, keyed by the
                // illustrator value; hasSavedLocation reads it back by READING_ID.
                String illustrator2 = this.bookItem.illustrator;
                float progress2 = this.progress;
                db.bookStore.updateReadingPosition(illustrator2, location, progress2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an inline script tag that reports audio and video play events. On play, each element
     * is paused, and its current source, with the document base URI (minus Text/) removed, is sent
     * along with its inner HTML as the title. Because the script assigns window.onload, it
     * replaces any onload handler the page set earlier.
     */
    public final String buildMediaScript() {
        StringBuilder builder = new StringBuilder("<script type=text/javascript>function isEmpty(obj) {console.log('in');for(var prop in obj) {if(obj.hasOwnProperty(prop)){return false;};}return true;};function getAduioSrc(){console.log('getAudioSrc()');var baseuri =document.baseURI.replace('Text/','');console.log('baseuri',baseuri);this.pause();var title = this.innerHTML;console.log('this.currentSrc='+this.currentSrc);var src = this.currentSrc.replace(baseuri,'');");
        EpubBookLoader book = this.bookData;
        // Fixed-layout pages sit inside frames of a parent page, so their calls go to
        // window.parent; reflowable pages call the Android JavaScript interface directly.
        Reading.Layout currentLayout = book.layout;
        Reading.Layout fixed = Reading.Layout.Fixed;
        return builder.append(currentLayout == fixed ? "window.parent.audioClickEventCallBack(src,title);"
                        : "Android.audioClickEventCallBack(src,title);")
                .append("};function getVideoSrc(){console.log('getVideoSrc()');var baseuri =document.baseURI.replace('Text/','');console.log('baseuri',baseuri);this.pause();var title = this.innerHTML;console.log('this.currentSrc='+this.currentSrc);var src = this.currentSrc.replace(baseuri,'');")
                .append(book.layout == fixed ? "window.parent.videoClickEventCallBack(src,title);"
                        : "Android.videoClickEventCallBack(src,title);")
                .append("};function media() {console.log('media()');var targetAudio = window.parent.audioObject;if (typeof(targetAudio) === 'undefined'){return;};console.log('targetAudio',targetAudio);if(!isEmpty(targetAudio)){if(targetAudio==this){return;};targetAudio.pause();};window.parent.audioObject = this;console.log('this',window.parent.audioObject);};window.onload = function(){var audioTag = document.getElementsByTagName(\"audio\");for (var i = 0; i <=audioTag.length-1; i++) {var audio = audioTag[i];audio.addEventListener(\"play\",getAduioSrc, false);};var videoTag = document.getElementsByTagName(\"video\");for (var i = 0; i <=videoTag.length-1; i++) {var video = videoTag[i];video.addEventListener(\"play\",getVideoSrc, false);};")
                .append(book.layout == fixed
                        ? "var linkTag = document.getElementsByTagName(\"a\");for (var i = 0; i <=linkTag.length-1; i++) {var link = linkTag[i];if((link.getAttribute('href') || '').includes('http')){link.addEventListener(\"click\",function(event){event.preventDefault();}, false);}};"
                        : "")
                .append("};</script>")
                .toString();
    }

    /**
     * The dataState of the passed object is set before syncing: 4 while readerActivity.isSpeaking,
     * 1 otherwise.
     */
    public final void saveBookmark(
            final MooBookmark bookmark,
            final CallbackEvent result) {

        AnnotationRepository store = this.bookmarkStore;
        ReaderActivity readerActivity = this.readerActivity;

        bookmark.dataState = readerActivity.isSpeaking ? 4 : 1;

        // While speaking, the sync result goes to ResultConsumer codes 0 and 1 and the doc check
        // is skipped.
        if (readerActivity.isSpeaking) {
            ResultConsumer success =
                    new ResultConsumer(result, 0);
            ResultConsumer failure3 =
                    new ResultConsumer(result, 1);
            store.syncBookmark(bookmark, success, failure3);
            return;
        }

        // Here the doc test is a prefix check on the bookmark's reading id, whereas updateBookmark
        // looks for doc anywhere in the bookmark id.
        if (bookmark.reading.id.startsWith("doc")) {

            BookmarkSaver success5 =
                    new BookmarkSaver(store, result, bookmark, 1);

            CallbackConsumer failure4 =
                    new CallbackConsumer(result, 26);
            store.syncBookmark(bookmark, success5, failure4);
            return;
        }

        store.getClass();
        BookmarkSaver success4 =
                new BookmarkSaver(store, result, bookmark, 0);
        CallbackConsumer failure2 =
                new CallbackConsumer(result, 25);
        store.syncBookmark(bookmark, success4, failure2);
    }

    /**
     * Returns the DATA_STATE of the last row matching the id, or 0 when there is no row or the
     * query fails, so callers treat a missing row like state 0; failures are logged and sent to
     * Crashlytics, and the cursor is always closed.
     */
    public final int getBookmarkState(String bookmarkId) {
        String query = "select DATA_STATE from USER_BOOKMARKS where BOOKMARK_ID = ?";
        Cursor cursor = null;
        int dataState = 0;

        try {
            SQLiteDatabase db = this.databaseManager.dbHelper
                    .getReadableDatabase();

            cursor = db.rawQuery(query, new String[]{bookmarkId});

            while (cursor.moveToNext()) {
                dataState = cursor.getInt(0);
            }

        }
        catch (Exception e) {
            Log.getStackTraceString(e);
            Logger2.warn();
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {

                if (cursor != null) {
                    cursor.close();
                }
        }

        return dataState;
    }

    /**
     * Same contract as getBookmarkState, reading UPDATE_MARK from USER_HILITES: the last matching
     * row wins, and the result is 0 when the row is absent or the query fails.
     */
    public final int getHighlightMark(String noteId) {
        String query =
                "select UPDATE_MARK from USER_HILITES where HILITE_ID = ?";
        Cursor cursor = null;
        int updateMark = 0;

        try {
            SQLiteDatabase db = this.databaseManager.dbHelper
                    .getReadableDatabase();

            cursor = db.rawQuery(query, new String[]{noteId});
            while (cursor.moveToNext()) {
                updateMark = cursor.getInt(0);
            }
        }
        catch (Exception e) {
            Log.getStackTraceString(e);
            Logger2.warn();
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return updateMark;
    }

    /**
     * Fills a new bookmark from the CFI and the current reader state: the full CFI becomes the id,
     * progress goes into both position fields, and the current GMT ISO time is the bookmark time.
     * It reads the spineIndex, chapterIndex and progress fields, so they must describe the current
     * page before the call.
     */
    public final MooBookmark buildBookmark(
            MooCFI cfi, String bookContent, String bookColor, int elemLoc) {

        MooBookmark bookmark = new MooBookmark();
        bookmark.reading.id = this.bookItem.illustrator;
        bookmark.id = cfi.fullCfi;
        bookmark.position = this.progress;
        bookmark.content = cfi.text;

        String format = ReaderUtils.getNowGmtIso();
        bookmark.bookmarkedAt = format;
        ReaderActivity context = this.readerActivity;
        DeviceType dType;
        // The device type comes from app.remote.ReaderUtils.isTablet, a different helper from the
        // imported ReaderUtils.
        if (app.remote.ReaderUtils.isTablet(context)) {
            dType = DeviceType.Tablet;
        } else {
            dType = DeviceType.Phone;
        }
        bookmark.device = dType;

        MooLocator locators = bookmark.locators;
        locators.location = cfi.location;

        locators.mid = cfi.text;
        locators.position = this.progress;
        locators.spineItemIndex = cfi.spineIndex;
        BaseResource book = bookmark.book;
        book.id = this.bookItem.bookId;
        bookmark.user.id = this.bookRepository.getUserId();

        // A null note becomes the empty string and a null color becomes blue.
        String content = bookContent;
        if (content == null) {
            content = "";
        }
        bookmark.note = content;

        String color = bookColor;
        if (color == null) {
            color = "blue";
        }
        bookmark.color = color;
        locators.elementLoc = elemLoc;

        EpubBookLoader bData = this.bookData;
        String tocTitle = "";
        try {
            ChunkInfo sInfo;
            // Adult-only books search the segments for the chunk whose name equals the href of the
            // current spine item, leaving sInfo null when none matches; other books index the
            // segments directly by chapterIndex.
            if (this.bookItem.adultOnly) {
                String spHref =
                        ((MooEpubSpineSource)(bData
                                .spineSources
                                .get(this.spineIndex)))
                                .href;
                ArrayList chunks =
                        bData.spineInfo.segments;
                int h = 0;
                sInfo = null;
                while (h < chunks.size()) {
                    ChunkInfo sItem = (ChunkInfo) chunks.get(h);
                    String sRef = sItem.name;
                    if (Objects.equals(sRef, spHref)) {
                        sInfo = sItem;
                        break;
                    }
                    h++;
                }
            }
            else {
                sInfo = (ChunkInfo) bData
                        .spineInfo
                        .segments.get(this.chapterIndex);
            }

            // fall back to the table of contents when the chunk has no title
            if (sInfo != null) {
                // An empty chunk title falls back to the matching table-of-contents entry; if
                // neither has a title, the title stays empty.
                if (sInfo.title.equals("")) {
                    TocEntry nav = bData.findNavPointFor(sInfo);
                    if (nav != null) {
                        tocTitle = nav.title;
                    }
                }
                else {
                    tocTitle = sInfo.title;
                }
            }
        }
        catch (Exception e) {
        }

        // Any lookup failure, such as an index out of range, is ignored and leaves the title
        // empty.
        locators.title = tocTitle;
        return bookmark;
    }

    /**
     * State 0 deletes through the remote path: LocalQueryCallable with 14 on the io thread, then
     * RemoteDeleteConsumer on the main thread. States 1 and 4 run LocalQueryCallable with 11 and
     * codes 28 and 29 in identical branches. Any other state returns without calling result.
     */
    public final void removeBookmark(
            String bookmarkId,
            CallbackEvent result) {

        AnnotationRepository repo = this.bookmarkStore;

        int bookmarkState = this.getBookmarkState(bookmarkId);

        Logger2.debug();
        if (bookmarkState != 0) {
            if (bookmarkState == 4) {
                CallbackConsumer success3 =
                        new CallbackConsumer(result,28);
                CallbackConsumer failure4 =
                        new CallbackConsumer(result, 29);
                repo.getClass();
                // observeOn placed before subscribeOn still runs the callable on io, since
                // subscribeOn sets the source's thread, and the consumers still run on main.
                Observable.fromCallable(new LocalQueryCallable(repo, bookmarkId, 11))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(success3,failure4);
                return;
            }
            if (bookmarkState != 1) {
                return;
            }
            CallbackConsumer success5 =
                    new CallbackConsumer(result, 28);
            CallbackConsumer failure6 =
                    new CallbackConsumer(result,29);
            repo.getClass();
            Observable.fromCallable(new LocalQueryCallable(repo, bookmarkId, 11)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(success5, failure6);
            return;
        }
        // On the remote path the doc test is on the book id: doc books use flag 0 and error code
        // 5, others flag 3 and error code 13.
        if (this.bookItem.bookId.contains("doc")) {
            repo.getClass();
            Logger2.debug();
            RemoteDeleteConsumer success = new RemoteDeleteConsumer
                    (repo, result, bookmarkId,0);
            CallbackConsumer failure1 =
                    new CallbackConsumer(result,5);
            Observable.fromCallable(new LocalQueryCallable(repo, bookmarkId, 14))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(success, failure1);
            return;
        }

        repo.getClass();
        Logger2.debug();
        RemoteDeleteConsumer st =
                new RemoteDeleteConsumer(repo, result, bookmarkId, 3);
        CallbackConsumer fail =
                new CallbackConsumer(result, 13);
        Observable.fromCallable(
                new LocalQueryCallable(repo, bookmarkId, 14))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(st, fail);
    }

    /**
     * States 0 and 2 take the remote delete path with LocalQueryCallable 13, and states 1 and 4
     * take the local path with 10 and ResultConsumer codes 2 and 3. State 3 only logs a warning,
     * and like any other state it never calls result.
     */
    public final void removeHighlight(
            String noteId,
            CallbackEvent result) {

        AnnotationRepository repo = this.bookmarkStore;

        int dataState = this.getHighlightMark(noteId);

        Logger2.debug();
        if (dataState != 0 && dataState != 2) {
            if (dataState != 4 && dataState != 1) {
                if (dataState == 3) {
                    Logger2.warn();
                }
                return;
            }
            ResultConsumer success3 =
                    new ResultConsumer(result, 2);
            ResultConsumer failure4 =
                    new ResultConsumer(result, 3);
            repo.getClass();
            Observable.fromCallable(
                    new LocalQueryCallable(repo, noteId, 10))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(success3, failure4);
            return;
        }
        // doc books use RemoteDeleteConsumer flag 1 and error code 6, others flag 2 and error code
        // 10.
        if (this.bookItem.bookId.contains("doc")) {
            repo.getClass();
            Logger2.debug();
            RemoteDeleteConsumer success5 =
                    new RemoteDeleteConsumer(repo, result, noteId, 1);
            CallbackConsumer failure6 =
                    new CallbackConsumer(result, 6);
            Observable.fromCallable(
                new LocalQueryCallable(repo, noteId, 13))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success5, failure6);
            return;
        }
        repo.getClass();
        Logger2.debug();
        RemoteDeleteConsumer success7 =
                new RemoteDeleteConsumer(repo, result, noteId, 2);
        CallbackConsumer failure8 =
                new CallbackConsumer(result, 10);
        Observable.fromCallable(
            new LocalQueryCallable(repo, noteId, 13))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success7, failure8);
    }

    /**
     * Sets the shared static content size and offsets from pageWidth and pageHeight for the
     * current reader layout; a layout other than 0, 1 or 2, such as -1, leaves them untouched. In
     * portrait, layouts 0 and 2 use the full page, layout 1 uses half its width, and all offsets
     * are zero.
     */
    public final void applyOrientation(Reading.Orientation orientation) {
        ReaderValue local = this.readerValue;

        if (orientation == Reading.Orientation.Portrait) {
            if (local.readerLayout() == 0) {
                int cWidth = pageWidth;
                contentWidth = cWidth;
                contentHeight = pageHeight;
                offsetY = 0;
                offsetX = 0;
            } else if (local.readerLayout() == 2) {
                int pWidth = pageWidth;
                contentWidth = pWidth;
                contentHeight = pageHeight;
                offsetY = 0;
                offsetX = 0;
            } else if (local.readerLayout() == 1) {
                int cWidth = pageWidth;
                contentHeight = pageHeight;
                offsetX = offsetY = 0;
                contentWidth = cWidth / 2;
            }
        } else if (local.readerLayout() == 0) {
            contentHeight = pageHeight;
            int cWidth = pageWidth;
            contentWidth = cWidth;
            int cWidth2 = cWidth - cWidth * 2;
            offsetX = cWidth2 / 2;
            offsetY = 0;
        } else if (local.readerLayout() == 2) {
            contentHeight = pageHeight;
            int cWidth = pageWidth;
            contentWidth = cWidth;
            int cWidth2 = cWidth - cWidth * 2;
            offsetX = cWidth2 / 2;
            offsetY = 0;
        } else if (local.readerLayout() == 1) {
            contentHeight = pageHeight;
            int cWidth = pageWidth / 2;
            contentWidth = cWidth;
            int cWidth2 = pageWidth - cWidth * 2;
            offsetX = cWidth2 / 2;
            offsetY = 0;
        }
        Logger2.debug();
    }

    /**
     * Returns the most recently received CFI, or null before any has arrived.
     */
    public final MooCFI getLatestCfi() {
        ArrayList cfis = this.cfiList;
        if (cfis.size() > 0) {
            return (MooCFI) cfis.get(cfis.size() - 1);
        }

        return null;
    }

    /**
     * spineIndex is stored before the null check, so it changes even when no content arrives, and
     * buildCfiForSpine below depends on it.
     */
    public final void onCfiReceived(
            int spineIndex, String content, String tag) {

        this.spineIndex = spineIndex;
        Logger2.debug();

        if (content == null) {
            return;
        }

        String str = content;
        // The literal undefine is parsed as an empty object, giving inner CFI /4 and empty text.
        if (content.equals("undefine")) {
            str = "{}";
        }

        try {
            MooCFI ireCfi = new MooCFI();
            JSONObject json = new JSONObject(str);

            // A missing cfi defaults to /4; for example, cfi /4/2 for spine 1 of a version 3 book
            // becomes /3/4!/4/2.
            String cfi = json.optString(
                    "cfi", "/4");
            ireCfi.innerCfi = cfi;

            String text = json.optString("text");
            ireCfi.text = text;

            json.optString(
                    "parentcfi", "/4");
            ireCfi.spineIndex = this.spineIndex;

            ireCfi.tag = tag;
            // The title comes from the spine source at the argument index; an index past the list
            // throws IndexOutOfBoundsException, which the JSONException handler does not catch.
            ireCfi.title = ((MooEpubSpineSource) this.bookData.spineSources.get(spineIndex)).title;
            ireCfi.fullCfi = this.buildCfiForSpine(cfi);

            String cfiRefSpine = this.buildCfiForSpine(cfi);
            ireCfi.location = cfiRefSpine;

            // fullCfi, location and startCfi all hold the same string.
            String pCf = ireCfi.fullCfi;
            ireCfi.startCfi = pCf;

            ArrayList trs = this.cfiList;
            trs.add(ireCfi);
            // Each received CFI is appended and then saved, so cfiList grows by one per successful
            // call.
            this.saveLocation(ireCfi.fullCfi);
        }
        catch (JSONException e) {
            String msg = e.getMessage();
            msg.toString();
            Logger2.debug();
            // Malformed JSON is reported to Crashlytics with the book id, spine index and raw
            // JSON, and nothing is appended or saved.
            String errMsg = e +
                    ", book=" +
                    this.bookItem.bookId +
                    ", spine=" +
                    this.spineIndex +
                    ", jsonCFI=" +
                    str;

            Exception ex = new Exception(errMsg);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Returns the localized normal name when no font type is set, and otherwise the font type's
     * value string.
     */
    public final String getFontTypeName() {

        ReaderValue value = this.readerValue;
        String rString;

        if (value.fontType() == null) {
            rString = readerActivity.getString(R.string.normal);
        }
        else {
            rString = value.fontType().value();
        }

        return rString;
    }

    /**
     * Builds a CFI for the start of a spine item without touching cfiList or the spineIndex field:
     * parsing an empty object yields inner CFI /4 and empty text, so spine 0 of a version 3 book
     * gives /3/2!/4.
     */
    public final MooCFI createCfi(int spineIndex) {

        MooCFI cfi = new MooCFI();
        try {
            String fakeJson = "{}";
            JSONObject json = new JSONObject(fakeJson);

            String rcfi = json.optString("cfi", "/4");
            cfi.innerCfi = rcfi;

            String text = json.optString("text");
            cfi.text = text;

            json.optString(
                    "parentcfi", "/4");
            cfi.spineIndex = spineIndex;

            String cfiRef = this.buildCfi(spineIndex, rcfi);
            cfi.fullCfi = cfiRef;

            String tId = this.buildCfi(spineIndex, rcfi);
            cfi.location = tId;

            String pCfi = cfi.fullCfi;
            cfi.startCfi = pCfi;

        } catch (JSONException e) {
            String errMsg = e.getMessage();
            errMsg.toString();
            Logger2.debug();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return cfi;
    }

    // Returns null when the column index is out of range.
    public final Point getColumnPoint(int column) {
        // Any other failure, such as a null layout or session, also yields null.
        Point point = null;
        try {
            if (this.twoPageMode) {
                point = (Point) ((ArrayList) this
                        .pageLayout
                        .session
                        .clippedSizes).get(column);
            }
            else {
                point = (Point) ((ArrayList) this
                        .pageLayout
                        .session
                        .viewportSizes).get(column);
            }
        }
        catch (Exception e) {
        }

        return point;
    }

    public final String getThemeName() {
        // Returns the theme's string form, the same value saveSettings stores as READER_THEME.
        return this.readerValue.theme().string();
    }

    /**
     * A null writing mode falls back to the book's rtlIndex, the same fallback used for the flip
     * direction.
     */
    public final int getWritingModeValue() {
        ReaderValue value = this.readerValue;

        if (value.writingMode() == null) {
            return this.bookData.rtlIndex;
        }

        return value.writingMode().value();
    }

    /**
     * A negative index is logged to Crashlytics and ignored; an index past the spine list throws
     * inside the try, and the failure is recorded with the spine count.
     */
    public final void loadSpine(WebView view, int index) {
        EpubBookLoader eBk = this.bookData;
        if (index < 0) {
            FirebaseCrashlytics.getInstance()
                    .log("loadBookSpine, spine Index < 0");
            return;
        }
        try {
            MooEpubSpineSource source = (MooEpubSpineSource) eBk.spineSources.get(index);
            String sHref = source.href;
            String prefix = sHref;
            // The base URL is the href minus its last path segment, e.g. Text/ch1.xhtml gives
            // Text/; String.replace removes every occurrence of that segment text.
            String[] parts = prefix.split("/");
            prefix = parts[parts.length-1];
            String baseUrl = sHref.replace(prefix, "");

            // Pagination runs on the shared AsyncTask thread pool, so several spines can paginate
            // at once; CancelClickListener receives the view and base URL with mode 0.
            PaginationTask task = new PaginationTask(this, index, eBk.spineInfo);
            task.callback = new CancelClickListener(
                    this, view, baseUrl, 0);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch (Exception e) {
            String errMsg = e +
                    ", book=" + this.bookItem.bookId +
                    ", spine=" + index +
                    ", all spines=" + eBk.spineSources.size();
            FirebaseCrashlytics.getInstance()
                    .recordException(new Exception(errMsg));
        }
    }

    /**
     * Builds the page HTML in the background with PageHtmlTask, passing the spine index as the
     * task argument; isRight goes to both the task and the ResourceHelper.
     */
    public final void renderSpine(WebView view, int index,
                                  boolean isRight) {

        Logger2.warn();
        ResourceHelper helper = new ResourceHelper(this, isRight, view);
        new PageHtmlTask(this, helper, isRight)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, index);
    }

    /**
     * Must run before saveSettings and applyReaderValue because it assigns optionPair. Per-book
     * font, writing mode and layout come from the BookOption, while column gaps and justification
     * come from the device-wide ReaderSettings.
     */
    public final void loadBookSettings() {
        ReaderSettings settings = this.settings;
        ReaderValue value = this.readerValue;
        Logger2.debug();

        String bookId = this.bookItem.bookId;
        // The options are looked up by bookId together with the adult-only and selected flags.
        this.optionPair = this.bookRepository.loadReaderOptions(
                bookId,
                this.bookItem.adultOnly,
                this.bookItem.selected);

        BookOption bookOption = (BookOption) this.optionPair.second;

        try {
            String fontType = bookOption.fontType();
            Reading.FontType font = Reading.FontType.fromType(fontType);
            value.setFontType(font);
        }
        catch (NullPointerException e) {
            // A missing font type falls back to the localized normal font name.
            Logger2.warn();
            String type = this.readerActivity.getString(R.string.normal);
            Reading.FontType cFont = Reading.FontType.fromType(type);
            value.setFontType(cFont);
        }

        // A stored writing mode of -1 sets the flip direction to rtlIndex, while the raw -1 is
        // still passed to fromValue for the writing mode.
        int wMode = bookOption
                .writingMode() == -1 ? this.bookData.rtlIndex
                                    : bookOption.writingMode();
        value.setFlipDirection(wMode);

        Reading.WritingMode writingMode =
                Reading.WritingMode.fromValue(bookOption.writingMode());
        value.setWritingMode(writingMode);

        getWritingModeValue();
        Logger2.debug();


        int lay = bookOption.readerLayout();
        value.setReaderLayout(lay);

        // A stored layout of -1 means auto column, matching what saveSettings writes.
        boolean isAutoColumn = bookOption
                .readerLayout() == -1;
        value.setWithAutoColumn(isAutoColumn);

        int gap = settings.columnGapLevel;
        value.setColumnGapLevel(gap);

        int vGap = settings.verticalColumnGapLevel;
        value.setVerticalColumnGapLevel(vGap);

        int justifyTextType = settings.justifyTextType;
        value.setJustifyTextType(justifyTextType);
    }

    /**
     * Reads the saved location from the place saveLocation writes to, checking selected before
     * hidden in the same order. It returns true only when a value exists and parses into a CFI,
     * and it also sets currentLocation and currentCfi.
     */
    public final Boolean hasSavedLocation() {
        Boolean rBool = Boolean.FALSE;
        MooBookItem book = this.bookItem;
        BookDataStore db = this.databaseManager;

        try {
            String query;
            Cursor cursor = null;
            String cfi = null;

            if (book.selected) {

                BaseDao dao = db.tableD;
                String id = bookItem.bookId;
                dao.getClass();

                query = "select LOCATION_CFI from USER_TRAIL_RECORD where BOOK_ID = ?";
                try {
                    SQLiteDatabase readable = dao.database();
                    cursor = readable.rawQuery(query, new String[]{id});
                    cursor.moveToNext();
                    // The inner try prints and swallows any read error, leaving cfi null, so a
                    // failed read counts as no saved location.
                    cfi = ReaderUtils.getStringColumn(cursor, "LOCATION_CFI");
                }
                catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            }
            else if (book.hidden) {
                String query2 = db.getLocationCfi(bookItem.bookId);
                cfi = query2;
            }
            else {
                // The default path queries the bookStore table by READING_ID equal to the
                // illustrator value, which is the key saveLocation uses there.
                BaseDao dao = db.bookStore;
                String illustrator = bookItem.illustrator;
                query = "READING_ID =? ";
                String[] selectionArgs = { illustrator };
                String[] columns = { "LOCATION_CFI" };
                SQLiteDatabase readable = dao.readableDatabase();
                cursor = readable
                        .query((String) dao.tableName,
                                columns, query, selectionArgs, null, null, null);

                if (cursor.moveToFirst()) {
                    String loc = ReaderUtils.getStringColumn(cursor, "LOCATION_CFI");
                    cfi = loc;
                }

                cursor.close();
            }

            if (cfi != null) {
                this.currentLocation = cfi;
                MooCFI cCfi = app.remote.ReaderUtils.parseCfi(cfi);
                this.currentCfi = cCfi;

                // A stored string that parseCfi rejects still becomes currentLocation even though
                // false is returned.
                rBool = cCfi != null;
            }
            else {
                rBool = Boolean.FALSE;
            }
        }
        catch (Exception e) {
            // Any other failure is logged, sent to Crashlytics and reported as false.
            Log.getStackTraceString(e);
            Logger2.warn();
            FirebaseCrashlytics.getInstance().recordException(e);
            rBool = Boolean.FALSE;
        }

        return rBool;
    }

    /**
     * Mirrors loadSpine but hands the given content and index to PaintingUploadFunction with mode
     * 2; an index at or beyond the spine count only logs a warning.
     */
    public final void loadSpineAt(int index, WebView view, String content) {
        EpubBookLoader eBook = this.bookData;

        if (index >= eBook.spineSources.size()) {
            Logger2.warn();
            return;
        }

        PaginationTask pTask = new PaginationTask(
                    this, index, eBook.spineInfo);

        pTask.callback =
                new PaintingUploadFunction(this, content, view, index, 2);
        pTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores the layout without saving it; applyReaderValue relies on its own later saveSettings
     * call.
     */
    public final void setLayout(int value) {
        this.readerValue.setReaderLayout(value);
    }

    /**
     * Builds a full CFI from the EPUB version and the spine position, which is the 1-based index
     * doubled: epubVersion 3, spineIndex 2 and cfi /4 give /3/6!/4.
     */
    public final String buildCfi(int spineIndex, String cfi) {
        int sVersion = this.bookData.epubVersion;

        String div = Integer.toString(sVersion);
        int spinePos = (spineIndex + 1) * 2;
        String pos = Integer.toString(spinePos);

        return "/" + div + "/" + pos + "!" + cfi;
    }

    /**
     * Same as buildCfi but uses the spineIndex field, which is why onCfiReceived sets that field
     * first.
     */
    public final String buildCfiForSpine(String cfi) {
        int sVersion = this.bookData.epubVersion;
        String div = Integer.toString(sVersion);
        int spinePos = (this.spineIndex + 1) * 2;
        String pos = Integer.toString(spinePos);

        return "/" + div + "/" + pos + "!" + cfi;
    }

    /**
     * Writes the current ReaderValue into both halves of optionPair and then to storage. User-wide
     * values go to the userStatus table, per-book values to USER_TRAIL_RECORD or bookRecords, and
     * column gaps and justification to SharedPreferences.
     */
    public final void saveSettings() {
        ReaderSettings settings = this.settings;
        OptionPair pair = this.optionPair;
        UserOption userOption = (UserOption) pair.first;
        // The user-wide layout is always stored as 0; the actual layout is saved per book below.
        userOption.setReaderLayout(0);

        ReaderValue local = this.readerValue;
        int fontSize = local.fontSize();
        userOption.setReaderFontSize(fontSize);
        int lineHeight = local.lineHeight();
        userOption.setReaderLineHeight(lineHeight);
        String theme = local.theme().string();
        userOption.setTheme(theme);

        BookOption bookOption = (BookOption) pair.second;
        int wMode = local.writingMode().value();
        bookOption.setWritingMode(wMode);

        String fontType = local.fontType().value();
        bookOption.setFontType(fontType);

        // Auto column is stored as -1 so that loadBookSettings restores it.
        if (local.isWithAutoColumn()) {
            bookOption.setReaderLayout(-1);
        } else {
            int layout = local.readerLayout();
            bookOption.setReaderLayout(layout);
        }

        String bookId = this.bookItem.bookId;

        SessionManager manager = this.bookRepository;
        OptionPair optionPair = this.optionPair;
        boolean selected = this.bookItem.selected;
        manager.getClass();
        UserOption uOption = (UserOption) optionPair.first;
        BookOption bOption = (BookOption) optionPair.second;

        BookDataStore db = manager.dataStore;

        BaseDao dao = db.userStatus;
        dao.getClass();

        ContentValues args = new ContentValues();
        int rLayout = uOption.readerLayout();
        args.put("READER_VIEW_LAYOUT", rLayout);
        int rFontSize = uOption.readerFontSize();
        args.put("READER_FONT_SIZE", rFontSize);
        int lineH = uOption.readerLineHeight();
        args.put("READER_LINE_HEIGHT", lineH);
        String theme2 = uOption.theme();
        args.put("READER_THEME", theme2);

        SQLiteDatabase writable = dao.database();
        String tName = (String) dao.tableName;
        String whereClause = null;
        String[] whereArgs = null;
        // With a null where clause, SQLite updates every row of the userStatus table.
        writable.update(tName, args, whereClause, whereArgs);

        // Selected books keep their book options in USER_TRAIL_RECORD, and errors there are
        // printed and swallowed.
        if (selected) {

            BaseDao dao2 = db.tableD;
            int trailMode = bOption.writingMode();
            int trailLayout = bOption.readerLayout();

            String font = bOption.fontType();
            dao2.getClass();

            try {
                String query =
                        "update USER_TRAIL_RECORD" +
                                "  set " +
                                " WRITING_MODE" +
                                " = ?" +
                                ",  READER_LAYOUT = ?" +
                                ",  FONT_TYPE = ?" +
                                "  where BOOK_ID = ? ";

                Logger2.warn();
                dao2.database().execSQL(query, new Object[]{trailMode, trailLayout, font, bookId});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {

            BaseDao dao3 = db.bookRecords;
            dao3.getClass();

            ContentValues args2 = new ContentValues();
            String userId2 = ((BookDataStore) dao3.store).userId;
            args2.put("USER_ID", userId2);
            args2.put("BOOK_ID", bookId);
            args2.put("IS_LANDSCAPE", 0);

            int bMode = bOption.writingMode();
            args2.put("WRITING_MODE", bMode);

            String font2 = bOption.fontType();
            args2.put("FONT_TYPE", font2);

            // Other books update their bookRecords row with the writing mode, font and layout plus
            // fixed landscape, pagination and page version values.
            String page = "";
            args2.put("PAGINATION", page);

            String version = "1600";
            args2.put("PAGE_VERSION", version);

            int layout2 = bOption.readerLayout();
            args2.put("READER_LAYOUT", layout2);

            SQLiteDatabase writable2 = dao3.database();
            String tableName = (String) dao3.tableName;

            String where = "BOOK_ID =? ";
            String[] whereArgs2 = { bookId };

            long updated = writable2.update(tableName, args2, where, whereArgs2);

            // no row for this book yet
            if (updated == 0L) {
                SQLiteDatabase writable3 = dao3.database();
                // insertOrThrow throws SQLException on failure, and nothing here catches it, so
                // the exception reaches the caller.
                writable3.insertOrThrow(tableName,
                    null, args2);
            }
        }

        int cGap = local.columnGapLevel();
        settings.columnGapLevel = cGap;
        // commit writes synchronously on the calling thread, and each key is committed in its own
        // edit, so the three values are written in three separate steps.
        settings.prefs.edit().putInt(
                "column-gap-level", cGap)
                .commit();
        int vCol = local.verticalColumnGapLevel();
        settings.verticalColumnGapLevel = vCol;
        settings.prefs.edit().putInt(
                "top-down-column-gap-level", vCol)
                .commit();
        int jType = local.justifyTextType();
        settings.justifyTextType = jType;
        settings.prefs.edit().putInt(
                "justify-text-type", jType)
                .commit();
    }
}

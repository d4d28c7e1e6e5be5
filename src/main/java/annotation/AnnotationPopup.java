/*
 * A popup that lists a book's table of contents, bookmarks, highlights and drawings in four tabs
 * (0 to 3), where the drawings tab shows paintings or writings depending on paintingMode. Each
 * load method reads rows for readingId from repository, orders them by the matching sort mode in
 * settings, hands the list to its adapter, and updates that tab's sort label, sort icon and list
 * visibility. reloadAll runs the loaders with contents first, since setCurrentTab reads rootNodes
 * and bookmarks. Sort clicks and color filters save the choice to settings.preferences and reload
 * only the affected list. Dialog callbacks write edits into the selected bookmark or highlight and
 * send them through apiClient.
 */
package annotation;

import app.reader.ui.ActivityHolder;
import app.reader.notes.BookmarkAdapter;
import app.reader.notes.ExpandableBookAdapter;
import app.reader.notes.NoteListAdapter;
import app.reader.notes.MultiTypeAdapter;
import notes.WritingListAdapter;

import app.utils.AppHelper;
import app.bookshelf2.BookshelfCallback;
import dao.BaseDao;
import data.BookCache;
import app.binding.StoreSearchBinding;
import app.support.ReaderUtils;
import app.reader.ui.AnnotationDialog;
import app.reader.ui.DialogListener;
import app.reader.ui.NoteEditFragment;
import dialog.OptionDialog;
import dialog.OptionPopup;
import app.reader.ui.ReaderBridge;
import app.reader.ui.ReaderBookLoader;
import drawing.DrawingController;
import app.filter.FilterSelector;
import app.filter.NoteDialogCallback;
import files.FileUtils;
import app.bookshelf3.DismissHandler;
import app.library.popup.SorterPopupWindow;
import logging.Logger2;
import app.data.ReadingDataStore;
import helpers.FragmentTransactions;
import app.pagination.ReaderController;
import app.library2.ServiceRegistry;
import app.account.SessionManager;
import app.settings.ReaderSettings;
import app.sync.AudiobookPinConsumer;
import app.network.LocationComparator;
import app.db.BookDataStore;
import errors.ErrorReporter;
import epub.ChunkInfo;
import epub.TocEntry;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.view.NavigatorDialogFragment$NavigatorListType;
import com.bratatro.mooservice.data.BookDirection;
import com.bratatro.mooservice.data.DeviceType;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooPainting;
import com.bratatro.mooservice.model.MooWriting;
import com.bratatro.mooservice.model.v3.BaseResource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AnnotationPopup extends PopupWindow implements ReaderBridge, DialogListener, View.OnClickListener, NoteDialogCallback {

    public static final int SORT_DEFAULT = 0;
    /**
     * Holds the per-list sort modes (0 to 3) and filter colors, plus the preferences they are
     * saved to; every load method reads it, so it must be set first.
     */
    public ReaderSettings settings;
    /**
     * Indexed by sort mode divided by two, so it needs at least two entries: modes 0 and 1 share
     * one label, and modes 2 and 3 share the other.
     */
    public String[] sortLabels;
    public FilterSelector highlightColorFilter;
    public FilterSelector bookmarkColorFilter;
    /**
     * Chooses whether tab 3 is filled by loadPaintings or loadWritings; it is also passed to the
     * bookmark adapter as showImages.
     */
    public boolean paintingMode;
    /**
     * Passed to both the bookmark adapter and the painting adapter together with bookDirection on
     * every reload.
     */
    public ArrayList spineItems;
    public BookDirection bookDirection;
    public ArrayList<MooPainting> paintings;
    public ArrayList<MooWriting> writings;
    public DismissHandler readerHost;
    public ReaderBookLoader contentsTab;
    public ReaderBookLoader bookmarksTab;
    public ReaderBookLoader highlightsTab;
    /**
     * When it is not blank, loadHighlights keeps only rows whose CONTENT or ANNOTATION contains
     * the trimmed text, and passes the keyword to the highlight adapter.
     */
    public String searchKeyword;
    /**
     * Target of onResult; it must point at the highlight being edited before the annotation dialog
     * reports back.
     */
    public MooHighlight selectedHighlight;
    public int selectedIndex;
    /**
     * Target of submit; it must point at the bookmark being edited before the note dialog reports
     * back.
     */
    public MooBookmark selectedBookmark;
    public DrawingController drawingController;
    public StoreSearchBinding views;
    public String bookId;
    /**
     * Key of every bookmark, highlight, painting and writing query.
     */
    public String readingId;
    /**
     * Tab index used by setCurrentTab and onClick: 0 contents, 1 bookmarks, 2 highlights, 3
     * drawings.
     */
    public int currentTab;
    /**
     * Location that loadContents tries to select in the contents tree; it is tried with
     * targetFragment first, then on its own, then through the chapter list.
     */
    public String targetHref;
    public String targetFragment;
    /**
     * Top-level contents entries (groupKey "*"), in load order; findPosition's group index is a
     * position in this list.
     */
    public ArrayList<TocEntry> rootNodes;
    /**
     * Child entries keyed by the leading number of their groupKey; findPosition looks each root's
     * children up by the root's parentId, so that id must equal this key.
     */
    public HashMap<String, ArrayList<TocEntry>> childrenByKey;
    public ArrayList<MooBookmark> bookmarks;
    public ArrayList<MooHighlight> highlights;
    public ExpandableBookAdapter contentsAdapter;
    public BookmarkAdapter bookmarkAdapter;
    public NoteListAdapter highlightAdapter;
    public MultiTypeAdapter paintingAdapter;
    public WritingListAdapter writingAdapter;
    public OptionPopup bookmarkPopup;
    public OptionPopup highlightPopup;
    public OptionPopup paintingPopup;
    public OptionPopup writingPopup;
    public OptionDialog optionDialog;
    public SorterPopupWindow sorterPopup;
    public BookDataStore repository;
    public ReaderController apiClient;
    public SessionManager fileNameHelper;
    public ServiceRegistry apiProvider;
    public LinearLayout rootLayout;
    public LibraryBaseActivity hostActivity;
    /** Set by the reader when it opens the popup: its painting loader and its activity holder. */
    public ReaderBookLoader paintingsTab;
    public ActivityHolder contentsHost;

    /**
     * Mode 0 sorts newest first and mode 1 oldest first by HIGHLIGHTED_AT in SQL; modes 2 and 3
     * are queried newest first and then re-sorted by LocationComparator.
     */
    public final void loadHighlights() {
        int sortMode = settings.highlightSorting;
        String colorFilter = settings.highlightFilterColor;
        BaseDao dao = this.repository.highlights;
        String readingId = this.readingId;
        String query = this.searchKeyword;
        ArrayList<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(readingId);
        // The filter value "all" becomes the LIKE wildcard "%", which matches any non-null COLOR;
        // any other value must match the stored color exactly, apart from LIKE's case rules.
        selectionArgs.add(colorFilter.equals("all") ? "%" : colorFilter);
        String selection = "READING_ID =? AND UPDATE_MARK !=3 AND COLOR like ? ";
        
        // A null or whitespace-only keyword adds no text condition; for example " tea " becomes
        // "%tea%", bound to both LIKE placeholders.
        if (query != null && !query.trim().isEmpty()) {
            String queryPattern = "%" + query.trim() + "%";
            selection += " AND (CONTENT LIKE ? OR ANNOTATION LIKE ?)";
            selectionArgs.add(queryPattern);
            selectionArgs.add(queryPattern);
        }
        
        // Argument order must follow the placeholders: reading id, color, then the text pattern
        // twice when present.
        String[] selArray = selectionArgs.toArray(new String[0]);
        
        Cursor cursor = null;
        ArrayList<MooHighlight> highlightsList = new ArrayList<>();
        String sortClause = "HIGHLIGHTED_AT DESC";
        if (sortMode == 1) sortClause = "HIGHLIGHTED_AT";
        
        try {
            // Passing null for columns selects all of them; each field below is read by column
            // name.
            cursor = dao.getDatabase().query((String) dao.tableName, null, selection, selArray, null, null, sortClause);
            
            while (cursor.moveToNext()) {
                MooHighlight highlight = new MooHighlight();
                ((BaseResource) highlight.book).id = ReaderUtils.getStringColumn(cursor, "BOOK_ID");
                highlight.reading.id = ReaderUtils.getStringColumn(cursor, "READING_ID");
                highlight.id = ReaderUtils.getStringColumn(cursor, "HILITE_ID");
                highlight.annotation = ReaderUtils.getStringColumn(cursor, "ANNOTATION");
                highlight.commentsCount = ReaderUtils.getIntColumn(cursor, "COMMENTS_COUNT");
                highlight.content = ReaderUtils.getStringColumn(cursor, "CONTENT");
                highlight.highlightedAt = ReaderUtils.getStringColumn(cursor, "HIGHLIGHTED_AT");
                highlight.likesCount = ReaderUtils.getIntColumn(cursor, "LIKES_COUNT");
                highlight.locators.location = ReaderUtils.getStringColumn(cursor, "MARK_CFI");
                highlight.locators.mid = ReaderUtils.getStringColumn(cursor, "MARK_TEXT");
                highlight.locators.spineItemIndex = ReaderUtils.getIntColumn(cursor, "MARK_SPINE");
                highlight.permalink = ReaderUtils.getIntColumn(cursor, "PERMALINK_ID");
                highlight.permalinkUrl = ReaderUtils.getStringColumn(cursor, "PERMALINK_URL");
                highlight.position = ReaderUtils.getFloatColumn(cursor, "POSITION");
                highlight.dataState = ReaderUtils.getIntColumn(cursor, "UPDATE_MARK");
                highlight.color = ReaderUtils.getStringColumn(cursor, "COLOR");
                highlight.locators.title = ReaderUtils.getStringColumn(cursor, "CHAPTER_TITLE");
                
                highlightsList.add(highlight);
            }
        } finally {
            // The cursor is closed even if mapping a row throws; the exception still reaches the
            // caller, and reloadAll catches it.
            if (cursor != null) cursor.close();
        }
        
        this.highlights = highlightsList;
        int sortOrder = settings.highlightSorting;
        // Collections.sort is stable, so highlights that compare equal keep the newest-first order
        // from the query.
        if (sortOrder == 2 || sortOrder == 3) {
            LocationComparator comparator = new LocationComparator(1);
            comparator.order = sortOrder;
            Collections.sort(highlightsList, comparator);
        }
        NoteListAdapter adapter = this.highlightAdapter;
        // The adapter receives the same list object that is stored in highlights, not a copy.
        adapter.items = this.highlights;
        adapter.extra = this.searchKeyword;
        adapter.notifyDataSetChanged();
        
        // Example: mode 3 shows sortLabels[1] (3 / 2 = 1) and, being odd, the second icon
        // resource.
        this.views.subtitleText.setText(this.sortLabels[settings.highlightSorting / 2]);
        this.views.iconTwo.setImageResource(settings.highlightSorting % 2 == 0 ? 2131231174 : 2131231175);
        // The highlight list is hidden when the query returned no rows.
        this.views.secondList.setVisibility(this.highlights.size() != 0 ? View.VISIBLE : View.GONE);
        this.highlightColorFilter.setSelected(colorFilter);
    }

    /** Sorts in place by dataLoc, ascending. */
    public static void sortWritingsByDataLoc(ArrayList<MooWriting> list) {
        // Bubble sort: for each i, the inner walk runs from the end down to i and swaps
        // out-of-order neighbours, so the smallest remaining value reaches index i. Equal values
        // are never swapped, so ties keep their order. Example: dataLoc [5, 2, 9]; at i = 0, 9 and
        // 2 stay, then 2 and 5 swap, giving [2, 5, 9]. Lists of size 0 or 1 are left as they are.
        for (int i = 0; i < list.size() - 1; i++) {
            int minIdx = list.size() - 1;
            while (minIdx > i) {
                if (list.get(minIdx).dataLoc < list.get(minIdx - 1).dataLoc) {
                    Collections.swap(list, minIdx, minIdx - 1);
                }
                minIdx--;
            }
        }
    }

    /** Sorts in place by writtenAt, newest first. */
    public static void sortWritingsByWrittenAt(ArrayList<MooWriting> list) {
        // The same bubble pass as sortWritingsByDataLoc, but a later element moves forward when
        // its writtenAt string compares greater, giving descending text order. This is newest
        // first only when the stored strings sort chronologically as text. A null writtenAt throws
        // NullPointerException.
        for (int i = 0; i < list.size() - 1; i++) {
            int idx = list.size() - 1;
            while (idx > i) {
                if (list.get(idx).writtenAt.compareTo(list.get(idx - 1).writtenAt) > 0) {
                    Collections.swap(list, idx, idx - 1);
                }
                idx--;
            }
        }
    }

    /**
     * Writings share the painting sort mode and the drawings-tab views with loadPaintings.
     */
    public final void loadWritings() {
        int sortOrder = settings.paintingSorting;

        Logger2.logStart();
        this.writings = this.repository.tableP.getWritings(this.readingId);
        
        // Drop writings whose image file is missing
        ArrayList<MooWriting> toRemove = new ArrayList<>();
        Iterator<MooWriting> it = this.writings.iterator();
        while (it.hasNext()) {
            MooWriting writing = it.next();
            // The expected image is <cover dir>/<id>.jpg under rootLayout's context. Missing ones
            // are collected and removed after the loop, because removing inside a for-each style
            // walk of the list would throw ConcurrentModificationException.
            if (!new File(FileUtils.getCoverDir(this.rootLayout.getContext()), ErrorReporter.concat(new StringBuilder(), writing.id, ".jpg")).exists()) {
                toRemove.add(writing);
            }
        }
        this.writings.removeAll(toRemove);
        
        // 0 gives newest first, 1 the reverse, 2 ascending dataLoc, 3 the reverse; any other value
        // keeps the store's order. Reversing a stable sort also reverses the order of ties.
        switch (sortOrder) {
            case 0:
                sortWritingsByWrittenAt(this.writings);
                break;
            case 1:
                sortWritingsByWrittenAt(this.writings);
                Collections.reverse(this.writings);
                break;
            case 2:
                sortWritingsByDataLoc(this.writings);
                break;
            case 3:
                sortWritingsByDataLoc(this.writings);
                Collections.reverse(this.writings);
                break;
        }
        WritingListAdapter adapter = this.writingAdapter;
        adapter.writings = this.writings;
        adapter.notifyDataSetChanged();
        
        View panel = this.views.thirdList;
        int visibility = View.VISIBLE;
        // The drawings panel is hidden when no writings remain after the file check.
        if (this.writings.size() == 0) {
            visibility = View.GONE;
        }
        panel.setVisibility(visibility);
        
        // The drawings tab button is shown only when writings exist; loadPaintings does not change
        // this button.
        View tabBtn = this.views.tabMine;
        int tabVis = View.GONE;
        if (this.writings.size() != 0) {
            tabVis = View.VISIBLE;
        }
        tabBtn.setVisibility(tabVis);
        
        this.views.actionButton.setText(this.sortLabels[settings.paintingSorting / 2]);
        
        boolean evenOrder = (settings.paintingSorting % 2 == 0);
        this.views.iconThree.setImageResource(evenOrder ? 2131231174 : 2131231175);
    }

    /**
     * Unlike highlights, bookmarks have no text search, exclude DATA_STATE 3 rather than
     * UPDATE_MARK 3, and wrap COLOR in IFNULL, so rows with a null color still match the "all"
     * wildcard.
     */
    public final void loadBookmarks() {
        int sortMode = settings.bookmarkSorting;
        String colorFilter = settings.bookmarkFilterColor;
        BaseDao dao = this.repository.bookmarks;
        String readingId = this.readingId;
        
        ArrayList<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(readingId);
        String filterCol = colorFilter.equals("all") ? "%" : colorFilter;
        selectionArgs.add(filterCol);
        String selection = "READING_ID =? AND DATA_STATE != 3 AND IFNULL(COLOR, '') like ? ";
        String[] selArray = selectionArgs.toArray(new String[0]);
        
        Cursor cursor = null;
        ArrayList<MooBookmark> bookmarksList = new ArrayList<>();
        String sortClause = "BOOKMARKED_AT DESC";
        // As with highlights, mode 1 is oldest first, and modes 2 and 3 are re-sorted by location
        // after the query.
        if (sortMode == 1) sortClause = "BOOKMARKED_AT";
        
        try {
            cursor = dao.getDatabase().query((String) dao.tableName, null, selection, selArray, null, null, sortClause);

            while (cursor.moveToNext()) {
                MooBookmark mark = new MooBookmark();
                mark.reading.id = ReaderUtils.getStringColumn(cursor, "READING_ID");
                mark.id = ReaderUtils.getStringColumn(cursor, "BOOKMARK_ID");
                mark.position = ReaderUtils.getFloatColumn(cursor, "POSITION");
                mark.content = ReaderUtils.getStringColumn(cursor, "CONTENT");
                mark.bookmarkedAt = ReaderUtils.getStringColumn(cursor, "BOOKMARKED_AT");
                mark.device = DeviceType.fromString(ReaderUtils.getStringColumn(cursor, "DEVICE"));
                mark.permalink = ReaderUtils.getIntColumn(cursor, "PERMA_LINK");
                mark.locators.title = ReaderUtils.getStringColumn(cursor, "LOCATOR_TITLE");
                mark.locators.location = ReaderUtils.getStringColumn(cursor, "LOCATOR_CFI");
                mark.locators.mid = ReaderUtils.getStringColumn(cursor, "LOCATOR_TEXT");
                mark.locators.position = ReaderUtils.getFloatColumn(cursor, "LOCATOR_POSITION");
                mark.locators.spineItemIndex = ReaderUtils.getIntColumn(cursor, "LOCATOR_SPINE");
                mark.dataState = ReaderUtils.getIntColumn(cursor, "DATA_STATE");
                mark.note = ReaderUtils.getStringColumn(cursor, "NOTE");
                String colVal = ReaderUtils.getStringColumn(cursor, "COLOR");
                // A null stored color is shown as "blue"; this happens after the query, whose
                // WHERE clause treats null as the empty string.
                if (colVal == null) colVal = "blue";
                mark.color = colVal;
                
                mark.toString();
                Logger2.logEvent();
                
                bookmarksList.add(mark);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        
        this.bookmarks = bookmarksList;
        int sortOrder = settings.bookmarkSorting;
        // The comparator is built with 0 here and with 1 in loadHighlights; its order field takes
        // the sort mode. The sort is stable, so ties keep the query order.
        if (sortOrder == 2 || sortOrder == 3) {
            LocationComparator comparator = new LocationComparator(0);
            comparator.order = sortOrder;
            Collections.sort(bookmarksList, comparator);
        }
        // Besides the list, the adapter receives the drawing mode, spine items and book direction
        // on every reload.
        BookmarkAdapter adapter = this.bookmarkAdapter;
        adapter.bookmarks = this.bookmarks;
        adapter.showImages = this.paintingMode;
        adapter.spineItems = this.spineItems;
        adapter.direction = this.bookDirection;
        adapter.notifyDataSetChanged();
        
        this.views.titleText.setText(this.sortLabels[settings.bookmarkSorting / 2]);
        this.views.iconOne.setImageResource(settings.bookmarkSorting % 2 == 0 ? 2131231174 : 2131231175);
        // The bookmark list is hidden when empty, and the filter selector then shows the stored
        // color, including "all".
        this.views.firstList.setVisibility(this.bookmarks.size() != 0 ? View.VISIBLE : View.GONE);
        this.bookmarkColorFilter.setSelected(colorFilter);
    }

    /** Sorts in place by paintedAt, newest first. */
    public static void sortPaintingsByPaintedAt(ArrayList<MooPainting> list) {
        // The same bubble pass as the writing sorts: a later element moves forward when its
        // paintedAt string compares greater, so the order is descending by text, and ties keep
        // their order. A null paintedAt throws NullPointerException.
        for (int i = 0; i < list.size() - 1; i++) {
            int idx = list.size() - 1;
            while (idx > i) {
                if (list.get(idx).paintedAt.compareTo(list.get(idx - 1).paintedAt) > 0) {
                    Collections.swap(list, idx, idx - 1);
                }
                idx--;
            }
        }
    }

    /** Sorts in place by spine item index, ascending. */
    public static void sortPaintingsBySpine(ArrayList<MooPainting> list) {
        // Ascending bubble pass on locators.spineItemIndex; paintings in the same spine item keep
        // their original relative order.
        for (int i = 0; i < list.size() - 1; i++) {
            int idx = list.size() - 1;
            while (idx > i) {
                if (list.get(idx).locators.spineItemIndex < list.get(idx - 1).locators.spineItemIndex) {
                    Collections.swap(list, idx, idx - 1);
                }
                idx--;
            }
        }
    }

    /**
     * Paintings are filtered by the store's userId as well as readingId. The query has no ORDER
     * BY, so the switch below decides the order.
     */
    public final void loadPaintings() {
        int sortOrder = settings.paintingSorting;
        BaseDao pdao = this.repository.tableO;
        String readingKey = this.readingId;
        
        Cursor cursor = null;
        ArrayList<MooPainting> paintingsList = new ArrayList<>();
        
        try {
            String selection = "USER_ID =? AND READING_ID =? AND DATA_STATE != 3";
            String[] selArray = {((BookDataStore) pdao.store).userId, readingKey};
            
            // Any exception here is printed and swallowed, so the list keeps the rows read before
            // the failure and loading continues with those.
            cursor = pdao.getDatabase().query((String) pdao.tableName, null, selection, selArray, null, null, null);
            
            while (cursor.moveToNext()) {
                MooPainting painting = new MooPainting();
                // Columns are read by position, from index 2 to 16, so this mapping depends on the
                // table's column order; indexes 0 and 1 are not read.
                painting.reading.id = cursor.getString(2);
                painting.id = cursor.getString(3);
                painting.position = cursor.getFloat(4);
                painting.content = cursor.getString(5);
                painting.paintedAt = cursor.getString(6);
                painting.device = DeviceType.fromString(cursor.getString(7));
                painting.permalink = cursor.getInt(8);
                painting.likesCount = cursor.getLong(9);
                painting.locators.title = cursor.getString(10);
                painting.locators.location = cursor.getString(11);
                painting.locators.mid = cursor.getString(12);
                painting.locators.position = cursor.getFloat(13);
                painting.locators.spineItemIndex = cursor.getInt(14);
                painting.dataState = cursor.getInt(15);
                painting.base64SVG = cursor.getString(16);
                paintingsList.add(painting);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        this.paintings = paintingsList;
        // Uses the same 0 to 3 mapping as loadWritings, by paintedAt and spine index. paintings
        // and paintingsList are the same list, so reversing one reorders both.
        switch (sortOrder) {
            case 0:
                sortPaintingsByPaintedAt(paintingsList);
                break;
            case 1:
                sortPaintingsByPaintedAt(paintingsList);
                Collections.reverse(this.paintings);
                break;
            case 2:
                sortPaintingsBySpine(paintingsList);
                break;
            case 3:
                sortPaintingsBySpine(paintingsList);
                Collections.reverse(this.paintings);
                break;
        }
        MultiTypeAdapter adapter = this.paintingAdapter;
        adapter.items = this.paintings;
        // The adapter's host and userId fields receive spineItems and bookDirection.
        adapter.host = this.spineItems;
        adapter.userId = this.bookDirection;
        adapter.notifyDataSetChanged();
        
        View panel = this.views.thirdList;
        int visibility = View.VISIBLE;
        if (this.paintings.size() == 0) {
            visibility = View.GONE;
        }
        panel.setVisibility(visibility);
        
        this.views.actionButton.setText(this.sortLabels[settings.paintingSorting / 2]);
        
        boolean evenOrder = (settings.paintingSorting % 2 == 0);
        this.views.iconThree.setImageResource(evenOrder ? 2131231174 : 2131231175);
    }

    /**
     * Loads run in a fixed order: contents, bookmarks, highlights, then drawings. The first
     * exception stops the rest and is printed, leaving the later lists as they were.
     */
    public final void reloadAll() {
        boolean paintingMode = this.paintingMode;
        Logger2.logStart();
        
        try {
            loadContents();
            loadBookmarks();
            loadHighlights();
            
            if (paintingMode) {
                loadPaintings();
            } else {
                loadWritings();
            }
            
            // Leave the drawings tab when it has nothing to show
            if ((paintingMode && this.paintings.size() == 0 || !paintingMode && this.writings.size() == 0) && this.currentTab == 3) {
                // This check relies on the drawing list that was loaded just above; an empty tab 3
                // falls back to the contents tab.
                setCurrentTab(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 하이라이트 정보를 수정한다.
     * @param annotation 주석 내용
     * @param color 색상
     */
    @Override
    public final void onResult(String annotation, String color) {
        // The dialog is looked up by its class's simple name; if no such fragment is attached, the
        // lookup returns null and dismiss throws NullPointerException.
        dismissAnnotationDialog();
        Logger2.logEvent();
        MooHighlight highlight = this.selectedHighlight;
        // The selected highlight is changed in place before the request is sent, so the new values
        // are in the model whatever the request returns.
        highlight.annotation = annotation;
        highlight.color = color;
        ReaderController apiClient = this.apiClient;
        String lid = highlight.id;
        // The handler is built with 1 here and with 0 in submit.
        BookmarkHighlightHandler cb = new BookmarkHighlightHandler(this, 1);
        apiClient.updateHighlight(lid, annotation, color, cb);
    }

    /**
     * 사용자 노트 수정창을 닫기 위한 오버라이드 호출부분
     */
    @Override
    public final void dismiss2() {
        ((NoteEditFragment) this.hostActivity.getSupportFragmentManager().findFragmentByTag(NoteEditFragment.class.getSimpleName())).dismiss();
    }

    /**
     * Empty implementation: this callback's text and color are ignored.
     */
    @Override
    public final void onEvent(String text, String color) {
    }

    /**
     * 책갈피 정보를 수정한다.
     * @param note 노트 내용
     * @param color 색상
     */
    @Override
    public final void submit(String note, String color) {
        ((NoteEditFragment) this.hostActivity.getSupportFragmentManager().findFragmentByTag(NoteEditFragment.class.getSimpleName())).dismiss();
        // Like onResult, it first closes its dialog, then sets the note and color on
        // selectedBookmark in place and sends the update with apiClient.
        Logger2.logEvent();
        MooBookmark bookmark = this.selectedBookmark;
        bookmark.note = note;
        bookmark.color = color;
        ReaderController apiClient = this.apiClient;
        String lid = bookmark.id;
        BookmarkHighlightHandler cb = new BookmarkHighlightHandler(this, 0);
        apiClient.updateBookmark(lid, note, color, cb);
    }

    /**
     * 주석 대화상자를 닫는다.
     */
    @Override
    public final void onLoad() {
        // Closing goes through the same fragment lookup as onResult, so it needs the dialog to be
        // attached.
        dismissAnnotationDialog();
    }

    /**
     * 주석 대화상자를 닫기 위한 오버라이드 함수
     */
    @Override
    public final void goBack() {
        dismissAnnotationDialog();
    }

    /**
     * Scans roots in order and, for each root, checks its children before the root itself, so a
     * child match wins. Returns (group, child, 5), with child -1 when the root matched. Example:
     * roots [A, B] with B's children [B1, B2]; an href matching B2 gives (1, 1). Returns null when
     * nothing matches.
     */
    public final BookCache findPosition(String href, String frag) {
        int grpIdx = 0;
        int subIdx = 0;
        try {
            for (grpIdx = 0; grpIdx < this.rootNodes.size(); grpIdx++) {
                TocEntry curr = this.rootNodes.get(grpIdx);
                // A root whose parentId has no entry in childrenByKey is tested only as itself.
                if (this.childrenByKey.containsKey(curr.parentId)) {
                    ArrayList<TocEntry> siblings = this.childrenByKey.get(curr.parentId);
                    for (subIdx = 0; subIdx < siblings.size(); subIdx++) {
                        if (siblings.get(subIdx).matches(href, frag)) {
                            return new BookCache(grpIdx, subIdx, 5);
                        }
                    }
                }
                if (curr.matches(href, frag)) {
                    return new BookCache(grpIdx, -1, 5);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 선택한 노드로 위치 설정
     * @param pos 그룹과 자식 색인
     */
    public final void scrollToPosition(BookCache pos) {
        ExpandableBookAdapter adapter = this.contentsAdapter;
        int group = pos.groupIndex;
        int child = pos.childIndex;

        // With both indexes set, the group is expanded without animation, the child is selected,
        // and both indexes are recorded in the adapter.
        if (group != -1 && child != -1) {
            this.views.expandableList.expandGroup(group, false);
            this.views.expandableList.setSelectedChild(group, child, true);
            adapter.selectedGroup = group;
            adapter.selectedChild = child;
        } else if (group != -1) {
            this.views.expandableList.setSelectedGroup(group);
            adapter.selectedGroup = group;
            adapter.selectedChild = -1;
        }
    }

    /**
     * Builds the two-level contents tree from the book's nav points, resets the selection, and
     * then selects the entry closest to targetHref.
     */
    public final void loadContents() {
        ExpandableBookAdapter adapter = this.contentsAdapter;
        String bookKey = this.bookId;
        ReadingDataStore navDao = this.repository.cacheEntries;
        ArrayList<TocEntry> items = navDao.loadNavPoints(bookKey);
        ArrayList<TocEntry> parents = new ArrayList<>();
        HashMap<String, ArrayList<TocEntry>> childMap = new HashMap<>();
        
        for (TocEntry node : items) {
            // A null groupKey throws NullPointerException here and stops the whole load.
            if (node.groupKey.equals("*")) {
                parents.add(node);
            } else {
                String parentKey;
                if (node.groupKey.equals("*")) {
                    parentKey = node.groupKey;
                } else {
                    // Child entries are grouped by the leading number of keys like "3.1"
                    Matcher matcher = Pattern.compile("(\\d+)(\\.\\d+)+").matcher(node.groupKey);
                    if (matcher.find()) {
                        parentKey = matcher.group(1);
                    } else {
                        parentKey = node.groupKey;
                    }
                }
                // Gets or creates the child list for the key; children keep their nav-point order.
                ArrayList<TocEntry> children = new ArrayList<>();
                if (childMap.containsKey(parentKey)) {
                    children = childMap.get(parentKey);
                }
                children.add(node);
                childMap.put(parentKey, children);
            }
        }
        
        this.rootNodes = parents;
        this.childrenByKey = childMap;
        
        adapter.groups = parents;
        adapter.childrenMap = childMap;
        adapter.notifyDataSetChanged();
        // The selection is cleared so a failed search below leaves nothing highlighted from an
        // earlier load.
        adapter.selectedGroup = -1;
        adapter.selectedChild = -1;
        
        String tHref = this.targetHref;
        String tFrag = this.targetFragment;
        BookCache pos = null;

        // Primary search with both href and fragment
        if (tHref != null && tFrag != null) {
            pos = findPosition(tHref, tFrag);
        }
        if (pos != null) {
            scrollToPosition(pos);
            return;
        }

        // Secondary search with only href
        if (tHref != null) {
            // Retries with the fragment left out (null).
            pos = findPosition(tHref, null);
        }
        if (pos != null) {
            scrollToPosition(pos);
            return;
        }

        // Fallback: from the chapter matching href, try each following entry of the reversed chapter list
        ArrayList<ChunkInfo> chunks = this.repository.bookAnnotations.loadChapters(bookKey);
        // After reversing, walking forward from the matched chapter visits it and then the
        // chapters listed before it in loadChapters' order, nearest first. Example: [c1, c2, c3,
        // c4] with href c3 is reversed to [c4, c3, c2, c1], so the search tries c3, then c2, then
        // c1. If no name equals href, including a null href, startIndex ends at the list size and
        // nothing is selected.
        Collections.reverse(chunks);
        try {
            int startIndex = 0;
            for (startIndex = 0; startIndex < chunks.size(); startIndex++) {
                if (Objects.equals(chunks.get(startIndex).name, tHref)) {
                    break;
                }
            }
            int chunkLoopIdx = startIndex;
            while (chunkLoopIdx < chunks.size()) {
                pos = findPosition(chunks.get(chunkLoopIdx).name, null);
                if (pos != null) {
                    scrollToPosition(pos);
                    return;
                }
                chunkLoopIdx++;
            }
        } catch (Exception e) {
            // Errors are printed and the contents list stays without a selection.
            e.printStackTrace();
        }
    }

    /**
     * The view id decides the action; the share buttons carry a MooHighlight in their tag, and the
     * sort options carry an Integer.
     */
    @Override
    public final void onClick(View v) {
        View root = this.rootLayout;
        boolean paintingMode = this.paintingMode;
        LibraryBaseActivity baseActivity = this.hostActivity;
        ReaderSettings cfg = this.settings;
        
        switch (v.getId()) {
            case 2131296631: {
                // Without a network, a toast is shown and nothing else happens.
                if (!baseActivity.isNetworkAvailable()) {
                    baseActivity.showNoNetworkToast();
                    return;
                }
                MooHighlight pendingHighlight = (MooHighlight) v.getTag();
                String coverPrefix = String.valueOf(root.getContext().getFilesDir());
                String resourceId = ((BaseResource) pendingHighlight.book).id;
                // The cover path is built from the app's files directory plus
                // SessionManager.coverPath of the highlight's book id, and is passed along to the
                // success consumer.
                String coverPath = coverPrefix + "/" + SessionManager.coverPath(resourceId);
                
                // The progress indicator is shown and the popup is closed before the request; the
                // request runs on the io scheduler, and its results arrive on the main thread.
                baseActivity.showProgress(true);
                dismiss();
                this.apiProvider.getMooService().getApi().getHighlightShareData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AudiobookPinConsumer(this, coverPath, pendingHighlight), 
                                new BookshelfCallback(this, 8));
                return;
            }

            case 2131296632: {
                MooHighlight highlight = (MooHighlight) v.getTag();
                // This share uses only the book title and the highlight text, so it needs no
                // network check.
                AppHelper.shareHighlight((Activity) root.getContext(), this.apiClient.bookItem.bookTitle, highlight.content);
                return;
            }

            // Sort options whose tag is offset by two
            case 2131297496:
                // Tag 0 or 1 becomes mode 2 or 3, the location-based orders. Example: tag 1 on tab
                // 2 sets highlightSorting to 3, which shows sortLabels[1] with the odd-mode icon.
                // Only the current tab's list is saved and reloaded; tab 0 does nothing.
                switch (this.currentTab) {
                    case 1:
                        cfg.bookmarkSorting = ((Integer) v.getTag()).intValue() + 2;
                        cfg.preferences.edit().putInt("bookmark-sorting", cfg.bookmarkSorting).commit();
                        loadBookmarks();
                        return;
                    case 2:
                        cfg.highlightSorting = ((Integer) v.getTag()).intValue() + 2;
                        cfg.preferences.edit().putInt("highlight-sorting", cfg.highlightSorting).commit();
                        loadHighlights();
                        return;
                    case 3:
                        cfg.paintingSorting = ((Integer) v.getTag()).intValue() + 2;
                        // Paintings and writings share the "painting-sorting" key, so the saved
                        // mode applies to whichever drawing type is shown.
                        FragmentTransactions.saveSorting(cfg.preferences, "painting-sorting", cfg.paintingSorting);
                        if (paintingMode) {
                            loadPaintings();
                            return;
                        } else {
                            loadWritings();
                            return;
                        }
                    default:
                        break;
                }
                break;

            case 2131297501:
                // The tag is used as it is, giving mode 0 or 1, the time-based orders; a
                // non-Integer tag throws ClassCastException.
                switch (this.currentTab) {
                    case 1:
                        cfg.bookmarkSorting = (Integer) v.getTag();
                        cfg.preferences.edit().putInt("bookmark-sorting", cfg.bookmarkSorting).commit();
                        loadBookmarks();
                        return;
                    case 2:
                        cfg.highlightSorting = (Integer) v.getTag();
                        cfg.preferences.edit().putInt("highlight-sorting", cfg.highlightSorting).commit();
                        loadHighlights();
                        return;
                    case 3:
                        cfg.paintingSorting = (Integer) v.getTag();
                        FragmentTransactions.saveSorting(cfg.preferences, "painting-sorting", cfg.paintingSorting);
                        if (paintingMode) {
                            loadPaintings();
                            return;
                        } else {
                            loadWritings();
                            return;
                        }
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /** Dismiss annotation dialog */
    public final void dismissAnnotationDialog() {
        ((AnnotationDialog) this.hostActivity.getSupportFragmentManager().findFragmentByTag(AnnotationDialog.class.getSimpleName())).dismiss();
    }

    /**
     *  탭화면을 설정한다.
     *  @param index 탭 번호
     */
    public final void setCurrentTab(int index) {
        // Needs rootNodes and bookmarks to be built already, since their sizes decide list
        // visibility; reloadAll loads them before it may call this.
        Logger2.logStart();
        this.currentTab = index;
        this.views.tabStore.setActive(index == 0);
        this.views.tabHome.setActive(this.currentTab == 1);
        this.views.tabShelf.setActive(this.currentTab == 2);
        this.views.tabMine.setActive(this.currentTab == 3);
        
        // Each tab's container is shown only on its tab, while the lists inside are hidden when
        // empty.
        this.views.panelSix.setVisibility(this.currentTab == 0 ? View.VISIBLE : View.GONE);
        this.views.expandableList.setVisibility(this.rootNodes.size() != 0 ? View.VISIBLE : View.GONE);
        this.views.headerLayout.setVisibility(this.currentTab == 1 ? View.VISIBLE : View.GONE);
        this.views.firstList.setVisibility(this.bookmarks.size() != 0 ? View.VISIBLE : View.GONE);
        this.views.footerLayout.setVisibility(this.currentTab == 2 ? View.VISIBLE : View.GONE);
        this.views.bottomLayout.setVisibility(this.currentTab == 3 ? View.VISIBLE : View.GONE);
        
        if (this.currentTab == 1) {
            this.bookmarkAdapter.notifyDataSetChanged();
        }
        if (this.currentTab == 2) {
            this.highlightAdapter.notifyDataSetChanged();
        }
        // Both drawing adapters are refreshed because either one may be the one in use.
        if (this.currentTab == 3) {
            this.paintingAdapter.notifyDataSetChanged();
            this.writingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the Bookmark and Highlight list types are handled: the color is saved under that list's
     * key and only that list is reloaded. Any other type is ignored. The value "all" removes the
     * filter.
     */
    @Override
    public final void setColorFilter(String color, NavigatorDialogFragment$NavigatorListType listType) {
        ReaderSettings cfg = this.settings;
        if (listType == NavigatorDialogFragment$NavigatorListType.Bookmark) {
            cfg.bookmarkFilterColor = color;
            cfg.preferences.edit().putString("bookmark-list-filter-color", color).commit();
            loadBookmarks();
        } else if (listType == NavigatorDialogFragment$NavigatorListType.Highlight) {
            cfg.highlightFilterColor = color;
            cfg.preferences.edit().putString("highlight-list-filter-color", color).commit();
            loadHighlights();
        }
    }

    /**
     * Only calls the platform constructor; the public fields, adapters and views must be assigned
     * before any load or tab method runs.
     */
    public AnnotationPopup(Context context) {
        super(context);
    }
}

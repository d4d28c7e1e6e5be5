package com.bratatro.mooreader.library.reader;

import app.binding.BookDetailViews;
import app.binding.LibrarySyncController;
import app.binding.RootRelativeBinding;
import codec.ByteCodec;
import dao.BaseDao;
import app.data.UserDataDao;
import dbutil.CursorHelper;
import app.bookdetail.ActionCallback;
import graffito.BoardSlot;
import app.reader3.ReaderSettingsJson;
import logging.Logger2;
import app.pagination.EpubBookLoader;
import app.pagination.ReaderController;
import app.library.popup.ItemActionCallback;
import app.library.popup.LocatorListener;
import app.reader.ui.PageScaleLayout;
import app.reader.ui.ReaderBridge;
import app.reader.ui.ReaderEventListener;
import app.reader.ui.ReaderHandle;
import app.reader.ui.ReaderHost;
import app.reader.ui.ReaderResultConsumer;
import app.reader.ui.ReaderViewModel;
import app.reader.ui.ReaderWebViewClient;
import app.reader.ui.ScribbleSyncManager;
import app.reader.ui.SearchInBookFragment;
import app.reader.ui.TaskRunnable;
import app.reader.ui.TtsController;
import errors.ErrorReporter;
import app.settings.ReaderSettings;
import epub.BookmarkInfo;
import app.db.BookDataStore;
import app.sync.DeferredAction;
import app.sync.HighlightDrawer;
import app.bookdetails.ErrorConsumer;
import tasks.MooBook;
import app.bookshelf4.ReadingTrialTimer;
import app.remote.ReaderUtils;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.webkit.ReaderWebView;
import com.bratatro.mooservice.data.BookDirection;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.epub.MooEpubSpineSource;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooPainting;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.v3.BratatroReview;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderActivity extends LibraryBaseActivity implements
        ReaderHandle,
        LocatorListener,
        ReaderBridge,
        ReaderEventListener,
        TextToSpeech.OnInitListener,
        View.OnClickListener,
        ReaderHost,
        ActionCallback,
        ItemActionCallback {

    public int popupHeight;
    public ReadingTrialTimer countdownThread;
    public SpineNavigator pageNavigator;
    public ReaderSettings readerSettings;
    public ReaderWebView webView;
    public TtsController ttsController;
    public JSONArray jsonArray;
    public int fontSizeLevel;
    public ReaderViewModel tapZoneHandler;
    public boolean isFirstLoad;
    public long audioStartTime;
    public boolean isPaused;
    public BookDetailViews viewBinding;
    public BookDataStore annotationManager;
    public ScribbleSyncManager controller;
    public int chapterIndex;
    public int loadReason;
    public Object jumpTarget;
    public long readStartTime;
    public EpubBookLoader readingSettings;
    public ReaderController readerSettings2;
    public int currentChapterIndex;
    public MooBookItem bookItem = new MooBookItem();
    public final ArrayList bookmarkList = new ArrayList<>();
    public int currentSpineIndex2 = 0;
    public int currentPage = 0;
    public int selectedIndex = 0;
    public int currentSpineIndex = 0;
    public int highlightIndex = -1;
    public String currentLocation2 = "";
    public String currentFragment = "";
    public int currentLocation = -1;
    public int currentProgressPercent = 0;
    public MooHighlight currentHighlight = new MooHighlight();
    public Boolean footnoteNavigated;
    public Boolean isMenuVisible;
    public Boolean hasLayoutDone;
    public boolean isPaging;
    public boolean isAtBookStart;
    public boolean isAtBookEnd;
    public boolean hasSelection;
    public JSONObject highlightJson;
    public JSONObject bookmarkJson;
    public boolean isDocument;
    public boolean isActive;
    public long jumpLocation;
    public final ArrayList chapterList;
    public final ArrayList annotationList2;
    public final ReaderValue readerValue;
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;
    public boolean isAnimationEnabled;
    public String fontFamily;
    public boolean isFullscreen;
    public boolean isAudioPlaying;
    public String searchQuery;

    // Builds the script that restores the drawing board(s) of the displayed page(s).
    public final String buildBoardScript(BoardSlot[] boardSlots) {
        // The caller must pass one or two slots. One slot builds a single board, or a left board
        // plus a placeholder right board in layout 1. Any other length reads slots 0 and 1. An
        // empty array fails on the first index.
        if (boardSlots.length == 1) {
            if (readerSettings2.readerValue.readerLayout() == 1) {
                StringBuilder builder = new StringBuilder("javascript:var leftBoardId=MooGraffitoTool.drawBoardInfo.left.id;var leftBoardTop=")
                        .append(((PageScaleLayout) boardSlots[0].layout).offsetY).append(";var leftBoardLeft=").append(((PageScaleLayout) boardSlots[0].layout).offsetX)
                        .append(";var leftBoardRatio=").append(((PageScaleLayout) boardSlots[0].layout).scale)
                        .append(";var rightBoardId=MooGraffitoTool.drawBoardInfo.right.id;var rightBoardTop=")
                        .append(((PageScaleLayout) boardSlots[0].layout).offsetY).append(";var rightBoardLeft=");
                PageScaleLayout firstLayout = (PageScaleLayout) boardSlots[0].layout;
                // With a single slot in layout 1, the right board is placed directly after the
                // left page: its left edge is offsetX + scaledWidth. For example, offsetX 20 and
                // scaledWidth 400 put it at 420. Its vertical offset and ratio are copied from the
                // same slot.
                return ErrorReporter.wrapSvgScript(builder.append(firstLayout.offsetX + firstLayout.scaledWidth).append(";var rightBoardRatio=").append(((PageScaleLayout) boardSlots[0].layout).scale)
                        .append(";MooGraffitoTool.drawBoardInfo.left=MooGraffitoHelper.createBoardInfoByBase64String('")
                        .append((String) boardSlots[0].data)
                        .append("');MooGraffitoTool.drawBoardInfo.left.id=leftBoardId;MooGraffitoTool.drawBoardInfo.right=MooGraffitoHelper.createBoardInfoByBase64String('"),
                        new String(ByteCodec.encode(buildSvgPlaceholder(((PageScaleLayout) boardSlots[0].layout).index).getBytes())),
                        "');MooGraffitoTool.drawBoardInfo.right.id=rightBoardId;MooGraffitoTool.resetTwoColumnsDrawer(leftBoardLeft,leftBoardTop,leftBoardRatio,rightBoardLeft,rightBoardTop,rightBoardRatio);MooGraffitoTool.updateAll();");
            }
            return ErrorReporter.wrapScript(new StringBuilder("javascript:var boardId=MooGraffitoTool.drawBoardInfo.id;var boardTop=")
                    .append(((PageScaleLayout) boardSlots[0].layout).offsetY).append(";var boardLeft=").append(((PageScaleLayout) boardSlots[0].layout).offsetX)
                    .append(";var boardRatio=").append(((PageScaleLayout) boardSlots[0].layout).scale - 0.001)
                    .append(";MooGraffitoTool.drawBoardInfo=MooGraffitoHelper.createBoardInfoByBase64String('")
                    .append((String) boardSlots[0].data)
                    .append("');MooGraffitoTool.drawBoardInfo.id=boardId;MooGraffitoTool.resetOneColumnDrawer(boardLeft,boardTop,boardRatio);MooGraffitoTool.updateAll();document.getElementById('drawBoard').style.width='")
                    .append(((PageScaleLayout) boardSlots[0].layout).width - 1).append("';document.getElementById('drawBoard').style.height='")
                    .append(((PageScaleLayout) boardSlots[0].layout).height - 1)
                    .append("';document.getElementById('drawBoard').setAttribute('viewBox', '")
                    .append(((PageScaleLayout) boardSlots[0].layout).marginWidth).append(" ").append(((PageScaleLayout) boardSlots[0].layout).marginHeight).append(" ")
                    .append(((PageScaleLayout) boardSlots[0].layout).width).append(" "), ((PageScaleLayout) boardSlots[0].layout).height, "');");
        }
        // With two slots, each board takes its own offsets, ratio, data and size. Only the right
        // board's left edge is derived from slot 0's offsetX + scaledWidth.
        StringBuilder builder = new StringBuilder("javascript:var leftBoardId=MooGraffitoTool.drawBoardInfo.left.id;var leftBoardTop=")
                .append(((PageScaleLayout) boardSlots[0].layout).offsetY).append(";var leftBoardLeft=").append(((PageScaleLayout) boardSlots[0].layout).offsetX)
                .append(";var leftBoardRatio=").append(((PageScaleLayout) boardSlots[0].layout).scale)
                .append(";var rightBoardId=MooGraffitoTool.drawBoardInfo.right.id;var rightBoardTop=")
                .append(((PageScaleLayout) boardSlots[1].layout).offsetY).append(";var rightBoardLeft=");
        PageScaleLayout firstLayout = (PageScaleLayout) boardSlots[0].layout;
        return ErrorReporter.wrapScript(builder.append(firstLayout.offsetX + firstLayout.scaledWidth).append(";var rightBoardRatio=").append(((PageScaleLayout) boardSlots[1].layout).scale)
                .append(";MooGraffitoTool.drawBoardInfo.left=MooGraffitoHelper.createBoardInfoByBase64String('")
                .append((String) boardSlots[0].data)
                .append("');MooGraffitoTool.drawBoardInfo.left.id=leftBoardId;MooGraffitoTool.drawBoardInfo.right=MooGraffitoHelper.createBoardInfoByBase64String('")
                .append((String) boardSlots[1].data)
                .append("');MooGraffitoTool.drawBoardInfo.right.id=rightBoardId;MooGraffitoTool.resetTwoColumnsDrawer(leftBoardLeft,leftBoardTop,leftBoardRatio,rightBoardLeft,rightBoardTop,rightBoardRatio);MooGraffitoTool.updateAll();document.getElementById('leftBoard').style.width='")
                .append(((PageScaleLayout) boardSlots[0].layout).width).append("';document.getElementById('leftBoard').style.height='")
                .append(((PageScaleLayout) boardSlots[0].layout).height)
                .append("';document.getElementById('leftBoard').setAttribute('viewBox', '")
                .append(((PageScaleLayout) boardSlots[0].layout).marginWidth).append(" ").append(((PageScaleLayout) boardSlots[0].layout).marginHeight).append(" ")
                .append(((PageScaleLayout) boardSlots[0].layout).width).append(" ").append(((PageScaleLayout) boardSlots[0].layout).height)
                .append("');document.getElementById('rightBoard').style.width='").append(((PageScaleLayout) boardSlots[1].layout).width)
                .append("';document.getElementById('rightBoard').style.height='").append(((PageScaleLayout) boardSlots[1].layout).height)
                .append("';document.getElementById('rightBoard').setAttribute('viewBox', '")
                .append(((PageScaleLayout) boardSlots[1].layout).marginWidth).append(" ").append(((PageScaleLayout) boardSlots[1].layout).marginHeight).append(" ")
                .append(((PageScaleLayout) boardSlots[1].layout).width).append(" "), ((PageScaleLayout) boardSlots[1].layout).height, "');");
    }

    public final void refreshBookmarks() {
        BaseDao bookmarkDao = this.annotationManager.bookmarks;
        // Bookmarks are read for the book's reading id, excluding rows with DATA_STATE 3, newest
        // first.
        String[] selectionArgs = {this.bookItem.illustrator};
        int i = this.currentSpineIndex2;
        ArrayList arrayList = new ArrayList<>();
        Cursor cursor = bookmarkDao.getDatabase()
                .query((String) bookmarkDao.tableName, null, "READING_ID=? AND DATA_STATE != 3", selectionArgs, null, null, "BOOKMARKED_AT DESC");
        ArrayList<MooCFI> bookmarkCfis = new ArrayList<>();
        while (cursor.moveToNext()) {
            MooCFI cfi = ReaderUtils.parseCfi(CursorHelper.getString(cursor, "LOCATOR_CFI"));
            // Rows whose LOCATOR_CFI does not parse are skipped rather than sent.
            if (cfi == null) {
                continue;
            }
            cfi.id = CursorHelper.getString(cursor, "BOOKMARK_ID");
            bookmarkCfis.add(cfi);
        }
        // The cursor is closed before filtering, so only the parsed list is used afterwards.
        cursor.close();
        // Only bookmarks in the current spine are pushed to the page script.
        for (MooCFI cfi : bookmarkCfis) {
            if (cfi.spineIndex == i) {
                arrayList.add(cfi);
            }
        }
        arrayList.size();
        Logger2.logInfo();
        ReaderWebView rootBinding = this.webView;
        String strToJsonArray = ReaderWebView.toJsonArray(arrayList);
        rootBinding.callJavascript("moo.updateBookmarks", strToJsonArray);
    }

    @Override
    public final void onHighlightCreated(String remarkTitle, String closingRemark) {
        ScribbleSyncManager scribbleSyncManager = this.controller;
        UserDataDao userDataDao = scribbleSyncManager.store.bookStore;
        String reviewId = userDataDao.getReading(scribbleSyncManager.book.illustrator).reviewId;
        MooReading updateReading = new MooReading(scribbleSyncManager.book.illustrator);
        updateReading.remarkTitle = remarkTitle;
        updateReading.closingRemark = closingRemark;
        // reviewAction is 1 when the reading has no review id yet and 2 when one exists.
        updateReading.reviewAction = reviewId == null ? 1 : 2;
        userDataDao.updateReading(updateReading);
        MooBookItem book = scribbleSyncManager.book;
        book.lastReadDate = remarkTitle;
        book.note = closingRemark;
        BratatroReview updateReview = new BratatroReview();
        updateReview.setTitle(remarkTitle);
        updateReview.setContent(closingRemark);

        if (reviewId == null) {
            scribbleSyncManager.session.createReview(scribbleSyncManager.book.illustrator, updateReview);
        } else {
            updateReview.setId(reviewId);
            // An empty closing remark on an existing review deletes the review and resets the
            // stored reading to empty strings and action 0.
            if (!closingRemark.equals("")) {
                scribbleSyncManager.session.updateReview(reviewId, updateReview);
            } else {
                scribbleSyncManager.session.deleteReview(reviewId);
                updateReading.remarkTitle = "";
                updateReading.closingRemark = "";
                updateReading.reviewAction = 0;
                userDataDao.updateReading(updateReading);
            }
        }

        // The activity's copy keeps the title only while the closing remark is non-empty.
        String emptyCheck = closingRemark.equals("") ? "" : remarkTitle;
        this.bookItem.lastReadDate = emptyCheck;
        MooBookItem book2 = this.bookItem;
        book2.note = closingRemark;

        BaseDao bookDao = annotationManager.bookStore;
        String readingId = book2.illustrator;
        try {
            ContentValues values = new ContentValues();
            if (remarkTitle != null) {
                values.put("REMARK_TITLE", remarkTitle);
            }
            values.put("CLOSING_REMARK", closingRemark);
            values.put("UPLOAD_ACTION", Integer.valueOf(2));

            if (bookDao.readableDatabase()
                    .update((String) bookDao.tableName, values, "READING_ID =? ",
                            new String[]{readingId}) > 0) {
                Logger2.logInfo();
            }
        } catch (SQLiteConstraintException e) {
        }
    }

    public final void prepareLocalBook() {
        if (this.bookItem != null && this.bookItem.localFilePath != null) {
            // Only runs when a local file path is set. The work runs on the io scheduler and
            // results are handled on the main thread.
            Maybe.fromCallable(
                    new MooBook(this, 4))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new ReaderResultConsumer(this, 1),
                            new ErrorConsumer(24),
                            new DeferredAction(this, 1));
        }
    }

    public final void loadPageSvg(int pageIndex) {
        MooPainting painting = annotationManager.paintings.getPainting(bookItem.illustrator, String.valueOf(pageIndex));
        String svgData;
        // A stored painting is looked up by the page index as a string. A missing painting or
        // missing SVG data falls back to an encoded placeholder for that page.
        if (painting == null || (svgData = painting.base64SVG) == null) {
            svgData = new String(ByteCodec.encode(buildSvgPlaceholder(pageIndex).getBytes()));
        }
        PageScaleLayout layout = new PageScaleLayout(pageIndex, 1, false, this.readerSettings2, false, true);
        // Posted to the web view so the script runs on its thread after pending work.
        this.webView.post(new TaskRunnable(this, svgData, layout, pageIndex));
    }

    public final void loadWebPage(int cfi, Object loc, int i) {
        this.chapterIndex = cfi;
        this.loadReason = i;
        this.jumpTarget = loc;
        this.readStartTime = this.jumpLocation;
        this.webView.setVisibility(4);
        showProgress(true);
        this.isAtBookStart = false;
        this.isAtBookEnd = false;
        clearPendingState();
        // The old client is detached before the settings JSON is built. The new client, which
        // carries this JSON and chapter index, is only installed at the end, just before
        // loadSpine.
        this.webView.setWebViewClient(null);
        JSONObject jSONObjectJ = new ReaderSettingsJson(ReaderUtils.isTablet(this) ? 1 : 0, this.readerSettings2, this.readerSettings2.readerValue.readerLayout(), i, loc, this.readerSettings2.pageWidths[this.readerSettings2.readerValue.columnGapLevel()]);
        try {
            // jumpLocation is used only once. It is copied into readStartTime above, sent as
            // jump_loc, then reset to 0 so a later load does not jump again.
            if (this.jumpLocation != 0L) {
                jSONObjectJ.put("jump_loc", this.jumpLocation);
                this.jumpLocation = 0L;
            }
            jSONObjectJ.put("jump_cfi", loc);
            jSONObjectJ.put("jump_id", loc);
            jSONObjectJ.put("shouldShowInfoContainer", this.readerSettings.showInfoContainer);
            JSONArray jSONArray = new JSONArray();
            Iterator it = this.readingSettings.bookmarkCfis.iterator();
            while (it.hasNext()) {
                MooCFI helper = (MooCFI) it.next();
                // Only annotations whose spineIndex equals the chapter being loaded are sent. The
                // same filter is applied to bookmarks, writings and highlights.
                if (helper.spineIndex == cfi) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("id", helper.id);
                    jSONObject.put("cfi", helper.cfi);
                    jSONArray.put(jSONObject);
                }
            }
            jSONObjectJ.put("bookmarks", jSONArray);
            JSONArray jSONArray2 = new JSONArray();
            Iterator it2 = this.readingSettings.writingCfis.iterator();
            while (it2.hasNext()) {
                MooCFI helper2 = (MooCFI) it2.next();
                if (helper2.spineIndex == cfi) {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("id", helper2.id);
                    jSONObject2.put("cfi", helper2.cfi);
                    jSONArray2.put(jSONObject2);
                }
            }
            jSONObjectJ.put("writings", jSONArray2);
            JSONArray jSONArray3 = new JSONArray();
            Iterator it3 = this.readingSettings.highlightCfis.iterator();
            while (it3.hasNext()) {
                MooCFI helper3 = (MooCFI) it3.next();
                if (helper3.spineIndex == cfi) {
                    JSONObject jSONObject3 = new JSONObject();
                    jSONObject3.put("id", helper3.id);
                    jSONObject3.put("cfi", helper3.cfi);
                    jSONObject3.put("parent_cfi", helper3.parentCfi);
                    jSONObject3.put("start_cfi", helper3.startCfi);
                    jSONObject3.put("end_cfi", helper3.endCfi);
                    jSONArray3.put(jSONObject3);
                }
            }
            jSONObjectJ.put("highlights", jSONArray3);
            jSONObjectJ.put("reader_padding_top", this.readerSettings2.currentPage);
            jSONObjectJ.put("reader_padding_bottom", this.readerSettings2.lastIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String string = jSONObjectJ.toString();
        Logger2.logInfo();
        // The client must be in place before loadSpine, so that it handles the page that loadSpine
        // loads.
        this.webView.setWebViewClient(new ReaderWebViewClient(this, string, cfi, 0));
        this.readerSettings2.loadSpine(this.webView, cfi);
    }

    public final void goToNextPage() {
        setBusy(false);
        setMenuVisible(false);
        resetNavigationState();
        // Stays in the chapter while currentPage + 1 is still a valid index into bookmarkList. For
        // example, with size 5, page 3 moves to 4, and page 4 moves on to the next chapter.
        if (this.currentPage + 1 <= this.bookmarkList.size() - 1) {
            this.footnoteNavigated = Boolean.TRUE;
            this.webView.loadUrl("javascript:moo.nextPage()");
            this.currentPage++;
            return;
        }
        goToNextChapter();
    }

    public final void goToNextChapter() {
        Logger2.logInfo();
        // When either edge flag is set, no chapter change is attempted and a toast is shown.
        if (this.isAtBookStart || this.isAtBookEnd) {
            Toast.makeText(this, "\u5df2\u662f\u7ae0\u7bc0\u672b\u5c3e", 0).show();
            return;
        }
        // Non-linear spine items are skipped. If no linear item follows, books with selected set
        // finish the trial, and other books show the book info fragment.
        for (int i = this.currentSpineIndex2 + 1; i < this.readingSettings.spineSources.size(); i++) {
            if (((MooEpubSpineSource) this.readingSettings.spineSources.get(i)).linear) {
                this.currentSpineIndex2 = i;
                if (this.readerSettings2.readerValue.readerLayout() == 2) {
                    loadPageWithData(this.currentSpineIndex2, "", 603);
                    return;
                } else {
                    loadWebPage(this.currentSpineIndex2, 0, 603);
                    return;
                }
            }
        }
        if (this.bookItem.selected) {
            finishTrialReading();
        } else {
            showBookInfoFragment();
        }
    }

    @Override
    public final void showProgress(boolean z) {
        BookDetailViews rootbinding = this.viewBinding;
        // Before the binding exists there is nothing to show or hide. 0 is VISIBLE and 8 is GONE.
        if (rootbinding == null) {
            return;
        }
        ((RootRelativeBinding) rootbinding.rootBinding).rootLayout.setVisibility(z ? 0 : 8);
    }

    public final void finishReading(String str) {
        Intent intent = null;
        // The installment id is returned only when it is given and the activity is not paused.
        if (str != null && !this.isPaused) {
            intent = new Intent();
            intent.putExtra("installmentId", str);
        }
        // Books with selected set leave the result unset.
        if (!this.bookItem.selected) {
            setResult(69211, intent);
        }
        stopSpeechAndTimer();
        resetFragmentState();
        this.tapZoneHandler.preferences.setLastLocation("");
    }

    @Override
    public final void onTextSelected(String bookId) {
        Intent intent = new Intent();
        intent.putExtra("bookId", bookId);
        setResult(69212, intent);
        stopSpeechAndTimer();
        resetFragmentState();
        this.tapZoneHandler.preferences.setLastLocation("");
    }

    /**
     * j is a 1-based page number. In RTL books the index is mirrored as size - k - 1. For example,
     * with 10 pages and j = 1, k is 0 and the navigator gets index 9.
     */
    public final void jumpToLocation(long j) {
        if (this.readingSettings.layout == Reading.Layout.Fixed) {
            try {
                setBusy(true);
                int iReaderLayout = this.readerSettings2.readerValue.readerLayout();
                // Layout 1 maps the page number through getPageIndexForHighlightCount before
                // navigating. Layout 2 treats j - 1 as the spine index and reloads.
                if (iReaderLayout == 1) {
                    try {
                        if (this.readingSettings.pageDirection == BookDirection.RTL) {
                            this.pageNavigator.navigateToSpine((this.bookmarkList.size() - getPageIndexForHighlightCount(((int) j) - 1)) - 1);
                        } else {
                            this.pageNavigator.navigateToSpine(getPageIndexForHighlightCount((int) (j - 1L)));
                        }
                        return;
                    } catch (Exception unused) {
                        showMessage("無法跳至指定的位置");
                        return;
                    }
                } else if (iReaderLayout != 2) {
                    if (this.readingSettings.pageDirection == BookDirection.RTL) {
                        this.pageNavigator.navigateToSpine(this.bookmarkList.size() - (((int) j) - 1) - 1);
                    } else {
                        this.pageNavigator.navigateToSpine((int) (j - 1L));
                    }
                } else {
                    this.currentSpineIndex2 = ((int) j) - 1;
                    reloadCurrentPage();
                }
            } catch (Exception unused2) {
                showMessage("無法跳至指定的位置");
                return;
            }
        } else {
            // Reflowable books look up j in spineInfo. The entry's level becomes the spine and its
            // offset becomes jumpLocation, which the next load consumes.
            BookmarkInfo bookmarkInfoFindInfoAt = this.readingSettings.spineInfo.findInfoAt(j);
            if (bookmarkInfoFindInfoAt == null) {
                showMessage("無法跳至指定的位置");
                return;
            }
            setBusy(true);
            this.currentSpineIndex2 = bookmarkInfoFindInfoAt.level;
            Boolean bool = Boolean.TRUE;
            this.isMenuVisible = bool;
            this.jumpLocation = bookmarkInfoFindInfoAt.offset;
            this.hasLayoutDone = bool;
            this.currentLocation2 = "";
            openBook();
        }
    }

    @Override
    public final void onLoad() {
        restoreLocation();
    }

    public final void updateHighlight(MooHighlight highlight) {
        String str = highlight.locators.location;
        Logger2.logInfo();
        String[] parts = str.split(",");
        // Precondition: the location must contain at least one comma. The CFI is rebuilt from the
        // first two comma-separated parts joined together, and a result that fails to parse fails
        // at the spineIndex read.
        MooCFI cfiParseCfi = ReaderUtils.parseCfi(parts[0] + parts[1]);
        // The highlight is removed from the web view only when it belongs to the displayed spine.
        // The in-memory highlight list is reloaded either way.
        if (cfiParseCfi.spineIndex == this.currentSpineIndex2) {
            HighlightDrawer.removeHighlight(this.webView, highlight);
        }
        this.readingSettings.loadHighlights();
    }

    public final void jumpToCfi(MooCFI helper) {
        setMenuVisible(false);
        setBusy(true);
        if (this.readingSettings.layout == Reading.Layout.Fixed) {
            // In fixed layout, a target on the already displayed spine returns without reloading.
            if (this.currentSpineIndex2 == helper.spineIndex) {
                return;
            }
            this.currentSpineIndex2 = helper.spineIndex;
            if (this.readerSettings2.readerValue.readerLayout() == 2) {
                reloadCurrentPage();
                return;
            } else {
                syncPageIndex();
                return;
            }
        }
        // Reflowable books reopen at the target CFI through currentLocation2.
        this.currentSpineIndex2 = helper.spineIndex;
        Boolean bool = Boolean.TRUE;
        this.isMenuVisible = bool;
        this.hasLayoutDone = bool;
        this.currentLocation2 = helper.cfi;
        Logger2.logDebug();
        openBook();
    }

    public final void updateSpeedLabel() {
        LibrarySyncController librarycontroller = (LibrarySyncController) this.viewBinding.syncBinding;
        ((TextView) librarycontroller.titleView).setText(new DecimalFormat("0.0").format(this.ttsController.speechRate) + "x");
    }

    public final void removeFragment() {
        // The search fragment is found by the simple class name used as its tag.
        Fragment fragmentFindFragmentByTag = getSupportFragmentManager().findFragmentByTag(SearchInBookFragment.class.getSimpleName());
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        BackStackRecord fragmentTransaction = new BackStackRecord(supportFragmentManager);
        fragmentTransaction.j(fragmentFindFragmentByTag);
        fragmentTransaction.g(false);
        toggleSettingsPanel();
    }
}

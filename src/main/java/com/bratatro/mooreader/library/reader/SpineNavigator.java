/*
 * Moves the reader to a given spine index and updates everything that depends on the position.
 * navigateToSpine first handles an index past the end in reading direction, then loads the spine
 * either with a JavaScript switch or a background task chosen by reader layout. It then writes the
 * page, progress, seek bar, spine index and CFI back to ReaderActivity, and finally moves the
 * thumbnail selection. webView, loader, activity, spineItems and book must be set before the call;
 * lastSpineIndex and pendingLoad carry state from one call to the next.
 */
package com.bratatro.mooreader.library.reader;

import app.binding.BottomBarViews;
import logging.Logger2;
import app.pagination.ReaderController;
import app.pagination.SpinePaintingTask;
import app.pagination.SpineTextTask;
import app.pagination.SpineViewState;
import app.reader3.PagingState;
import dao.BaseDao;

import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooservice.data.BookDirection;
import com.bratatro.mooservice.epub.MooEpubSpineSource;

import java.util.ArrayList;

public final class SpineNavigator {
    public WebView webView;
    public ReaderController loader;
    public ReaderActivity activity;
    public ArrayList spineItems;
    public MooBookItem book;
    public int lastSpineIndex;
    public int currentPage;
    public double scrollRatio;
    public boolean pendingLoad;
    public float progress;
    public int totalPages;

    public final void navigateToSpine(int spineIndex) {
        WebView webView = this.webView;
        ArrayList spineItems = this.spineItems;
        ReaderController readerLoader = this.loader;
        ReaderActivity readerModel = this.activity;

        readerModel.updateCurrentLocation();
        BookDirection direction = readerModel.readingSettings.pageDirection;
        // An index past the start in reading direction returns without any change: for RTL this is
        // an index of size or more, for LTR a negative index. With 10 spines in LTR, -1 is ignored
        // and 10 ends the book; in RTL, 10 is ignored and -1 ends it.
        if (direction != BookDirection.RTL || spineIndex < spineItems.size()) {
            direction = readerModel.readingSettings.pageDirection;
            if (direction != BookDirection.LTR || spineIndex >= 0) {
                // Moving past the last spine in reading direction ends the book
                if (direction == BookDirection.RTL && spineIndex < 0 || direction == BookDirection.LTR && spineIndex >= spineItems.size()) {
                    // When the book item is selected, the trial reading ends; otherwise the book
                    // info fragment is shown.
                    if (readerModel.bookItem.selected) {
                        readerModel.finishTrialReading();
                        return;
                    }

                    readerModel.showBookInfoFragment();
                    return;
                }

                // index is the signed step from the previous spine: from 4 to 5 it is 1, and from
                // 4 to 7 it is 3, which forces a full reload. lastSpineIndex is updated first so
                // both the JavaScript call and the task receive the new position.
                int index = spineIndex - this.lastSpineIndex;
                this.lastSpineIndex = spineIndex;

                try {
                    // Layouts 0 and 2 use switchSpineCenter or SpinePaintingTask, and layout 1
                    // uses switchSpine or SpineTextTask. Any other layout loads nothing, but the
                    // updates below still run.
                    if (readerLoader.readerValue.readerLayout() != 0 && readerLoader.readerValue.readerLayout() != 2) {
                        if (readerLoader.readerValue.readerLayout() == 1) {
                            if (Math.abs(index) <= 1 && !this.pendingLoad) {
                                webView.loadUrl("javascript:switchSpine(" + this.lastSpineIndex + "," + index + ");");
                            } else {
                                int position = this.lastSpineIndex;
                                AsyncTask task = new SpineTextTask(readerLoader, new SpineViewState(webView, position, 0));
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{spineItems, position, 0});
                                // Clearing pendingLoad after a full reload lets later one-step
                                // moves use the JavaScript switch again.
                                this.pendingLoad = false;
                            }
                        }
                    } else if (Math.abs(index) <= 1 && !this.pendingLoad) {
                        webView.loadUrl("javascript:switchSpineCenter(" + this.lastSpineIndex + "," + index + ");");
                    } else {
                        int position = this.lastSpineIndex;
                        AsyncTask task = new SpinePaintingTask(readerLoader, new SpineViewState(webView, position, 0));
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{spineItems, position, 0});
                        this.pendingLoad = false;
                    }
                } catch (Exception e) {
                    // A failed load is only logged, with the book id and index/size, so the
                    // position updates below still happen.
                    FirebaseCrashlytics.getInstance()
                            .log("mooLoadBookSpineTask/Out of bounds:" + this.book.bookId + "(" + spineIndex + "/" + spineItems.size() + ")");
                }

                readerModel.currentPage = spineIndex;
                ArrayList bookmarks = readerModel.bookmarkList;
                // bookmarkList must hold a PagingState for spineIndex; this lookup is outside any
                // try.
                PagingState pagingState = (PagingState) bookmarks.get(spineIndex);
                readerModel.footnoteNavigated = Boolean.TRUE;
                readerModel.speakCurrentPage();
                if (readerModel.readingSettings.pageDirection == BookDirection.RTL) {
                    // With 10 entries and currentPage 2, RTL gives (10-2)/10 = 0.8 and seek bar 8,
                    // while LTR gives 3/10 = 0.3 and seek bar 3.
                    readerModel.readerSettings2.progress = (float) (bookmarks.size() - readerModel.currentPage) / (float) bookmarks.size();
                    readerModel.viewBinding.bottomBar.seekBar.setProgress(bookmarks.size() - readerModel.currentPage);
                } else {
                    readerModel.readerSettings2.progress = (float) (readerModel.currentPage + 1) / (float) bookmarks.size();
                    readerModel.viewBinding.bottomBar.seekBar.setProgress(readerModel.currentPage + 1);
                }

                // Layout 1 takes the first of currentIndex, startIndex and endIndex that is not
                // -1. Layouts 0 and 2 take currentIndex as it is, and other layouts leave
                // currentSpineIndex2 unchanged.
                if (readerModel.readerSettings2.readerValue.readerLayout() != 0 && readerModel.readerSettings2.readerValue.readerLayout() != 2) {
                    if (readerModel.readerSettings2.readerValue.readerLayout() == 1) {
                        if (pagingState.currentIndex != -1) {
                            readerModel.currentSpineIndex2 = pagingState.currentIndex;
                        } else if (pagingState.startIndex != -1) {
                            readerModel.currentSpineIndex2 = pagingState.startIndex;
                        } else {
                            readerModel.currentSpineIndex2 = pagingState.endIndex;
                        }
                    }
                } else {
                    readerModel.currentSpineIndex2 = pagingState.currentIndex;
                }

                ReaderController controller = readerModel.readerSettings2;
                int spinePosition = readerModel.currentSpineIndex2;
                // spineSources must have an entry at currentSpineIndex2, whose href is passed
                // along with the position.
                controller.onCfiReceived(spinePosition, "{}", ((MooEpubSpineSource) readerModel.readingSettings.spineSources.get(spinePosition)).href);
                readerModel.isBookmarked2 = Boolean.FALSE;
                readerModel.updatePageProgress(readerModel.currentSpineIndex2);

                try {
                    if (readerModel.readerSettings2.readerValue.readerLayout() == 1) {
                        // Count the pages shown up to and including the current spread
                        int pageCount = 0;

                        // Each of startIndex, endIndex and currentIndex that is not -1 counts as
                        // one page. For example, entries (-1,-1,0), (1,2,-1) and (3,4,-1) give
                        // 1+2+2 = 5 pages, so the thumbnail position is 4.
                        for (int pageIndex = 0; pageIndex <= spineIndex; ++pageIndex) {
                            if (((PagingState) bookmarks.get(pageIndex)).startIndex != -1) {
                                ++pageCount;
                            }

                            if (((PagingState) bookmarks.get(pageIndex)).endIndex != -1) {
                                ++pageCount;
                            }

                            if (((PagingState) bookmarks.get(pageIndex)).currentIndex != -1) {
                                ++pageCount;
                            }
                        }

                        spineIndex = pageCount - 1;
                    }

                    if (readerModel.readingSettings.pageDirection == BookDirection.RTL) {
                        long noteCount = readerModel.noteList.size();
                        BaseDao dao = readerModel.readingSettings.dbHelper.bookSettings;
                        // In RTL the position is shifted by the note count minus this book's row
                        // count in the bookSettings table; for example, 12 notes and 10 rows add
                        // 2.
                        spineIndex += (int) (noteCount - DatabaseUtils.queryNumEntries(dao.getReadableDatabase(), (String) dao.tableName, "BOOK_ID =? ", new String[]{readerModel.readingSettings.bookItem.bookId}));
                    }

                    // From here on spineIndex is a thumbnail position, not a spine index.
                    readerModel.notesHelper.selectedPosition = spineIndex;
                    readerModel.viewBinding.thumbnailList.getAdapter().notifyDataSetChanged();
                    readerModel.viewBinding.thumbnailList.smoothScrollToPosition(spineIndex);
                    // The percentage truncates progress times 100, so 0.378 shows 37, followed by
                    // the size of notesHelper.items inside fixed text.
                    readerModel.viewBinding.pageInfoText.setText((int) (readerModel.readerSettings2.progress * 100.0F) + "%\uff0c\u5171" + readerModel.notesHelper.items.size() + "\u9801");
                } catch (Exception e) {
                    // An error in the thumbnail step is only logged; the location and progress
                    // updates above have already been applied.
                    Logger2.error();
                }
            }
        }
    }
}

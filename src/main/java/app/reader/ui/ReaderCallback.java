/*
 * Feeds the outcomes of bookmark and highlight requests back into the reader, with kind choosing
 * both the target type and the reaction. Kinds 0 and 2 record a newly saved bookmark on the
 * current page, with a ReaderActivity or NoteSaveCallback target. Kind 1 applies an updated
 * highlight, and kind 3 drops a removed bookmark from an AnnotationPopup's reader. On success, any
 * other kind refreshes a highlight through the popup. For kinds 0 and 2, onNext writes the server
 * ids into the highlight, and failures hide the page marker.
 */
package app.reader.ui;

import app.callback.CallbackEvent;
import logging.Logger2;
import app.pagination.BackgroundTask;
import app.reader3.PagingState;
import annotation.AnnotationPopup;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooHighlight;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 書籤與標註操作的 Callback，依 kind 分派處理
 */
public final class ReaderCallback extends CallbackEvent {

    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * payload depends on kind: a PagingState for 0, a MooHighlight for 1 and the default case, a
     * String for 2, and a MooBookmark for 3.
     */
    public ReaderCallback(int kind, Object target, Object payload) {
        super(7);
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The reader's page jumper and note list listener: carries the activity that jumps or
     * navigates.
     */
    public ReaderActivity activity;

    /**
     * Uses kind -1, which matches no case in onFailure or onNext; activity and target then hold
     * the same object.
     */
    public ReaderCallback(ReaderActivity activity) {
        this(-1, activity, null);
        this.activity = activity;
    }

    /**
     * onFailure：隱藏書籤標示
     */
    @Override
    public void onFailure(@io.reactivex.annotations.NonNull Throwable e) {
        switch (kind) {
            case 0:
                ((ReaderActivity) target).setHighlightVisible(false);

                break;
            case 2:
                NoteSaveCallback saveCallback = (NoteSaveCallback) target;
                saveCallback.activity.setHighlightVisible(false);

                break;
        }

    }


    @Override
    public void onSuccess(Object t) {
        switch (kind) {
            case 0: {
                MooBookmark bookmark = (MooBookmark) t;
                ReaderActivity activity = (ReaderActivity) target;
                activity.readingSettings.loadBookmarks();
                PagingState pagingState = (PagingState) payload;
                // The page's PagingState is flagged and given the latest CFI, then written back at
                // currentPage before the marker is shown.
                pagingState.hasMore = true;
                pagingState.items.add(activity.readerSettings2.getLatestCfi());
                activity.bookmarkList.set(activity.currentPage, pagingState);
                activity.setHighlightVisible(true);
                break;
            }
            case 1: {
                ReaderActivity activity2 = (ReaderActivity) target;
                activity2.updateHighlight((MooHighlight) payload);
                activity2.clearSelectionState();
                activity2.pendingAnchor = null;
                break;
            }
            case 2: {
                MooBookmark savedBookmark = (MooBookmark) t;
                NoteSaveCallback saveCallback = (NoteSaveCallback) target;

                saveCallback.activity.readingSettings.loadBookmarks();
                // hasMore takes the value of the assignment expression, so it is always true when
                // passed to BackgroundTask below.
                Boolean hasMore = ((PagingState) saveCallback.activity.bookmarkList.get(saveCallback.activity.currentPage)).hasMore = true;

                ((PagingState) saveCallback.activity.bookmarkList.get(saveCallback.activity.currentPage)).items.add(saveCallback.activity.readerSettings2.getLatestCfi());
                saveCallback.activity.refreshBookmarks();

                // The BackgroundTask is posted to the UI thread with the String payload and 1.
                saveCallback.activity.runOnUiThread(new BackgroundTask(saveCallback.activity, hasMore, (String) payload, 1));

                break;
            }
            case 3: {
                AnnotationPopup popup = (AnnotationPopup) target;
                popup.loadBookmarks();
                ReaderBookLoader bookmarksTab = popup.highlightsTab;
                if (bookmarksTab != null) {
                    MooBookmark removedBookmark = (MooBookmark) payload;
                    ReaderActivity activity = bookmarksTab.activity;
                    activity.readingSettings.loadBookmarks();
                    // Fixed layouts keep bookmark CFIs per page, so every flagged page is scanned
                    // for CFIs tied to the removed bookmark's id. Other layouts remove the
                    // highlight by id instead.
                    if (activity.readingSettings.layout == Reading.Layout.Fixed) {
                        ArrayList<PagingState> temp = activity.bookmarkList;
                        int count = 0;
                        for (int i = 0; i < temp.size(); i++) {

                            PagingState pagingState = temp.get(i);
                            if (pagingState.hasMore) {

                                ArrayList<MooCFI> pagingStates = pagingState.items;
                                Iterator item = pagingStates.iterator();

                                while (item.hasNext()) {
                                    MooCFI cfi = (MooCFI) item.next();
                                    // CFIs whose annotationId is null are skipped.
                                    if (cfi.annotationId != null && cfi.annotationId.equals(removedBookmark.id)) {
                                        item.remove();
                                        count = pagingStates.size();
                                        // Once a page's list becomes empty, its flag is cleared,
                                        // the marker is hidden if it is the current page, and the
                                        // scan of that page stops; the outer loop moves on to the
                                        // next page.
                                        if (count == 0 && pagingState.hasMore) {
                                            pagingState.hasMore = false;
                                            if (i ==
                                                    activity.currentPage)
                                                activity.setHighlightVisible(false);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                    } else {

                        // Only reader layout 2 removes the highlight by id, but every non-fixed
                        // layout refreshes bookmarks.
                        if (activity.readerSettings2.readerValue.readerLayout() == 2) {
                            activity.removeHighlightById(removedBookmark.id);
                        }
                        activity.refreshBookmarks();
                    }
                }
                break;
            }
            default: {
                AnnotationPopup popup = (AnnotationPopup) target;
                popup.loadHighlights();
                // The popup's paintingsTab may be null, in which case only the popup's highlight
                // list is reloaded.
                ReaderBookLoader paintingsTab = popup.paintingsTab;
                if (paintingsTab != null) {
                    MooHighlight highlight = (MooHighlight) payload;
                    paintingsTab.activity.updateHighlight(highlight);
                }
                break;
            }
        }

    }

    /**
     * onNext：書籤建立後更新 CFI 並重新整理書籤
     *
     * @param body 回應的書籤
     */
    @Override
    public void onNext(@io.reactivex.annotations.NonNull Object body) {
        MooBookmark bookmark;
        String h, id;
        switch (kind) {
            case 0: {
                bookmark = (MooBookmark) body;
                ReaderActivity activity = (ReaderActivity) target;
                // The latest CFI's annotationId is captured here; String.valueOf below turns a
                // null one into the text null.
                h = activity.readerSettings2.getLatestCfi().annotationId;
                Logger2.debug();
                bookmark.toString();
                Logger2.debug();
                String spineIndex = String.valueOf(bookmark.reading.id);
                long idRef = bookmark.locators.spineItemIndex;
                // updateHighlightCfi receives the bookmark's reading id as text, the captured
                // annotationId and the server's bookmark id, and then bookmarks are refreshed.
                activity.updateHighlightCfi(spineIndex, String.valueOf(h), bookmark.id);
                activity.refreshBookmarks();

                break;
            }

            // Same as kind 0, but the reader comes from the NoteSaveCallback target.
            case 2: {
                bookmark = (MooBookmark) body;
                ReaderActivity activity = ((NoteSaveCallback) target).activity;
                h = activity.readerSettings2.getLatestCfi().annotationId;
                id = String.valueOf(bookmark.reading.id);

                long ref = bookmark.locators.spineItemIndex;
                activity.updateHighlightCfi(id, String.valueOf(h), bookmark.id);
                activity.refreshBookmarks();
                break;
            }
        }
    }


}

/*
 * Reacts to a highlight request on the reader screen. onSuccess reloads highlights, draws the
 * returned highlight in the web view, and queues its location under its current id as a pending
 * item of the current page's PagingState, which it marks as loading. onUpdate then receives the
 * highlight with oldId and id and renames the matching pending items. It also renames the
 * highlight in the page script when that spine is on screen, and moves currentHighlight and
 * pendingAnchor to the new id. Both methods work directly on fields of the shared ReaderActivity.
 */
package app.reader.ui;

import app.callback.CallbackEvent;
import helpers.FragmentTransactions;
import errors.ErrorReporter;
import logging.Logger2;
import app.reader3.PagingState;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.model.MooHighlight;

import java.util.ArrayList;

public final class HighlightObserver extends CallbackEvent {

    public final ReaderActivity activity;
    /**
     * Read once at construction, so onUpdate matches against the spine the highlight was made on,
     * even if the reader has since moved; onUpdate narrows it to int.
     */
    public final long spineIndex;

    public HighlightObserver(ReaderActivity readerActivity) {
        super(7);
        this.activity = readerActivity;
        this.spineIndex = readerActivity.currentHighlight.locators.spineItemIndex;
    }

    @Override
    public final void onError(Throwable th) {
        ErrorReporter.report(th);
    }

    @Override
    public final void onSuccess(Object obj) {
        MooHighlight highlight = (MooHighlight) obj;
        String str = this.activity.currentHighlight.id;
        String highlightId = highlight.id;
        Logger2.debug();
        ReaderActivity readerActivity = this.activity;
        // The draw uses currentSpineIndex2, the spine shown now, not the captured spineIndex.
        readerActivity.readingSettings.loadHighlights();
        readerActivity.highlightDrawer.drawHighlight(readerActivity.currentSpineIndex2, readerActivity.webView, highlight.id);
        MooCFI cFI = new MooCFI();
        cFI.cfi = highlight.locators.location;
        cFI.annotationId = highlight.id;
        cFI.spineIndex = readerActivity.currentSpineIndex2;
        ArrayList arrayList = readerActivity.bookmarkList;
        // bookmarkList must have an entry at currentPage, or get throws; setting isLoading here is
        // what lets onUpdate find this state.
        PagingState pagingState = (PagingState) arrayList.get(readerActivity.currentPage);
        pagingState.isLoading = Boolean.TRUE;
        cFI.pageIndex = 0;
        pagingState.pendingItems.add(cFI);
        arrayList.set(readerActivity.currentPage, pagingState);
        for (MooCFI annotation : (ArrayList<MooCFI>) readerActivity.annotationList3) {
            String annotationId = annotation.annotationId;
            Logger2.trace();
        }
    }

    // Called once the server has assigned the highlight its final id.
    @Override
    public final void onUpdate(Object obj) {
        MooHighlight highlight = (MooHighlight) obj;
        ReaderActivity readerActivity = this.activity;
        String str = readerActivity.currentHighlight.id;
        String highlightId = highlight.id;
        Logger2.debug();
        String readingId = highlight.reading.id;
        int i = (int) this.spineIndex;
        String oldId = highlight.oldId;
        String newId = highlight.id;
        Logger2.debug();
        if (readingId.equals(readerActivity.bookItem.readingId)) {
            for (PagingState pagingState : (ArrayList<PagingState>) readerActivity.bookmarkList) {
                // A state matches when either of its ends equals the captured spine and it is
                // still loading. With spine 3, a loading state from 2 to 3 matches, and one from 1
                // to 2 does not.
                if ((pagingState.endIndex == i || pagingState.startIndex == i) && pagingState.isLoading) {
                    ArrayList<MooCFI> arrayList = pagingState.pendingItems;
                    for (int itemIndex = 0; itemIndex < arrayList.size(); itemIndex++) {
                        MooCFI mooCFI = arrayList.get(itemIndex);
                        if (mooCFI.annotationId.equals(oldId)) {
                            mooCFI.annotationId = newId;
                            arrayList.set(itemIndex, mooCFI);
                        }
                    }
                }
            }
            // Runs only when the captured spine is the one loaded in the web view; otherwise only
            // the Java-side copies are renamed.
            if (i == readerActivity.currentSpineIndex2) {
                Logger2.trace();
                readerActivity.webView.loadUrl(FragmentTransactions.concat("javascript:mooHighLight.renameSpanId('", oldId, "','", newId, "')"));
                readerActivity.webView.loadUrl(FragmentTransactions.concat("javascript:mooHighLight.renameStoredWindowHighlightId('", oldId, "','", newId, "')"));
            }
            Logger2.trace();
            readerActivity.readingSettings.loadHighlights();
        }
        // Runs for highlights of any reading, so the selected highlight and the stored anchor
        // follow the rename whenever they hold oldId.
        if (highlight.oldId.equals(readerActivity.currentHighlight.id)) {
            readerActivity.currentHighlight.id = highlight.id;
        }
        if (highlight.oldId.equals(readerActivity.pendingAnchor)) {
            readerActivity.pendingAnchor = highlight.id;
        }
    }
}

package app.search;

import android.os.Handler;
import android.text.Editable;
import android.view.View;

import annotation.AnnotationPopup;
import app.background.AddTaggedBooksFragment;
import app.background.SearchTask;
import app.library.popup.ItemClickHandler;
import app.library.popup.SorterPopupWindow;
import app.reader4.ReaderHelper;
import search.SearchTextListener;

import com.bratatro.mooreader.library.moobizmuseum.MooBizSearchMuseumActivity;
import com.bratatro.mooreader.ui.views.SorterOptionView;

/**
 * Serves the search box and sorter option callbacks of several screens from one class. kind picks
 * the behaviour, and target holds the object that behaviour works on:
 * 6: AddTaggedBooksFragment, searches its books on the fragment's timer thread (SearchTask);
 * 11: SorterPopupWindow with a ReaderHelper binding, the shared listener of its two options;
 * 14: MooBizSearchMuseumActivity, runs a submitted keyword;
 * 20: AnnotationPopup, filters the highlights by the typed keyword;
 * 21: AudiobookPinPopup, the source of its pin lists, whose popup PinClickListener reads.
 * Each method casts target to the type its kind expects, so a mismatched pairing fails with
 * ClassCastException when the callback fires.
 */
public final class SearchTextCallback implements SearchTextListener, ItemClickHandler {
    // Selects which of the shared callback behaviours this instance serves
    public final int kind;
    public final Object target;

    public SearchTextCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Called by the search view once the edit has settled.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        switch (kind) {
            case 6:
                ((AddTaggedBooksFragment) target).timer.schedule(new SearchTask(this, editable), 0L);
                return;
            case 20: {
                AnnotationPopup popup = (AnnotationPopup) target;
                popup.searchKeyword = editable.toString();
                popup.loadHighlights();
                return;
            }
            default:
                // Kind 14 searches only on a submitted keyword.
                return;
        }
    }

    /**
     * Called with the trimmed keyword when the user submits the search.
     */
    @Override
    public void onSearch(String keyword) {
        switch (kind) {
            case 14:
                ((MooBizSearchMuseumActivity) target).performSearch(keyword);
                return;
            case 20: {
                AnnotationPopup popup = (AnnotationPopup) target;
                popup.searchKeyword = keyword;
                popup.loadHighlights();
                return;
            }
            default:
                // Kind 6 searches as the text changes.
                return;
        }
    }

    /**
     * Kind 11: true once onItemClick has run on the sorter popup, since that sets bound.
     */
    @Override
    public boolean isSelectMode() {
        return ((SorterPopupWindow) target).bound;
    }

    /**
     * Kind 11: marks the popup as having a selection, deactivates the option that was not tapped
     * and stores the order (1 reversed, 0 normal) as the tapped view's tag. The no-argument Handler
     * binds to the calling thread's looper; after 300 ms the popup's anchor gets the click and the
     * popup closes.
     */
    @Override
    public void onItemClick(final View view, final int index) {
        final SorterPopupWindow popup = (SorterPopupWindow) target;
        popup.bound = true;
        ReaderHelper binding = (ReaderHelper) popup.binding;
        if (view != binding.tertiary) {
            ((SorterOptionView) binding.tertiary).setActivated(false);
            ((SorterOptionView) binding.tertiary).updateViews();
        }
        if (view != binding.secondary) {
            ((SorterOptionView) binding.secondary).setActivated(false);
            ((SorterOptionView) binding.secondary).updateViews();
        }
        view.setTag(index);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((View.OnClickListener) popup.anchor).onClick(view);
                popup.dismiss();
            }
        }, 300L);
    }
}

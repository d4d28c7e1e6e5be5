package annotation;

import app.callback.CallbackEvent;

import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooHighlight;

/**
 * Refreshes the popup's bookmark or highlight list after an update, then has the reader activity
 * redraw.
 */
public final class BookmarkHighlightHandler extends CallbackEvent {
    public final AnnotationPopup owner;
    // 0 handles a bookmark update, anything else a highlight update
    public final int kind;

    public BookmarkHighlightHandler(AnnotationPopup owner, int kind) {
        super(7);
        this.kind = kind;
        this.owner = owner;
    }

    // ReaderController.updateBookmark and updateHighlight end in onLoading, onResult, onCompleted
    // or onHighlightChanged, which reach onSuccess.
    @Override
    public final void onSuccess(Object data) {
        switch (kind) {
            case 0: {
                MooBookmark bookmark = (MooBookmark) data;
                AnnotationPopup popup = owner;
                popup.bookmarkAdapter.notifyDataSetChanged();
                ((ReaderActivity)popup.hostActivity).showLayoutView();
                return;
            }
            default: {
                MooHighlight highlight = (MooHighlight) data;
                // Only annotation and color are copied onto the entry at selectedIndex, so that
                // index must still point at the edited highlight in highlights.
                AnnotationPopup popup = owner;
                popup.highlights.get(popup.selectedIndex).annotation = highlight.annotation;
                popup.highlights.get(popup.selectedIndex).color = highlight.color;
                popup.highlightAdapter.notifyDataSetChanged();
                ((ReaderActivity)popup.hostActivity).refreshHighlights(highlight.id);
                return;
            }
        }
    }
}

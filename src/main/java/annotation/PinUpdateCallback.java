package annotation;

import app.callback.CallbackEvent;

import com.bratatro.mooservice.model.MooBookmark;

/**
 * Kind 0 (a pin's note saved) reloads the pins and notes from the database. Any other kind reloads
 * them and reapplies the current tab.
 */
public final class PinUpdateCallback extends CallbackEvent {
    public final int kind;
    public final AudiobookPinPopup owner;

    public PinUpdateCallback(AudiobookPinPopup owner, int kind) {
        super(7);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onEvent(Object arg) {
        switch (this.kind) {
            case 0:
                MooBookmark bookmark = (MooBookmark) arg;
                AudiobookPinPopup popup = owner;
                // Reloaded, so the notes tab lists a pin that just got its note.
                popup.loadPins(popup.readingOrder);
                break;
            default:
                String s = (String) arg;
                AudiobookPinPopup popup2 = owner;
                // Reloading replaces the pins list, so selectTab must run afterwards to recompute
                // list visibility from the new size.
                popup2.loadPins(popup2.readingOrder);
                popup2.selectTab(popup2.selectedTab);
                break;
        }
    }
}

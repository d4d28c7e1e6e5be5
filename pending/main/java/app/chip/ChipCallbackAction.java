package app.chip;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import fonts.FontCallback;

import textstate.TextLayoutState;
import textstate.TextStateListener;

/**
 * kind chooses the target type. Kind 0 means the target is a Chip, and any other kind means a
 * TextLayoutState. A mismatched target fails the cast.
 */
public final class ChipCallbackAction extends FontCallback {
    public final int kind;
    public final Object target;

    public ChipCallbackAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void noOp(int value) {
    }

    @Override
    public final void onRetrievalFailed(int reason) {
        switch (this.kind) {
            case 0:
                break;
            default:
                TextLayoutState layoutState = (TextLayoutState) this.target;
                layoutState.needsRemeasure = true;
                // The listener is held by a reference that may have been cleared, so it is
                // notified only if still present.
                TextStateListener listener = (TextStateListener) layoutState.listenerReference.get();
                if (listener != null) {
                    listener.onTextStateChanged();
                }
                break;
        }
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fromCache) {
        switch (this.kind) {
            case 0:
                final Chip chip = (Chip) this.target;
                final ReviewFinallyAction state = chip.e;
                // Setting the text again remeasures it with the new typeface. Pending text is used
                // instead of the current text when hasPendingText is set.
                chip.setText(state.hasPendingText ? state.pendingText : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                break;
            default:
                // Only a font that did not come from the cache triggers a remeasure and
                // notification.
                if (!fromCache) {
                    TextLayoutState layoutState = (TextLayoutState) this.target;
                    layoutState.needsRemeasure = true;
                    TextStateListener listener = (TextStateListener) layoutState.listenerReference.get();
                    if (listener != null) {
                        listener.onTextStateChanged();
                    }
                    break;
                }
                break;
        }
    }
}

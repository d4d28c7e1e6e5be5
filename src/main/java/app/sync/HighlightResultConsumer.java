/*
 * Passes one value to the highlight observer according to the operation fixed at construction.
 * Values 0, 1 and anything outside 0 to 4 treat it as a Throwable for onError; 2 and 3 treat it as
 * a highlight for onUpdate; 4 treats it as a highlight for onSuccess. A value of the wrong type
 * for the chosen branch throws ClassCastException.
 */
package app.sync;

import app.reader.ui.HighlightObserver;

import com.bratatro.mooservice.model.MooHighlight;

/** Passes highlight results or errors on to the observer. */
public final class HighlightResultConsumer implements io.reactivex.functions.Consumer {
    public final int operation;
    public final HighlightObserver view;

    public HighlightResultConsumer(HighlightObserver view, int flag) {
        this.view = view;
        this.operation = flag;
    }

    @Override
    public final void accept(Object value) throws Exception {
        // HighlightPostConsumer passes 2 or 3 for results and 14 for errors; 14 reaches onError
        // through the default branch.
        switch (operation) {
            case 0: {
                Throwable e = (Throwable) value;
                view.onError(e);
                return;
            }
            case 1: {
                Throwable e = (Throwable) value;
                view.onError(e);
                return;
            }
            case 2: {
                MooHighlight h = (MooHighlight) value;
                view.onUpdate(h);
                return;
            }
            case 3: {
                MooHighlight h = (MooHighlight) value;
                view.onUpdate(h);
                return;
            }
            case 4: {
                MooHighlight h = (MooHighlight) value;
                view.onSuccess(h);
                return;
            }
            default: {
                Throwable e = (Throwable) value;
                view.onError(e);
                return;
            }
        }
    }
}

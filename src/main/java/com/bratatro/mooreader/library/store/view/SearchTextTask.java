package com.bratatro.mooreader.library.store.view;

import android.text.Editable;

/**
 * The delayed hand-over of a search bar's edit: posted 500 ms after typing, it gives the text to
 * the bar's listener, as an undelayed edit does at once. Kind 12 is the only kind the app builds;
 * the flag is passed as false and not read.
 */
public final class SearchTextTask implements Runnable {
    public final MooSearchView view;
    public final Editable text;
    public final int kind;
    public final boolean flag;

    public SearchTextTask(MooSearchView view, Editable text, int kind, boolean flag) {
        this.view = view;
        this.text = text;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (view.textChangedListener != null) {
            view.textChangedListener.afterTextChanged(text);
        }
    }
}

/*
 * Holds a BaseHolder under a name chosen by the caller and adds no members of its own.
 */
package app.bookshelf.prefs;

import android.content.Context;

import app.core.BaseHolder;

public final class SearchHistoryStore extends BaseHolder {

    public SearchHistoryStore(Context context, String keyword) {
        super(context, keyword);
    }
}

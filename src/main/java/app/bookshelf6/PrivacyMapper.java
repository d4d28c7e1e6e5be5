/*
 * Per-book mapping step that turns a BookItemViewModel into a tracking object carrying the given
 * privacy. BookshelfTaskFunction kinds 2 and above send lists of these objects to the bulk patch
 * API.
 */
package app.bookshelf6;

import app.book.model.BookItemViewModel;

import com.bratatro.mooservice.data.Privacy;
import com.bratatro.mooservice.model.v3.BratatroPlayback;
import com.bratatro.mooservice.model.v3.BratatroReading;

import io.reactivex.functions.Function;

/**
 * Wraps a book in a tracking object with the given privacy: BratatroReading for kind 0 and
 * BratatroPlayback for any other kind. Both are built from book.coverUrl.
 */
public final class PrivacyMapper implements Function {
    public final int kind;
    /**
     * The same value is applied to every book this instance maps.
     */
    public final Privacy privacy;

    public PrivacyMapper(Privacy privacy, int k) {
        this.kind = k;
        this.privacy = privacy;
    }

    @Override
    public final Object apply(Object t) {
        int kind = this.kind;
        // The input must be a BookItemViewModel for every kind, or the cast throws
        // ClassCastException.
        BookItemViewModel book = (BookItemViewModel) t;
        Privacy privacy = this.privacy;

        Object flowable;
        switch (kind) {
            case 0: {
                BratatroReading trackable = new BratatroReading(book.coverUrl);
                trackable.privacy(privacy);

                flowable = trackable;
                break;
            }
            default: {
                BratatroPlayback trackable = new BratatroPlayback(book.coverUrl);
                trackable.privacy(privacy);

                flowable = trackable;
                break;
            }
        }

        return flowable;
    }
}

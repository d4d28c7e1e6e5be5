/*
 * Holds one ReaderActivity reference in a final field so it can be handed to other objects as a
 * single value.
 */
package app.reader.ui;

import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class ActivityHolder {
    public final ReaderActivity activity;

    public ActivityHolder(ReaderActivity activity) {
        this.activity = activity;
    }
}

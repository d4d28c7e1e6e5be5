/*
 * Holds a mutable reference to a ReaderActivity.
 */
package app.reader.ui;

import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class ReaderActivityHolder {

    public ReaderActivity activity;

}

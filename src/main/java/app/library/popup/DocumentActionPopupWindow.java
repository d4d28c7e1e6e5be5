/*
 * Popup holding the documents and owning fragment that DocumentActionClickListener reads.
 */
package app.library.popup;

import android.widget.PopupWindow;

import app.bookshelf.ui.BaseBookshelfFragment;

import java.util.List;

public final class DocumentActionPopupWindow extends PopupWindow {
    public List documents;
    public BaseBookshelfFragment fragment;
}

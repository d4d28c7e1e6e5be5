/*
 * Handles the two buttons of the document action popup. Action 0 asks to remove the selected
 * documents with RemoveDocumentType.LOCAL, and any other action asks for RemoveDocumentType.BOTH
 * after checking the network. Each path reads the fragment and document list from the popup. It
 * shows a failure message when the presenter reports nothing selected, and otherwise opens the
 * removal dialog with a SlipActionClickListener. The popup is dismissed on every path.
 */
package app.library.popup;

import android.view.View;

import com.bratatro.mooreader.library.LibraryBaseActivity;

import app.bookshelf.ui.BaseBookshelfFragment;
import app.bookshelf.ui.SlipActionClickListener;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentFragment;

import java.util.List;

public final class DocumentActionClickListener implements View.OnClickListener {
    public final int action;
    public final DocumentActionPopupWindow window;

    public DocumentActionClickListener(DocumentActionPopupWindow window, int id) {
        this.action = id;
        this.window = window;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                BaseBookshelfFragment fragment = window.fragment;
                List list = window.documents;

                // Emptiness is judged by the presenter's selection count, while the number shown
                // in the dialog is the popup list's size.
                if (fragment.presenter.countSelectedItems() == 0) {
                    fragment.showMessage(fragment.getString(R.string.toast_remove_document_failed));
                } else {
                    int size = list.size();
                    // Code 10 goes with LOCAL here, and the other branch pairs code 9 with BOTH.
                    SlipActionClickListener listener = new SlipActionClickListener(fragment, list, 10);
                    fragment.showRemoveDocumentDialog(DocumentFragment.RemoveDocumentType.LOCAL, size, listener);
                }

                window.dismiss();
                break;
            default:
                BaseBookshelfFragment frag = window.fragment;
                List list2 = window.documents;

                // The network check runs first, so without a network the no-network toast appears
                // even when nothing is selected. The host activity must be a LibraryBaseActivity
                // or the cast throws.
                if (!((LibraryBaseActivity) frag.getActivity()).isNetworkAvailable()) {
                    ((LibraryBaseActivity) frag.getActivity()).showNoNetworkToast();
                } else if (frag.presenter.countSelectedItems() == 0) {
                    frag.showMessage(frag.getString(R.string.toast_remove_both_document_failed));
                } else {
                    int size = list2.size();
                    SlipActionClickListener listener = new SlipActionClickListener(frag, list2, 9);
                    frag.showRemoveDocumentDialog(DocumentFragment.RemoveDocumentType.BOTH, size, listener);
                }

                window.dismiss();
                break;

        }

    }
}

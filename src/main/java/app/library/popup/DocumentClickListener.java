/*
 * Handles taps on a document's popup menu entries. Action 0 removes the book at once through the
 * anchoring fragment's presenter. Any other action opens a confirmation dialog whose message
 * depends on the popup's bound flag, and its confirm button runs an ActionClickListener2 that
 * carries the fragment and the document. Both paths need the popup's anchor to be a
 * DocumentFragment, and both close the popup as their last step.
 */
package app.library.popup;

import android.app.AlertDialog;
import android.view.View;

import com.bratatro.mooreader.library.bookshelf.online.document.DocumentFragment;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentPresenter;

import app.book.model.BookItemViewModel;
import app.bookshelf4.ActionClickListener2;
import app.highlights.DismissClickListener;

public final class DocumentClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 removes immediately, and every other value asks first.
     */
    public final int action;
    public final SorterPopupWindow dialog;
    public final BookItemViewModel document;

    public DocumentClickListener(SorterPopupWindow dialog, BookItemViewModel document, int action0) {
        this.action = action0;
        this.dialog = dialog;
        this.document = document;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                SorterPopupWindow dialogObject = dialog;
                // The anchor must be a DocumentFragment whose presenter is a DocumentPresenter, or
                // these casts throw ClassCastException.
                DocumentFragment documentFragment = (DocumentFragment)dialogObject.anchor;
                DocumentPresenter documentPresenter = (DocumentPresenter)documentFragment.presenter;
                BookItemViewModel viewModel = document;
                boolean blocked = false;
                // Removes immediately with the blocked flag false, and no confirmation is shown on
                // this path.
                documentPresenter.removeBook(viewModel, blocked);
                dialogObject.dismiss();
                return;
            }
            default: {
                SorterPopupWindow dialogObject = dialog;
                DocumentFragment documentFragment = (DocumentFragment)dialogObject.anchor;
                boolean bound = dialogObject.bound;
                // Starts as LOCAL_COMPLETE and becomes BOTH only when the popup is bound, so this
                // branch only ever produces these two types.
                DocumentFragment.RemoveDocumentType removeDocumentType0 = DocumentFragment.RemoveDocumentType.LOCAL_COMPLETE;
                DocumentFragment.RemoveDocumentType removeDocumentType = removeDocumentType0;

                if (bound) {
                    removeDocumentType = DocumentFragment.RemoveDocumentType.BOTH;
                }

                BookItemViewModel document0 = document;
                // Runs only when the positive button is pressed, and it carries the fragment and
                // the document it acts on.
                ActionClickListener2 listener = new ActionClickListener2(22, documentFragment, document0);

                String messageBody;
                // LOCAL_COMPLETE uses one fixed message, while BOTH falls through to the composed
                // message below.
                if (removeDocumentType.equals(removeDocumentType0)) {
                    messageBody = documentFragment.getString(2131820782);
                } else {
                    String string0 = "";
                    if (removeDocumentType.equals(DocumentFragment.RemoveDocumentType.CLOUD)) {
                        string0 = documentFragment.getString(2131821371);
                    }

                    String string1 = "";
                    // Ordinals 0, 1 and 2 each map to their own label, and any other ordinal
                    // leaves string1 empty.
                    int removeDocumentTypeInteger = removeDocumentType.ordinal();
                    switch (removeDocumentTypeInteger) {
                        default: {
                            break;
                        }
                        case 2: {
                            string1 = documentFragment.getString(2131821303);
                            break;
                        }
                        case 1: {
                            string1 = documentFragment.getString(2131821304);
                            break;
                        }
                        case 0: {
                            string1 = documentFragment.getString(2131821305);
                            break;
                        }
                    }

                    // The template takes the type label and the extra string, which stays empty
                    // unless the type is CLOUD.
                    messageBody = documentFragment.getString(2131821372, string1, string0);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(documentFragment.getActivity());
                String customTitle = documentFragment.getString(2131820598);
                builder.setTitle(customTitle);
                builder.setMessage(messageBody);
                // Cancelable, so the back key closes the dialog without running the remove
                // listener.
                builder.setCancelable(true);
                builder.setPositiveButton("\u78ba\u5b9a", listener);
                DismissClickListener clickListener = new DismissClickListener(11);
                builder.setNegativeButton("\u53d6\u6d88", clickListener);
                builder.show();
                // The popup closes right after show(), while the AlertDialog stays up on its own.
                dialogObject.dismiss();
                return;
            }
        }
    }
}

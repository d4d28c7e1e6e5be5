/*
 * Routes results and UI events from the document screen back to its DocumentFragment, and kind
 * chooses how onChanged reads a Resource. Kind 3 reports document removal: it builds a count
 * message for the removal type, refreshes local items, then hides progress, reloads the list and
 * ends batch mode. Any other kind treats the Resource as a batch result, refreshing each returned
 * item on success and handling storage errors. The position, selection and refresh callbacks
 * ignore kind; they toggle the shelf style, start a document picker or text dialog, or reset
 * filters.
 */
package document;

import app.bookshelf6.Refreshable;
import app.book.model.BookItemViewModel;
import app.reader.ui.SelectionListener;
import app.reader.ui.TextInputDialog;
import widget.PositionListener;
import resource.Resource;
import com.bratatro.mooreader.rest.Status;

import android.content.Intent;
import android.util.Pair;

import androidx.lifecycle.Observer;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentFragment;

import java.util.List;

public final class DocumentResultCallback implements Refreshable, PositionListener,
    SelectionListener,
    Observer {

  public final int kind;
  public final DocumentFragment fragment;
  public DocumentResultCallback(DocumentFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override public void onChanged(Object o) {
    switch (kind) {
      case 3:
        Resource<Pair<DocumentFragment.RemoveDocumentType, List<BookItemViewModel>>> resource =
            (Resource<Pair<DocumentFragment.RemoveDocumentType, List<BookItemViewModel>>>) o;
        // A null emission is ignored, leaving progress and selection as they are.
        if (resource == null) return;

        Status status = resource.status;
        String message = resource.message;

        switch (status) {
          case SUCCESS:

            Pair<DocumentFragment.RemoveDocumentType, List<BookItemViewModel>> pair =
                resource.data;

            if (pair != null) {
              // A success with no pair or a null half skips the message but still reaches the
              // reset steps below.
              if (pair.first != null && pair.second != null) {
                DocumentFragment.RemoveDocumentType documentType = pair.first;
                List<BookItemViewModel> bookItemViewModelList = pair.second;

                int count = bookItemViewModelList.size();

                String prefix;

                // For example, 3 LOCAL removals format many_local_docs_removed with 3, and that
                // text is wrapped in remove_cloud_and_local_doc_hint.
                switch (documentType) {
                  case CLOUD:
                    prefix = fragment.getString(R.string.many_cloud_docs_removed, count);
                    break;
                  case BOTH:
                    prefix = fragment.getString(R.string.many_docs_removed, count);
                    break;
                  case LOCAL:
                    prefix = fragment.getString(R.string.many_local_docs_removed, count);
                    break;
                  default:
                    prefix = "";
                }

                String text = fragment.getString(R.string.remove_cloud_and_local_doc_hint, prefix);
                fragment.showMessage(text);

                // Only local removals refresh the affected item view models; the list reload below
                // runs for every type.
                if (documentType.equals(DocumentFragment.RemoveDocumentType.LOCAL)) {
                  for (BookItemViewModel viewModel : bookItemViewModelList) {
                    viewModel.refresh();
                  }
                }
              }
            }

            // Runs for every success, shown message or not, so batch mode always ends.
            fragment.setProgressVisible(false);
            fragment.refreshList();
            fragment.onBatchCancelled();
            break;
          case ERROR:

            fragment.setProgressVisible(false);

            // An error with no message only hides progress.
            if (message == null || message.isEmpty()) {
              return;
            }

            // A timeout arrives as the string SocketTimeoutException and only resets the
            // selection, showing no message.
            if (message.equals("SocketTimeoutException")) {
              fragment.resetSelection();
              return;
            }

            // Other errors show the raw message inside the removal failure hint, with the
            // cloud_doc string as its subject.
            String resText = fragment.getString(R.string.remove_cloud_doc_fail_hint,
                fragment.getString(R.string.cloud_doc), message);
            fragment.showMessage(resText);
            break;
          case LOADING:
            fragment.setProgressVisible(true);
            break;
        }
        break;
      default:
        Resource<?> result = (Resource<?>) o;
        if (result == null) return;

        Object data = result.data;
        String error = result.message;

        switch (result.status) {
          case SUCCESS:
            fragment.onBatchCancelled();

            // Success data is cast to the list of items to refresh; null data only ends batch
            // mode.
            List<BookItemViewModel> items = (List<BookItemViewModel>) data;
            if (items != null) {
              for (BookItemViewModel viewModel : items) {
                viewModel.refresh();
              }
            }
            break;
          case ERROR:
            // An error without a message is ignored entirely, leaving batch mode and any dialog
            // open.
            if (error == null) {
              return;
            }

            fragment.onBatchCancelled();
            fragment.dismissDialog();

            // For an out-of-storage error the data field carries the toast text, not a list.
            if (error.equals("OutOfStorageException")) {
              if (data != null) {
                fragment.showToast((String) data);
              }
            } else if (error.equals("SDCardNotFoundException")) {
              fragment.clearBatchState();
            }
            break;
          // LOADING and any other status change nothing here.
          default:
            break;
        }
        break;
    }
  }

  @Override public void onPositionSelected(int position) {
    // Any chosen position toggles the shelf style; DocumentMenuClickListener kind 0 wires this as
    // the menu's switch listener.
    this.fragment.presenter.toggleStyle();
  }

  @Override public void onSelected(int position) {
    // Position 0 opens the system document picker and 1 a text input dialog; other positions do
    // nothing.
    switch (position) {
      case 0:
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        // The wildcard type lets the MIME_TYPES extra below limit the picker to these five
        // formats.
        intent.setType("*/*");

        String[] mimeTypes = {
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",  //.docx,
            "application/pdf",  //.pdf,
            "application/epub+zip",  //.epub,
            "text/plain",  //.txt
            "text/markdown"  //.md
        };
        intent.putExtra("android.intent.extra.MIME_TYPES", mimeTypes);

        // The result returns to the activity's onActivityResult, which must check for request code
        // 59230.
        this.fragment.getActivity().startActivityForResult(intent, 59230);

        break;
      case 1:
        TextInputDialog dialog = new TextInputDialog(this.fragment.getContext());
        dialog.show();
        break;
    }
  }

  @Override public void onRefresh() {
    // Reapplies the presenter's current bookshelf settings, passing true for both flags.
    this.fragment.resetFilters(this.fragment.presenter.bookshelfSettings, true, true);
  }
}

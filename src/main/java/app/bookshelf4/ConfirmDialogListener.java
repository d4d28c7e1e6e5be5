/*
 * Answers a download confirmation dialog for one book item. Type 0 asks the host view model to
 * download only when the activity reports a network, and any other type calls toggleDownload with
 * false. The dialog is dismissed on every path.
 */
package app.bookshelf4;

import android.content.DialogInterface;

import app.book.model.BookItemViewModel;

import com.bratatro.mooreader.library.LibraryBaseActivity;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final DashboardFragment host;
    public final BookItemViewModel item;

    public ConfirmDialogListener(DashboardFragment host, BookItemViewModel item, int type) {
        this.type = type;
        this.host = host;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0: {
                DashboardFragment dashboard = this.host;
                // When offline, the dialog closes before the activity's error message appears, and
                // no download is requested.
                if (!((LibraryBaseActivity) dashboard.getActivity()).isNetworkAvailable()) {
                    dialog.dismiss();
                    ((LibraryBaseActivity) dashboard.getActivity()).showErrorMessage();
                } else {
                    dashboard.viewModel2.toggleDownload(item, true);
                    dialog.dismiss();
                }
                return;
            }
            default: {
                DashboardFragment dashboard = this.host;
                dashboard.viewModel2.toggleDownload(item, false);
                dialog.dismiss();
                return;
            }
        }
    }
}

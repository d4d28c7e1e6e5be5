/*
 * Carries several callbacks back into AudiobookFragment, with the type code set at construction
 * choosing the behaviour. Type 0 is the adapter listener, types 1 and 3 observe the borrow view
 * model's favorite and history results, and type 2 is the system menu's switch listener. onChanged
 * reads a Resource's status ordinal: ordinal 0 reads the data and shows a dialog, ordinal 1
 * reports the message, ordinal 2 shows the progress indicator, and any other ordinal is ignored.
 * onRefresh and onPositionSelected ignore the type code.
 */
package app.audiobook.ui;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.bookshelf.ui.BaseBookshelfFragment;
import app.borrow2.DismissDialogListener;
import app.bookshelf6.Refreshable;
import app.support.ReaderUtils;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import logging.Logger;

import widget.PositionListener;

import resource.Resource;

public final class BookshelfResultHandler implements Refreshable, Observer, PositionListener {
    /**
     * Only type 1 has its own onChanged branch; every other type, type 3 included, takes the
     * default branch.
     */
    public final int type;
    public final AudiobookFragment fragment;

    public BookshelfResultHandler(AudiobookFragment audiobookFragment, int type) {
        this.type = type;
        this.fragment = audiobookFragment;
    }

    @Override // widget.PositionListener
    public final void onPositionSelected(int i) {
        // Asks the presenter to switch its display style; the selected position is not used.
        this.fragment.presenter.toggleStyle();
    }

    @Override // app.bookshelf6.Refreshable
    public final void onRefresh() {
        BaseBookshelfFragment baseBookshelfFragment = this.fragment;
        // The same reset AudiobookFragment.onRefresh performs.
        baseBookshelfFragment.resetFilters(baseBookshelfFragment.presenter.bookshelfSettings, true, true);
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        switch (this.type) {
            case 1:
                // value must be a Resource or the cast throws.
                Status status2 = ((Resource) value).status;
                int ordinal2 = status2.ordinal();
                AudiobookFragment audiobookFragment2 = this.fragment;
                if (ordinal2 == 0) {
                    try {
                        Logger.debug();
                        // The data is expected to be a MooBizUserItem; a wrong type or a failure
                        // while building the dialog is caught just below.
                        MooBizUserItem mooBizUserItem2 = (MooBizUserItem) ((Resource) value).data;
                        ((LibraryBaseActivity) audiobookFragment2.getActivity()).sendStatusUpdateBroadcast();
                        ((LibraryBaseActivity) audiobookFragment2.getActivity()).sendBorrowUpdateBroadcast();
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(audiobookFragment2.getContext());
                        View inflate3 = audiobookFragment2.getLayoutInflater().inflate(2131493184, (ViewGroup) null);
                        TextView textView = (TextView) inflate3.findViewById(2131298451);
                        TextView textView2 = (TextView) inflate3.findViewById(2131298662);
                        // Both dates are formatted with the pattern yyyy/MM/dd, the start date
                        // into one text view and the return date into the other.
                        textView.setText(ReaderUtils.formatDateWithPattern(mooBizUserItem2.startedAt(), "yyyy/MM/dd"));
                        textView2.setText(ReaderUtils.formatDateWithPattern(mooBizUserItem2.returnedAt(), "yyyy/MM/dd"));
                        builder3.setView(inflate3);
                        final AlertDialog show = builder3.show();
                        // Both buttons only dismiss the dialog.
                        inflate3.findViewById(2131296536).setOnClickListener(new DismissDialogListener(show, 15));
                        inflate3.findViewById(2131297132).setOnClickListener(new DismissDialogListener(show, 16));
                        // Inside the try, so an exception earlier in the block skips this list
                        // refresh.
                        audiobookFragment2.refreshList();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // Runs whether or not the try block threw: progress is hidden and the help
                    // page is shown.
                    audiobookFragment2.setProgressVisible(false);
                    audiobookFragment2.showHelpPage();
                    return;
                }
                if (ordinal2 == 1) {
                    Logger.debug();
                    // The resource's message is shown as a short toast.
                    Toast.makeText(audiobookFragment2.getContext(), ((Resource) value).message, Toast.LENGTH_SHORT).show();
                    audiobookFragment2.setProgressVisible(false);
                    return;
                } else {
                    if (ordinal2 != 2) {
                        return;
                    }
                    Logger.debug();
                    // This status ordinal only turns the progress indicator on; a later ordinal 0
                    // or 1 update turns it off.
                    audiobookFragment2.setProgressVisible(true);
                    return;
                }
            default:
                Status status = ((Resource) value).status;
                String str = ((Resource) value).message;
                int ordinal = status.ordinal();
                AudiobookFragment audiobookFragment = this.fragment;
                if (ordinal == 0) {
                    try {
                        Logger.debug();
                        // Only the end date is read and shown here, again formatted as yyyy/MM/dd.
                        MooBizUserItem mooBizUserItem = (MooBizUserItem) ((Resource) value).data;
                        AlertDialog.Builder builder = new AlertDialog.Builder(audiobookFragment.getContext());
                        View inflate = audiobookFragment.getLayoutInflater().inflate(2131493182, (ViewGroup) null);
                        ((TextView) inflate.findViewById(2131298507)).setText(ReaderUtils.formatDateWithPattern(mooBizUserItem.endedAt(), "yyyy/MM/dd"));
                        builder.setView(inflate);
                        AlertDialog create = builder.show();
                        inflate.findViewById(2131296536).setOnClickListener(new DismissDialogListener(create, 18));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Hidden even when building the dialog threw.
                    audiobookFragment.setProgressVisible(false);
                    return;
                }
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        return;
                    }
                    Logger.debug();
                    audiobookFragment.setProgressVisible(true);
                    return;
                }
                Logger.debug();
                // For ordinal 1 the message appears inside a dialog rather than the toast type 1
                // uses.
                AlertDialog.Builder builder2 = new AlertDialog.Builder(audiobookFragment.getContext());
                View inflate2 = audiobookFragment.getLayoutInflater().inflate(2131493181, (ViewGroup) null);
                ((TextView) inflate2.findViewById(2131298657)).setText(str);
                builder2.setView(inflate2);
                AlertDialog create2 = builder2.show();
                inflate2.findViewById(2131296536).setOnClickListener(new DismissDialogListener(create2, 19));
                audiobookFragment.setProgressVisible(false);
                return;
        }
    }
}

/*
 * Handles borrow results for the bookshelf fragment, and also acts as the style switch listener of
 * the system menu. Kind 1 observes favoriteStatus and kind 2 observes historyStatus. In both,
 * status ordinal 2 shows the progress bar, ordinal 1 reports the message, and ordinal 0 shows a
 * dialog with dates from the result data. Other ordinals change nothing. Kind 0 is used only
 * through onPositionSelected.
 */
package app.bookshelf8;

import widget.PositionListener;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import app.borrow2.DismissDialogListener;
import app.support.ReaderUtils;
import logging.Logger2;
import resource.Resource;

public final class ResultObserver implements PositionListener, Observer {

    public final IntegratedBookshelfFragment fragment;
    public final int kind;

    public ResultObserver(IntegratedBookshelfFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * The selected position is not read; each call just toggles the presenter's style.
     */
    @Override
    public void onPositionSelected(int style) {
        fragment.presenter.toggleStyle();
    }

    @Override
    public void onChanged(Object value) {
        Resource resource = (Resource) value;
        switch (kind) {
            case 1:
                // Kind 1: ordinal 0 is success, 1 shows a toast with the message, and 2 shows
                // progress. Any other ordinal reaches the outer break with no change.
                int ordinal = resource.status.ordinal();
                IntegratedBookshelfFragment integratedBookshelfFragment = fragment;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            Logger2.debug();
                            // Progress stays visible until a later ordinal 0 or 1 result hides it.
                            integratedBookshelfFragment.setProgressVisible(true);
                            break;
                        }
                    } else {
                        Logger2.debug();
                        Toast.makeText(integratedBookshelfFragment.getContext(), resource.message, Toast.LENGTH_SHORT).show();
                        integratedBookshelfFragment.setProgressVisible(false);
                        break;
                    }
                } else {
                    // The cast, broadcasts and dialog are inside the try. If any of them fails,
                    // the error is printed and the list refresh, progress hide and help page below
                    // still run.
                    try {
                        Logger2.debug();
                        MooBizUserItem mooBizUserItem = (MooBizUserItem) resource.data;
                        ((LibraryBaseActivity) integratedBookshelfFragment.getActivity()).sendStatusUpdateBroadcast();
                        ((LibraryBaseActivity) integratedBookshelfFragment.getActivity()).sendBorrowUpdateBroadcast();
                        AlertDialog.Builder builder = new AlertDialog.Builder(integratedBookshelfFragment.getContext());
                        View inflate = integratedBookshelfFragment.getLayoutInflater().inflate(2131493184, null);
                        TextView textView = (TextView) inflate.findViewById(2131298451);
                        TextView textView2 = (TextView) inflate.findViewById(2131298662);
                        // Both dates are formatted as a four-digit year, two-digit month and
                        // two-digit day, separated by slashes.
                        textView.setText(ReaderUtils.formatDateWithPattern(mooBizUserItem.startedAt(), "yyyy/MM/dd"));
                        textView2.setText(ReaderUtils.formatDateWithPattern(mooBizUserItem.returnedAt(), "yyyy/MM/dd"));
                        builder.setView(inflate);
                        AlertDialog show = builder.show();
                        // Both buttons only dismiss the dialog, through different
                        // DismissDialogListener kinds.
                        inflate.findViewById(2131296536).setOnClickListener(new DismissDialogListener(show, 3));
                        inflate.findViewById(2131297132).setOnClickListener(new DismissDialogListener(show, 4));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    integratedBookshelfFragment.refreshList();
                    integratedBookshelfFragment.setProgressVisible(false);
                    integratedBookshelfFragment.showHelpPage();
                    break;
                }
                break;
            default:
                // Kinds other than 1 (the fragment passes 2) follow the same ordinal scheme, but
                // both success and failure show a dialog.
                Status status = resource.status;
                String message = resource.message;
                int ordinal2 = status.ordinal();
                IntegratedBookshelfFragment integratedBookshelfFragment2 = fragment;
                if (ordinal2 != 0) {
                    if (ordinal2 != 1) {
                        if (ordinal2 == 2) {
                            Logger2.debug();
                            integratedBookshelfFragment2.setProgressVisible(true);
                            break;
                        }
                    } else {
                        Logger2.debug();
                        // Failure shows the message in a dialog instead of a toast, then hides
                        // progress.
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(integratedBookshelfFragment2.getContext());
                        View inflate2 = integratedBookshelfFragment2.getLayoutInflater().inflate(2131493181, null);
                        ((TextView) inflate2.findViewById(2131298657)).setText(message);
                        builder2.setView(inflate2);
                        AlertDialog show2 = builder2.show();
                        inflate2.findViewById(2131296536).setOnClickListener(new DismissDialogListener(show2, 2));
                        integratedBookshelfFragment2.setProgressVisible(false);
                        break;
                    }
                } else {
                    // Success shows only the end date. Errors while the dialog is built are
                    // printed, and progress is hidden either way. Unlike kind 1, this branch sends
                    // no broadcasts and does not refresh the list.
                    try {
                        Logger2.debug();
                        MooBizUserItem mooBizUserItem2 = (MooBizUserItem) resource.data;
                        AlertDialog.Builder builder22 = new AlertDialog.Builder(integratedBookshelfFragment2.getContext());
                        View inflate22 = integratedBookshelfFragment2.getLayoutInflater().inflate(2131493182, null);
                        ((TextView) inflate22.findViewById(2131298507)).setText(ReaderUtils.formatDateWithPattern(mooBizUserItem2.endedAt(), "yyyy/MM/dd"));
                        builder22.setView(inflate22);
                        AlertDialog show22 = builder22.show();
                        inflate22.findViewById(2131296536).setOnClickListener(new DismissDialogListener(show22, 1));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    integratedBookshelfFragment2.setProgressVisible(false);
                    break;
                }
                break;
        }
    }
}

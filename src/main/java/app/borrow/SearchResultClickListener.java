/*
 * Handles one click on a search-result row, choosing the effect from the action code given by the
 * adapter. Code 0 opens the book details screen, 1 shows a borrow confirmation, 2 shows a reserve
 * or cancel dialog, and 3 adds the item to or removes it from the collection. Any other code opens
 * the book or offers a download. Each branch casts the adapter's presenter to
 * MooBizSearchMuseumActivity and reads its data store, view model, loaders and dialogs. In each
 * dialog the confirm button gets a ReservationActionListener with its own code, and two other
 * buttons get DialogDismissListener with distinct codes.
 */
package app.borrow;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.moobizmuseum.MooBizSearchMuseumActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import logging.Logger2;
import app.book.model.BookItemViewModel;
import errors.ErrorReporter;
import highlights.BookActionDialog;

import java.util.HashSet;

public final class SearchResultClickListener implements View.OnClickListener {
    public final int action;
    public final BookViewHolder holder;
    public final MooBizMuseumItem item;

    // Constructor with action parameter
    public SearchResultClickListener(BookViewHolder bookViewHolder, MooBizMuseumItem museumItem, int action) {
        this.action = action;
        this.holder = bookViewHolder;
        this.item = museumItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // Open the book details screen for this museum item
                ComponentActivity activity = (MooBizSearchMuseumActivity) this.holder.adapter.presenter;
                MooBizMuseumItem museumItem = this.item;
                String bratatroId = museumItem.bratatroId();
                int id = museumItem.id();
                Logger2.log();
                Intent intent = new Intent(activity, BookDetailsActivity.class);
                MooBookItem bookItem = new MooBookItem();
                // The details screen receives the bratatro id as the book id, and the numeric
                // museum id separately under "mooBizId".
                bookItem.bookId = bratatroId;
                bookItem.bookTitle = museumItem.bookTitle();
                bookItem.coverUrl = museumItem.cover();
                Bundle bundle = new Bundle();
                bundle.putSerializable("book-tag", bookItem);
                bundle.putInt("mooBizId", id);
                intent.putExtras(bundle);
                // The details screen's result returns to the activity under this request code.
                activity.startActivityForResult(intent, 50010);
                return;
            }
            case 1: {
                // Borrow confirmation dialog
                MooBizSearchMuseumActivity activity = (MooBizSearchMuseumActivity) this.holder.adapter.presenter;
                Object[] formatArgs = new Object[1];
                MooBizMuseumItem museumItem = this.item;
                // The borrow dialog shows the title formatted into the message string. The view
                // returned by formatAndFind gets a ReservationActionListener with code 0, and the
                // other two buttons only dismiss.
                museumItem.id();
                Logger2.log();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogView = activity.getLayoutInflater().inflate(2131493173, null);
                builder.setView(dialogView);
                AlertDialog dialog = builder.show();
                TextView messageView = (TextView) dialogView.findViewById(2131298470);
                String message = activity.getString(2131820785);
                formatArgs[0] = museumItem.bookTitle();
                ErrorReporter.formatAndFind(message, formatArgs, messageView, dialogView, 2131296536)
                        .setOnClickListener(new ReservationActionListener(activity, museumItem, dialog, 0));
                dialogView.findViewById(2131296520).setOnClickListener(new DialogDismissListener(dialog, 7));
                dialogView.findViewById(2131297135).setOnClickListener(new DialogDismissListener(dialog, 8));
                return;
            }
            case 2: {
                // Reserve or cancel-reservation dialog
                MooBizSearchMuseumActivity activity = (MooBizSearchMuseumActivity) this.holder.adapter.presenter;
                MooBizMuseumItem museumItem = this.item;
                museumItem.id();
                Logger2.log();
                // Which dialog opens depends on the copy of the item in the activity's data store,
                // looked up by id, not on the item captured at bind time. The id must therefore be
                // present in itemsByBookId, or the lookup yields null and the call throws.
                if (((MooBizMuseumItem) activity.dataStore.itemsByBookId.get(museumItem.id())).isUserReserving()) {
                    Logger2.log();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View dialogView = activity.getLayoutInflater().inflate(2131493174, null);
                    builder.setView(dialogView);
                    AlertDialog dialog = builder.show();
                    TextView messageView = (TextView) dialogView.findViewById(2131298470);
                    ErrorReporter.formatAndFind(activity.getString(2131820786), new Object[]{museumItem.bookTitle()}, messageView,
                            dialogView, 2131296536)
                            .setOnClickListener(new ReservationActionListener(activity, museumItem, dialog, 1));
                    dialogView.findViewById(2131296520).setOnClickListener(new DialogDismissListener(dialog, 9));
                    dialogView.findViewById(2131297135).setOnClickListener(new DialogDismissListener(dialog, 10));
                } else {
                    Logger2.log();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View dialogView = activity.getLayoutInflater().inflate(2131493176, null);
                    builder.setView(dialogView);
                    AlertDialog dialog = builder.show();
                    TextView messageView = (TextView) dialogView.findViewById(2131298470);
                    ((TextView) ErrorReporter.formatAndFind(activity.getString(2131820795), new Object[]{museumItem.bookTitle()},
                            messageView, dialogView, 2131298737))
                            .setText("\u76ee\u524d\u7121\u53ef\u501f\u9928\u85cf\uff0c\u9810\u7d04\u5f8c\u7cfb\u7d71\u5c07\u81ea\u52d5\u65bc\u53ef\u501f\u95b1\u6642\u6d3e\u5165\u60a8\u7684\u66f8\u6ac3\u3002\n\u76ee\u524d\u5df2\u9810\u7d04\u4eba\u6578\uff1a"
                                    + museumItem.reservationCount());
                    dialogView.findViewById(2131296536).setOnClickListener(new ReservationActionListener(activity, museumItem, dialog, 2));
                    dialogView.findViewById(2131296520).setOnClickListener(new DialogDismissListener(dialog, 11));
                    dialogView.findViewById(2131297135).setOnClickListener(new DialogDismissListener(dialog, 12));
                }
                return;
            }
            case 3: {
                // Toggle the item in the user's collection
                MooBizSearchMuseumActivity activity = (MooBizSearchMuseumActivity) this.holder.adapter.presenter;
                HashSet collectedIds = activity.dataStore.collectedBookIds;
                MooBizMuseumItem museumItem = this.item;
                // Membership is checked by item id, so the same book from another result row
                // counts as collected too.
                if (collectedIds.contains(museumItem.id())) {
                    activity.viewModel.removeMuseumItem(museumItem);
                } else {
                    activity.viewModel.addMuseumItem(museumItem);
                }
                return;
            }
            default: {
                // Open the book if it is already stored, otherwise check and offer a download
                MooBizSearchMuseumActivity activity = (MooBizSearchMuseumActivity) this.holder.adapter.presenter;
                MooBookItem bookItem = new MooBookItem();
                MooBizMuseumItem museumItem = this.item;
                bookItem.bookId = museumItem.bratatroId();
                bookItem.bookTitle = museumItem.bookTitle();
                bookItem.coverUrl = museumItem.cover();
                // Type and reading id depend on the layout: audiobooks read their id from the
                // media playback store, and everything else reads from the book store.
                if ("audiobook".equals(museumItem.layout())) {
                    bookItem.type = "audiobook";
                    bookItem.illustrator = activity.imageLoader.mediaPlaybacks.getReadingId(museumItem.bratatroId());
                } else {
                    bookItem.type = "book";
                    bookItem.illustrator = activity.imageLoader.bookStore.getReadingId(museumItem.bratatroId());
                }
                // When the dialogs report this book id, it opens at once through the player or
                // reader matching the type set above.
                if (activity.dialogs.isDownloading(bookItem.bookId)) {
                    Logger2.log();
                    if ("audiobook".equals(bookItem.type)) {
                        activity.openAudiobook(bookItem);
                    } else {
                        activity.openBook(bookItem);
                    }
                } else {
                    Logger2.log();
                    BookItemViewModel bookTask = new BookItemViewModel(bookItem);
                    // An empty status label means the book may proceed, so a BookActionDialog
                    // opens with a DialogActionRunnable using code 1. Any other label is shown to
                    // the user as a message instead.
                    String error = activity.navigator.getStatusLabel(bookTask);
                    if (error.isEmpty()) {
                        BookActionDialog downloadDialog = new BookActionDialog(activity, bookTask.bookItem, activity.dialogs);
                        downloadDialog.listener = new DialogActionRunnable(activity, downloadDialog, bookTask, 1);
                        downloadDialog.show();
                    } else {
                        activity.showMessage(error);
                    }
                }
                return;
            }
        }
    }
}

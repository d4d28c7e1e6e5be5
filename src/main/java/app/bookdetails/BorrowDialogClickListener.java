/*
 * Opens one of three confirmation dialogs for a museum item when a view is clicked: variant 0 a
 * save-forever dialog for an owned trial, 1 the special-book save-forever dialog, and any other
 * value the reservation dialog. Each branch inflates its own layout, shows it in an AlertDialog,
 * fills the message from a string resource with the book title, and wires confirm, cancel and
 * close buttons. Confirm hands the item and dialog to ActionDialogClickListener, and the close
 * buttons use DismissDialogClickListener, which only dismisses.
 */
package app.bookdetails;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import app.borrow.DialogDismissListener;

import com.bratatro.mooreader.R;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;

import logging.Logger2;

import errors.ErrorReporter;

public final class BorrowDialogClickListener implements View.OnClickListener {

    public final int variant;
    public final BookDetailsFragment fragment;
    public final MooBizMuseumItem item;

    public BorrowDialogClickListener(BookDetailsFragment fragment, MooBizMuseumItem item, int variant) {
        this.variant = variant;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Shared by all three branches; each one creates a fresh builder, so no settings carry
        // over from an earlier click.
        AlertDialog.Builder builder;
        switch (variant) {
        case 0:
            Logger2.debug();
            builder = new AlertDialog.Builder(fragment.getContext());
            // Inflated with a null parent because the dialog, not an existing view group, becomes
            // the container of this view.
            View viewOwnedTrial = fragment.getLayoutInflater()
                    .inflate(R.layout.dialog_save_forever, null);
            builder.setView(viewOwnedTrial);
            // show() both creates and displays the dialog; the returned reference is kept because
            // the button listeners need it to close the dialog.
            final AlertDialog dialogOwnedTrial = builder.show();

            TextView textMessage0 = viewOwnedTrial.findViewById(R.id.text_content);
            // The book title fills the message's format argument. The returned view is the confirm
            // button, and it runs action variant 0 (cancelMuseumItem).
            final View textAction0 = ErrorReporter.setTextAndFindView(fragment.getString(R.string.dialog_content_ownedbook_forever), new Object[]{item.bookTitle()}, textMessage0, viewOwnedTrial, R.id.button_confirm);
            textAction0.setOnClickListener(new ActionDialogClickListener(fragment, item, dialogOwnedTrial, 0));

            ( viewOwnedTrial.findViewById(R.id.button_cancel)).setOnClickListener(new DialogDismissListener(dialogOwnedTrial, 29));

            ( viewOwnedTrial.findViewById(R.id.button_close)).setOnClickListener(new DismissDialogClickListener(dialogOwnedTrial, 0));
            break;
        case 1:
            builder = new AlertDialog.Builder(fragment.getContext());
            View viewOwned = fragment.getLayoutInflater()
                    .inflate(R.layout.dialog_save_forever_1, null);
            builder.setView(viewOwned);
            final AlertDialog dialogOwned = builder.show();

            TextView textMessage = viewOwned.findViewById(R.id.text_content);
            final View textAction = ErrorReporter.setTextAndFindView(fragment.getString(R.string.dialog_content_specialbook_forever), new Object[]{item.bookTitle()}, textMessage, viewOwned, R.id.button_confirm);
            // Action variant 2, not 1, maps to favoriteMuseumItem (the borrow). Variant 1 is the reservation
            // action.
            textAction.setOnClickListener(new ActionDialogClickListener(fragment, item, dialogOwned, 2));

            ( viewOwned.findViewById(R.id.button_cancel)).setOnClickListener(new DismissDialogClickListener(dialogOwned, 3));

            ( viewOwned.findViewById(R.id.button_close)).setOnClickListener(new DismissDialogClickListener(dialogOwned, 4));
            break;
        // Reached for every variant other than 0 and 1, including negative values.
        default:
            Logger2.debug();
            builder = new AlertDialog.Builder(fragment.getContext());
            View viewReservation = fragment.getLayoutInflater()
                    .inflate(R.layout.dialog_book_reservation, null);
            builder.setView(viewReservation);
            final AlertDialog dialogReservation = builder.show();

            // Here setTextAndFindView returns the text_message view, and its text is then replaced
            // with a fixed notice that ends with the reservation count; for a count of 3 the
            // notice's last line ends in 3.
            TextView textMessage2 = viewReservation.findViewById(R.id.text_content);

            ((TextView) ErrorReporter.setTextAndFindView(fragment.getString(R.string.dialog_content_reservation), new Object[]{item.bookTitle()}, textMessage2, viewReservation, R.id.text_message)).setText(
                    "目前無可借館藏，預約後系統將自動於可借閱時派入您的書櫃。\n目前已預約人數：" + item.reservationCount());

            ( viewReservation.findViewById(R.id.button_confirm)).setOnClickListener(new ActionDialogClickListener(fragment, item, dialogReservation, 1));

            ( viewReservation.findViewById(R.id.button_cancel)).setOnClickListener(new DismissDialogClickListener(dialogReservation, 1));

            ( viewReservation.findViewById(R.id.button_close)).setOnClickListener(new DismissDialogClickListener(dialogReservation, 2));
        }
    }
}

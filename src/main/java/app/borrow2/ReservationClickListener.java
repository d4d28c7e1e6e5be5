/*
 * Reacts to clicks on one reservation row, reaching the screen through
 * holder.adapter.hostActivity. Mode 0 opens BookDetailsActivity for the reserved book. Any other
 * mode shows a cancel confirmation whose confirm button is handed to a DispatchClickListener,
 * together with a MooBizMuseumItem built from the reservation. BorrowAdapter binds mode 0 to the
 * details area and mode 1 to the cancel button.
 */
package app.borrow2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserReservation;
import app.background.DispatchClickListener;
import app.bookdetails.DismissDialogClickListener;
import errors.ErrorReporter;

public final class ReservationClickListener implements View.OnClickListener {
    public final ReservationViewHolder holder;
    public final int mode;
    public final MooBizUserReservation reservation;

    public ReservationClickListener(ReservationViewHolder reservationViewHolder, MooBizUserReservation mooBizUserReservation, int mode) {
        this.mode = mode;
        this.holder = reservationViewHolder;
        this.reservation = mooBizUserReservation;
    }

    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                MooBizUserCurrentBorrowActivity activity = this.holder.adapter.hostActivity;
                activity.getClass();
                MooBizUserReservation userReservation = this.reservation;
                String bratatroId = userReservation.bratatroId();
                // The bizLibraryBookId is sent under the same "mooBizId" key and request code
                // 50010 that BorrowItemClickListener uses for borrowed items, so the details
                // screen reads both paths the same way.
                int bizLibraryBookId = userReservation.bizLibraryBookId();
                Intent intent = new Intent(activity, BookDetailsActivity.class);
                MooBookItem mooBookItem = new MooBookItem();
                mooBookItem.bookId = bratatroId;
                mooBookItem.bookTitle = userReservation.bookTitle();
                mooBookItem.coverUrl = userReservation.cover();
                Bundle bundle = new Bundle();
                bundle.putSerializable("book-tag", mooBookItem);
                bundle.putInt("mooBizId", bizLibraryBookId);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 50010);
                return;
            }
            default: {
                // The reservation is copied into a MooBizMuseumItem: its title, its
                // bizLibraryBookId as the id, and its own id as userReservationId. This is the
                // object the confirm handler receives.
                MooBizMuseumItem museumItem = new MooBizMuseumItem();
                MooBizUserReservation userReservation = this.reservation;
                museumItem.setTitle(userReservation.bookTitle());
                museumItem.setId(userReservation.bizLibraryBookId());
                museumItem.setUserReservationId(userReservation.id());
                MooBizUserCurrentBorrowActivity activity = this.holder.adapter.hostActivity;
                activity.getClass();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogView = activity.getLayoutInflater().inflate(2131493174, null);
                builder.setView(dialogView);
                AlertDialog dialog = builder.show();
                // The message is formatted with the title read back from museumItem. The returned
                // view's click goes to DispatchClickListener mode 8 along with the dialog, and the
                // other two buttons get DismissDialogClickListener modes 25 and 26.
                ErrorReporter.setFormattedText(activity.getString(2131820786), new Object[]{museumItem.bookTitle()}, (TextView) dialogView.findViewById(2131298470), dialogView, 2131296536).setOnClickListener(new DispatchClickListener(activity, museumItem, dialog, 8));
                dialogView.findViewById(2131296520).setOnClickListener(new DismissDialogClickListener(dialog, 25));
                dialogView.findViewById(2131297135).setOnClickListener(new DismissDialogClickListener(dialog, 26));
                return;
            }
        }
    }
}

/*
 * Click handler for the single-slip confirmation dialogs built by LoanStateObserver kind 5. Both
 * kinds dismiss the dialog and ask RentalViewModel to return the listed slips for the stored
 * rental type.
 */
package app.observer;

import android.content.DialogInterface;

import com.bratatro.mooreader.library.bookshelf.RentalType;
import com.bratatro.mooreader.library.bookshelf.search.AllBookshelfSearchFragment;

import java.util.List;

public final class RentalDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AllBookshelfSearchFragment fragment;
    public final List list;
    public final RentalType rentalType;

    public RentalDialogListener(AllBookshelfSearchFragment fragment, List list, RentalType rentalType, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.list = list;
        this.rentalType = rentalType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                AllBookshelfSearchFragment target = this.fragment;
                dialog.dismiss();
                target.viewModel3.returnSlip(this.list, this.rentalType);
                break;
            default:
                AllBookshelfSearchFragment owner = this.fragment;
                // Kind 1, used when the rental ordinal is 1, also turns progress on before the
                // return starts. Kind 0 leaves progress as it is.
                dialog.dismiss();
                owner.setProgressVisible(true);
                owner.viewModel3.returnSlip(this.list, this.rentalType);
        }

    }
}

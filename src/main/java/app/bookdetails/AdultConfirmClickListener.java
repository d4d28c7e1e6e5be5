/*
 * Handles the two buttons of the adult-content confirmation: variant 0 accepts and any other value
 * leaves the screen. Accepting hides both the fragment's adult cover and the presenter view's
 * adult notice and stores IS_ADULT as true in the user's preferences; declining finishes the host
 * activity with RESULT_CANCELED.
 */
package app.bookdetails;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsPresenter;

import helpers.FragmentTransactions;

public final class AdultConfirmClickListener implements DialogInterface.OnClickListener {

    public final int variant;
    public final BookDetailsFragment fragment;

    public AdultConfirmClickListener(BookDetailsFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (variant) {
        case 0:
            dialog.dismiss();
            fragment.binding.adultCover.setVisibility(View.GONE);
            BookDetailsPresenter bookDetailsPresenter = fragment.presenter;
            // preferenceStore.value is cast to SharedPreferences, so the store must hold a
            // SharedPreferences instance at this point.
            FragmentTransactions.putBoolean((SharedPreferences) bookDetailsPresenter.userState.preferenceStore.value, "IS_ADULT", true);
            bookDetailsPresenter.view.binding.adultNotice.setVisibility(View.GONE);
            break;
        default:
            // The host activity must be a LibraryBaseActivity; the result is set before finish()
            // so the caller receives it.
            dialog.dismiss();
            ((LibraryBaseActivity) fragment.getActivity()).setResult(Activity.RESULT_CANCELED);
            ((LibraryBaseActivity) fragment.getActivity()).finish();
        }
    }
}

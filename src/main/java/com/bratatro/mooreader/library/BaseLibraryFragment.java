/*
 * Base fragment whose helpers forward dialogs, messages, progress and back navigation to the
 * hosting LibraryBaseActivity, so it must be attached to one or each cast throws. Being resumed
 * while visible and being unhidden both log a screen view under getSimpleClassName(); resuming
 * also sets the host's refreshPending flag. showYearlyBadge compares a stored year to show its
 * popup at most once per calendar year, and ensureDialog keeps a single LoadingDialog per
 * fragment.
 */
package com.bratatro.mooreader.library;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bratatro.mooreader.R;

import java.util.Calendar;

import app.account.SessionManager;
import app.utils.AppHelper;
import app.support.ReaderUtils;
import app.bookshelf4.DashboardFragment;
import app.di.AppComponent;
import app.dialog.LoadingDialog;
import helpers.FragmentTransactions;
import app.library.DispatchClickListener;
import logging.Logger2;
import app.bookshelf.prefs.UserPreferenceStore;

public class BaseLibraryFragment extends Fragment {
    /**
     * Created lazily by ensureDialog and reused for the rest of the fragment's life.
     */
    public LoadingDialog loadingDialog;

    public void onContentReady() {
    }

    public final void showToast() {
        // The text is always the empty-book-list message; callers cannot supply other text.
        Toast.makeText(getContext(), getString(R.string.message_empty_book_list), Toast.LENGTH_SHORT).show();
    }

    public final void showMessage(String str) {
        ((LibraryBaseActivity) getActivity()).showMessage(str);
    }

    public final void showAlert(String str, String str2) {
        ((LibraryBaseActivity) getActivity()).showConfirmDialog(str, str2, null);
    }

    public final void showConfirm(String str, String str2, String str3, DialogInterface.OnClickListener onClickListener) {
        ((LibraryBaseActivity) getActivity()).showDialog(str, str2, str3, onClickListener, true);
    }

    public final void setProgressVisible(boolean z) {
        ((LibraryBaseActivity) getActivity()).showProgress(z);
    }

    public final void openLogin() {
        ((LibraryBaseActivity) getActivity()).showErrorMessage();
    }

    public void updateProgress(boolean z) {
        setProgressVisible(z);
    }

    @Override
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        if (!z) {
            ((LibraryBaseActivity) getActivity()).getClass();
            AppHelper.logScreenView(getSimpleClassName(), getSimpleClassName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((LibraryBaseActivity) getActivity()).getClass();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            ((LibraryBaseActivity) getActivity()).getClass();
            ((LibraryBaseActivity) getActivity()).refreshPending = true;
            AppHelper.logScreenView(getSimpleClassName(), getSimpleClassName());
        }
    }

    // Shows the yearly badge popup once per year, in January, for logged-in users.
    public final void showYearlyBadge(SessionManager sessionManager, UserPreferenceStore userPreferenceStore) {
        if (sessionManager.isLoggedIn()) {
            View view;
            // The store's value must be a SharedPreferences, or this cast throws.
            SharedPreferences sharedPreferences = (SharedPreferences) userPreferenceStore.value;
            int lastYear = sharedPreferences.getInt("yearly_badge_last_notification", 1970);
            int currentYear = ReaderUtils.getCurrentYear();
            // Field 2 is Calendar.MONTH, counted from zero, so 0 is January.
            int month = Calendar.getInstance().get(2);
            Logger2.b();
            Logger2.b();
            Logger2.b();
            // Example: with the stored year one below the current year and month 0, the popup
            // shows and the current year is stored, so later calls that January find the years
            // equal and skip it; a February call never shows it.
            if (currentYear > lastYear && month == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                view = getLayoutInflater().inflate(R.layout.popup_yearly_badge_layout, null);
                ((TextView) view.findViewById(R.id.badge_yearly_title)).setText(String.format(getString(R.string.message_badge_yearly_label), new Object[]{Integer.valueOf(currentYear)}));
                builder.setView(view);
                AlertDialog show = builder.show();
                view.findViewById(R.id.badge_dismiss_button).setOnClickListener(new DialogDismissListener(show, 1));
                // The cast to DashboardFragment means only that subclass may reach this line; any
                // other fragment throws ClassCastException here, with the dialog already showing.
                view.findViewById(R.id.badge_btn_goto_wrap).setOnClickListener(new DispatchClickListener(20, (DashboardFragment) this, show));
                // Stored as soon as the dialog is shown, whether or not the user taps a button.
                FragmentTransactions.putInt(sharedPreferences, "yearly_badge_last_notification", currentYear);
            }
        }
    }

    public final AppComponent getComponent() {
        return ((LibraryBaseActivity) getActivity()).getAppComponent();
    }

    public final void popBackStack() {
        ((LibraryBaseActivity) getActivity()).getSupportFragmentManager().popBackStack();
    }

    public void dismissDialog() {
        // ensureDialog has already dismissed a showing dialog, so this dismiss acts on one that is
        // not showing.
        ensureDialog().dismiss();
    }

    public final LoadingDialog ensureDialog() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(getContext());
        }
        // A showing dialog is closed first, so callers always get a hidden instance back.
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        return this.loadingDialog;
    }

    public String getSimpleClassName() {
        // Used as both screen name and class name for screen-view logging; subclasses may override
        // it to log another name.
        return getClass().getSimpleName();
    }

    public final boolean isLoggedIn() {
        // Returns the host's network availability, not any session state.
        return ((LibraryBaseActivity) getActivity()).isNetworkAvailable();
    }
}

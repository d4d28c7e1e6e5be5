/*
 * Kinds 0 to 4 treat Status ordinal 2 as loading, ordinal 1 as failure and ordinal 0 as success,
 * and in both outcome branches they hide the fragment's progress indicator; the default kind acts
 * only on ordinal 0. Success paths refresh the adapter, send update broadcasts through the hosting
 * activity and open dialogs whose buttons use DialogDismissListener and DialogConfirmListener2.
 * For onRefresh, kind 6 and every other kind choose which refresh layout is stopped.
 */
package app.borrow;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bookshelf.DialogDismissListener;
import app.core.BaseHolder;
import app.library.DispatchClickListener;
import app.support.ReaderUtils;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooservice.exception.MooBizLimitExceededException;
import com.bratatro.mooservice.exception.MooBizNoCopyException;
import com.bratatro.mooservice.model.moobiz.MooBizMe;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;
import logging.Logger;
import resource.Resource;

/**
 * Observes a Resource for the request chosen by kind and turns its status into progress, toasts
 * and dialogs on the owning fragment. onRefresh() stops a refresh spinner and reloads the book list.
 */
public final class StatusObserver implements Observer, SwipeRefreshLayout.OnRefreshListener {
    // Selects which request result (or which refresh layout) this instance handles
    public final int kind;
    /**
     * Owns every view, the view model and the adapter this class updates; it must be attached, as
     * getContext(), getActivity() and getString() are used.
     */
    public final MuseumFragment fragment;

    public StatusObserver(MuseumFragment museumFragment, int kind) {
        this.kind = kind;
        this.fragment = museumFragment;
    }

    @Override
    public final void onRefresh() {
        // Kind 6 stops the main refreshLayout and any other kind the emptyRefreshLayout, at once
        // rather than when loading ends; both then reload with the current sort key, category and
        // tag, passing false, and refresh the account.
        switch (this.kind) {
            case 6:
                MuseumFragment owner = this.fragment;
                owner.binding.refreshLayout.setRefreshing(false);
                MuseumBorrowViewModel museumBorrowViewModel = owner.viewModel;
                int categoryId = owner.selectedCategoryId;
                int tagId = owner.selectedTagId;
                museumBorrowViewModel.loadUserBooks(owner.selectedFilter, categoryId, tagId, false);
                owner.viewModel.refreshAccount();
                return;
            default:
                MuseumFragment owner2 = this.fragment;
                owner2.binding.emptyRefreshLayout.setRefreshing(false);
                MuseumBorrowViewModel museumBorrowViewModel2 = owner2.viewModel;
                int categoryId2 = owner2.selectedCategoryId;
                int tagId2 = owner2.selectedTagId;
                museumBorrowViewModel2.loadUserBooks(owner2.selectedFilter, categoryId2, tagId2, false);
                owner2.viewModel.refreshAccount();
                return;
        }
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        Resource resource = (Resource) value;
        switch (kind) {
            case 0:
                Status status = resource.status;
                // Comparing ordinal() ties these branches to the declaration order of Status, so
                // reordering its constants changes which branch runs.
                int ordinal = status.ordinal();
                if (ordinal == 0) {
                    Logger.log();
                    // After a completed load, the empty-state layout is shown only when
                    // presenter.museumItems is empty: size 0 shows it, size 3 hides it.
                    if (this.fragment.presenter.museumItems.size() == 0) {
                        this.fragment.binding.emptyRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.fragment.binding.emptyRefreshLayout.setVisibility(View.GONE);
                    }
                    this.fragment.adapter.notifyDataSetChanged();
                    this.fragment.setProgressVisible(false);
                } else if (ordinal == 1) {
                    Logger.log();
                    this.fragment.setProgressVisible(false);
                    // On failure data holds the MuseumQuery that failed; when present, the retry
                    // button is rewired with a DispatchClickListener holding it, otherwise the
                    // earlier retry listener stays in place.
                    MuseumQuery retryRequest = (MuseumQuery) resource.data;
                    if (retryRequest != null) {
                        this.fragment.binding.retryButton.setOnClickListener(new DispatchClickListener(5, this.fragment, retryRequest));
                    }
                    this.fragment.binding.errorView.setVisibility(View.VISIBLE);
                } else if (ordinal == 2) {
                    Logger.log();
                    // Hiding the error view when loading starts clears a failure shown earlier.
                    this.fragment.binding.errorView.setVisibility(View.GONE);
                    this.fragment.setProgressVisible(true);
                }
                return;
            case 1:
                Status status2 = resource.status;
                int ordinal2 = status2.ordinal();
                if (ordinal2 != 0) {
                    if (ordinal2 != 1) {
                        if (ordinal2 == 2) {
                            Logger.log();
                            // Kinds 1 to 4 only show progress on loading and leave the error view
                            // as it is.
                            this.fragment.setProgressVisible(true);
                            return;
                        }
                        return;
                    }
                    Logger.log();
                    Toast.makeText(this.fragment.getContext(), resource.message, Toast.LENGTH_SHORT).show();
                    this.fragment.setProgressVisible(false);
                    return;
                }
                Logger.log();
                // On success data is a Boolean choosing the banner: true inflates the favorite
                // banner, false the unfavorite one.
                this.fragment.adapter.notifyDataSetChanged();
                try {
                    // The custom-view toast is built inside try, so any exception, including
                    // unboxing a null data value, is only logged and progress is still hidden
                    // afterwards.
                    Toast toast = new Toast(this.fragment.getContext());
                    // BOTTOM | FILL_HORIZONTAL puts the banner at the bottom edge stretched across
                    // the width.
                    toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    LayoutInflater from = LayoutInflater.from(this.fragment.getContext());
                    toast.setView(((Boolean) resource.data).booleanValue() ? from.inflate(R.layout.banner_moobiz_museum_book_favorite_top, null) : from.inflate(R.layout.banner_moobiz_museum_book_unfavorite, null));
                    toast.show();
                } catch (Exception e) {
                    e.getMessage();
                    Logger.log();
                }
                this.fragment.setProgressVisible(false);
                return;
            case 2:
                Status status3 = resource.status;
                // data is read before the status check because it differs by outcome: the thrown
                // exception on failure, a MooBizUserItem on success.
                Object data = resource.data;
                int ordinal3 = status3.ordinal();
                if (ordinal3 != 0) {
                    if (ordinal3 != 1) {
                        if (ordinal3 == 2) {
                            Logger.log();
                            this.fragment.setProgressVisible(true);
                            return;
                        }
                        return;
                    }
                    // Failures are told apart by the exception type in data: a limit error gets a
                    // dialog whose confirm button opens the borrowed books, a no-copy error gets a
                    // dialog with only dismiss buttons, and anything else a toast.
                    if (data instanceof MooBizLimitExceededException) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getContext());
                        View inflate = this.fragment.getLayoutInflater().inflate(R.layout.dialog_moobiz_type_e, null);
                        ((TextView) inflate.findViewById(R.id.moobiz_type_e_header)).setText(this.fragment.getString(R.string.moobiz_warn_type_e_book_not_borrowed_title));
                        ((TextView) inflate.findViewById(R.id.moobiz_type_e_desc)).setText(this.fragment.getString(R.string.moobiz_warn_type_e_limit_reached_desc));
                        builder.setView(inflate);
                        AlertDialog create = builder.show();
                        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(create, 21));
                        // DialogConfirmListener2 kind 0 here and kind 1 for the reservation limit
                        // both open the borrowed books and dismiss.
                        inflate.findViewById(R.id.moobiz_type_e_confirm).setOnClickListener(new DialogConfirmListener2(this.fragment, create, 0));
                        inflate.findViewById(R.id.btn_close).setOnClickListener(new DialogDismissListener(create, 22));
                    } else if (data instanceof MooBizNoCopyException) {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(this.fragment.getContext());
                        View inflate2 = this.fragment.getLayoutInflater().inflate(R.layout.dialog_moobiz_type_c, null);
                        builder2.setView(inflate2);
                        AlertDialog create2 = builder2.show();
                        inflate2.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(create2, 23));
                        inflate2.findViewById(R.id.btn_close).setOnClickListener(new DialogDismissListener(create2, 24));
                    } else {
                        Toast.makeText(this.fragment.getContext(), resource.message, Toast.LENGTH_SHORT).show();
                    }
                    // Reached after any of the three failure displays, so progress is hidden
                    // whichever one ran.
                    this.fragment.setProgressVisible(false);
                    return;
                }
                Logger.log();
                this.fragment.adapter.notifyDataSetChanged();
                ((LibraryBaseActivity) this.fragment.getActivity()).sendStatusUpdateBroadcast();
                ((LibraryBaseActivity) this.fragment.getActivity()).sendBorrowUpdateBroadcast();
                AlertDialog.Builder builder3 = new AlertDialog.Builder(this.fragment.getContext());
                View inflate3 = this.fragment.getLayoutInflater().inflate(R.layout.dialog_moobiz_type_b, null);
                ((TextView) inflate3.findViewById(R.id.moobiz_type_b_expire_at)).setText(ReaderUtils.formatDateWithPattern(((MooBizUserItem) data).endedAt(), "yyyy/MM/dd"));
                builder3.setView(inflate3);
                AlertDialog create3 = builder3.show();
                inflate3.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(create3, 19));
                inflate3.findViewById(R.id.btn_close).setOnClickListener(new DialogDismissListener(create3, 20));
                this.fragment.setProgressVisible(false);
                return;
            case 3:
                Status status4 = resource.status;
                int ordinal4 = status4.ordinal();
                if (ordinal4 != 0) {
                    if (ordinal4 != 1) {
                        if (ordinal4 == 2) {
                            Logger.log();
                            this.fragment.setProgressVisible(true);
                            return;
                        }
                        return;
                    }
                    Logger.log();
                    // Only the limit error gets a dialog here, with a fixed header string instead
                    // of the string resource used for borrowing; other failures become toasts.
                    if (resource.data instanceof MooBizLimitExceededException) {
                        AlertDialog.Builder builder4 = new AlertDialog.Builder(this.fragment.getContext());
                        View inflate4 = this.fragment.getLayoutInflater().inflate(R.layout.dialog_moobiz_type_e, null);
                        ((TextView) inflate4.findViewById(R.id.moobiz_type_e_header)).setText("預約失敗");
                        ((TextView) inflate4.findViewById(R.id.moobiz_type_e_desc)).setText(this.fragment.getString(R.string.moobiz_warn_type_e_limit_reached_desc));
                        builder4.setView(inflate4);
                        AlertDialog create4 = builder4.show();
                        inflate4.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(create4, 26));
                        inflate4.findViewById(R.id.moobiz_type_e_confirm).setOnClickListener(new DialogConfirmListener2(this.fragment, create4, 1));
                        inflate4.findViewById(R.id.btn_close).setOnClickListener(new DialogDismissListener(create4, 27));
                    } else {
                        Toast.makeText(this.fragment.getContext(), resource.message, Toast.LENGTH_SHORT).show();
                    }
                    this.fragment.setProgressVisible(false);
                    return;
                }
                Logger.log();
                this.fragment.adapter.notifyDataSetChanged();
                ((LibraryBaseActivity) this.fragment.getActivity()).sendStatusUpdateBroadcast();
                ((LibraryBaseActivity) this.fragment.getActivity()).sendReservationUpdateBroadcast();
                AlertDialog.Builder builder5 = new AlertDialog.Builder(this.fragment.getContext());
                View inflate5 = this.fragment.getLayoutInflater().inflate(R.layout.dialog_moobiz_type_d, null);
                builder5.setView(inflate5);
                AlertDialog create5 = builder5.show();
                inflate5.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(create5, 25));
                this.fragment.setProgressVisible(false);
                return;
            case 4:
                Status status5 = resource.status;
                int ordinal5 = status5.ordinal();
                if (ordinal5 != 0) {
                    if (ordinal5 != 1) {
                        if (ordinal5 == 2) {
                            Logger.log();
                            this.fragment.setProgressVisible(true);
                            return;
                        }
                        return;
                    }
                    Logger.log();
                    Toast.makeText(this.fragment.getContext(), resource.message, Toast.LENGTH_SHORT).show();
                    this.fragment.setProgressVisible(false);
                    return;
                }
                Logger.log();
                this.fragment.adapter.notifyDataSetChanged();
                ((LibraryBaseActivity) this.fragment.getActivity()).sendReservationUpdateBroadcast();
                AlertDialog.Builder builder6 = new AlertDialog.Builder(this.fragment.getContext());
                View inflate6 = this.fragment.getLayoutInflater().inflate(R.layout.dialog_moobiz_get_my_book, null);
                builder6.setView(inflate6);
                AlertDialog create6 = builder6.show();
                inflate6.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(create6, 18));
                this.fragment.setProgressVisible(false);
                return;
            default:
                // Default kind handles the account result: only ordinal 0 acts, failure and
                // loading just log, and this branch never touches the progress indicator.
                Status status6 = resource.status;
                Object data2 = resource.data;
                int ordinal6 = status6.ordinal();
                if (ordinal6 == 0) {
                    Logger.log();
                    try {
                        String organizationLogo = ((MooBizMe) data2).getOrganizationLogo();
                        // The logo URL is saved only when the result has one, so null keeps the
                        // previously stored logo; apply() writes to disk asynchronously.
                        // loadOrganizationLogo runs either way.
                        if (organizationLogo != null) {
                            BaseHolder baseHolder = this.fragment.preferencesCopy;
                            String organizationLogo2 = ((MooBizMe) data2).getOrganizationLogo();
                            ((SharedPreferences) baseHolder.value).edit().putString("moobiz_organization_logo", organizationLogo2).apply();
                        }
                        this.fragment.loadOrganizationLogo();
                    } catch (Exception e) {
                        e.getMessage();
                        Logger.log();
                    }
                } else if (ordinal6 == 1) {
                    Logger.log();
                } else if (ordinal6 == 2) {
                    Logger.log();
                }
                return;
        }
    }
}

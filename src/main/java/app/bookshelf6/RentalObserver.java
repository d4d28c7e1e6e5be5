/*
 * Observer for a family rental slip request. On each response it checks the slip list and shows
 * either a message or an AlertDialog on presenter.view, which is a BaseBookshelfFragment. Kind 0
 * expects book slips and any other kind expects audio book slips. The rentalType ordinal, 1 or 2,
 * picks the message resources and whether the lender's or the borrower's nickname is shown. With
 * confirmMode set, any non-empty list gets a dialog; without it, only a list of exactly one slip
 * does. The confirm button hands the slips and an action code to SlipActionClickListener, with a
 * distinct code for each combination of kind, rental type and mode.
 */
package app.bookshelf6;

import android.app.AlertDialog;

import app.bookshelf.ui.BaseBookshelfFragment;
import app.bookshelf.ui.DismissClickListener;
import app.bookshelf.ui.SlipActionClickListener;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.RentalType;
import com.bratatro.mooservice.model.v3.BratatroFamilyAudioBookSlip;
import com.bratatro.mooservice.model.v3.BratatroFamilyBookSlip;

import errors.ErrorReporter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import logging.Logger2;

import retrofit2.Response;

public final class RentalObserver implements Observer {

    /**
     * Every view call casts presenter.view to BaseBookshelfFragment, so the view must be that
     * fragment or each callback throws ClassCastException.
     */
    public final BaseBookshelfPresenter presenter;

    /**
     * Branching uses ordinal(), so reordering the RentalType constants changes which branch runs.
     * Ordinals other than 1 and 2 leave the screen untouched, including the progress indicator.
     */
    public final RentalType rentalType;
    /**
     * True shows a dialog for any non-empty list; false shows one only for a single slip. With two
     * or more slips and false, the progress indicator is hidden and nothing else is shown.
     */
    public final boolean confirmMode;
    /**
     * Read only in confirm mode: when non-null it fills the dialog's message template, and
     * otherwise the slip count does.
     */
    public final String message;
    /**
     * Selects the slip element type and, together with the other fields, the action code given to
     * both dialog buttons.
     */
    public final int kind;

    public RentalObserver(BaseBookshelfPresenter presenter, RentalType rentalType, boolean confirmMode,
                          String message, int k) {
        this.kind = k;
        this.presenter = presenter;
        this.rentalType = rentalType;
        this.confirmMode = confirmMode;
        this.message = message;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // Kind has no effect here; every instance only logs.
        switch (kind) {
            default: {
                Logger2.logStreamEvent();
                break;
            }
        }
    }

    @Override
    public final void onError(Throwable e) {
        switch (kind) {
            default: {
                // Any error is reported and shown as a refresh failure, with no branching on kind
                // or rental type.
                ErrorReporter.report(e);
                ((BaseBookshelfFragment) presenter.view).showRefreshFailed();
                break;
            }
        }
    }

    @Override
    public final void onComplete() {
        switch (kind) {
            default: {
                // Completion only logs, because onNext has already shown the dialog or message.
                Logger2.logStreamEvent();
                break;
            }
        }
    }

    /**
     * The cast to the response type is unchecked, so the element type must match kind:
     * BratatroFamilyBookSlip for 0 and BratatroFamilyAudioBookSlip otherwise. Because of erasure, a
     * mismatch only shows up as a ClassCastException when an element is read, such as
     * slips.get(0).
     */
    @Override
    public final void onNext(Object response) {
        switch (kind) {
            case 0: {
                List<BratatroFamilyBookSlip> slips = ((Response<List<BratatroFamilyBookSlip>>) response)
                        .body();
                // A null body, as Retrofit returns for an unsuccessful HTTP status, is treated as
                // a refresh failure and skips logResponse.
                if (slips == null) {
                    ((BaseBookshelfFragment) presenter.view).showRefreshFailed();
                    return;
                }
                Logger2.logResponse();

                // The ordinal 1 and 2 branches share one structure and differ in string resources,
                // in the nickname source and in action codes.
                switch (rentalType.ordinal()) {
                    case 1: {
                        // Both modes hide the progress indicator first, so it does not stay
                        // visible whichever outcome follows.
                        if (confirmMode) {
                            ((BaseBookshelfFragment) presenter.view).setProgressVisible(false);

                            // An empty list shows a fixed message resource instead of a dialog, in
                            // either mode.
                            if (slips.size() == 0) {
                                ((BaseBookshelfFragment) presenter.view).showMessage(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820974));
                            } else {
                                // getContext() is null while the fragment is detached, so this
                                // assumes the fragment is attached when the response arrives.
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(((BaseBookshelfFragment) presenter.view).getContext());
                                builder2.setTitle(((BaseBookshelfFragment) presenter.view).getString(2131820598));
                                // Example: a non-null message fills the first template, while a
                                // null message with three slips passes 3 to the second template.
                                if (message != null) {
                                    builder2.setMessage(String.format(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820964), message));
                                } else {
                                    builder2.setMessage(String.format(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820965), slips.size()));
                                }
                                // The dialog is cancelable, so a back press can close it without
                                // running either button's listener.
                                builder2.setCancelable(true);
                                // Action code 3 covers book slips, ordinal 1 and confirm mode; the
                                // negative button gets the same code.
                                builder2.setPositiveButton("確定", new SlipActionClickListener(((BaseBookshelfFragment) presenter.view), slips, 3));
                                builder2.setNegativeButton("取消", new DismissClickListener(3));
                                // show() displays the dialog at once, so onNext must run on the
                                // main thread, for instance by way of observeOn.
                                builder2.show();
                            }
                        } else {
                            ((BaseBookshelfFragment) presenter.view).setProgressVisible(false);

                            // A list of two slips matches neither branch here, so onNext ends with
                            // only the progress indicator hidden.
                            if (slips.size() == 0) {
                                ((BaseBookshelfFragment) presenter.view).showMessage(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820974));
                            } else if (slips.size() == 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(((BaseBookshelfFragment) presenter.view).getContext());
                                builder.setTitle(((BaseBookshelfFragment) presenter.view).getString(2131820598));
                                // Uses the view's selectedBook title and the first slip's lender
                                // nickname, so selectedBook must be non-null and the slip must
                                // carry a lender with a user.
                                builder.setMessage(String.format(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820968), ((BaseBookshelfFragment) presenter.view).selectedBook.bookTitle, slips.get(0).lender().user().nickName()));
                                builder.setCancelable(true);
                                // Code 7 covers the single-slip, ordinal 1 book case.
                                builder.setPositiveButton("確定", new SlipActionClickListener(((BaseBookshelfFragment) presenter.view), slips, 7));
                                builder.setNegativeButton("取消", new DismissClickListener(7));
                                builder.show();
                            }
                        }
                        break;
                    }
                    case 2: {
                        if (confirmMode) {
                            ((BaseBookshelfFragment) presenter.view).setProgressVisible(false);

                            // Ordinal 2 uses its own empty-list message resource, which the audio
                            // book kind shares.
                            if (slips.size() == 0) {
                                ((BaseBookshelfFragment) presenter.view).showMessage(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820977));
                            } else {
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(((BaseBookshelfFragment) presenter.view).getContext());
                                builder2.setTitle(((BaseBookshelfFragment) presenter.view).getString(2131820598));
                                if (message != null) {
                                    // Same template choice as ordinal 1 confirm mode, but with the
                                    // ordinal 2 resources.
                                    builder2.setMessage(String.format(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820966), message));
                                } else {
                                    builder2.setMessage(String.format(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820967), slips.size()));
                                }
                                builder2.setCancelable(true);
                                // Code 6 covers book slips, ordinal 2 and confirm mode.
                                builder2.setPositiveButton("確定", new SlipActionClickListener(((BaseBookshelfFragment) presenter.view), slips, 6));
                                builder2.setNegativeButton("取消", new DismissClickListener(6));
                                builder2.show();
                            }
                        } else {
                            ((BaseBookshelfFragment) presenter.view).setProgressVisible(false);

                            if (slips.size() == 0) {
                                ((BaseBookshelfFragment) presenter.view).showMessage(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820977));
                            } else if (slips.size() == 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(((BaseBookshelfFragment) presenter.view).getContext());
                                builder.setTitle(((BaseBookshelfFragment) presenter.view).getString(2131820598));
                                // Names the first slip's borrower instead of its lender.
                                builder.setMessage(String.format(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820969), ((BaseBookshelfFragment) presenter.view).selectedBook.bookTitle, slips.get(0).borrower().user().nickName()));
                                builder.setCancelable(true);
                                // Code 1 covers the single-slip, ordinal 2 book case.
                                builder.setPositiveButton("確定", new SlipActionClickListener(((BaseBookshelfFragment) presenter.view), slips, 1));
                                builder.setNegativeButton("取消", new DismissClickListener(1));
                                builder.show();
                            }
                        }
                        break;
                    }
                }

                // Without this break, control would fall into the default branch and handle the
                // same response again as audio book slips.
                break;
            }
            default: {

                // Same flow as kind 0 but with audio book slips, the same resources and the same
                // messages. Only the action codes differ: 0, 2, 5 and 4 here, where kind 0 uses 3,
                // 7, 6 and 1.
                List<BratatroFamilyAudioBookSlip> slips = ((Response<List<BratatroFamilyAudioBookSlip>>) response)
                        .body();
                if (slips == null) {
                    ((BaseBookshelfFragment) presenter.view).showRefreshFailed();
                    return;
                }
                Logger2.logResponse();

                switch (rentalType.ordinal()) {
                    case 1: {
                        if (confirmMode) {
                            ((BaseBookshelfFragment) presenter.view).setProgressVisible(false);

                            if (slips.size() == 0) {
                                ((BaseBookshelfFragment) presenter.view).showMessage(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820974));
                            } else {
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(((BaseBookshelfFragment) presenter.view).getContext());
                                builder2.setTitle(((BaseBookshelfFragment) presenter.view).getString(2131820598));
                                if (message != null) {
                                    builder2.setMessage(String.format(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820964), message));
                                } else {
                                    builder2.setMessage(String.format(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820965), slips.size()));
                                }
                                builder2.setCancelable(true);
                                // Code 0 covers audio book slips, ordinal 1 and confirm mode.
                                builder2.setPositiveButton("確定", new SlipActionClickListener(((BaseBookshelfFragment) presenter.view), slips, 0));
                                builder2.setNegativeButton("取消", new DismissClickListener(0));
                                builder2.show();
                            }
                        } else {
                            ((BaseBookshelfFragment) presenter.view).setProgressVisible(false);

                            if (slips.size() == 0) {
                                ((BaseBookshelfFragment) presenter.view).showMessage(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820974));
                            } else if (slips.size() == 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(((BaseBookshelfFragment) presenter.view).getContext());
                                builder.setTitle(((BaseBookshelfFragment) presenter.view).getString(2131820598));
                                builder.setMessage(String.format(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820968), ((BaseBookshelfFragment) presenter.view).selectedBook.bookTitle, slips.get(0).lender().user().nickName()));
                                builder.setCancelable(true);
                                // Code 2 covers an audio book, ordinal 1 and a single slip, using
                                // the lender's nickname.
                                builder.setPositiveButton("確定", new SlipActionClickListener(((BaseBookshelfFragment) presenter.view), slips, 2));
                                builder.setNegativeButton("取消", new DismissClickListener(2));
                                builder.show();
                            }
                        }
                        break;
                    }
                    case 2: {
                        if (confirmMode) {
                            ((BaseBookshelfFragment) presenter.view).setProgressVisible(false);

                            if (slips.size() == 0) {
                                ((BaseBookshelfFragment) presenter.view).showMessage(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820977));
                            } else {
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(((BaseBookshelfFragment) presenter.view).getContext());
                                builder2.setTitle(((BaseBookshelfFragment) presenter.view).getString(2131820598));
                                if (message != null) {
                                    builder2.setMessage(String.format(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820966), message));
                                } else {
                                    builder2.setMessage(String.format(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820967), slips.size()));
                                }
                                builder2.setCancelable(true);
                                // Code 5 covers an audio book, ordinal 2 and confirm mode.
                                builder2.setPositiveButton("確定", new SlipActionClickListener(((BaseBookshelfFragment) presenter.view), slips, 5));
                                builder2.setNegativeButton("取消", new DismissClickListener(5));
                                builder2.show();
                            }
                        } else {
                            ((BaseBookshelfFragment) presenter.view).setProgressVisible(false);

                            if (slips.size() == 0) {
                                ((BaseBookshelfFragment) presenter.view).showMessage(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820977));
                            } else if (slips.size() == 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(((BaseBookshelfFragment) presenter.view).getContext());
                                builder.setTitle(((BaseBookshelfFragment) presenter.view).getString(2131820598));
                                builder.setMessage(String.format(((BaseBookshelfFragment) presenter.view).getResources().getString(2131820969), ((BaseBookshelfFragment) presenter.view).selectedBook.bookTitle, slips.get(0).borrower().user().nickName()));
                                builder.setCancelable(true);
                                // Code 4 covers an audio book, ordinal 2 and a single slip, using
                                // the borrower's nickname.
                                builder.setPositiveButton("確定", new SlipActionClickListener(((BaseBookshelfFragment) presenter.view), slips, 4));
                                builder.setNegativeButton("取消", new DismissClickListener(4));
                                builder.show();
                            }
                        }
                        break;
                    }
                }

                break;
            }
        }
    }
}

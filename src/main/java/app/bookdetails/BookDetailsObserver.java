/*
 * Turns LiveData emissions into updates on a book details screen. One class serves many streams:
 * the kind fixed at construction picks the branch of onChanged, and that branch casts the value to
 * the type its stream carries. The branches work on shared fragment state: the presenter's current
 * book, the binding containers, museumItem, reviews, tagTitle and itemCount. They redraw views,
 * show toasts and dialogs, and send status broadcasts. Many branches show a loading state first
 * and replace it when a settled status arrives. release cancels the presenter's pending download
 * and resets the action buttons.
 */
package app.bookdetails;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.book.model.BookDetails;
import app.borrow.DialogDismissListener;
import compat.ColorResolver;
import app.library.DispatchClickListener;
import logging.Logger;
import resource.Resource;
import app.support.ReaderUtils;
import app.download.Cancellable;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsPresenter;
import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooservice.exception.MooBizLimitExceededException;
import com.bratatro.mooservice.exception.MooBizNoCopyException;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;
import com.bratatro.mooservice.model.v3.BratatroBlacklistItem;
import com.bratatro.mooservice.model.v3.BratatroBundle;
import com.bratatro.mooservice.model.v3.BratatroInstallment;
import com.bratatro.mooservice.model.v3.BratatroSubscription;
import com.bratatro.mooservice.model.v3.json.BratatroToc;
import model.HighlightData;
import model.ReadingGoalData;
import model.ReadingHistory;

import java.util.ArrayList;
import java.util.List;

public final class BookDetailsObserver implements Observer<Object>, Releasable {
    /**
     * Picks the branch of onChanged. Values 0 to 15 have their own case, and any other value goes
     * to the default branch, which reloads highlights.
     */
    public final int kind;
    /**
     * Every branch reads or writes this fragment's views, presenter or view model.
     * Fragment.getString needs an attached context, so emissions should only arrive while the
     * fragment is attached. Several branches also cast getActivity() to LibraryBaseActivity.
     */
    public final BookDetailsFragment fragment;

    public BookDetailsObserver(BookDetailsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object x) {
        int i = kind;
        BookDetailsFragment fragment = this.fragment;
        switch (i) {
            case 0:
                // pair.first is a category string and pair.second is the bundle list. Each bundle
                // gets one inflated row in bundleContainer. The container is not cleared first, so
                // each emission adds its rows after any already there.
                Pair pair = (Pair) x;
                for (BratatroBundle item : (List<BratatroBundle>) pair.second) {
                    View view = View.inflate(fragment.attachedContext, R.layout.nav_setting_item_config, null);
                    String str = (String) pair.first;
                    // A category other than "primary" or "item" still adds the row, but with no
                    // title set and no click listener.
                    switch (str) {
                        case "primary":
                            ((TextView) view.findViewById(R.id.title)).setText(fragment.getString(R.string.bundle_primary_title));
                            ((TextView) view.findViewById(R.id.count)).setText(String.format(fragment.getString(R.string.bundle_primary_item_count), String.valueOf(item.getItemCount())));
                            view.setOnClickListener(new BundleClickListener(fragment, item, 0));
                            break;
                        case "item":
                            ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
                            view.setOnClickListener(new BundleClickListener(fragment, item, 1));
                            break;
                    }
                    fragment.binding.bundleContainer.addView(view);
                }
                return;
            case 1:
                Resource resource = (Resource) x;
                if (resource != null) {
                    // Status ordinals: 0 success, 1 error, 2 loading; 4 is handled like an error
                    switch (resource.status.ordinal()) {
                        case 0:
                            // On success, tab visibility changes only when a book is loaded. An
                            // error status updates it unconditionally.
                            if (fragment.presenter.currentBook != null) {
                                fragment.updateTabVisibility(1);
                            }
                            // The success payload is a Pair of Booleans. The first is copied into
                            // currentBook.isOwned and the second goes to updateFavoriteIcon. A
                            // null pair leaves everything unchanged, but a null first element
                            // would fail when unboxed.
                            Pair pair2 = (Pair) resource.data;
                            if (pair2 != null) {
                                Boolean bool = (Boolean) pair2.first;
                                Boolean bool2 = (Boolean) pair2.second;
                                // Only true triggers updateActionButtons(false). A false value
                                // leaves the buttons as they are and only updates the ownership
                                // flag.
                                if (bool.booleanValue()) {
                                    fragment.updateActionButtons(false);
                                }
                                BookDetailsPresenter presenter = fragment.presenter;
                                boolean booleanValue = bool;
                                BookDetails currentBook = presenter.currentBook;
                                if (currentBook != null) {
                                    currentBook.isOwned = booleanValue;
                                }
                                fragment.updateFavoriteIcon(bool2);
                                return;
                            }
                            return;
                        case 1:
                            fragment.updateTabVisibility(1);
                            return;
                        case 2:
                            // Loading passes 3 and settled states pass 1. Most Resource branches
                            // below keep this same pairing.
                            fragment.updateTabVisibility(3);
                            return;
                        default:
                            return;
                    }
                }
                return;
            case 2:
                // The success payload is a BratatroBlacklistItem added as a rule on
                // sessionManager. The reviews cached in fragment.reviews are then redrawn without
                // a refetch, so the rule change shows at once.
                Resource resource2 = (Resource) x;
                if (resource2 != null) {
                    switch (resource2.status.ordinal()) {
                        case 0:
                            fragment.updateTabVisibility(1);
                            fragment.sessionManager.addRule((BratatroBlacklistItem) resource2.data);
                            fragment.showReviews(fragment.reviews);
                            return;
                        case 2:
                            fragment.updateTabVisibility(3);
                            return;
                        default:
                            // Error and status 4 fall here as well, so every settled state except
                            // success just resets visibility to 1.
                            fragment.updateTabVisibility(1);
                            return;
                    }
                }
                return;
            case 3:
                // Mirrors kind 2. The rule key removed is the payload's toString(), so the payload
                // must be non-null on success.
                Resource resource3 = (Resource) x;
                if (resource3 != null) {
                    switch (resource3.status.ordinal()) {
                        case 0:
                            fragment.updateTabVisibility(1);
                            fragment.sessionManager.removeRule(resource3.data.toString());
                            fragment.showReviews(fragment.reviews);
                            return;
                        case 2:
                            fragment.updateTabVisibility(3);
                            return;
                        default:
                            fragment.updateTabVisibility(1);
                            return;
                    }
                }
                return;
            case 4:
                // Unlike kinds 1 to 3 there is no null check here, so the emitted Resource must
                // never be null.
                Resource resource4 = (Resource) x;
                switch (resource4.status.ordinal()) {
                    case 0:
                        fragment.updateTabVisibility(1);
                        fragment.bindMuseumItem(fragment.museumItem);
                        // If building or showing the toast fails, the error is logged and
                        // swallowed, so the status broadcast below is still sent.
                        try {
                            Toast toast = new Toast(fragment.getContext());
                            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            LayoutInflater from = LayoutInflater.from(fragment.getContext());
                            // The Boolean payload chooses the toast layout: true inflates the
                            // return toast and false the receive toast. It must be non-null.
                            toast.setView(((Boolean) resource4.data).booleanValue() ? from.inflate(R.layout.item_return_toast, null) : from.inflate(R.layout.item_receive_toast, null));
                            toast.show();
                        } catch (Exception e) {
                            e.getMessage();
                            Logger.log();
                        }
                        ((LibraryBaseActivity) fragment.getActivity()).sendStatusUpdateBroadcast();
                        return;
                    case 1:
                        fragment.updateTabVisibility(1);
                        return;
                    case 2:
                        fragment.updateTabVisibility(3);
                        return;
                    default:
                        return;
                }
            case 5:
                // The outcome of a borrow-style action. Success refetches and redraws the item,
                // notifies other screens, and shows the end date. Errors choose a dialog by
                // exception type.
                Resource resource5 = (Resource) x;
                Status status = resource5.status;
                Object data = resource5.data;
                switch (status.ordinal()) {
                    case 0:
                        // Data is refetched and the item is redrawn before the broadcasts and the
                        // dialog, so the screen is already current when the dialog appears.
                        fragment.fetchData();
                        fragment.updateTabVisibility(1);
                        fragment.bindMuseumItem(fragment.museumItem);
                        Context activity = (LibraryBaseActivity) fragment.getActivity();
                        Logger.log();
                        Intent intent = new Intent("moobiz_bookshelf_update_broadcast");
                        // setPackage limits delivery of this broadcast to receivers in that single
                        // package.
                        intent.setPackage("com.bratatro.mooreader.v2");
                        activity.sendBroadcast(intent);
                        ((LibraryBaseActivity) fragment.getActivity()).sendBorrowUpdateBroadcast();
                        // On success the payload must be a MooBizUserItem. Its endedAt value is
                        // shown with a four-digit year, two-digit month and day, separated by
                        // slashes.
                        MooBizUserItem bizUserItem = (MooBizUserItem) data;
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                        View view2 = fragment.getLayoutInflater().inflate(R.layout.moo_alert_dialog_layout2, null);
                        ((TextView) view2.findViewById(R.id.textView3)).setText(ReaderUtils.formatDateWithPattern(bizUserItem.endedAt(), "yyyy/MM/dd"));
                        builder.setView(view2);
                        AlertDialog show = builder.show();
                        view2.findViewById(R.id.button6).setOnClickListener(new DialogDismissListener(show, 23));
                        view2.findViewById(R.id.button8).setOnClickListener(new DialogDismissListener(show, 24));
                        return;
                    case 1:
                        // On error the payload carries the exception. Exceeding the quota opens a
                        // three-button dialog whose middle button dismisses and finishes (kind 1).
                        // Having no copy opens its own dialog. Any other error shows
                        // resource5.message in a toast.
                        if (data instanceof MooBizLimitExceededException) {
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(fragment.getContext());
                            View view3 = fragment.getLayoutInflater().inflate(R.layout.moo_alert_dialog_layout3, null);
                            ((TextView) view3.findViewById(R.id.textView7)).setText(fragment.getString(R.string.title_borrow_failed));
                            ((TextView) view3.findViewById(R.id.textView8)).setText(fragment.getString(R.string.desc_exceed_quota));
                            builder2.setView(view3);
                            AlertDialog show2 = builder2.show();
                            view3.findViewById(R.id.button6).setOnClickListener(new DialogDismissListener(show2, 25));
                            view3.findViewById(R.id.button7).setOnClickListener(new DismissAndFinishClickListener(fragment, show2, 1));
                            view3.findViewById(R.id.button8).setOnClickListener(new DialogDismissListener(show2, 26));
                        } else if (data instanceof MooBizNoCopyException) {
                            AlertDialog.Builder builder3 = new AlertDialog.Builder(fragment.getContext());
                            View view4 = fragment.getLayoutInflater().inflate(R.layout.moo_alert_dialog_no_copy_layout, null);
                            builder3.setView(view4);
                            AlertDialog show3 = builder3.show();
                            view4.findViewById(R.id.button6).setOnClickListener(new DialogDismissListener(show3, 27));
                            view4.findViewById(R.id.button8).setOnClickListener(new DialogDismissListener(show3, 28));
                        } else {
                            Toast.makeText(fragment.getContext(), resource5.message, Toast.LENGTH_SHORT).show();
                        }
                        // Runs after whichever error presentation was chosen, so visibility always
                        // resets on failure.
                        fragment.updateTabVisibility(1);
                        return;
                    case 2:
                        fragment.updateTabVisibility(3);
                        return;
                    default:
                        return;
                }
            case 6:
                // Shows a progress indicator instead of using tab visibility. Loading turns it on,
                // and both settled outcomes turn it off before returning.
                Resource resource6 = (Resource) x;
                switch (resource6.status.ordinal()) {
                    case 2:
                        Logger.log();
                        fragment.setProgressVisible(true);
                        return;
                    case 1:
                        Logger.log();
                        // Uses the same quota dialog layout as kind 5, but with a literal title
                        // and DismissAndFinishClickListener kind 0. Any other error goes to a
                        // toast.
                        if (resource6.data instanceof MooBizLimitExceededException) {
                            AlertDialog.Builder builder4 = new AlertDialog.Builder(fragment.getContext());
                            View view5 = fragment.getLayoutInflater().inflate(R.layout.moo_alert_dialog_layout3, null);
                            ((TextView) view5.findViewById(R.id.textView7)).setText("\u9810\u7d04\u5931\u6557");
                            ((TextView) view5.findViewById(R.id.textView8)).setText(fragment.getString(R.string.desc_exceed_quota));
                            builder4.setView(view5);
                            AlertDialog show4 = builder4.show();
                            view5.findViewById(R.id.button6).setOnClickListener(new DialogDismissListener(show4, 20));
                            view5.findViewById(R.id.button7).setOnClickListener(new DismissAndFinishClickListener(fragment, show4, 0));
                            view5.findViewById(R.id.button8).setOnClickListener(new DialogDismissListener(show4, 21));
                        } else {
                            Toast.makeText(fragment.getContext(), resource6.message, Toast.LENGTH_SHORT).show();
                        }
                        fragment.setProgressVisible(false);
                        return;
                    case 0:
                        // The order matches kind 5: refetch, then status and reservation
                        // broadcasts, then redraw of museumItem, then a single-button confirmation
                        // dialog.
                        fragment.fetchData();
                        Logger.log();
                        ((LibraryBaseActivity) fragment.getActivity()).sendStatusUpdateBroadcast();
                        ((LibraryBaseActivity) fragment.getActivity()).sendReservationUpdateBroadcast();
                        fragment.bindMuseumItem(fragment.museumItem);
                        AlertDialog.Builder builder5 = new AlertDialog.Builder(fragment.getContext());
                        View view6 = fragment.getLayoutInflater().inflate(R.layout.moo_alert_dialog_layout6, null);
                        builder5.setView(view6);
                        AlertDialog show5 = builder5.show();
                        view6.findViewById(R.id.button6).setOnClickListener(new DialogDismissListener(show5, 19));
                        fragment.setProgressVisible(false);
                        return;
                    default:
                        return;
                }
            case 7:
                // The same flow as kind 6, except every error becomes a toast and success shows
                // the done dialog layout.
                Resource resource7 = (Resource) x;
                switch (resource7.status.ordinal()) {
                    case 2:
                        Logger.log();
                        fragment.setProgressVisible(true);
                        return;
                    case 1:
                        Logger.log();
                        Toast.makeText(fragment.getContext(), resource7.message, Toast.LENGTH_SHORT).show();
                        fragment.setProgressVisible(false);
                        return;
                    case 0:
                        fragment.fetchData();
                        Logger.log();
                        ((LibraryBaseActivity) fragment.getActivity()).sendStatusUpdateBroadcast();
                        ((LibraryBaseActivity) fragment.getActivity()).sendReservationUpdateBroadcast();
                        fragment.bindMuseumItem(fragment.museumItem);
                        AlertDialog.Builder builder6 = new AlertDialog.Builder(fragment.getContext());
                        View view7 = fragment.getLayoutInflater().inflate(R.layout.moo_alert_dialog_done_layout, null);
                        builder6.setView(view7);
                        AlertDialog show6 = builder6.show();
                        view7.findViewById(R.id.button6).setOnClickListener(new DialogDismissListener(show6, 22));
                        fragment.setProgressVisible(false);
                        return;
                    default:
                        return;
                }
            case 8:
                // Each installment becomes one row in bundleContainer, without clearing existing
                // rows. Its total() is formatted into the shared item-count string.
                for (BratatroInstallment book : (List<BratatroInstallment>) x) {
                    View view8 = View.inflate(fragment.attachedContext, R.layout.nav_setting_item_config, null);
                    ((TextView) view8.findViewById(R.id.title)).setText(book.title());
                    ((TextView) view8.findViewById(R.id.count)).setText(String.format(fragment.getString(R.string.bundle_primary_item_count), String.valueOf(book.total())));
                    // DispatchClickListener kind 14 receives the installment for this row.
                    view8.setOnClickListener(new DispatchClickListener(14, fragment, book));
                    fragment.binding.bundleContainer.addView(view8);
                }
                return;
            case 9:
                // Like kind 8, but the rows carry subscriptions. total() goes to String.format as
                // is instead of through String.valueOf.
                for (BratatroSubscription subscription : (List<BratatroSubscription>) x) {
                    View view9 = View.inflate(fragment.attachedContext, R.layout.nav_setting_item_config, null);
                    ((TextView) view9.findViewById(R.id.title)).setText(subscription.name());
                    ((TextView) view9.findViewById(R.id.count)).setText(String.format(fragment.getString(R.string.bundle_primary_item_count), subscription.total()));
                    // DispatchClickListener kind 13 receives this row's subscription.
                    view9.setOnClickListener(new DispatchClickListener(13, fragment, subscription));
                    fragment.binding.bundleContainer.addView(view9);
                }
                return;
            case 10:
                // The value is unboxed directly, so a null Boolean would throw. Visibility is
                // updated only when it is true and a book is loaded.
                if (((Boolean) x).booleanValue() && fragment.presenter.currentBook != null) {
                    fragment.updateTabVisibility(1);
                    return;
                }
                return;
            case 11:
                Resource resource8 = (Resource) x;
                if (resource8 != null) {
                    switch (resource8.status.ordinal()) {
                        case 2:
                            // Every table-of-contents state clears tocLayout before adding its own
                            // view, so only one state view is ever shown.
                            fragment.binding.tocLayout.removeAllViews();
                            View view10 = View.inflate(fragment.attachedContext, R.layout.book_details_loading_layout, null);
                            fragment.binding.tocLayout.addView(view10);
                            return;
                        case 1:
                        case 4:
                            fragment.binding.tocLayout.removeAllViews();
                            View view11 = View.inflate(fragment.attachedContext, R.layout.reader_catalog_view_item_no_toc, null);
                            // The reload button uses BookDetailActionListener kind 13.
                            view11.findViewById(R.id.BTNReload).setOnClickListener(new BookDetailActionListener(fragment, 13));
                            fragment.binding.tocLayout.addView(view11);
                            return;
                        case 0:
                            BratatroToc bratatroToc = (BratatroToc) resource8.data;
                            // A contents table with no label counts as empty: the generated
                            // empty-message view is shown, not any entries.
                            if (bratatroToc != null && bratatroToc.getLabel() != null) {
                                fragment.binding.tocLayout.removeAllViews();
                                fragment.addTocEntries(bratatroToc);
                                return;
                            }
                            fragment.binding.tocLayout.removeAllViews();
                            View view12 = View.inflate(fragment.attachedContext, R.layout.reader_catalog_view_item_gen, null);
                            ((TextView) view12.findViewById(R.id.TEXTEmptyMessage)).setText(fragment.getString(R.string.bottom_bar_text_recommend_empty_message));
                            fragment.binding.tocLayout.addView(view12);
                            return;
                        default:
                            return;
                    }
                }
                return;
            case 12:
                Resource resource9 = (Resource) x;
                if (resource9 != null) {
                    switch (resource9.status.ordinal()) {
                        case 2:
                            fragment.binding.reviewsLayout.removeAllViews();
                            View view13 = View.inflate(fragment.attachedContext, R.layout.book_details_loading_layout, null);
                            fragment.binding.reviewsLayout.addView(view13);
                            return;
                        case 1:
                        case 4:
                            // isEmpty is called on this message, so error Resources on this stream
                            // must carry a non-null message. An empty message keeps the layout's
                            // default text.
                            String errorMessage = resource9.message;
                            fragment.binding.reviewsLayout.removeAllViews();
                            View view14 = View.inflate(fragment.attachedContext, R.layout.reader_catalog_view_item_no_toc, null);
                            view14.findViewById(R.id.BTNReload).setOnClickListener(new BookDetailActionListener(fragment, 14));
                            if (!errorMessage.isEmpty()) {
                                ((TextView) view14.findViewById(R.id.message)).setText(errorMessage);
                            }
                            fragment.binding.reviewsLayout.addView(view14);
                            return;
                        case 0:
                            // Success hands the ReadingHistory payload to showReviews, which does
                            // its own redrawing.
                            fragment.showReviews((ReadingHistory) resource9.data);
                            return;
                        default:
                            return;
                    }
                }
                return;
            case 13:
                Resource resource10 = (Resource) x;
                if (resource10 != null) {
                    // Highlights. The payload type depends on status: an Integer count on error,
                    // or a ReadingGoalData on success.
                    Object data2 = resource10.data;
                    switch (resource10.status.ordinal()) {
                        case 2:
                            fragment.binding.highlightLayout.removeAllViews();
                            View view15 = View.inflate(fragment.attachedContext, R.layout.book_details_loading_layout, null);
                            fragment.binding.highlightLayout.addView(view15);
                            return;
                        case 1:
                        case 4:
                            String errorMessage = resource10.message;
                            // An error with a count still updates the tab title. For example, 1200
                            // gives the title plus "(999+)", and 42 gives "(42)". The tabs are
                            // rebuilt with setupTabs, and the loading view is not replaced here.
                            if (data2 != null) {
                                if (errorMessage != null) {
                                    fragment.showEmptyMessage(errorMessage);
                                }
                                int intValue = (Integer) data2;
                                if (intValue > 999) {
                                    fragment.tagTitle = fragment.getString(R.string.highlight_list_title) + "(999+)";
                                } else {
                                    fragment.tagTitle = fragment.getString(R.string.highlight_list_title) + "(" + intValue + ")";
                                }
                                fragment.setupTabs();
                                return;
                            } else if (errorMessage != null) {
                                fragment.binding.highlightLayout.removeAllViews();
                                View view16 = View.inflate(fragment.attachedContext, R.layout.reader_catalog_view_item_no_toc, null);
                                view16.findViewById(R.id.BTNReload).setOnClickListener(new BookDetailActionListener(fragment, 10));
                                if (!errorMessage.isEmpty()) {
                                    ((TextView) view16.findViewById(R.id.message)).setText(errorMessage);
                                }
                                fragment.binding.highlightLayout.addView(view16);
                                return;
                            } else {
                                return;
                            }
                        case 0:
                            ReadingGoalData readingGoalData = (ReadingGoalData) data2;
                            // Both a null payload and an empty records list send an empty string
                            // to showEmptyMessage and return before itemCount or the tabs change.
                            String emptyMessage = "";
                            if (readingGoalData == null) {
                                fragment.showEmptyMessage(emptyMessage);
                                return;
                            }
                            ArrayList<HighlightData> arrayList = readingGoalData.records;
                            if (arrayList.isEmpty()) {
                                fragment.showEmptyMessage(emptyMessage);
                                return;
                            }
                            // The view is cleared only after the empty checks pass. itemCount is
                            // set from the payload's count, not from the number of rows drawn.
                            fragment.itemCount = readingGoalData.count;
                            fragment.binding.highlightLayout.removeAllViews();
                            for (HighlightData item2 : arrayList) {
                                // Each highlight row shows its date, content and like and collect
                                // counts. Its edit control opens the highlight sheet through
                                // listener kind 0.
                                View view17 = View.inflate(fragment.attachedContext, R.layout.viewholder_user_highlight, null);
                                ((TextView) view17.findViewById(R.id.TEXTHighlightDate)).setText(item2.date);
                                ((TextView) view17.findViewById(R.id.TEXTContent)).setText(item2.content);
                                view17.findViewById(R.id.VIEWHighigtActionEdit).setOnClickListener(new HighlightActionListener(fragment, item2, 0));
                                ((TextView) view17.findViewById(R.id.TEXTLikeCount)).setText(String.valueOf(item2.likeCount));
                                ((TextView) view17.findViewById(R.id.TEXTCollectCount)).setText(String.valueOf(item2.collectCount));
                                // A non-null note selects the filled like icon tinted with the
                                // accent color. Otherwise the outline icon gets the theme's normal
                                // tint.
                                if (item2.note != null) {
                                    ((ImageView) view17.findViewById(R.id.IVHighigtActionLike)).setImageResource(R.drawable.ic_like_circle_bg_full);
                                    ((ImageView) view17.findViewById(R.id.IVHighigtActionLike)).setColorFilter(ColorResolver.getColor(fragment.getContext(), R.color.r2_accent));
                                } else {
                                    ((ImageView) view17.findViewById(R.id.IVHighigtActionLike)).setImageResource(R.drawable.ic_like_circle_bg);
                                    TypedValue refValue = new TypedValue();
                                    // The true argument makes resolveAttribute follow references,
                                    // so refValue.data holds the final color value for
                                    // setColorFilter.
                                    fragment.getContext().getTheme().resolveAttribute(R.attr.color_book_detail_tint_normal, refValue, true);
                                    ((ImageView) view17.findViewById(R.id.IVHighigtActionLike)).setColorFilter(refValue.data);
                                }
                                // location plays the same role for the collect icon: non-null
                                // gives the filled, accent-tinted icon.
                                if (item2.location != null) {
                                    ((ImageView) view17.findViewById(R.id.IVHighigtActionCollect)).setImageResource(R.drawable.ic_collect_circle_bg_full);
                                    ((ImageView) view17.findViewById(R.id.IVHighigtActionCollect)).setColorFilter(ColorResolver.getColor(fragment.getContext(), R.color.r2_accent));
                                } else {
                                    ((ImageView) view17.findViewById(R.id.IVHighigtActionCollect)).setImageResource(R.drawable.ic_collect_circle_bg);
                                    TypedValue refValue2 = new TypedValue();
                                    fragment.getContext().getTheme().resolveAttribute(R.attr.color_book_detail_tint_normal, refValue2, true);
                                    ((ImageView) view17.findViewById(R.id.IVHighigtActionCollect)).setColorFilter(refValue2.data);
                                }
                                // Kinds 1 and 2 toggle like and collect. The listener decides
                                // whether to post or delete by reading the same note and location
                                // fields.
                                view17.findViewById(R.id.IVHighigtActionLike).setOnClickListener(new HighlightActionListener(fragment, item2, 1));
                                view17.findViewById(R.id.IVHighigtActionCollect).setOnClickListener(new HighlightActionListener(fragment, item2, 2));
                                fragment.binding.highlightLayout.addView(view17);
                            }
                            // When complete is true, a "more highlights" row is added with its
                            // count hidden. It opens ReviewListClickListener kind 1 with the full
                            // records list.
                            if (readingGoalData.complete) {
                                View view18 = View.inflate(fragment.attachedContext, R.layout.nav_setting_item_more, null);
                                view18.findViewById(R.id.count).setVisibility(View.GONE);
                                ((TextView) view18.findViewById(R.id.title)).setText(fragment.getString(R.string.highlight_more_highlight_link));
                                view18.setOnClickListener(new ReviewListClickListener(fragment, readingGoalData.records, 1));
                                fragment.binding.highlightLayout.addView(view18);
                            }
                            // On success the tab title becomes the payload's cursor string,
                            // replacing any count title set on an earlier error, and the tabs are
                            // rebuilt.
                            fragment.tagTitle = readingGoalData.cursor;
                            fragment.setupTabs();
                            return;
                        default:
                            return;
                    }
                }
                return;
            case 14:
                // Calling equals on the literal means a null value is just treated as not primary.
                // Non-primary values do not switch the layouts back.
                if ("primary".equals((String) x)) {
                    fragment.binding.defaultActionLayout.setVisibility(View.GONE);
                    fragment.binding.primaryActionLayout.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 15:
                Boolean bool3 = (Boolean) x;
                // Null and false are ignored. Reviews load first, then errorState is cleared so
                // the same error signal can fire again.
                if (bool3 != null && bool3.booleanValue()) {
                    fragment.detailsViewModel.loadReviews();
                    fragment.detailsViewModel.errorState.setValue(null);
                    return;
                }
                return;
            default:
                // Reached for every kind above 15. It does the same as kind 15, but for
                // highlights.
                Boolean bool4 = (Boolean) x;
                if (bool4 != null && bool4) {
                    fragment.detailsViewModel.loadHighlights();
                    fragment.detailsViewModel.errorState.setValue(null);
                    return;
                }
                return;
        }
    }

    @Override
    public void release() {
        BookDetailsPresenter presenter = this.fragment.presenter;
        // Only a running download is cancelled and has its cover spinner hidden.
        // updateButtonState(true) runs whether or not a download existed.
        Cancellable downloadTask = presenter.downloadTask;
        if (downloadTask != null) {
            downloadTask.cancel();
            presenter.view.binding.bookCover.setLoadingVisible(false);
        }
        presenter.view.updateButtonState(true);
    }
}

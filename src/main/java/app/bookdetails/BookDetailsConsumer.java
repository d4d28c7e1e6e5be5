/*
 * Turns the results of the book-details and redeem requests into changes on the presenter's
 * fragment. The int given to the constructor picks one of six branches in accept. Branch 2 takes a
 * loaded BookDetails, stores it as the presenter's current book and fills the page from it.
 * Branches 0, 1 and 3 take a Throwable and close the progress UI with a message or a log entry.
 * Branch 4 takes a shelf-list response and refreshes the favourite icon, and any other action
 * takes a redeem response. The redeem branch subscribes a new instance with action 1 to the sync
 * that follows a successful redeem, and FreeBookRedeemer creates the instances with 5 and 0.
 */
package app.bookdetails;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsPresenter;
import com.bratatro.mooreader.library.store.bookdetails.PreOrderStatus;
import com.bratatro.mooreader.model.sync.SynchronizingType;
import com.bratatro.mooreader.rest.MooServerException;
import com.bratatro.mooservice.model.domain.StatusChangeResult;
import com.bratatro.mooservice.model.entity._StatusChangeResult;
import com.bratatro.mooservice.model.v3.BratatroBook;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logging.Logger;
import app.book.model.BookDetails;
import app.book.model.ContributorItem;
import app.profile.StringSet;
import app.library.popup.CallbackDispatcher;
import app.account.SessionManager;
import app.sync.DeferredAction;
import app.utils.AppHelper;

import retrofit2.Response;

/**
 * Handles the results of the book details requests; {@code action} selects the handler.
 */
public final class BookDetailsConsumer implements Consumer {
    /**
     * Picks the branch in accept. Every value other than 0 to 4 goes to the redeem-response
     * branch, so FreeBookRedeemer's action 5 lands there.
     */
    public final int action;
    public final BookDetailsPresenter presenter;

    public BookDetailsConsumer(BookDetailsPresenter presenter, int action) {
        this.action = action;
        this.presenter = presenter;
    }

    /**
     * What value is cast to depends on action: a Throwable for 0, 1 and 3, a BookDetails for 2,
     * and a Retrofit Response for 4 and the default branch. A value of the wrong type for the
     * action fails with ClassCastException. The declared IOException can come from reading the
     * error body in the redeem branch.
     */
    @Override // io.reactivex.functions.Consumer
    public final void accept(Object value) throws IOException {
        final int i = this.action;
        final BookDetailsPresenter presenter = this.presenter;
        switch (i) {
            // Failure of the free library-item post. The progress indicator and dialog are closed
            // first, then the generic redeem-failed text is shown with the API error message as
            // its format argument. The throwable itself is not read.
            case 0:
                Throwable th = (Throwable) value;
                presenter.view.setProgressVisible(false);
                presenter.view.dismissDialog();
                BookDetailsFragment bookDetailsFragment = presenter.view;
                bookDetailsFragment.showMessage(bookDetailsFragment.getString(R.string.redeem_failed, new Object[]{bookDetailsFragment.getString(R.string.bookdetails_api_error_message)}));
                return;
            case 1:
                // Receives errors from the download sync started after a successful redeem. The
                // message names the current book's title.
                Throwable th2 = (Throwable) value;
                BookDetailsFragment bookDetailsFragment2 = presenter.view;
                // When the presenter has no view, the error is dropped without any UI change.
                if (bookDetailsFragment2 != null) {
                    bookDetailsFragment2.setProgressVisible(false);
                    presenter.view.dismissDialog();
                    BookDetailsFragment bookDetailsFragment3 = presenter.view;
                    bookDetailsFragment3.showMessage(bookDetailsFragment3.getString(R.string.bookdetails_never_redeem, presenter.currentBook.title));
                    return;
                }
                return;
            // Success of the details load. Every later step reads presenter.currentBook, so the
            // book is stored first.
            case 2:
                SessionManager userState = presenter.userState;
                BookDetails bookDetails = (BookDetails) value;
                presenter.currentBook = bookDetails;
                // updatePreOrderStatus runs before anything reads preOrderStatus, which the
                // purchase-button logic further down depends on.
                bookDetails.updatePreOrderStatus();
                BookDetailsFragment bookDetailsFragment4 = presenter.view;
                BookDetails bookDetails2 = presenter.currentBook;
                // The review and Q&A tab titles are seeded with a zero count, e.g. the post-review
                // text followed by "(0)", before the tabs are built and the fragment is registered
                // as their listener.
                bookDetailsFragment4.reviewTitle = bookDetailsFragment4.getString(R.string.post_review) + "(0)";
                bookDetailsFragment4.tagTitle = bookDetailsFragment4.getString(R.string.qa) + "(0)";
                bookDetailsFragment4.setupTabs();
                bookDetailsFragment4.binding.tabs.setOnTabSelectListener(bookDetailsFragment4);
                MooBookItem mooBookItem = bookDetailsFragment4.book;
                BookDetailsPresenter bookDetailsPresenter = bookDetailsFragment4.presenter;
                // Any exception from isAudioBook counts as "not an audiobook", so productType
                // falls back to "book". The fragment's book item and its view model get the same
                // value.
                boolean z = false;
                try {
                    z = bookDetailsPresenter.currentBook.isAudioBook();
                } catch (Exception unused) {
                }
                mooBookItem.productType = z ? "audiobook" : "book";
                bookDetailsFragment4.detailsViewModel.productType = bookDetailsFragment4.book.productType;
                BookDetailsFragment bookDetailsFragment5 = presenter.view;
                BookDetails bookDetails3 = presenter.currentBook;
                // Two bold headings are appended after the generated detail text, and each one is
                // followed by its body text. For example, if buildDetailText gives 100 characters
                // and the review heading is 4 long, the bold 1.1x spans cover 100 to 104. The
                // service heading's range is then measured from the new end of the text.
                SpannableStringBuilder spannableStringBuilderBuildDetailText = bookDetails3.buildDetailText();
                int length = spannableStringBuilderBuildDetailText.length();
                String string = bookDetailsFragment5.getString(R.string.bookdetails_review);
                int length2 = string.length() + length;
                spannableStringBuilderBuildDetailText.append((CharSequence) string);
                // StyleSpan(1) is Typeface.BOLD and 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the body
                // text appended right after a heading does not take its bold style or larger size.
                spannableStringBuilderBuildDetailText.setSpan(new StyleSpan(1), length, length2, 33);
                spannableStringBuilderBuildDetailText.setSpan(new RelativeSizeSpan(1.1f), length, length2, 33);
                spannableStringBuilderBuildDetailText.append((CharSequence) bookDetailsFragment5.getString(R.string.bookdetails_review_reference));
                int length3 = spannableStringBuilderBuildDetailText.length();
                String string2 = bookDetailsFragment5.getString(R.string.bookdetails_service);
                int length4 = string2.length() + length3;
                spannableStringBuilderBuildDetailText.append((CharSequence) string2);
                spannableStringBuilderBuildDetailText.setSpan(new StyleSpan(1), length3, length4, 33);
                spannableStringBuilderBuildDetailText.setSpan(new RelativeSizeSpan(1.1f), length3, length4, 33);
                spannableStringBuilderBuildDetailText.append((CharSequence) bookDetailsFragment5.getString(R.string.bookdetails_service_first));
                bookDetailsFragment5.binding.infoText.setText(spannableStringBuilderBuildDetailText);
                // LinkMovementMethod is needed for clickable spans in the detail text to react to
                // taps.
                bookDetailsFragment5.binding.infoText.setMovementMethod(LinkMovementMethod.getInstance());
                BookDetailsFragment bookDetailsFragment6 = presenter.view;
                BookDetails bookDetails4 = presenter.currentBook;
                String str = bookDetails4.bundleType;
                boolean isInstallment = bookDetails4.installment;
                boolean isSubscribable = bookDetails4.isSubscribable;
                BookDetailsViewModel bookDetailsViewModel = bookDetailsFragment6.detailsViewModel;
                androidx.lifecycle.MutableLiveData wishlistStatus = bookDetailsViewModel.wishlistStatus;
                BlacklistService apiProvider = bookDetailsViewModel.repository;
                // With no bundle type, only the comments flag is set: no bundle, installment or
                // subscription requests are made. "primary" sets the wishlist status and skips the
                // TOC, review and highlight loads. "item" sets the status and loads them, and any
                // other non-null type only loads them.
                if (str == null) {
                    bookDetailsViewModel.commentsLiveData.setValue(Boolean.TRUE);
                } else {
                    if ("primary".equals(str)) {
                        wishlistStatus.setValue("primary");
                    } else {
                        if ("item".equals(str)) {
                            wishlistStatus.setValue("item");
                        }
                        bookDetailsViewModel.loadToc();
                        bookDetailsViewModel.loadReviews();
                        bookDetailsViewModel.loadHighlights();
                    }
                    // Each of the three sources is either a real API call or Observable.just(0) as
                    // a placeholder. This keeps zip at three inputs, so CallbackDispatcher always
                    // receives three values. Bundles are fetched unless the type is "none",
                    // installments only for installment books, and subscriptions only for
                    // subscribable ones.
                    Observable observableJust = "none".equals(str) ? Observable.just(0) : apiProvider.apiClient.getMooService().getApi().getBundles(bookDetailsViewModel.bookId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    Observable observableJust2 = isInstallment ? apiProvider.apiClient.getMooService().getApi().getInstallments(bookDetailsViewModel.bookId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) : Observable.just(0);
                    Observable observableJust3 = isSubscribable ? apiProvider.apiClient.getMooService().getApi().getSubscriptions(bookDetailsViewModel.bookId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) : Observable.just(0);
                    // zip emits once each source has emitted, combining the results with the
                    // bundle type. Result and error both go to HighlightsConsumer (actions 11 and
                    // 12). The disposable is added to the view model's own disposables, not the
                    // presenter's.
                    Disposable disposableSubscribe = Observable.zip(observableJust, observableJust2, observableJust3, new CallbackDispatcher(5, bookDetailsViewModel, str)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HighlightsConsumer(bookDetailsViewModel, 11), new HighlightsConsumer(bookDetailsViewModel, 12));
                    bookDetailsViewModel.disposables.add(disposableSubscribe);
                }
                // An adult book shown to a user whose stored preference is not adult gets a mask
                // over the page. It also gets a dialog that cannot be cancelled, so the user has
                // to choose yes or no.
                if (presenter.currentBook.isAdult && !userState.preferenceStore.isAdult()) {
                    presenter.view.binding.adultMask.setVisibility(View.VISIBLE);
                    final BookDetailsFragment fragment = presenter.view;
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.attachedContext);
                    builder.setMessage(fragment.getString(R.string.bookdetails_old_enough));
                    builder.setCancelable(false);
                    builder.setPositiveButton(fragment.getString(R.string.bookdetails_old_enough_yes), new AdultConfirmClickListener(fragment, 0));
                    builder.setNegativeButton(fragment.getString(R.string.bookdetails_old_enough_no), new AdultConfirmClickListener(fragment, 1));
                    builder.show();
                }
                BookDetailsFragment bookDetailsFragment7 = presenter.view;
                String title = bookDetails2.title;
                bookDetailsFragment7.binding.titleText.setText(title);
                BookDetailsFragment bookDetailsFragment8 = presenter.view;
                String subtitle = bookDetails2.subtitle;
                // The subtitle view is shown only for a non-empty subtitle; otherwise it keeps
                // whatever visibility the layout gives it.
                if (subtitle != null && !subtitle.isEmpty()) {
                    bookDetailsFragment8.binding.subtitleText.setVisibility(View.VISIBLE);
                    bookDetailsFragment8.binding.subtitleText.setText(subtitle);
                }
                BookDetailsFragment bookDetailsFragment9 = presenter.view;
                String coverUrl = bookDetails2.coverUrl;
                bookDetailsFragment9.binding.bookCover.loadCover(coverUrl);
                BookDetailsFragment bookDetailsFragment10 = presenter.view;
                float f = bookDetails2.rating;
                bookDetailsFragment10.binding.ratingBar.setRating(f);
                String strValueOf = String.valueOf(bookDetails2.price);
                int listPrice = bookDetails2.listPrice;
                // A list price of 0 or less becomes "", which selects the single-price layout.
                // Example: price 150 and listPrice 120 give the struck-through text "150" and the
                // main price text "120". With listPrice 0, the main price is "150" and the
                // discount and original-price groups are hidden.
                String strValueOf2 = String.valueOf(listPrice > 0 ? Integer.valueOf(listPrice) : "");
                BookDetailsFragment bookDetailsFragment11 = presenter.view;
                if (strValueOf2.isEmpty()) {
                    bookDetailsFragment11.binding.priceLabel.setText(bookDetailsFragment11.getString(R.string.msg_of_price));
                    bookDetailsFragment11.binding.priceText.setText(strValueOf);
                    bookDetailsFragment11.binding.discountGroup.setVisibility(View.GONE);
                    bookDetailsFragment11.binding.originalPriceGroup.setVisibility(View.GONE);
                } else {
                    // Paint flag 16 is STRIKE_THRU_TEXT_FLAG. It replaces the view's other paint
                    // flags rather than adding to them.
                    bookDetailsFragment11.binding.originalPriceText.setPaintFlags(16);
                    bookDetailsFragment11.binding.originalPriceText.setText(strValueOf);
                    bookDetailsFragment11.binding.priceText.setText(strValueOf2);
                    bookDetailsFragment11.binding.originalPriceGroup.setVisibility(View.VISIBLE);
                }
                if (bookDetails2.isAudioBook()) {
                    presenter.view.binding.audiobookBadge.setVisibility(View.VISIBLE);
                } else {
                    BookDetailsFragment bookDetailsFragment12 = presenter.view;
                    // str, which held the bundle type, is reused here for the format label because
                    // the bundle logic above is done with it. fixedLayout is a Boolean, so a null
                    // value would fail when unboxed.
                    if (bookDetails2.fixedLayout.booleanValue()) {
                        str = bookDetailsFragment12.getString(R.string.reflow);
                    } else {
                        str = bookDetailsFragment12.getString(R.string.epub3);
                    }
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append((CharSequence) str);
                    ActionLinkSpan actionLinkSpan = new ActionLinkSpan(bookDetailsFragment12, 0);
                    // The link covers characters 4 to 12 of the label. Both format strings
                    // therefore need at least 13 characters, or setSpan throws.
                    spannableStringBuilder.setSpan(actionLinkSpan, 4, 13, 0);
                    bookDetailsFragment12.binding.formatText.setMovementMethod(LinkMovementMethod.getInstance());
                    bookDetailsFragment12.binding.formatText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                    bookDetailsFragment12.binding.formatGroup.setVisibility(View.VISIBLE);
                }
                if (!bookDetails2.allowTts) {
                    presenter.view.binding.ttsDisabledNotice.setVisibility(View.VISIBLE);
                }
                if (!bookDetails2.allowWebDisplay) {
                    presenter.view.binding.webDisplayDisabledNotice.setVisibility(View.VISIBLE);
                }
                // The presenter handles the current tab again so that it uses the newly stored
                // book.
                presenter.onTabSelected(presenter.view.binding.tabs.getCurrentTab());
                Logger.debug();
                // Analytics calls are optional and each is wrapped in try/catch. A failure is only
                // logged, and the rest of the page still renders.
                if (AppHelper.quantumGraphClient != null) {
                    try {
                        AppHelper.quantumGraphClient.logEvent("product_viewed", AppHelper.bookDetailsJson(bookDetails2));
                    } catch (Exception e) {
                        Logger.warn();
                    }
                }
                Logger.debug();
                if (AppHelper.firebaseAnalytics != null) {
                    try {
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(bookDetails2);
                        AppHelper.firebaseAnalytics.logEvent("view_item", AppHelper.itemsBundle(arrayList));
                    } catch (Exception e2) {
                        Logger.warn();
                    }
                }
                BookDetailsFragment bookDetailsFragment13 = presenter.view;
                LinkedHashMap linkedHashMapGroupByDescription = bookDetails2.groupByDescription();
                // One terms line is built per description group, and groups are added to the
                // container in the LinkedHashMap's order. Each contributor name becomes a
                // FilterLinkSpan with mode 1, holding the contributor's id and name.
                for (Map.Entry entry : (Set<Map.Entry>) linkedHashMapGroupByDescription.entrySet()) {
                    String groupKey = (String) entry.getKey();
                    TextView textView = (TextView) LayoutInflater.from(bookDetailsFragment13.attachedContext).inflate(R.layout.book_details_description_terms, (ViewGroup) null);
                    List list = (List) entry.getValue();
                    SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
                    spannableStringBuilder2.append((CharSequence) groupKey).append((CharSequence) "：");
                    // The start offset skips the group key and the one-character full-width colon.
                    // Example: key "作者" (2) gives offset 3.
                    int length5 = groupKey.length() + 1;
                    for (int contributorIndex = 0; contributorIndex < list.size(); contributorIndex++) {
                        String contributorName = ((ContributorItem) list.get(contributorIndex)).name;
                        String contributorId = ((ContributorItem) list.get(contributorIndex)).id;
                        spannableStringBuilder2.append((CharSequence) contributorName);
                        // Continuing the example, names "A" and "BC" get spans 3 to 4 and, after
                        // the separator, 5 to 7. The offset only advances when a separator is
                        // appended, so it always points at the next name's first character.
                        spannableStringBuilder2.setSpan(new FilterLinkSpan(bookDetailsFragment13, contributorId, contributorName, 1), length5, ((ContributorItem) list.get(contributorIndex)).name.length() + length5, 0);
                        ((ContributorItem) list.get(contributorIndex)).name.length();
                        Logger.debug();
                        if (contributorIndex != list.size() - 1) {
                            spannableStringBuilder2.append((CharSequence) "、");
                            length5 += ((ContributorItem) list.get(contributorIndex)).name.length() + 1;
                        }
                    }
                    // The trailing plain space makes the text end on a character outside the last
                    // link span.
                    spannableStringBuilder2.append((CharSequence) " ");
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setText(spannableStringBuilder2, TextView.BufferType.SPANNABLE);
                    spannableStringBuilder2.length();
                    Logger.debug();
                    bookDetailsFragment13.binding.termsContainer.addView(textView);
                }
                BookDetailsFragment bookDetailsFragment14 = presenter.view;
                String publisherId = bookDetails2.publisherId;
                String publisher = bookDetails2.publisher;
                // The publisher line is added only for a non-empty publisher. Its link (mode 0)
                // starts at 4, the length of the prefix "出版社：", and spans the whole publisher
                // name.
                if (publisher != null && !publisher.isEmpty()) {
                    TextView textView2 = (TextView) LayoutInflater.from(bookDetailsFragment14.attachedContext).inflate(R.layout.book_details_description_terms, (ViewGroup) null);
                    SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder();
                    spannableStringBuilder3.append((CharSequence) "出版社：").append((CharSequence) publisher);
                    spannableStringBuilder3.setSpan(new FilterLinkSpan(bookDetailsFragment14, publisherId, publisher, 0), 4, publisher.length() + 4, 0);
                    spannableStringBuilder3.append((CharSequence) " ");
                    textView2.setMovementMethod(LinkMovementMethod.getInstance());
                    textView2.setText(spannableStringBuilder3, TextView.BufferType.SPANNABLE);
                    bookDetailsFragment14.binding.termsContainer.addView(textView2);
                }
                BookDetailsFragment bookDetailsFragment15 = presenter.view;
                String regionRestrictions = bookDetails2.regionRestrictions;
                if (regionRestrictions != null && !regionRestrictions.isEmpty()) {
                    bookDetailsFragment15.binding.restrictionGroup.setVisibility(View.VISIBLE);
                    bookDetailsFragment15.binding.restrictionText.setText(regionRestrictions);
                }
                // Example: rating 4.5 with 12 ratings gives "4.5星 12人評分". A rating count of 0
                // gives "", and then both the rating text and the rating bar are hidden.
                String ratingText = bookDetails2.ratingCount != 0 ? bookDetails2.rating + "星 " + bookDetails2.ratingCount + "人評分" : "";
                BookDetailsFragment bookDetailsFragment16 = presenter.view;
                if (ratingText.isEmpty()) {
                    bookDetailsFragment16.binding.ratingText.setVisibility(View.GONE);
                    bookDetailsFragment16.binding.ratingBar.setVisibility(View.GONE);
                } else {
                    bookDetailsFragment16.binding.ratingText.setText(ratingText);
                }
                // With the page filled, the loading view and dialog are removed.
                // setContentVisible(false) is the call made on success, while the error branch
                // passes true.
                presenter.view.binding.loadingView.setVisibility(View.GONE);
                presenter.view.dismissDialog();
                presenter.view.setContentVisible(false);
                BookDetailsFragment bookDetailsFragment17 = presenter.view;
                boolean isOwned = presenter.currentBook.isOwned;
                // 8 is View.GONE and 0 is View.VISIBLE, so the shelf button appears only for books
                // the user does not own.
                bookDetailsFragment17.binding.shelfButton.setVisibility(isOwned ? 8 : 0);
                BookDetailsFragment bookDetailsFragment18 = presenter.view;
                StringSet stringSet = bookDetailsFragment18.shelfStore;
                String bookId = bookDetailsFragment18.book.bookId;
                // The favourite icon reflects whether the fragment's shelf store contains this
                // book's id.
                bookDetailsFragment18.updateFavoriteIcon(stringSet.items.contains(bookId));
                if (presenter.currentBook.isSuspended) {
                    presenter.view.binding.suspendedNotice.setVisibility(View.VISIBLE);
                }
                // Unowned books that are free and not suspended get one of two layouts. An unsold
                // pre-order (NotYetSole) gets the subscribe style and any pre-order notice.
                // Otherwise the purchase group is replaced by a single free-action button. Other
                // unowned books get the subscribe style.
                BookDetails bookDetails5 = presenter.currentBook;
                if (!bookDetails5.isOwned) {
                    if (bookDetails5.isFree() && !presenter.currentBook.isSuspended) {
                        if (presenter.currentBook.preOrderStatus.equals(PreOrderStatus.NotYetSole)) {
                            presenter.view.styleSubscribeButton();
                            BookDetailsFragment bookDetailsFragment19 = presenter.view;
                            String preOrderNotice = presenter.currentBook.preOrderNotice;
                            if (preOrderNotice != null && !preOrderNotice.isEmpty()) {
                                bookDetailsFragment19.binding.preOrderNoticeGroup.setVisibility(View.VISIBLE);
                                bookDetailsFragment19.binding.preOrderNoticeText.setText(preOrderNotice);
                            }
                        } else {
                            BookDetailsFragment bookDetailsFragment20 = presenter.view;
                            bookDetailsFragment20.binding.purchaseGroup.setVisibility(View.GONE);
                            bookDetailsFragment20.binding.actionButton.setVisibility(View.VISIBLE);
                            bookDetailsFragment20.binding.actionButton.setText(bookDetailsFragment20.getString(R.string.bookdetails_action_free));
                        }
                    } else {
                        presenter.view.styleSubscribeButton();
                    }
                } else {
                    // For owned books, an Ordered pre-order gets the "尚未派送" label and any notice.
                    // The action buttons are then updated with whether the book is in the Ordered
                    // state.
                    if (bookDetails5.preOrderStatus.equals(PreOrderStatus.Ordered)) {
                        presenter.view.binding.actionButton.setText("尚未派送");
                        BookDetailsFragment bookDetailsFragment21 = presenter.view;
                        String preOrderNotice = presenter.currentBook.preOrderNotice;
                        if (preOrderNotice != null && !preOrderNotice.isEmpty()) {
                            bookDetailsFragment21.binding.preOrderNoticeGroup.setVisibility(View.VISIBLE);
                            bookDetailsFragment21.binding.preOrderNoticeText.setText(preOrderNotice);
                        }
                    }
                    presenter.view.updateActionButtons(presenter.currentBook.preOrderStatus.equals(PreOrderStatus.Ordered));
                }
                if (presenter.currentBook.isAudioBook()) {
                    BookDetailsFragment bookDetailsFragment22 = presenter.view;
                    bookDetailsFragment22.binding.shelfButton.setText(bookDetailsFragment22.getString(R.string.add_to_shelf));
                    BookDetailsFragment fragment2 = presenter.view;
                    // The snackbar shows only while the stored flag is true. The flag is cleared
                    // before the snackbar is built, so it appears at most once per time the flag
                    // is set.
                    if (((SharedPreferences) fragment2.cartStore.value).getBoolean("show_moosound_snackbar", false)) {
                        fragment2.cartStore.setShowMooSoundSnackbar(false);
                        final String string3 = fragment2.getString(R.string.moosound_package_name);
                        final Intent launchIntentForPackage = fragment2.getContext().getPackageManager().getLaunchIntentForPackage(string3);
                        final Snackbar navigator = Snackbar.make(fragment2.binding.rootLayout, "", Snackbar.LENGTH_INDEFINITE);
                        View viewInflate = fragment2.getLayoutInflater().inflate(R.layout.snackbar_with_action, (ViewGroup) null);
                        // When the package has no launch intent, the action button keeps the
                        // layout's own text. The listener still gets the null intent along with
                        // the package name.
                        if (launchIntentForPackage != null) {
                            ((TextView) viewInflate.findViewById(R.id.snackbar_action)).setText(R.string.moosound_action_snackbar_go);
                        }
                        View snackbarView = navigator.getView();
                        ViewGroup snackbarLayout = (Snackbar.SnackbarLayout) snackbarView;
                        // The snackbar's own background is made transparent and the inflated
                        // custom view is added inside it. LENGTH_INDEFINITE keeps it on screen
                        // until it is dismissed, for example through the close icon's listener.
                        snackbarView.setBackgroundColor(Color.TRANSPARENT);
                        Button button = (Button) viewInflate.findViewById(R.id.snackbar_action);
                        button.setTransformationMethod(null);
                        button.setOnClickListener(new ActionClickListener(fragment2, launchIntentForPackage, string3, navigator, 0));
                        ((ImageView) viewInflate.findViewById(R.id.snackbar_close)).setOnClickListener(new RecordsNavigationClickListener(navigator, 0));
                        navigator.setBehavior(new NoSwipeBehavior(0));
                        snackbarLayout.addView(viewInflate);
                        navigator.show();
                    }
                }
                // When flagN is set, the book is opened right after the details have been
                // rendered.
                if (true == presenter.flagN) {
                    presenter.openBook();
                }
                BookDetailsFragment bookDetailsFragment23 = presenter.view;
                String aiGenerationLevel = presenter.currentBook.aiGenerationLevel;
                char c = 65535;
                // aiGenerationLevel must be non-null, since hashCode is called on it. Each hash
                // only selects a candidate, and equals confirms it. Any value other than
                // "assisted", "none" or "generated" leaves c at 65535 and falls to the default
                // case.
                switch (aiGenerationLevel.hashCode()) {
                    case -369518392:
                        if (aiGenerationLevel.equals("assisted")) {
                            c = 0;
                        }
                        break;
                    case 3387192:
                        if (aiGenerationLevel.equals("none")) {
                            c = 1;
                        }
                        break;
                    case 286955919:
                        if (aiGenerationLevel.equals("generated")) {
                            c = 2;
                        }
                        break;
                }
                switch (c) {
                    case 0:
                        bookDetailsFragment23.binding.aiBadge.setVisibility(View.VISIBLE);
                        bookDetailsFragment23.binding.aiBadge.setImageResource(R.drawable.ai_badge_assisted);
                        bookDetailsFragment23.binding.aiDescription.setVisibility(View.VISIBLE);
                        bookDetailsFragment23.binding.aiDescription.setText(bookDetailsFragment23.getString(R.string.aigc_desc_assisted));
                        return;
                    case 1:
                        bookDetailsFragment23.binding.aiBadge.setVisibility(View.VISIBLE);
                        bookDetailsFragment23.binding.aiBadge.setImageResource(R.drawable.ai_badge_none);
                        bookDetailsFragment23.binding.aiDescription.setVisibility(View.VISIBLE);
                        bookDetailsFragment23.binding.aiDescription.setText(bookDetailsFragment23.getString(R.string.aigc_desc_none));
                        return;
                    case 2:
                        bookDetailsFragment23.binding.aiBadge.setVisibility(View.VISIBLE);
                        bookDetailsFragment23.binding.aiBadge.setImageResource(R.drawable.ai_badge_generated);
                        bookDetailsFragment23.binding.aiDescription.setVisibility(View.VISIBLE);
                        bookDetailsFragment23.binding.aiDescription.setText(bookDetailsFragment23.getString(R.string.aigc_desc_generated));
                        return;
                    // An unknown level hides both the AI badge and its description.
                    default:
                        bookDetailsFragment23.binding.aiBadge.setVisibility(View.GONE);
                        bookDetailsFragment23.binding.aiDescription.setVisibility(View.GONE);
                        return;
                }
            // Failure of the details load. The throwable is printed and sent to Crashlytics. The
            // loading view and dialog are removed, content is made visible and the tab visibility
            // is updated with 0.
            case 3:
                Throwable th3 = (Throwable) value;
                th3.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(th3);
                presenter.view.binding.loadingView.setVisibility(View.GONE);
                presenter.view.dismissDialog();
                presenter.view.setContentVisible(true);
                presenter.view.updateTabVisibility(0);
                Log.getStackTraceString(th3);
                Logger.error();
                return;
            // Shelf-list response. A missing body or a missing list aborts with MooServerException
            // before the settings set is touched. This means a failed response never empties the
            // stored ids.
            case 4:
                StringSet stringSet2 = presenter.settings;
                JSONAPIDocument jSONAPIDocument2 = (JSONAPIDocument) ((Response) value).body();
                if (jSONAPIDocument2 == null) {
                    throw new MooServerException("Server data no data");
                }
                List list2 = (List) jSONAPIDocument2.get();
                if (list2 == null) {
                    throw new MooServerException("Data parsing error");
                }
                // The set is cleared and refilled, so it ends up holding exactly the ids in this
                // response, with duplicates collapsed.
                stringSet2.items.clear();
                Iterator it = list2.iterator();
                while (it.hasNext()) {
                    stringSet2.add(((BratatroBook) it.next()).id());
                }
                BookDetailsFragment bookDetailsFragment24 = presenter.view;
                StringSet stringSet3 = bookDetailsFragment24.shelfStore;
                String shelfBookId = bookDetailsFragment24.book.bookId;
                bookDetailsFragment24.updateFavoriteIcon(stringSet3.items.contains(shelfBookId));
                return;
            default:
                // Redeem response. On success, a toast is shown and a download sync is started.
                // Errors from the sync go to action 1, and DeferredAction(presenter, 3) is the
                // third callback.
                if (((Response) value).isSuccessful()) {
                    presenter.view.showToast(R.string.redeem_success);
                    presenter.syncController.observeSync(SynchronizingType.DOWNLOAD).subscribe(new ErrorConsumer(16), new BookDetailsConsumer(presenter, 1), new DeferredAction(presenter, 3));
                } else {
                    presenter.view.setProgressVisible(false);
                    // The error body is read once as a string and parsed with the service's Gson.
                    _StatusChangeResult statusChangeResultParseJson = StatusChangeResult.parseJson(presenter.serviceRegistry.getMooService().getGson(), ((Response) value).errorBody().string());
                    BookDetailsFragment bookDetailsFragment25 = presenter.view;
                    String bookTitle = presenter.currentBook.title;
                    String string4 = bookDetailsFragment25.getString(R.string.redeem_fail_reason);
                    // When parsing gives null, the generic fail-reason text is used. Otherwise the
                    // server's description is shown in the alert together with the book title.
                    if (statusChangeResultParseJson != null) {
                        string4 = statusChangeResultParseJson.getDesc();
                    }
                    bookDetailsFragment25.showAlert(bookDetailsFragment25.getString(R.string.redeem_fail_message, new Object[]{bookTitle, string4}), bookDetailsFragment25.getString(R.string.cancel));
                }
                break;
        }
    }
}

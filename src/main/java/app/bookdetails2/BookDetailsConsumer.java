/*
 * Receives the outcome of a book-details load and applies it to the presenter's fragment. Mode 0
 * takes a BookDetails and every other mode takes a Throwable. On success it stores the details on
 * the presenter and fills the fragment's views in one pass: title, cover, rating, layout message,
 * contributor rows, action button and favourite indicator. It ends by choosing the favoured or
 * unfavoured look from presenter.favored. On failure it records the error, hides the progress view
 * and dismisses the dialog. Every step touches views, so it belongs on the main thread.
 */
package app.bookdetails2;

import android.view.View;
import app.bookdetails.ActionLinkSpan;
import app.book.model.BookDetails;
import app.book.model.ContributorItem;
import logging.Logger2;
import compat.ColorResolver;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsPresenter;

import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The mode is fixed at construction and decides how accept casts its argument, so a mode that does
 * not match the stream's item type fails with ClassCastException.
 */
public final class BookDetailsConsumer implements Consumer {
    public final int mode;
    public final UnlimitedBookDetailsPresenter presenter;

    public BookDetailsConsumer(UnlimitedBookDetailsPresenter unlimitedBookDetailsPresenter, int mode) {
        this.mode = mode;
        this.presenter = unlimitedBookDetailsPresenter;
    }

    @Override
    public final void accept(Object value) {
        switch (this.mode) {
            case 0:
                BookDetails bookDetails = (BookDetails) value;
                UnlimitedBookDetailsPresenter presenter = this.presenter;
                // This is stored first because later steps read back through presenter.bookInfo
                // (detail text, adult flag, owned and preview flags), and those reads must see
                // this same object.
                presenter.bookInfo = bookDetails;
                bookDetails.updatePreOrderStatus();
                UnlimitedBookDetailsFragment unlimitedBookDetailsFragment = presenter.fragment;
                SpannableStringBuilder buildDetailText = presenter.bookInfo.buildDetailText();
                unlimitedBookDetailsFragment.binding.detailText.setText(buildDetailText);
                unlimitedBookDetailsFragment.binding.detailText.setMovementMethod(LinkMovementMethod.getInstance());
                presenter.fragment.setTabVisibility(1);
                // The warning appears only for an adult book when the stored preference is not
                // adult. It is not cancelable, so the user has to pick one of the two
                // ConfirmDialogListener buttons.
                if (presenter.bookInfo.isAdult && !presenter.sessionHolder.preferenceStore.isAdult()) {
                    UnlimitedBookDetailsFragment unlimitedBookDetailsFragment2 = presenter.fragment;
                    AlertDialog.Builder builder = new AlertDialog.Builder((LibraryBaseActivity) unlimitedBookDetailsFragment2.getActivity());
                    builder.setMessage(unlimitedBookDetailsFragment2.getString(R.string.mg_unlimited_dialog_text));
                    builder.setCancelable(false);
                    builder.setPositiveButton(unlimitedBookDetailsFragment2.getString(R.string.mg_unlimited_dialog_confirm), new ConfirmDialogListener(unlimitedBookDetailsFragment2, 0));
                    builder.setNegativeButton(unlimitedBookDetailsFragment2.getString(R.string.mg_unlimited_dialog_cancel), new ConfirmDialogListener(unlimitedBookDetailsFragment2, 1));
                    // show() does not block, so the rest of the view setup still runs behind the
                    // dialog.
                    builder.show();
                }
                UnlimitedBookDetailsFragment unlimitedBookDetailsFragment3 = presenter.fragment;
                String title = bookDetails.title;
                unlimitedBookDetailsFragment3.binding.titleView.setText(title);
                UnlimitedBookDetailsFragment unlimitedBookDetailsFragment4 = presenter.fragment;
                String subtitle = bookDetails.subtitle;
                // A null or empty subtitle leaves subtitleView at whatever visibility the layout
                // gives it.
                if (subtitle != null && !subtitle.isEmpty()) {
                    unlimitedBookDetailsFragment4.binding.subtitleView.setVisibility(View.VISIBLE);
                    unlimitedBookDetailsFragment4.binding.subtitleView.setText(subtitle);
                }
                UnlimitedBookDetailsFragment unlimitedBookDetailsFragment5 = presenter.fragment;
                String coverUrl = bookDetails.coverUrl;
                unlimitedBookDetailsFragment5.binding.coverView.loadCover(coverUrl);
                UnlimitedBookDetailsFragment unlimitedBookDetailsFragment6 = presenter.fragment;
                float rating = bookDetails.rating;
                unlimitedBookDetailsFragment6.binding.ratingBar.setRating(rating);
                if (!bookDetails.isAudioBook()) {
                    UnlimitedBookDetailsFragment unlimitedBookDetailsFragment7 = presenter.fragment;
                    // fixedLayout is a Boolean, and booleanValue() unboxes it, so it must be
                    // non-null here.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bookDetails.fixedLayout.booleanValue() ? unlimitedBookDetailsFragment7.getString(R.string.tv_book_details_fixed_layout_message) : unlimitedBookDetailsFragment7.getString(R.string.tv_book_details_reflow_layout_message));
                    // Offsets 4 to 13 (end exclusive) put an ActionLinkSpan over nine characters
                    // of whichever message was chosen. Both strings must have at least 13
                    // characters, or setSpan throws IndexOutOfBoundsException.
                    spannableStringBuilder.setSpan(new ActionLinkSpan(unlimitedBookDetailsFragment7, 2), 4, 13, 0);
                    // LinkMovementMethod is what lets the TextView pass taps on link spans to
                    // them.
                    unlimitedBookDetailsFragment7.binding.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    unlimitedBookDetailsFragment7.binding.messageView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                    unlimitedBookDetailsFragment7.binding.messageContainer.setVisibility(View.VISIBLE);
                } else {
                    UnlimitedBookDetailsFragment unlimitedBookDetailsFragment8 = presenter.fragment;
                    unlimitedBookDetailsFragment8.binding.audioBadge.setVisibility(View.VISIBLE);
                    unlimitedBookDetailsFragment8.binding.messageContainer.setVisibility(View.GONE);
                }
                // The TTS view is shown only when allowTts is false; otherwise its layout
                // visibility is kept.
                if (!bookDetails.allowTts) {
                    presenter.fragment.binding.ttsView.setVisibility(View.VISIBLE);
                }
                presenter.updateTabVisibility(presenter.fragment.binding.tabLayout.getCurrentTab());
                UnlimitedBookDetailsFragment unlimitedBookDetailsFragment9 = presenter.fragment;
                // A LinkedHashMap iterates in insertion order, so the rows appear in the order
                // groupByDescription built them.
                LinkedHashMap contributorGroups = bookDetails.groupByDescription();
                Iterator it = contributorGroups.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String role = (String) entry.getKey();
                    // Inflating with a null parent drops the item layout's root layout_*
                    // attributes, and addView then applies the container's default params.
                    TextView textView = (TextView) LayoutInflater.from(unlimitedBookDetailsFragment9.context).inflate(R.layout.layout_bookdetails_info_item, null);
                    List list = (List) entry.getValue();
                    SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
                    // Each row reads role, full-width colon, then names; for example, role Author
                    // with names A and B gives "Author：A、B". An empty list leaves only "Author：".
                    spannableStringBuilder2.append(role).append((CharSequence) "：");
                    // Names are joined with "、", without a trailing separator
                    for (int index = 0; index < list.size(); index++) {
                        spannableStringBuilder2.append(((ContributorItem) list.get(index)).name);
                        if (index == list.size() - 1) {
                            break;
                        }
                        spannableStringBuilder2.append((CharSequence) "、");
                    }
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setText(spannableStringBuilder2, TextView.BufferType.SPANNABLE);
                    unlimitedBookDetailsFragment9.binding.infoContainer.addView(textView);
                }
                UnlimitedBookDetailsFragment unlimitedBookDetailsFragment10 = presenter.fragment;
                String publisher = bookDetails.publisher;
                if (publisher != null && !publisher.isEmpty()) {
                    TextView textView2 = (TextView) LayoutInflater.from(unlimitedBookDetailsFragment10.context).inflate(R.layout.layout_bookdetails_info_item, null);
                    SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder();
                    // The publisher gets a row only when it is non-empty, and that row uses a
                    // fixed label instead of a role key.
                    spannableStringBuilder3.append("出版社：").append(publisher);
                    textView2.setMovementMethod(LinkMovementMethod.getInstance());
                    textView2.setText(spannableStringBuilder3, TextView.BufferType.SPANNABLE);
                    unlimitedBookDetailsFragment10.binding.infoContainer.addView(textView2);
                }
                // For example, rating 4.5 with 120 ratings gives "4.5星 120人評分". A ratingCount of 0
                // gives the empty string, which hides both the text and the bar below.
                String format = bookDetails.ratingCount == 0L ? "" : bookDetails.rating + "星 " + bookDetails.ratingCount + "人評分";
                UnlimitedBookDetailsFragment unlimitedBookDetailsFragment11 = presenter.fragment;
                if (format.isEmpty()) {
                    unlimitedBookDetailsFragment11.binding.ratingText.setVisibility(View.GONE);
                    unlimitedBookDetailsFragment11.binding.ratingBar.setVisibility(View.GONE);
                } else {
                    unlimitedBookDetailsFragment11.binding.ratingText.setText(format);
                }
                presenter.fragment.binding.progressView.setVisibility(View.GONE);
                presenter.fragment.dismissDialog();
                // The success path passes false here, while the error path passes true.
                presenter.fragment.setContentVisible(false);
                UnlimitedBookDetailsFragment unlimitedBookDetailsFragment12 = presenter.fragment;
                boolean owned = presenter.bookInfo.isOwned;
                boolean previewAllowed = presenter.bookInfo.allowPreview;
                // 0 and 8 are View.VISIBLE and View.GONE, so the button shows only when the book
                // is not owned.
                unlimitedBookDetailsFragment12.binding.actionButton.setVisibility(owned ^ true ? 0 : 8);
                // When preview is allowed the button keeps its existing label. Otherwise it is
                // dimmed to half opacity and relabelled, and it is disabled below.
                if (previewAllowed) {
                    unlimitedBookDetailsFragment12.binding.actionButton.setAlpha(1.0f);
                } else {
                    unlimitedBookDetailsFragment12.binding.actionButton.setAlpha(0.5f);
                    unlimitedBookDetailsFragment12.binding.actionButton.setText(R.string.unlimited_no_support_preview);
                }
                unlimitedBookDetailsFragment12.binding.actionButton.setEnabled(previewAllowed);
                UnlimitedBookDetailsFragment unlimitedBookDetailsFragment13 = presenter.fragment;
                // The preference defaults to true when it is absent, so the indicator shows unless
                // it was turned off or hideWriteReview is set.
                if (((SharedPreferences) unlimitedBookDetailsFragment13.userSession.value).getBoolean("show_unlimiteds_favor_indicator", true) && !unlimitedBookDetailsFragment13.hideWriteReview) {
                    String string = unlimitedBookDetailsFragment13.getString(R.string.unlimited_draw_your_favorites);
                    SpannableString spannableString = new SpannableString(string);
                    Drawable drawable = unlimitedBookDetailsFragment13.context.getResources().getDrawable(R.drawable.unlimited_ic_fav);
                    // SRC_ATOP paints colorAccent only where the drawable has pixels, which keeps
                    // its shape. Bounds are set in pixels, and ImageSpan needs them to draw.
                    drawable.setColorFilter(new PorterDuffColorFilter(ColorResolver.getColor(unlimitedBookDetailsFragment13.getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_ATOP));
                    drawable.setBounds(0, 0, 60, 60);
                    // The character at index 3 is replaced by the tinted icon, centre-aligned
                    // (ImageSpan mode 2) with SPAN_INCLUSIVE_INCLUSIVE flags (18). The string must
                    // have at least four characters.
                    spannableString.setSpan(new ImageSpan(drawable, 2), 3, 4, 18);
                    unlimitedBookDetailsFragment13.binding.favorLabel.setText(spannableString);
                    unlimitedBookDetailsFragment13.binding.favorButton.setOnClickListener(new FavorClickListener(unlimitedBookDetailsFragment13, 10));
                    unlimitedBookDetailsFragment13.binding.favorIndicator.setVisibility(View.VISIBLE);
                }
                // The last step picks the favourite button's look from the presenter's favored
                // flag.
                boolean favored = presenter.favored;
                UnlimitedBookDetailsFragment unlimitedBookDetailsFragment14 = presenter.fragment;
                if (favored) {
                    unlimitedBookDetailsFragment14.showFavoredState();
                    return;
                } else {
                    if (presenter.bookInfo.isAudioBook()) {
                    }
                    unlimitedBookDetailsFragment14.showFavorState();
                    return;
                }
            default:
                // Any mode other than 0 treats the value as a failure from the same stream.
                Throwable throwable = (Throwable) value;
                throwable.printStackTrace();
                // Crashlytics records it as a non-fatal report, and the app keeps running.
                FirebaseCrashlytics.getInstance().recordException(throwable);
                UnlimitedBookDetailsPresenter presenter2 = this.presenter;
                presenter2.fragment.binding.progressView.setVisibility(View.GONE);
                presenter2.fragment.dismissDialog();
                presenter2.fragment.setContentVisible(true);
                // The tab visibility gets 0 here, where the success path passes 1.
                presenter2.fragment.setTabVisibility(0);
                Log.getStackTraceString(throwable);
                Logger2.log();
                return;
        }
    }
}

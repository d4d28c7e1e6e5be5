/*
 * Binds one store search result, a BookDetails model, into a row with title, author, description,
 * cover, adult badge, status icon, rating, reading progress and two buttons. The constructor finds
 * the child views once. bindItem then sets them from the model on every bind and wires clicks to
 * ItemClickListener instances that carry the position, model and callback, so taps reach the
 * ResultCallback as StoreCollectionActions. setPrimaryButtonTint recolours the primary button for
 * its enabled or disabled state.
 */
package store.search.results;

import recycler.BaseViewHolder;

import androidx.core.view.ViewCompat;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.book.model.BookDetails;

import compat.ColorResolver;

import callback.ResultCallback;

import logging.Logger2;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.store.bookdetails.PreOrderStatus;
import com.bratatro.mooreader.ui.views.MooImageView;

import java.util.WeakHashMap;

public final class BookItemViewHolder extends BaseViewHolder {
    public final Button primaryButton;
    public final Button secondaryButton;
    public final TextView authorView;
    public final MooImageView coverImage;
    public final TextView ratingView;
    public final LinearLayout ratingLayout;
    public final RelativeLayout progressLayout;
    public final LinearLayout stopSaleLayout;
    public final ImageView statusIcon;
    public final TextView subtitleView;
    public final TextView titleView;
    public final ProgressBar progressBar;

    public BookItemViewHolder(View view) {
        super(view);
        this.titleView = view.findViewById(R.id.textView_page_search_result_item_title);
        this.subtitleView = view.findViewById(R.id.textView_page_search_result_item_subtitle);
        this.authorView = view.findViewById(R.id.textView_page_search_result_item_authors);
        this.coverImage = view.findViewById(R.id.imageView_search_result_item_book_cover);
        this.statusIcon = view.findViewById(R.id.imageView_page_search_result_item_status);
        this.primaryButton = view.findViewById(R.id.button_page_search_result_item_primary);
        this.secondaryButton = view.findViewById(R.id.button_page_search_result_item_secondary);
        this.ratingView = view.findViewById(R.id.mooTextView_item_book_store_rating);
        this.ratingLayout = view.findViewById(R.id.linearLayout_item_book_store_rating);
        this.progressLayout = view.findViewById(R.id.relativeLayout_item_book_store_progress);
        // Looked up inside progressLayout rather than the whole row, so the bar must be a
        // descendant of that layout.
        this.progressBar = this.progressLayout.findViewById(R.id.progressBar_item_book_store_progress);
        this.stopSaleLayout = view.findViewById(R.id.linearLayout_item_book_store_stop_sale);
    }

    /**
     * Runs for every bind, recycled rows included, so the branches below set visibility, text,
     * alpha and tint outright rather than relying on what an earlier bind left.
     */
    public final void bindItem(int position, BookDetails model, ResultCallback listener, boolean readOnly, boolean showDetails) {
        // Refreshes preOrderStatus before the free-claim check further down reads it.
        model.updatePreOrderStatus();
        boolean isShipping = false;

        try {
            // A list price that is set (not -1) and differs from the price puts an icon before the
            // title. For example, listPrice 300 with price 250 gives true, while listPrice -1
            // gives false.
            boolean orderMode = model.listPrice != -1 && model.listPrice != model.price ? true : false;
            isShipping = orderMode;
        } catch (Exception e) {
            // On any exception the flag stays false and the plain title is shown.
            Logger2.error();
        }

        TextView titleText = this.titleView;
        Resources resources = titleText.getContext().getResources();
        float line = resources.getDimension(R.dimen.book_title_button);
        SpannableString title;
        Drawable drawable;
        if (isShipping) {
            // Prefix the title with an inline icon
            title = new SpannableString("  " + model.title);
            drawable = titleText.getContext().getResources().getDrawable(R.drawable.noun_global);
            // An ImageSpan draws the drawable at its bounds, so without this the icon would have
            // zero size; the side length comes from the book_title_button dimension.
            drawable.setBounds(0, 0, (int)line, (int)line);
            // The span covers only index 0, replacing the first of the two spaces; the second
            // space separates the icon from the title text.
            title.setSpan(new ImageSpan(drawable, 2), 0, 1, 18);
            titleText.setText(title);
        } else {
            titleText.setText(model.title);
        }

        // The subtitle view shows the author and the author view shows the short description.
        this.subtitleView.setText(model.author);
        this.authorView.setText(model.shortDescription);
        this.coverImage.loadImage(model.coverUrl);
        View itemView = this.itemView;
        // The adult badge needs isAdult plus either an editable list or showDetails. For example,
        // readOnly true with showDetails false hides it even for an adult book.
        if (model.isAdult && (!readOnly || showDetails)) {
            itemView.findViewById(R.id.imageView_item_book_adult).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.imageView_item_book_adult).setVisibility(View.GONE);
        }

        boolean isPending = model.isPending;
        boolean isSuspended = model.isSuspended;
        boolean isFree = model.isFree();
        ImageView statusIcon = this.statusIcon;
        if (isPending) {
            statusIcon.setImageResource(R.drawable.order);
            statusIcon.setAlpha(1.0F);
            statusIcon.setColorFilter(null);
        } else {
            int iconResource = R.drawable.favorite_1_white;
            float alpha = 1.0F;
            // Suspended or free items get the white icon at 0.4 alpha, and the rest get the
            // black20 icon at full alpha; both are tinted with the theme accent.
            if (!isSuspended && !isFree) {
                iconResource = R.drawable.favorite_1_black20;
            } else {
                alpha = 0.4F;
            }

            statusIcon.setImageResource(iconResource);
            statusIcon.setAlpha(alpha);
            TypedValue typedValue = new TypedValue();
            // Resolving with resolveRefs true follows a colour reference, so typedValue.data holds
            // the final colour value.
            statusIcon.getContext().getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
            statusIcon.setColorFilter(typedValue.data);
        }

        float rating = model.rating;
        // Only ratings of 4.0 and above are shown: 4.5 shows "4.5" and 3.9 hides the layout.
        // INVISIBLE keeps the layout's space in the row.
        if (rating >= 4.0F) {
            this.ratingLayout.setVisibility(View.VISIBLE);
            this.ratingView.setText(String.valueOf(rating));
        } else {
            this.ratingLayout.setVisibility(View.INVISIBLE);
        }

        itemView.setOnClickListener(new ItemClickListener(position, model, listener, 0));
        statusIcon.setOnClickListener(new ItemClickListener(model, position, listener));
        this.progressLayout.setOnClickListener(new ItemClickListener(position, model, listener, 2));
        this.secondaryButton.setOnClickListener(new ItemClickListener(position, model, listener, 3));
        // Reset on every bind; only the suspended branch shows it again.
        this.stopSaleLayout.setVisibility(View.GONE);
        Button primary = this.primaryButton;
        // The model's own isShipping field, not the local flag above, is checked first. An item
        // that is both shipping and suspended gets the shipping label and no stop-sale layout.
        if (model.isShipping) {
            primary.setEnabled(false);
            this.setPrimaryButtonTint(R.color.moo_button_disable);
            primary.setText("官網購買");
        } else if (model.isSuspended) {
            primary.setEnabled(false);
            this.setPrimaryButtonTint(R.color.moo_button_disable);
            primary.setText("停止銷售");
            this.stopSaleLayout.setVisibility(View.VISIBLE);
        } else {
            primary.setEnabled(true);
            this.setPrimaryButtonTint(R.color.moo_button_primary);
            // Free items get the claim label and action 4 unless their pre-order status is
            // NotYetSole. Those items and paid ones get a trial label chosen by whether the
            // category string equals "audiobook", with action 5.
            if (model.isFree() && model.preOrderStatus != PreOrderStatus.NotYetSole) {
                primary.setText("免費領取");
                primary.setOnClickListener(new ItemClickListener(position, model, listener, 4));
            } else {
                String category = model.productCategory.toString();
                primary.setText("audiobook".equals(category) ? "試聽" : "試讀");
                primary.setOnClickListener(new ItemClickListener(position, model, listener, 5));
            }
        }

        // Owned items swap the primary button for the secondary one.
        if (model.isOwned) {
            primary.setVisibility(View.GONE);
            this.secondaryButton.setVisibility(View.VISIBLE);
        } else {
            primary.setVisibility(View.VISIBLE);
            this.secondaryButton.setVisibility(View.GONE);
        }

        if (model.isReadable) {
            this.progressLayout.setVisibility(View.VISIBLE);
            this.progressBar.setProgress(model.sortOrder);
        } else {
            this.progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the resolved colour in a single-state ColorStateList and applies it through
     * ViewCompat, which handles background tints across API levels.
     */
    public final void setPrimaryButtonTint(int colorResource) {
        ColorStateList tint = ColorStateList.valueOf(ColorResolver.resolve(this.itemView.getContext(), colorResource));
        ViewCompat.setBackgroundTintList(this.primaryButton, tint);
    }
}

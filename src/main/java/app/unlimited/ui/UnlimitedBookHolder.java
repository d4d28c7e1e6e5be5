/*
 * Holds one book cell of a store book list and opens the book's details screen when the cell is
 * tapped. The constructor finds the cover and title views. Clicks on the cell itself go to
 * onClick, while the favor tag's clicks go to the adapter's listener. onClick relies on item
 * having been assigned beforehand and on the adapter's listener being the list fragment.
 */
package app.unlimited.ui;

import recycler.BaseViewHolder;

import app.background.MultiTypeAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreBookListFragment;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsActivity;
import com.bratatro.mooreader.ui.views.Component.MooUnlimitedBookView;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import java.util.Observable;
import java.util.Observer;

/**
 * Holder for a book cover in an unlimited store book list
 */
public final class UnlimitedBookHolder extends BaseViewHolder implements Observer, View.OnClickListener {
    public BratatroUnlimitedItem item;
    public final MultiTypeAdapter host;
    public final MooUnlimitedBookView bookView;
    public final TextView titleView;

    public UnlimitedBookHolder(MultiTypeAdapter adapter, View view) {
        super(view);
        this.host = adapter;
        this.bookView = (MooUnlimitedBookView) view.findViewById(2131296412);
        this.titleView = (TextView) view.findViewById(2131298389);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.v3uslist_item_cover_progress_bar);
        view.setOnClickListener(this);
        // adapter.listener must implement View.OnClickListener, or this cast throws
        // ClassCastException.
        this.bookView.findViewById(R.id.unlimited_store_box_favor_tag)
            .setOnClickListener((View.OnClickListener) adapter.listener);
    }

    @Override
    public final void onClick(View view) {
        UnlimitedsStoreBookListFragment fragment = (UnlimitedsStoreBookListFragment) this.host.listener;
        BratatroUnlimitedItem item = this.item;

        // The extras combine the item's own fields with the fragment's type id and experience type
        // and the host activity's active flag.
        MooBookItem book = new MooBookItem(item.book());
        Bundle bundle = new Bundle();
        bundle.putSerializable("book-tag", book);
        bundle.putString("unlimitedItemId", item.id());
        bundle.putString("unlimitedTypeId", fragment.unlimitedId);
        bundle.putBoolean("isFavor", item.isFavor());
        bundle.putString("favorId", item.favorId());
        bundle.putBoolean("is_active", ((UnlimitedsStoreActivity) fragment.getActivity()).isActive);
        bundle.putString("productType", book.productType);
        bundle.putString("experienceType", fragment.experienceType);
        // Category keys are added only when the item has a category, so otherwise the details
        // screen gets no category, label or allow_favor value.
        if (item.category() != null) {
            bundle.putString("category", item.category().id());
            bundle.putString("category_label", item.category().label());
            bundle.putBoolean("allow_favor", item.category().allowFavor());
        }

        Intent intent = new Intent(fragment.getContext(), UnlimitedBookDetailsActivity.class);
        intent.putExtras(bundle);
        // The result returns to the fragment's onActivityResult under request code 59216.
        fragment.startActivityForResult(intent, 59216);
    }

    /**
     * Observer notifications are ignored.
     */
    @Override
    public final void update(Observable observable, Object data) {
    }
}

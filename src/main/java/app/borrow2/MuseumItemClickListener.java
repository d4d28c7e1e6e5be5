/*
 * Handles clicks on one collection row, holding the row's item and view holder. Action 0 opens the
 * book details screen for the item, and any other code toggles the item in or out of the
 * collection through the activity's view model.
 */
package app.borrow2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.observer.ShelfAdapter;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserCollectionActivity;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;

import logging.Logger2;

public final class MuseumItemClickListener implements View.OnClickListener {
    public final int action;
    public final MuseumItemViewHolder holder;
    public final MooBizMuseumItem item;

    public MuseumItemClickListener(MuseumItemViewHolder holder, MooBizMuseumItem item, int action) {
        this.action = action;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                ShelfAdapter adapter = this.holder.adapter;
                // The adapter's style is the collection activity, which CollectionObserver assigns
                // when it builds the adapter; any other type would fail this cast.
                MooBizUserCollectionActivity activity = (MooBizUserCollectionActivity) adapter.style;
                MooBizMuseumItem museumItem = this.item;
                String bookId = museumItem.bratatroId();
                int itemId = museumItem.id();
                Logger2.log();

                Intent intent = new Intent(activity, BookDetailsActivity.class);
                MooBookItem mooBookItem = new MooBookItem();
                mooBookItem.bookId = bookId;
                mooBookItem.bookTitle = museumItem.bookTitle();
                mooBookItem.coverUrl = museumItem.cover();

                Bundle bundle = new Bundle();
                // The details screen gets the book as a serializable item, plus the numeric id as
                // a separate int.
                bundle.putSerializable("book-tag", mooBookItem);
                bundle.putInt("mooBizId", itemId);
                intent.putExtras(bundle);

                // Request code 50010 lets the activity recognise this result when the details
                // screen returns.
                activity.startActivityForResult(intent, 50010);
                break;
            }
            default: {
                ShelfAdapter adapter = this.holder.adapter;
                MooBizUserCollectionActivity activity = (MooBizUserCollectionActivity) adapter.style;
                MooBizMuseumItem museumItem = this.item;
                museumItem.id();
                Logger2.log();

                // Check if item is favorited - if so, delete; otherwise add
                if (activity.viewModel.cache.collectedBookIds.contains(museumItem.id())) {
                    activity.viewModel.removeMuseumItem(museumItem);
                } else {
                    activity.viewModel.addMuseumItem(museumItem);
                }
                break;
            }
        }
    }
}

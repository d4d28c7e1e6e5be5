/*
 * Holds one item row of the unlimited search results and handles its two tap targets. The
 * container opens the details screen. The favor tag removes or adds the item's favorite through
 * the API, using media endpoints when the adapter's context equals "playback". State comes from
 * the adapter's listener, cast to UnlimitedSearchFragment, and from that fragment's host activity,
 * cast to UnlimitedsStoreActivity, which supplies the type id and active flag. Each favor path
 * checks expiry through the fragment's presenter and sets view state 3. It then reports to an
 * UnlimitedFavoriteObserver tagged 0 to 3.
 */
package app.unlimited.ui;

import recycler.BaseViewHolder;

import app.bookshelf.MultiTypeAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.unlimited.UnlimitedFavoriteObserver;
import app.unlimited.UnlimitedSearchFragment;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsActivity;
import com.bratatro.mooservice.model.v3.BratatroFavorItem;
import com.bratatro.mooservice.model.v3.BratatroFavorMediaItem;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import logging.Logger2;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Holder for an unlimited store item, with a favor toggle.
 */
public final class UnlimitedStoreItemHolder extends BaseViewHolder implements Observer, View.OnClickListener {
    /**
     * Set from outside at bind time and read on every click.
     */
    public BratatroUnlimitedItem item;
    /**
     * Its listener must be an UnlimitedSearchFragment attached to an UnlimitedsStoreActivity, and
     * its context value picks the favor endpoints.
     */
    public final MultiTypeAdapter host;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView detailView;
    public final View itemView;

    public UnlimitedStoreItemHolder(MultiTypeAdapter adapter, View itemView) {
        super(itemView);
        this.host = adapter;
        this.titleView = (TextView) itemView.findViewById(R.id.unlimited_store_box_title);
        this.subtitleView = (TextView) itemView.findViewById(R.id.unlimited_store_box_subtitle);
        this.detailView = (TextView) itemView.findViewById(R.id.unlimited_store_box_detail);
        this.itemView = itemView;
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.v3uslist_item_cover_progress_bar);
        // Both tap targets share this listener and are told apart by view id in onClick.
        itemView.findViewById(R.id.v3uslist_item_container).setOnClickListener(this);
        itemView.findViewById(R.id.unlimited_store_box_favor_tag).setOnClickListener(this);
    }

    @Override
    public final void update(Observable observable, Object data) {
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.v3uslist_item_container) {
            UnlimitedSearchFragment fragment = (UnlimitedSearchFragment) this.host.listener;

            MooBookItem book = new MooBookItem(this.item.book());
            Bundle bundle = new Bundle();
            bundle.putSerializable("book-tag", book);
            bundle.putString("unlimitedItemId", item.id());
            // The type id comes from the host activity, while the experience type is taken from
            // the fragment.
            bundle.putString("unlimitedTypeId", ((UnlimitedsStoreActivity) fragment.getActivity()).unlimitedTypeId);
            bundle.putBoolean("isFavor", item.isFavor());
            bundle.putString("favorId", item.favorId());
            bundle.putBoolean("is_active", ((UnlimitedsStoreActivity) fragment.getActivity()).isActive);
            bundle.putString("productType", book.productType);
            bundle.putString("experienceType", fragment.experienceType);
            // Category keys are sent only when the item has a category; otherwise the details
            // screen receives none of the three.
            if (item.category() != null) {
                bundle.putString("category", item.category().id());
                bundle.putString("category_label", item.category().label());
                bundle.putBoolean("allow_favor", item.category().allowFavor());
            }

            Intent intent = new Intent(fragment.getActivity(), UnlimitedBookDetailsActivity.class);
            intent.putExtras(bundle);
            // Started from the fragment, so the result returns to the fragment's onActivityResult
            // with request code 1.
            fragment.startActivityForResult(intent, 1);
        } else if (view.getId() == R.id.unlimited_store_box_favor_tag) {
            // A favoured item takes the remove paths and an unfavoured one the add paths.
            if (this.item.isFavor()) {
                this.item.favorId();
                Logger2.log();
                // Calling equals on the literal keeps a null context on the plain endpoints.
                if ("playback".equals(this.host.context)) {
                    UnlimitedSearchFragment fragment = (UnlimitedSearchFragment) this.host.listener;
                    BratatroUnlimitedItem item = this.item;
                    // When the type has expired, showClearHistoryDialog runs and nothing is sent;
                    // the view state stays as it was.
                    if (!fragment.presenter.isNotExpired(((UnlimitedsStoreActivity) fragment
                        .getActivity())
                        .unlimitedTypeId)) {
                        fragment.showClearHistoryDialog();
                    } else {
                        // View state 3 is set before the request is subscribed; the observer's tag
                        // tells it which of the four operations finished.
                        fragment.updateViewState(3);
                        ArrayList<BratatroUnlimitedItem> ids = new ArrayList<BratatroUnlimitedItem>();
                        ids.add(new BratatroUnlimitedItem(item.id()));
                        // Work runs on the io scheduler and the observer is called on the main
                        // thread; tag 3 is media removal, 2 plain removal, 1 media add and 0 plain
                        // add.
                        fragment.apiService.getMooService().getApi().deleteUnlimitedMediaItemRelationships(ids).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new UnlimitedFavoriteObserver(fragment, item, 3));
                    }
                } else {
                    UnlimitedSearchFragment fragment = (UnlimitedSearchFragment) this.host.listener;
                    BratatroUnlimitedItem item = this.item;
                    if (!fragment.presenter.isNotExpired(((UnlimitedsStoreActivity) fragment
                        .getActivity()).unlimitedTypeId)) {
                        fragment.showClearHistoryDialog();
                    } else {
                        fragment.updateViewState(3);
                        ArrayList<BratatroUnlimitedItem> ids = new ArrayList<BratatroUnlimitedItem>();
                        // Removal sends a one-element list holding a new item built only from the
                        // id.
                        ids.add(new BratatroUnlimitedItem(item.id()));
                        fragment.apiService.getMooService().getApi().deleteUnlimitedItemRelationships(ids).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new UnlimitedFavoriteObserver(fragment, item, 2));
                    }
                }
            } else {
                this.item.id();
                Logger2.log();
                if ("playback".equals(this.host.context)) {
                    UnlimitedSearchFragment fragment = (UnlimitedSearchFragment) this.host.listener;
                    BratatroUnlimitedItem item = this.item;

                    if (!fragment.presenter.isNotExpired(((UnlimitedsStoreActivity) fragment
                        .getActivity()).unlimitedTypeId)) {
                        fragment.showClearHistoryDialog();
                    } else {
                        fragment.updateViewState(3);
                        String id = item.id();
                        // Media favors use BratatroFavorMediaItem with postFavorMediaItem; the
                        // plain branch uses BratatroFavorItem with postFavorItem.
                        BratatroFavorMediaItem favorItem = new BratatroFavorMediaItem();
                        favorItem.setUnlimitedItem(new BratatroUnlimitedItem(id));
                        fragment.apiService.getMooService().getApi().postFavorMediaItem(favorItem)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new UnlimitedFavoriteObserver(fragment, item, 1));
                    }
                } else {
                    UnlimitedSearchFragment fragment = (UnlimitedSearchFragment) this.host.listener;
                    BratatroUnlimitedItem item = this.item;

                    if (!fragment.presenter.isNotExpired(((UnlimitedsStoreActivity) fragment
                        .getActivity()).unlimitedTypeId)) {
                        fragment.showClearHistoryDialog();
                    } else {

                        fragment.updateViewState(3);
                        String id = item.id();
                        BratatroFavorItem favorItem = new BratatroFavorItem();
                        favorItem.setUnlimitedItem(new BratatroUnlimitedItem(id));
                        // Plain add wraps the id in a BratatroFavorItem and reports under tag 0.
                        fragment.apiService.getMooService().getApi().postFavorItem(favorItem).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new UnlimitedFavoriteObserver(fragment, item, 0));
                    }
                }
            }
        }


    }
}

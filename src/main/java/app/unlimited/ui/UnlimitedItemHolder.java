/*
 * Holds one item row of a category screen and handles its two tap targets. Tapping the container
 * opens the details screen with the item and the host activity's type id, active flag, experience
 * type and title. Tapping the favor tag removes the favorite when the item is favoured and adds it
 * otherwise. It uses media endpoints when the adapter's handler equals "playback" and plain
 * endpoints otherwise. Each of the four favor paths first checks the type's expiry, then sets the
 * activity to view state 3. It sends the request on the io scheduler and delivers the result on
 * the main thread to a CookieClearCallback tagged 0 to 3.
 */
package app.unlimited.ui;

import recycler.BaseViewHolder;

import app.observer.ShelfAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.unlimited.CookieClearCallback;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreCategoryActivity;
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
 * Holder for an unlimited item in a category, with a favor toggle.
 */
public final class UnlimitedItemHolder extends BaseViewHolder implements Observer, View.OnClickListener {
    /**
     * Assigned from outside when the row is bound; both click paths dereference it.
     */
    public BratatroUnlimitedItem item;
    /**
     * Its style field must be the UnlimitedsStoreCategoryActivity, and its handler field picks
     * media or plain favor calls.
     */
    public final ShelfAdapter host;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView detailView;
    public final View itemView;

    public UnlimitedItemHolder(ShelfAdapter adapter, View itemView) {
        super(itemView);
        this.host = adapter;
        this.titleView = (TextView) itemView.findViewById(R.id.unlimited_store_box_title);
        this.subtitleView = (TextView) itemView.findViewById(R.id.unlimited_store_box_subtitle);
        this.detailView = (TextView) itemView.findViewById(R.id.unlimited_store_box_detail);
        this.itemView = itemView;
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.v3uslist_item_cover_progress_bar);
        // Both targets share this listener; onClick tells them apart by view id, and a click with
        // any other id does nothing.
        itemView.findViewById(R.id.v3uslist_item_container).setOnClickListener(this);
        itemView.findViewById(R.id.unlimited_store_box_favor_tag).setOnClickListener(this);
    }

    @Override
    public final void update(Observable observable, Object data) {
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.v3uslist_item_container) {
            UnlimitedsStoreCategoryActivity fragment =
                (UnlimitedsStoreCategoryActivity) this.host.style;

            MooBookItem book = new MooBookItem(this.item.book());
            Bundle bundle = new Bundle();

            String unlimitedTypeId = fragment.unlimitedTypeId;
            bundle.putString("unlimitedTypeId", unlimitedTypeId);
            bundle.putString("unlimitedItemId", item.id());
            bundle.putSerializable("book-tag", book);
            bundle.putBoolean("isFavor", item.isFavor());
            String favorId = item.favorId();
            bundle.putString("favorId", favorId);
            bundle.putBoolean("is_active", fragment.isActive);
            bundle.putString("experienceType", fragment.experienceType);
            bundle.putString("unlimitedTitle", fragment.unlimitedTitle);
            // The activity itself is the Intent's context and receives the result under request
            // code 1.
            Intent intent = new Intent(fragment, UnlimitedBookDetailsActivity.class);
            intent.putExtras(bundle);
            fragment.startActivityForResult(intent, 1);
        } else if (view.getId() == R.id.unlimited_store_box_favor_tag) {
            // The bound item's favoured state decides the direction: true removes, false adds.
            if (this.item.isFavor()) {
                // Calling equals on the literal sends a null handler down the plain path.
                if ("playback".equals(this.host.handler)) {
                    UnlimitedsStoreCategoryActivity activity = (UnlimitedsStoreCategoryActivity) this.host.style;
                    BratatroUnlimitedItem item = this.item;
                    String typeId = activity.unlimitedTypeId;

                    // An expired type only shows the alert; no view state change and no request
                    // follow.
                    if (!activity.dataStore.isNotExpired(typeId)) {
                        activity.showAlert();
                    } else {
                        // View state 3 is entered before the request is subscribed.
                        activity.setViewState(3);
                        String id = item.id();
                        Logger2.log();
                        // The delete call takes a list; it carries one item built only from the
                        // id.
                        ArrayList<BratatroUnlimitedItem> ids = new ArrayList<BratatroUnlimitedItem>();
                        ids.add(new BratatroUnlimitedItem(id));
                        // Callback tag 3 marks a media removal; plain removal uses 2, media add 1
                        // and plain add 0.
                        activity.apiManager.getMooService().getApi().deleteUnlimitedMediaItemRelationships(ids).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe((new CookieClearCallback(activity, item, 3)));
                    }
                } else {
                    UnlimitedsStoreCategoryActivity
                        activity = (UnlimitedsStoreCategoryActivity) this.host.style;

                    BratatroUnlimitedItem item = this.item;

                    String typeId = activity.unlimitedTypeId;
                    if (!activity.dataStore.isNotExpired(typeId)) {
                        activity.showAlert();
                    } else {
                        activity.setViewState(3);
                        String id = item.id();
                        Logger2.log();
                        ArrayList<BratatroUnlimitedItem> ids = new ArrayList<BratatroUnlimitedItem>();
                        ids.add(new BratatroUnlimitedItem(id));
                        // subscribeOn keeps the network work on the io scheduler, and observeOn
                        // hands the callback to the main thread, where view updates are allowed.
                        activity.apiManager.getMooService().getApi().deleteUnlimitedItemRelationships(ids).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe((new CookieClearCallback(activity, item, 2)));
                    }
                }
            } else if ("playback".equals(this.host.handler)) {
                UnlimitedsStoreCategoryActivity
                    activity = (UnlimitedsStoreCategoryActivity) this.host.style;
                BratatroUnlimitedItem item = this.item;
                String typeId = activity.unlimitedTypeId;

                if (!activity.dataStore.isNotExpired(typeId)) {
                    activity.showAlert();
                } else {
                    activity.setViewState(3);
                    String id = item.id();
                    // Media favors post BratatroFavorMediaItem to postFavorMediaItem; the plain
                    // branch below uses BratatroFavorItem with postFavorItem.
                    BratatroFavorMediaItem favorItem = new BratatroFavorMediaItem();
                    favorItem.setUnlimitedItem(new BratatroUnlimitedItem(id));
                    activity.apiManager.getMooService().getApi().postFavorMediaItem(favorItem).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe((new CookieClearCallback(activity, item, 1)));
                }
            } else {
                UnlimitedsStoreCategoryActivity
                    activity = (UnlimitedsStoreCategoryActivity) this.host.style;

                BratatroUnlimitedItem item = this.item;

                String typeId = activity.unlimitedTypeId;

                if (!activity.dataStore.isNotExpired(typeId)) {
                    activity.showAlert();
                } else {
                    activity.setViewState(3);
                    String id = item.id();
                    BratatroFavorItem favorItem = new BratatroFavorItem();
                    favorItem.setUnlimitedItem(new BratatroUnlimitedItem(id));
                    // The add paths send a single favor object wrapping the item id instead of a
                    // list.
                    activity.apiManager.getMooService().getApi().postFavorItem(favorItem).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe((new CookieClearCallback(activity, item, 0)));
                }
            }
        }

    }
}

/*
 * Observes two kinds of collection-screen results, chosen by the action code, and shows progress
 * while either is loading. Code 0 handles loading the collection list: it stores the items as the
 * activity's full list, copies them into the displayed list, sorts them and installs a new
 * adapter. Any other code handles a result whose data is a Boolean: it rebuilds the displayed rows
 * from that stored full list, shows a toast and sends a status broadcast, so a list load must have
 * succeeded first.
 */
package app.borrow2;

import android.view.Gravity;
import android.view.View;
import app.borrow.MuseumUserState;
import app.observer.ShelfAdapter;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.library.user.moobiz.MooBizUserCollectionActivity;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;

import java.util.ArrayList;

import logging.Logger2;
import resource.Resource;

public final class CollectionObserver implements Observer {
    public final int action;
    public final MooBizUserCollectionActivity activity;

    public CollectionObserver(MooBizUserCollectionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    // Status ordinal 0: loaded, 1: failed, 2: loading
    @Override
    public final void onChanged(Object value) {
        MooBizUserCollectionActivity activity = this.activity;
        Resource resource = (Resource) value;
        switch (this.action) {
            case 0: {
                ArrayList displayedItems = activity.displayedItems;
                int ordinal = resource.status.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            Logger2.log();
                            ((LinearLayout) activity.binding.typeSource).setVisibility(View.GONE);
                            ((LinearLayout) activity.binding.contextProvider).setVisibility(View.GONE);
                            activity.showProgress(true);
                        }
                    } else {
                        Logger2.log();
                        ((LinearLayout) activity.binding.contextProvider).setVisibility(View.VISIBLE);
                        ((LinearLayout) activity.binding.contextProvider).findViewById(2131296610)
                                .setOnClickListener(new CollectionClickListener(activity, 1));
                        activity.showProgress(false);
                    }
                } else {
                    try {
                        Logger2.log();
                        ArrayList items = (ArrayList) resource.data;
                        items.size();
                        Logger2.log();
                        if (items.size() == 0) {
                            ((LinearLayout) activity.binding.typeSource).setVisibility(View.VISIBLE);
                            ((LinearLayout) activity.binding.typeSource).findViewById(2131296565)
                                    .setOnClickListener(new CollectionClickListener(activity, 3));
                        }
                        for (MooBizMuseumItem item : (ArrayList<MooBizMuseumItem>) items) {
                            item.bookTitle();
                            Logger2.log();
                        }
                        // allItems refers to the result's list itself, while displayedItems
                        // receives its entries; the default branch later restores displayedItems
                        // from allItems.
                        activity.allItems = items;
                        displayedItems.addAll(items);
                        activity.sortItems();
                        MuseumUserState repository = activity.repository;
                        // A new adapter is built on every successful load. It shares
                        // displayedItems with the activity, so later in-place changes to that list
                        // only need a notify.
                        ShelfAdapter adapter = new ShelfAdapter(2);
                        adapter.listener = activity;
                        adapter.items = displayedItems;
                        adapter.style = activity;
                        adapter.handler = repository;
                        activity.adapter = adapter;
                        ((RecyclerView) activity.binding.settingsMap).setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This sits outside the try, so progress is hidden even when building the list
                    // throws.
                    activity.showProgress(false);
                }
                return;
            }
            default: {
                int sortMode = MooBizUserCollectionActivity.initialSortMode;
                int ordinal = resource.status.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            Logger2.log();
                            activity.showProgress(true);
                        }
                    } else {
                        Logger2.log();
                        activity.showProgress(false);
                        Toast.makeText(activity, "error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        Logger2.log();
                        // Refreshes the rows from the collection before the toast, so the changed
                        // item state shows even if the toast fails.
                        activity.displayedItems.clear();
                        // This needs the action-0 list load to have run, since that is where
                        // allItems and the adapter are assigned here.
                        activity.displayedItems.addAll(activity.allItems);
                        activity.sortItems();
                        activity.adapter.notifyDataSetChanged();
                        try {
                            Toast toast = new Toast(activity);
                            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            // The Boolean in the data picks one of two toast layouts. Data that is
                            // null or not a Boolean throws inside this inner try and only drops
                            // the toast.
                            toast.setView(((Boolean) resource.data).booleanValue()
                                    ? inflater.inflate(2131493234, null)
                                    : inflater.inflate(2131493240, null));
                            toast.show();
                        } catch (Exception e) {
                            e.getMessage();
                            Logger2.log();
                        }
                        // Sent after the toast attempt, and still reached when the toast fails,
                        // since that failure is caught above.
                        activity.sendStatusUpdateBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.showProgress(false);
                }
                return;
            }
        }
    }
}

/*
 * Handles the response to a request that adds a media item to favorites, in the same order of
 * steps as AddFavorItemObserver but storing a BratatroFavorMediaItem through saveFavoriteMedia. On
 * 201 Created the item is marked as a favorite, the record is saved and its id copied to the item,
 * a new entry for the item id is appended to the host activity's category list, and the title,
 * toast and intro are refreshed. Other codes change nothing. Errors are reported, and both onError
 * and onComplete set loading state 1, with onComplete also redrawing the list.
 */
package com.bratatro.mooreader.library.unlimiteds;

import com.bratatro.mooservice.model.v3.BratatroFavorMediaItem;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import errors.ErrorReporter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import logging.Logger2;
import retrofit2.Response;

public final class AddFavorMediaObserver implements Observer<Response> {
    public final BratatroUnlimitedItem item;
    public final UnlimitedsStoreBookListFragment fragment;

    public AddFavorMediaObserver(UnlimitedsStoreBookListFragment fragment, BratatroUnlimitedItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Logger2.info();
    }

    @Override
    public void onNext(Response response) {
        if (response.code() == HttpURLConnection.HTTP_CREATED) {
            item.setIsFavor(true);
            BratatroFavorMediaItem bratatroFavorItem = (BratatroFavorMediaItem) response.body();
            Logger2.debug();
            ArrayList<BratatroFavorMediaItem> bratatroFavorItems = new ArrayList<>();
            bratatroFavorItems.add(bratatroFavorItem);
            // saveFavoriteMedia takes a list, so the single returned record is wrapped in a
            // one-element list.
            fragment.bookDataStore.saveFavoriteMedia(bratatroFavorItems);
            item.setFavorId(bratatroFavorItem.id());
            ((UnlimitedsStoreActivity) fragment.getActivity()).categoryList.add(new BratatroUnlimitedItem(item.id()));
            ((UnlimitedsStoreActivity) fragment.getActivity()).updateTitle();
            fragment.showFavorToast(UnlimitedsStoreBookListFragment.ToastType.ADD_FAVOR);
            fragment.showFavorIntro();
        }
    }

    @Override
    public void onError(Throwable e) {
        ErrorReporter.report(e);
        fragment.setLoadingState(1);
    }

    @Override
    public void onComplete() {
        Logger2.info();
        fragment.adapter.notifyDataSetChanged();
        fragment.setLoadingState(1);
    }
}

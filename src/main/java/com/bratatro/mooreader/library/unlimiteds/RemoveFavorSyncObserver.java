/*
 * Handles a favorite-removal response with the same steps as RemoveFavorObserver plus one more
 * local deletion from the book store. On 204 No Content the item's favor state is cleared and its
 * entries leave the activity's category list. Its unlimited record, downloads, reading records and
 * book-store entry are then deleted. Other codes leave the state untouched. Errors are reported,
 * and loading state 1 is set on both error and completion.
 */
package com.bratatro.mooreader.library.unlimiteds;

import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import errors.ErrorReporter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.HttpURLConnection;

import logging.Logger2;
import retrofit2.Response;

public final class RemoveFavorSyncObserver implements Observer<Response> {
    public final BratatroUnlimitedItem item;
    public final UnlimitedsStoreBookListFragment fragment;

    public RemoveFavorSyncObserver(UnlimitedsStoreBookListFragment fragment, BratatroUnlimitedItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Logger2.info();
    }

    @Override
    public void onNext(Response response) {
        if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
            item.setIsFavor(false);
            item.setFavorId(null);
            // The i-- after remove keeps the index on the element that moved into the removed
            // slot, so consecutive matches are not skipped.
            for(int i=0; i<((UnlimitedsStoreActivity) fragment.getActivity()).categoryList.size();i++){
                if(((UnlimitedsStoreActivity) fragment.getActivity()).categoryList.get(i).id().equals(item.id())){
                    ((UnlimitedsStoreActivity) fragment.getActivity()).categoryList.remove(i--);
                }
            }
            ((UnlimitedsStoreActivity) fragment.getActivity()).updateTitle();
            Logger2.debug();
            fragment.bookDataStore.deleteUnlimitedItem(item);
            fragment.itemCache.removeDownloadFiles(item.book().id());
            fragment.bookDataStore.readings.deleteByBookId(item.book().id());
            // The book store is first queried with the book id to get a reading id, and that
            // reading id is what deleteByBookId receives.
            fragment.bookDataStore.bookStore.deleteByBookId(fragment.bookDataStore.bookStore.getReadingId(item.book().id()));
            fragment.showFavorToast(UnlimitedsStoreBookListFragment.ToastType.REMOVE_FAVOR);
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

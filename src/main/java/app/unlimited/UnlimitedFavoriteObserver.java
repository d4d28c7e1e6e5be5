/*
 * Handles the RxJava result of one favor request for a single unlimited item, with the kind fixed
 * at construction choosing how the response is read. Kinds 0 and 1 expect an HTTP 201 response
 * whose body carries a new favor id. On success they mark the item as favored, append it to the
 * host activity's categoryList, refresh the title and persist the body through the fragment's
 * presenter. Kind 2 and any other value expect 204 and undo all of that, also deleting the item's
 * local data. Every callback reaches into the fragment and its activity, so the activity must be
 * an UnlimitedsStoreActivity while the request runs.
 */
package app.unlimited;

import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity;
import com.bratatro.mooservice.model.v3.BratatroFavorItem;
import com.bratatro.mooservice.model.v3.BratatroFavorMediaItem;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import logging.Logger;
import errors.ErrorReporter;

/**
 * The raw Observer type makes onNext receive Object, so the response type is known only through
 * kind. The caller must pair each kind with the matching request, or the casts below fail once the
 * body is read.
 */
public final class UnlimitedFavoriteObserver implements Observer{
    public final UnlimitedSearchFragment fragment;
    public final BratatroUnlimitedItem item;
    /**
     * Selects the branch in every callback: 0 and 1 add a favorite, 2 and any other value remove
     * one.
     */
    public final int kind;
    public UnlimitedFavoriteObserver(final UnlimitedSearchFragment fragment, final BratatroUnlimitedItem item, int kind){
        this.kind = kind;
        this.fragment = fragment;
        this.item = item;
    }
    @Override
    public void onSubscribe(Disposable d) {
        // Every kind only logs here, and the Disposable is not kept, so this observer cannot
        // cancel its own request.
        switch(this.kind) {
            case 0:
                Logger.logEvent();
                break;
            case 1:
                Logger.logEvent();
                break;
            case 2:
                Logger.logEvent();
                break;
            default:
                Logger.logEvent();
        }
    }
    @Override
    public void onNext(Object response) {
        Response<BratatroFavorItem> response_favor_item;
        Response<BratatroFavorMediaItem> response_favor_mediaitem;
        
        switch(this.kind) {
            case 0:
                // The cast is unchecked, so a mismatched body type surfaces only at body().id()
                // below, as a ClassCastException.
                response_favor_item = (Response<BratatroFavorItem>) response;
                response_favor_item.code();
                Logger.logValue();
                // Only 201 counts as created; any other code leaves the item, the category list
                // and the saved favorites untouched.
                if (response_favor_item.code() == 201) {
                    item.setIsFavor(true);
                    // The body must be non-null on 201, since its id becomes the favor id used
                    // later to remove the favorite.
                    item.setFavorId(response_favor_item.body().id());
                    Logger.logValue();
                    ((UnlimitedsStoreActivity) fragment.getActivity()).categoryList.add(new BratatroUnlimitedItem(item.id()));
                    ((UnlimitedsStoreActivity) fragment.getActivity()).updateTitle();

                    // The presenter saves a list, so the one returned favor is wrapped in a
                    // single-element list.
                    List<BratatroFavorItem> list = new ArrayList<>();
                    list.add(response_favor_item.body());
                    this.fragment.presenter.saveFavorites(list);
                }
                break;
            case 1:
                // Same flow as kind 0, but for a media favor whose body is saved through
                // saveFavoriteMedia.
                response_favor_mediaitem = (Response<BratatroFavorMediaItem>) response;
                response_favor_mediaitem.code();
                Logger.logValue();
                if (response_favor_mediaitem.code() == 201) {
                    item.setIsFavor(true);
                    item.setFavorId(response_favor_mediaitem.body().id());
                    Logger.logValue();
                    ((UnlimitedsStoreActivity) fragment.getActivity()).categoryList.add(new BratatroUnlimitedItem(item.id()));
                    ((UnlimitedsStoreActivity) fragment.getActivity()).updateTitle();

                    List<BratatroFavorMediaItem> list = new ArrayList<>();
                    list.add(response_favor_mediaitem.body());
                    this.fragment.presenter.saveFavoriteMedia(list);
                }
                break;
            case 2:
                // A raw Response is enough here because removal reads only the status code, never
                // the body.
                Response response_body = (Response) response;
                response_body.code();
                Logger.logValue();
                // Only 204 counts as removed; any other code keeps the item favored and its local
                // data in place.
                if (response_body.code() == 204) {
                    // Local cleanup runs in this order: the stored item, its downloaded files, its
                    // reading records, then the book store entry found through its reading id.
                    fragment.presenter.deleteUnlimitedItem(item);
                    fragment.libraryRepository.removeDownloadFiles(item.book().id());
                    fragment.presenter.readings.deleteByBookId(item.book().id());
                    fragment.presenter.bookStore.deleteByBookId(fragment.presenter.bookStore.getReadingId(item.book().id()));
                    item.setIsFavor(false);
                    // The favor id is cleared together with the flag, so a later add starts from
                    // an unfavored item.
                    item.setFavorId(null);
                    // remove(i--) steps the index back after each removal so the element that
                    // slides into slot i is checked too. With [A, A, B] and item A, i=0 removes
                    // the first A, i goes to -1 and then back to 0, the second A is removed, and B
                    // stays.
                    for (int i = 0; i < ((UnlimitedsStoreActivity) fragment.getActivity()).categoryList.size(); i++) {
                        if (((UnlimitedsStoreActivity) fragment.getActivity()).categoryList.get(i).id().equals(item.id())) {
                            ((UnlimitedsStoreActivity) fragment.getActivity()).categoryList.remove(i--);
                        }
                    }
                    ((UnlimitedsStoreActivity) fragment.getActivity()).updateTitle();
                }
                break;
            // Matches kind 2 except that the book store entry is left in place.
            default:
                response_body = (Response) response;
                response_body.code();
                Logger.logValue();
                if (response_body.code() == 204) {
                    fragment.presenter.deleteUnlimitedItem(item);
                    fragment.libraryRepository.removeDownloadFiles(item.book().id());
                    fragment.presenter.readings.deleteByBookId(item.book().id());
                    item.setIsFavor(false);
                    item.setFavorId(null);
                    for (int i = 0; i < ((UnlimitedsStoreActivity) fragment.getActivity()).categoryList.size(); i++) {
                        if (((UnlimitedsStoreActivity) fragment.getActivity()).categoryList.get(i).id().equals(item.id())) {
                            ((UnlimitedsStoreActivity) fragment.getActivity()).categoryList.remove(i--);
                        }
                    }
                    ((UnlimitedsStoreActivity) fragment.getActivity()).updateTitle();
                }
        }
    }

    @Override
    public void onError(Throwable e) {
        // All kinds report the error and return the fragment to view state 1. Item and list
        // changes happen only on a success code, so there is nothing to roll back.
        switch(this.kind) {
            case 0:
                ErrorReporter.report(e);
                this.fragment.updateViewState(1);
                break;
            case 1:
                ErrorReporter.report(e);
                this.fragment.updateViewState(1);
                break;
            case 2:
                ErrorReporter.report(e);
                this.fragment.updateViewState(1);
                break;
            default:
                ErrorReporter.report(e);
                this.fragment.updateViewState(1);
        }
    }

    @Override
    public void onComplete() {
        // The adapter is refreshed only when the stream completes, so the favor flag set in onNext
        // shows up in the list at this point.
        switch(this.kind) {
            case 0:
                Logger.logEvent();
                this.fragment.adapter.notifyDataSetChanged();
                this.fragment.updateViewState(1);
                break;
            case 1:
                Logger.logEvent();
                this.fragment.adapter.notifyDataSetChanged();
                this.fragment.updateViewState(1);
                break;
            case 2:
                Logger.logEvent();
                this.fragment.adapter.notifyDataSetChanged();
                this.fragment.updateViewState(1);
                break;
            default:
                Logger.logEvent();
                this.fragment.adapter.notifyDataSetChanged();
                this.fragment.updateViewState(1);
        }
    }
}

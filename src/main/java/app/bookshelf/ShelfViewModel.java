/*
 * Runs the bookshelf's bulk privacy and archive updates as RxJava chains and reports their
 * progress through LiveData fields. Each public method builds its request on the io scheduler,
 * maps the response into a Resource, and observes it on the main thread. Three StateConsumer
 * instances then register the disposable and post loading, success or error to one LiveData.
 * Privacy changes report to deleteResult and archive changes to archiveResult. The constructor
 * leaves every field null, and ViewModelFactory fills them before any method here can run.
 */
package app.bookshelf;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.book.model.BookItemViewModel;
import app.bookshelf6.BookshelfDependencies;
import app.bookshelf6.BookshelfTaskFunction;
import app.bookshelf6.PrivacyMapper;
import app.bookshelf6.RemoteUpdateMapper;
import app.library.ActionMapper;
import app.library.ApiResultMapper;
import app.library.LibraryTagRepository;
import logging.Logger2;
import app.network.NetworkStatus;
import app.viewmodel.BaseViewModel;

import com.bratatro.mooservice.data.Privacy;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;
import com.bratatro.mooservice.model.v3.BratatroMediaItem;
import com.bratatro.mooservice.repository.network.MooApi3;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShelfViewModel extends BaseViewModel {
    /**
     * Fed by archiveLibraryItems and archiveMediaItems through StateConsumer branches 6 to 8 and
     * 21 to 23.
     */
    public MutableLiveData archiveResult;
    public Application application;
    /**
     * Shared by both privacy methods through StateConsumer branches 3 to 5 and 18 to 20, so an
     * observer cannot tell which of the two produced a value.
     */
    public MutableLiveData deleteResult;
    /**
     * Written by StateConsumer branch 11.
     */
    public MutableLiveData documentResult;
    public LibraryTagRepository helper;
    /**
     * Supplies the API client and preferences used by the archive methods, and is handed to every
     * mapper and task function in these chains.
     */
    public BookshelfDependencies repository;
    public NetworkStatus analytics;
    /**
     * Set by StateConsumer branches 1 and 2 and by its default branch, which sets loading.
     */
    public MutableLiveData loadResult;
    /**
     * Target of StateConsumer branches 9, 10, 12, 13 and 14, several of which use postValue rather
     * than setValue.
     */
    public MutableLiveData removeResult;
    /**
     * Target of StateConsumer branches 15 to 17.
     */
    public MutableLiveData groupResult;

    /**
     * Maps each item to the new privacy and gathers them into one list, so the task function is
     * invoked once for the whole batch. ApiResultMapper then turns the result into a Resource and
     * also receives the original items.
     */
    public final void setMediaPrivacy(ArrayList items, Privacy privacy) {
        BookshelfDependencies bookshelfDependencies = this.repository;
        Observable map =
                Observable.fromIterable(items)
                        .map(
                                new PrivacyMapper(
                                        privacy, 1));
        // toList waits for every mapped item, so an empty items list still yields one empty list
        // and one downstream call. The loading consumer runs on the thread that subscribes and
        // uses setValue, so call this from the main thread.
        map.toList()
                .toObservable()
                .flatMap(
                        new BookshelfTaskFunction(
                                bookshelfDependencies, 3))
                .map(
                        new ApiResultMapper(
                                8, bookshelfDependencies, items))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(
                        new app.bookshelf.StateConsumer(
                                this, 3))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new app.bookshelf.StateConsumer(
                                this, 4),
                        new app.bookshelf.StateConsumer(
                                this, 5));
    }

    /**
     * Follows the same flow as setMediaPrivacy with other mapper and task selectors. Here
     * ActionMapper builds the result and also receives the chosen privacy, and the outcome is
     * reported through branches 18 to 20.
     */
    public final void setLibraryPrivacy(ArrayList items, Privacy privacy) {
        BookshelfDependencies bookshelfDependencies = this.repository;
        Observable map =
                Observable.fromIterable(items)
                        .map(new PrivacyMapper(privacy, 0));
        map.toList()
                .toObservable()
                .flatMap(
                        new BookshelfTaskFunction(
                                bookshelfDependencies, 2))
                .map(
                        new ActionMapper(
                                bookshelfDependencies, items, privacy, 6))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new app.bookshelf.StateConsumer(this, 18))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new app.bookshelf.StateConsumer(
                                this, 19),
                        new app.bookshelf.StateConsumer(
                                this, 20));
    }

    /**
     * Leaves every field null; ViewModelFactory case 0 assigns the LiveData, dependencies and
     * disposables right after construction.
     */
    public ShelfViewModel(Application application) {
        super(application);
    }

    /**
     * Joins the items' bookIds with commas and resolves them to item ids through preferences. It
     * then sends all archive flags in one patchLibraryItems call, and RemoteUpdateMapper turns the
     * response into a Resource using the same items and flag.
     */
    public final void archiveLibraryItems(ArrayList items, boolean isArchived) {
        BookshelfDependencies bookshelfDependencies = this.repository;
        MooApi3 api = bookshelfDependencies.apiClient.getMooService().getApi();
        int size = items.size();
        // For bookIds a, b and c this builds "a,b,c": the separator is skipped at index size - 1,
        // so there is no trailing comma.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            ArrayList arrayList = items;
            builder.append(((BookItemViewModel) arrayList.get(i)).bookId);
            builder.append(i == size - 1 ? "" : ",");
        }
        // Request items are built from the ids returned here, one per id, not from the bookIds
        // directly.
        ArrayList itemIds = bookshelfDependencies.preferences.getItemIds(builder.toString());
        ArrayList arrayList2 = new ArrayList();
        Iterator it = itemIds.iterator();
        while (it.hasNext()) {
            BratatroLibraryItem bratatroLibraryItem = new BratatroLibraryItem((String) it.next());
            bratatroLibraryItem.setArchive(isArchived);
            arrayList2.add(bratatroLibraryItem);
        }
        // Unlike the privacy methods, observeOn comes before doOnSubscribe here; the loading
        // consumer still runs on the subscribing thread.
        api.patchLibraryItems(arrayList2)
                .map(
                        new RemoteUpdateMapper(
                                bookshelfDependencies,
                                items,
                                isArchived,
                                0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new app.bookshelf.StateConsumer(this, 6))
                .subscribe(
                        new app.bookshelf.StateConsumer(
                                this, 7),
                        new app.bookshelf.StateConsumer(
                                this, 8));
    }

    /**
     * Follows the same steps as archiveLibraryItems but wraps the ids as media items and calls the
     * bulk media endpoint. It uses RemoteUpdateMapper selector 1 and reports through branches 21
     * to 23.
     */
    public final void archiveMediaItems(ArrayList items, boolean isArchived) {
        BookshelfDependencies bookshelfDependencies = this.repository;
        Logger2.verbose();
        MooApi3 api = bookshelfDependencies.apiClient.getMooService().getApi();
        Logger2.verbose();
        int size = items.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            ArrayList arrayList = items;
            builder.append(((BookItemViewModel) arrayList.get(i)).bookId);
            builder.append(i == size - 1 ? "" : ",");
        }
        ArrayList itemIds = bookshelfDependencies.preferences.getItemIds(builder.toString());
        ArrayList arrayList2 = new ArrayList();
        Iterator it = itemIds.iterator();
        while (it.hasNext()) {
            BratatroMediaItem bratatroMediaItem = new BratatroMediaItem((String) it.next());
            bratatroMediaItem.setArchive(isArchived);
            arrayList2.add(bratatroMediaItem);
        }
        api.patchMediaItemsBulk(arrayList2)
                .map(
                        new RemoteUpdateMapper(
                                bookshelfDependencies,
                                items,
                                isArchived,
                                1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new app.bookshelf.StateConsumer(this, 21))
                .subscribe(
                        new app.bookshelf.StateConsumer(
                                this, 22),
                        new app.bookshelf.StateConsumer(
                                this, 23));
    }
}

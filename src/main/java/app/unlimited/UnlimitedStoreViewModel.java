/*
 * Holds the unlimited store's shared state for its observers: the local data store, the LiveData
 * channels they post results to, and a CompositeDisposable they register subscriptions with. The
 * two remove methods delete local library entries tied to favorites, one for books and one for
 * audiobooks. Each collects the favorite ids, looks up the linked items, and deletes each one by
 * its book id.
 */
package app.unlimited;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.bookshelf6.BookshelfDependencies;
import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import app.viewmodel.BaseViewModel;

import com.bratatro.mooservice.model.MooLibraryItem;
import com.bratatro.mooservice.model.MooMediaItem;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroFavorItem;
import com.bratatro.mooservice.model.v3.BratatroFavorMediaItem;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

public final class UnlimitedStoreViewModel extends BaseViewModel {
    public ServiceRegistry serviceRegistry;
    public BookshelfDependencies dependencies;

    public String userId;
    /**
     * The favor observers use this store to save and remove items, so it must be set before their
     * responses arrive.
     */
    public BookDataStore dataStore;
    /**
     * Receives the BookItemViewModel of a successful single favor request.
     */
    public MutableLiveData bookItemResult;
    /**
     * Set to true after a successful batch removal.
     */
    public MutableLiveData favorBatchResult;
    public MutableLiveData favorItemsResult;
    public MutableLiveData favorMediaResult;
    public MutableLiveData favorMediaItems;
    public MutableLiveData completed = new MutableLiveData();
    public MutableLiveData errorResult = new MutableLiveData();
    public MutableLiveData favorResult = new MutableLiveData();
    public String pendingValue;

    public UnlimitedStoreViewModel(Application app) {
        super(app);
        // The inherited disposables field is given a fresh composite here, so observers can add to
        // it as soon as the view model exists.
        this.disposables = new CompositeDisposable();
    }

    /**
     * Deletes the local books linked to the given favorites. Every element must be a
     * BratatroFavorItem, or the cast throws. An empty list still queries with an empty id array.
     */
    public final void removeFavorItems(List items){
        String[] ids;
        if(items.size() <= 0){
            ids = new String[0];
        }else{
            int count = items.size();
            ids = new String[count];
            // The ids keep the list order. For example, favorites with ids a and b give the array
            // {a, b}.
            for(int i = 0; i < count; i++){
                ids[i] = ((BratatroFavorItem) items.get(i)).id();
            }
        }
        // Only linked items that are not audiobooks come back from this query. Audiobooks are
        // handled by removeFavorMediaItems.
        ArrayList<MooLibraryItem> list = dataStore.itemLinks.getNonAudiobookItems(ids);
        if(list != null && list.size()>0){
            list.size();
            Logger2.info();
            for(int i = 0; i < list.size(); i++){
                MooLibraryItem item = list.get(i);
                String bookId = ((BaseResource) item.book()).id;
                // Deletion is keyed by the linked book's id, not by the favorite id.
                dataStore.itemLinks.deleteByBookId(bookId);
                item.toString();
                Logger2.debug();
            }
        }
    }

    /**
     * Same steps as removeFavorItems, for media favorites. Every element must be a
     * BratatroFavorMediaItem.
     */
    public final void removeFavorMediaItems(List items){
        String[] ids;
        if(items.size() <= 0){
            ids = new String[0];
        }else{
            int count = items.size();
            ids = new String[count];
            for(int i = 0; i < count; i++){
                ids[i] = ((BratatroFavorMediaItem) items.get(i)).id();
            }
        }
        // This is the audiobook counterpart of the book query in removeFavorItems.
        ArrayList<MooMediaItem> list = dataStore.itemLinks.getAudiobookItems(ids);
        if(list != null && list.size()>0){
            list.size();
            Logger2.info();
            for(int i = 0; i < list.size(); i++){
                MooMediaItem item = list.get(i);
                // Each media item needs a book, because its id is read directly from the
                // BaseResource field.
                String bookId = ((BaseResource) item.book()).id;
                dataStore.itemLinks.deleteByBookId(bookId);
                item.toString();
                Logger2.debug();
            }
        }
    }
}

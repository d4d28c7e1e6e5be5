/*
 * Links books and tags through the library service, using the bookshelf DAO to turn local book ids
 * into library item ids before each call. Every method returns an Observable that subscribes on
 * the io scheduler. Each maps its response through ActionMapper or TagResponseMapper, which are
 * handed this repository along with the request's ids.
 */
package app.library;

import android.app.Application;

import app.bookshelf.db.BookshelfDao;
import app.bookshelf.ui.LibraryErrorParser;
import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import logging.Logger2;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;
import com.bratatro.mooservice.model.v3.BratatroTag;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LibraryTagRepository extends LibraryErrorParser {
    public final ServiceRegistry client2;
    public final BookDataStore database;
    public final BookshelfDao storage;
    public final Application context;

    public LibraryTagRepository(ServiceRegistry apiClient2, BookDataStore mooDataStore, BookshelfDao bookshelfDao, Application application) {
        super(apiClient2);
        this.client2 = apiClient2;
        this.database = mooDataStore;
        this.storage = bookshelfDao;
        this.context = application;
    }

    /**
     * Joins the ids with commas and no trailing separator: ["a","b","c"] gives "a,b,c", and an
     * empty list gives "". Each id the DAO returns for that string is then wrapped in a library
     * item that holds only the id.
     */
    public final ArrayList toLibraryItems(List list) {
        Logger2.debug();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append((String) list.get(i));
            sb.append(i == list.size() - 1 ? "" : ",");
        }
        String joined = sb.toString();
        Logger2.debug();
        ArrayList ids = this.storage.getItemIds(joined);
        ArrayList arrayList = new ArrayList();
        Iterator it = ids.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            BratatroLibraryItem bratatroLibraryItem = new BratatroLibraryItem(str);
            arrayList.add(bratatroLibraryItem);
        }
        return arrayList;
    }

    /**
     * Looks up the item id for the book, then sends a patch for that item carrying one tag per id
     * in list.
     */
    public final Observable patchItemTags(String str, List list) {
        Logger2.debug();
        String itemId = this.storage.getItemIdForBook(str);
        Logger2.debug();
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            String tagId = (String) it.next();
            BratatroTag bratatroTag = new BratatroTag(tagId);
            arrayList.add(bratatroTag);
        }
        BratatroLibraryItem bratatroLibraryItem = new BratatroLibraryItem(itemId);
        bratatroLibraryItem.setTags(arrayList);
        ArrayList arrayList2 = new ArrayList();
        arrayList2.add(bratatroLibraryItem);
        // ActionMapper kind 3 gets the tag ids and the item id so it can apply the result.
        return this.client2.getMooService().getApi().patchLibraryItem(itemId, (BratatroLibraryItem) arrayList2.get(0)).map(new ActionMapper(this, list, itemId, 3)).subscribeOn(Schedulers.io());
    }

    public final Observable postItemsToTags(List list, List list2) {
        ArrayList libraryItems = this.toLibraryItems(list2);
        // Typed, so the items are the document's data (a raw list would take the errors constructor).
        JSONAPIDocument jSONAPIDocument = new JSONAPIDocument<List<BratatroLibraryItem>>((List<BratatroLibraryItem>) libraryItems);
        // The tag ids travel in the document's meta, while the library items form its data.
        jSONAPIDocument.addMeta("tag_ids", list);
        return this.client2.getMooService().getApi().postLibraryItemsToTags(jSONAPIDocument).map(new ActionMapper(this, list, libraryItems, 2)).subscribeOn(Schedulers.io());
    }

    /**
     * The tag list is sent as given, and the response is handled by TagResponseMapper kind 2.
     */
    public final Observable createTags(List list) {
        Logger2.debug();
        return this.client2.getMooService().getApi().postTags(list).map(new TagResponseMapper(this, 2)).subscribeOn(Schedulers.io());
    }
}

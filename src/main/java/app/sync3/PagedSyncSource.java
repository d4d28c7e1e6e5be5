/*
 * Runs one of three paged downloads from the remote service, chosen by kind, and stores each page
 * locally: kind 0 fetches subscriptions, kind 1 fetches media items, and any other kind fetches
 * library items. Every pass asks for 400 records per request, moves the offset by 400 and stops
 * once the offset reaches the server's total_count. Each pass checks for disposal before every
 * request. The subscription pass fills a map on the shared LibrarySyncController from library item
 * id to subscription, and the library item pass reads that map to attach a subscription id and
 * name to each book, so those links appear only if the subscription pass has already run. On
 * success a pass emits 70 and completes; otherwise it reports the first exception through onError
 * and stops.
 */
package app.sync3;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;
import com.bratatro.mooservice.model.v3.BratatroMediaItem;
import com.bratatro.mooservice.model.v3.BratatroSubscription;
import com.bratatro.mooservice.repository.network.MooService3;

import app.binding.LibrarySyncController;
import app.db.BookDataStore;
import app.db.DatabaseOpenHelper;
import logging.Logger2;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.List;

public final class PagedSyncSource implements ObservableOnSubscribe {
    /**
     * Selects the pass in subscribe: 0, 1, or any other value for library items.
     */
    public final int kind;
    public final LibrarySyncController context;
    /**
     * Sent as filter[modified_since] on each request unless the database helper's
     * skipModifiedSince flag says to leave it out.
     */
    public final String modifiedSince;

    public PagedSyncSource(LibrarySyncController syncController, String modifiedSince, int kind) {
        this.kind = kind;
        this.context = syncController;
        this.modifiedSince = modifiedSince;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        switch (this.kind) {
            case 0:
                String modifiedSince = this.modifiedSince;
                LibrarySyncController syncController = this.context;
                BookDataStore dataStore = (BookDataStore) syncController.dataStore;
                // Placeholder until the first response replaces it with total_count.
                int totalCount = Integer.MAX_VALUE;
                int offset = 0;

                do {
                    // Checked before each request, so a disposed subscriber ends the paging with
                    // neither onError nor onComplete.
                    if (emitter.isDisposed()) {
                        Logger2.b();
                        return;
                    }

                    try {
                        HashMap<String, Object> parameters = new HashMap<>();
                        parameters.put("page[offset]", offset);
                        parameters.put("page[count]", 400);
                        DatabaseOpenHelper databaseOpenHelper = dataStore.dbHelper;
                        // The skip flag is read again on every page here, so a change made
                        // elsewhere during the pass affects later requests.
                        if (!databaseOpenHelper.skipModifiedSince) {
                            parameters.put("filter[modified_since]", modifiedSince);
                        }
                        JSONAPIDocument document = (JSONAPIDocument) ((MooService3) syncController.service).getApi()
                                .getUserSubscriptionInfo_(parameters).execute().body();

                        // Unboxing throws NullPointerException if total_count is missing; the
                        // catch below then ends the pass through onError.
                        totalCount = (Integer) document.getMeta().get("total_count");
                        // Only the first last_modified seen is kept; later pages and later passes
                        // leave a non-null value alone.
                        if (syncController.headerBinding == null) {
                            syncController.headerBinding = (String) document.getMeta().get("last_modified");
                        }
                        List<BratatroSubscription> subs = (List<BratatroSubscription>) document.get();
                        // A body with no primary data counts as a failure and goes to the catch,
                        // so nothing from this page is saved.
                        if (subs == null) {
                            Logger2.b();
                            throw new Exception("\u540c\u6b65\u66f8\u6ac3\u8cc7\u6599\u932f\u8aa4");
                        }

                        dataStore.saveSubscriptions(subs);

                        // remember which subscription each library item belongs to
                        for (BratatroSubscription sub : subs) {
                            // Fills the id-to-subscription map that the library item pass looks
                            // up; an item listed under two subscriptions ends up mapped to the
                            // last one seen.
                            for (BratatroLibraryItem item : sub.getLibraryItems()) {
                                ((HashMap) syncController.recyclerView).put(item.id(), sub);
                            }
                        }

                        // Example with total_count 950: requests go out at offsets 0, 400 and 800,
                        // and after the third page the offset is 1200, which ends the loop.
                        offset = offset + 400;
                    } catch (Exception e2) {
                        // Any failure, such as a network error, a null body or a bad cast, stops
                        // the paging, while pages already saved stay saved.
                        emitter.onError(e2);
                        return;
                    }
                } while (offset < totalCount);
                emitter.onNext(70);
                emitter.onComplete();

                return;
            case 1:
                String since = this.modifiedSince;
                LibrarySyncController context = this.context;
                BookDataStore store = (BookDataStore) context.dataStore;

                // Integer.MAX_VALUE lets the while test pass on the first round, because this pass
                // checks before the request rather than after it.
                int count = Integer.MAX_VALUE;
                int size = 0;
                // Read once before the loop, so every page of this pass makes the same choice even
                // after the flag is cleared below.
                boolean skipAll = store.dbHelper.skipModifiedSince;
                while (size < count) {
                    if (emitter.isDisposed()) {
                        Logger2.b();
                        return;
                    }

                    try {
                        HashMap hashMap = new HashMap();
                        hashMap.put("page[offset]", size);
                        hashMap.put("page[count]", 400);
                        DatabaseOpenHelper databaseOpenHelper = store.dbHelper;
                        if (!skipAll) {
                            hashMap.put("filter[modified_since]", since);
                        } else {
                            // Clearing the shared flag means later reads of it, by other passes or
                            // by later runs, send the modified-since filter again.
                            databaseOpenHelper.skipModifiedSince = false;
                        }
                        JSONAPIDocument mediaItems = (JSONAPIDocument) ((MooService3) context.service).getApi()
                                .getMediaItems_(hashMap).execute().body();
                        count = ((Integer) mediaItems.getMeta().get("total_count")).intValue();
                        if (context.headerBinding == null) {
                            context.headerBinding = (String) mediaItems.getMeta().get("last_modified");
                        }
                        List<BratatroMediaItem> serverMediaItems = (List<BratatroMediaItem>) mediaItems.get();
                        if (serverMediaItems == null) {
                            Logger2.b();
                            throw new Exception("\u540c\u6b65\u66f8\u6ac3\u8cc7\u6599\u932f\u8aa4");
                        }
                        // getClass() only dereferences sessionManager, so on a non-empty page a
                        // null sessionManager throws and ends the pass through onError.
                        for (BratatroMediaItem item : serverMediaItems) {
                            context.sessionManager.getClass();
                        }
                        store.saveMediaItems(serverMediaItems);
                        try {
                            // The next offset follows the server's meta page.offset plus 400; for
                            // example, a reported offset of 400 gives a next request at 800. If
                            // page or offset is absent, the NullPointerException is swallowed and
                            // the local offset is used, but a non-map page still fails the whole
                            // pass.
                            size = ((Integer) ((HashMap) mediaItems.getMeta().get("page")).get("offset")).intValue();
                        } catch (NullPointerException e) {
                        }
                        size += 400;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        emitter.onError(e2);
                        return;
                    }
                }
                emitter.onNext(70);
                emitter.onComplete();
                return;
            default:
                String modifiedSince2 = this.modifiedSince;
                LibrarySyncController syncController2 = this.context;
                BookDataStore dataStore2 = (BookDataStore) syncController2.dataStore;
                int totalPages = Integer.MAX_VALUE;
                int offset2 = 0;
                do {
                    if (emitter.isDisposed()) {
                        Logger2.b();
                        return;
                    }

                    try {
                        HashMap<String, Object> parameters2 = new HashMap<>();
                        parameters2.put("page[offset]", offset2);
                        parameters2.put("page[count]", 400);
                        DatabaseOpenHelper databaseOpenHelper2 = dataStore2.dbHelper;
                        if (!databaseOpenHelper2.skipModifiedSince) {
                            parameters2.put("filter[modified_since]", modifiedSince2);
                        }
                        JSONAPIDocument document2 = (JSONAPIDocument) ((MooService3) syncController2.service).getApi()
                                .getLibraryItems_(parameters2).execute().body();

                        // Holds total_count, a count of items, which is compared against the item
                        // offset.
                        totalPages = (Integer) document2.getMeta().get("total_count");
                        if (syncController2.headerBinding == null) {
                            syncController2.headerBinding = (String) document2.getMeta().get("last_modified");
                        }
                        List<BratatroLibraryItem> items = (List<BratatroLibraryItem>) document2.get();
                        if (items == null) {
                            Logger2.b();
                            throw new Exception("\u540c\u6b65\u66f8\u6ac3\u8cc7\u6599\u932f\u8aa4");
                        }
                        for (BratatroLibraryItem item2 : items) {
                            // Looks up the subscription that the subscription pass recorded for
                            // this item id; with no entry, the item is saved unchanged.
                            BratatroSubscription subs = (BratatroSubscription) ((HashMap) syncController2.recyclerView).get(item2.id());
                            if (subs != null) {
                                // Any failure while setting the book's subscription is ignored so
                                // the item is still saved; the new subscription carries only the
                                // id and name.
                                try {
                                    item2.readging().book().setSubscription(new BratatroSubscription(subs.id()));
                                    item2.readging().book().subscription().setName(subs.name());
                                } catch (Exception ignored) {
                                }
                            }
                            syncController2.sessionManager.getClass();
                        }
                        dataStore2.saveLibraryItems(items);

                        try {
                            // Uses the same server-driven offset rule as the media item pass.
                            offset2 = (Integer) ((HashMap) document2.getMeta().get("page")).get("offset");
                        } catch (NullPointerException ignored) {
                        }

                        offset2 += 400;
                    } catch (Exception e2) {
                        emitter.onError(e2);
                        return;
                    }
                } while (offset2 < totalPages);

                emitter.onNext(70);
                emitter.onComplete();
                return;
        }
    }
}

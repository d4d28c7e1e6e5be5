/*
 * Runs the same paged favorite download as an Observable body, but for the store view model. It
 * saves through its dataStore and records each page's last_modified in pendingValue. Kind 0 pulls
 * favorite media and any other kind pulls favorite items. Pages hold 400 records, and each
 * emission is the running total saved so far. The stream completes when the offset passes
 * total_count, errors on the first failure, and stops without a terminal event if disposed between
 * pages.
 */
package app.unlimited;

import com.github.jasminb.jsonapi.JSONAPIDocument;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import logging.Logger2;

import java.util.HashMap;
import java.util.List;

public final class ModifiedMediaItemsFetcher implements ObservableOnSubscribe {
    public final int kind;
    public final UnlimitedStoreViewModel presenter;
    public final String since;

    public ModifiedMediaItemsFetcher(UnlimitedStoreViewModel viewModel, String s, int i) {
        this.kind = i;
        this.presenter = viewModel;
        this.since = s;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        switch(this.kind) {
            case 0: {
                String since = this.since;
                UnlimitedStoreViewModel mapper = this.presenter;
                // Starting at Integer.MAX_VALUE guarantees a first request; that response then
                // sets the real bound.
                int total = Integer.MAX_VALUE;
                int offset = 0;
                int fetched = 0;
                // pages of 400 until the reported total count is reached
                while(offset < total) {
                    // Disposal is only seen between pages; a page in flight is still saved and
                    // emitted.
                    if(emitter.isDisposed()) {
                        Logger2.info();
                        return;
                    }

                    try {
                        HashMap map = new HashMap();
                        map.put("page[offset]", offset);
                        map.put("page[count]", 400);
                        // Here kind 0 reads favorite media and default reads favorite items, the
                        // reverse of ModifiedFavorItemsFetcher, where kind 0 reads items. Check
                        // which class is used before passing a kind.
                        JSONAPIDocument document = (JSONAPIDocument)mapper.serviceRegistry.getMooService().getApi().getModifiedFavorMediaItems_(since, String.valueOf(offset), String.valueOf(400)).execute().body();
                        // A null body or a missing total_count throws here and is turned into
                        // onError by the catch.
                        total = (Integer)document.getMeta().get("total_count");
                        List list = (List)document.get();
                        // A page with no data list is reported as an error before anything from it
                        // is saved.
                        if(list == null) {
                            throw new Exception("\u540c\u6b65\u66a2\u8b80\u8cc7\u6599\u932f\u8aa4");
                        }
                        fetched += list.size();
                        mapper.dataStore.saveFavoriteMedia(list);
                        // pendingValue is updated after every saved page, so a mid-run failure
                        // leaves the value from the last saved page.
                        mapper.pendingValue = (String)document.getMeta().get("last_modified");
                        // Emits the cumulative count: with total_count 401, the emissions are 400
                        // and then 401, and the loop stops at offset 800.
                        emitter.onNext(fetched);
                        offset += 400;
                        continue;
                    }
                    catch(Exception e) {
                        // Returning after onError stops paging and keeps onComplete from following
                        // the error.
                        emitter.onError(e);
                    }
                    return;
                }

                // Sent only after the loop exits normally, that is once offset is at least
                // total_count.
                emitter.onComplete();
                return;
            }
            default: {
                String since = this.since;
                UnlimitedStoreViewModel mapper = this.presenter;
                int total = Integer.MAX_VALUE;
                int offset = 0;
                int fetched = 0;
                // pages of 400 until the reported total count is reached
                while(offset < total) {
                    if(emitter.isDisposed()) {
                        Logger2.info();
                        return;
                    }

                    try {
                        HashMap map = new HashMap();
                        map.put("page[offset]", offset);
                        map.put("page[count]", 400);
                        // The default kind reads changed favorite items and stores them with
                        // saveFavorites.
                        JSONAPIDocument document = (JSONAPIDocument)mapper.serviceRegistry.getMooService().getApi().getModifiedFavorItems_(since, String.valueOf(offset), String.valueOf(400)).execute().body();
                        total = (Integer)document.getMeta().get("total_count");
                        List list = (List)document.get();
                        Logger2.info();
                        if(list == null) {
                            throw new Exception("\u540c\u6b65\u66a2\u8b80\u8cc7\u6599\u932f\u8aa4");
                        }
                        fetched += list.size();
                        mapper.dataStore.saveFavorites(list);
                        mapper.pendingValue = (String)document.getMeta().get("last_modified");
                        emitter.onNext(fetched);
                        offset += 400;
                        continue;
                    }
                    catch(Exception e) {
                        emitter.onError(e);
                    }
                    return;
                }

                emitter.onComplete();
                return;
            }
        }
    }
}

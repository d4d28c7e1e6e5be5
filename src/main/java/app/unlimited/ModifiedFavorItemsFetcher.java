/*
 * Runs a paged download of changed favorites for the fragment as the body of an RxJava Observable.
 * Kind 0 pulls favorite items and saves them with saveFavorites; any other kind pulls favorite
 * media and saves them with saveFavoriteMedia. Each loop asks the API for pages of 400, passing
 * since along, and emits the running count of saved records after each page. It also copies the
 * page's last_modified meta value into the fragment's userId. The stream completes once the offset
 * reaches the server's total_count, errors on the first failed page, and stops without a terminal
 * event if the subscriber disposes between pages.
 */
package app.unlimited;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsFragment;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import logging.Logger2;

import java.util.HashMap;
import java.util.List;

public final class ModifiedFavorItemsFetcher implements ObservableOnSubscribe {
    public final int kind;
    public final UnlimitedsFragment fragment;
    public final String since;

    public ModifiedFavorItemsFetcher(UnlimitedsFragment unlimitedsFragment, String s, int i) {
        this.kind = i;
        this.fragment = unlimitedsFragment;
        this.since = s;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        switch(this.kind) {
            case 0: {
                UnlimitedsFragment target = this.fragment;
                String since = this.since;
                // total starts at Integer.MAX_VALUE so the loop runs at least once; the first
                // response replaces it with the real total_count.
                int total = Integer.MAX_VALUE;
                int offset = 0;
                int fetched = 0;
                // pages of 400 until the reported total count is reached
                while(offset < total) {
                    // Disposal is checked only before each request, so a page already being
                    // fetched still finishes, is saved and is emitted.
                    if(emitter.isDisposed()) {
                        Logger2.info();
                        return;
                    }

                    try {
                        HashMap map = new HashMap();
                        map.put("page[offset]", offset);
                        map.put("page[count]", 400);
                        // execute() blocks the subscribing thread until the response arrives; a
                        // null body makes getMeta throw, and the catch sends that to onError.
                        JSONAPIDocument document = (JSONAPIDocument)target.favorManager.getMooService().getApi().getModifiedFavorItems_(since, String.valueOf(offset), String.valueOf(400)).execute().body();
                        // A missing total_count casts to a null Integer, and unboxing it throws,
                        // which also ends the stream through onError.
                        total = (Integer)document.getMeta().get("total_count");
                        List list = (List)document.get();
                        // A page without a data list counts as a failure, so nothing from it is
                        // saved.
                        if(list == null) {
                            throw new Exception("\u540c\u6b65\u66a2\u8b80\u8cc7\u6599\u932f\u8aa4");
                        }
                        fetched += list.size();
                        target.dataRepository.saveFavorites(list);
                        target.userId = (String)document.getMeta().get("last_modified");
                        // onNext carries the cumulative count, not the page size. With total_count
                        // 900, offsets 0, 400 and 800 emit 400, 800 and 900, and offset 1200 ends
                        // the loop.
                        emitter.onNext(fetched);
                        offset += 400;
                        continue;
                    }
                    catch(Exception e) {
                        // After onError the method returns, so no further pages are fetched and
                        // onComplete is never sent.
                        emitter.onError(e);
                    }
                    return;
                }

                // Reached only once offset is at least total_count. With total_count 0, one page
                // is still fetched, 0 is emitted and the stream completes.
                emitter.onComplete();
                return;
            }
            default: {
                UnlimitedsFragment target = this.fragment;
                String since = this.since;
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
                        // Same loop as kind 0, against the favorite-media endpoint, with
                        // saveFavoriteMedia as the store.
                        JSONAPIDocument document = (JSONAPIDocument)target.favorManager.getMooService().getApi().getModifiedFavorMediaItems_(since, String.valueOf(offset), String.valueOf(400)).execute().body();
                        total = (Integer)document.getMeta().get("total_count");
                        List list = (List)document.get();
                        if(list == null) {
                            throw new Exception("\u540c\u6b65\u66a2\u8b80\u8cc7\u6599\u932f\u8aa4");
                        }
                        fetched += list.size();
                        target.dataRepository.saveFavoriteMedia(list);
                        target.userId = (String)document.getMeta().get("last_modified");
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

/*
 * Provides single-shot Observable bodies for the fragment's library sync, chosen by kind. Kind 0
 * fetches favorite item relationships for syncFavorBooks, and kind 2 fetches media relationships
 * for syncFavorMedia. Kind 1 stores all unlimited types in favorItems, and any other kind stores
 * the owned ones in favorMediaItems. Each emits one list size and completes, reports a failed call
 * or missing list through onError, and does nothing if already disposed. Kinds 0 and 2 also copy
 * the response's last_modified into userId.
 */
package app.unlimited;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsFragment;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import logging.Logger2;

import java.util.List;

public final class UnlimitedsFetcher implements ObservableOnSubscribe {
    public final UnlimitedsFragment fragment;
    public final int kind;

    public UnlimitedsFetcher(UnlimitedsFragment unlimitedsFragment, int i) {
        this.kind = i;
        this.fragment = unlimitedsFragment;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        switch(this.kind) {
            case 0: {
                UnlimitedsFragment target = this.fragment;
                // Disposal is checked once, before the single request.
                if(emitter.isDisposed()) {
                    Logger2.info();
                } else {
                    try {
                        // execute() blocks until the response arrives; a null body makes get()
                        // throw, which the catch reports through onError.
                        JSONAPIDocument document = (JSONAPIDocument)target.favorManager.getMooService().getApi().getFavorItemRelationship_().execute().body();
                        List list = (List)document.get();
                        if(list == null) {
                            throw new Exception("\u540c\u6b65\u66a2\u8b80\u8cc7\u6599\u932f\u8aa4");
                        }
                        // The count is taken before syncFavorBooks runs, so it reflects the list
                        // the server returned.
                        int size = list.size();
                        target.syncFavorBooks(list);
                        target.userId = (String)document.getMeta().get("last_modified");
                        emitter.onNext(size);
                    }
                    catch(Exception e) {
                        emitter.onError(e);
                        // Returning here skips onComplete, which RxJava does not allow after
                        // onError.
                        return;
                    }
                    emitter.onComplete();
                }
                return;
            }
            case 1: {
                UnlimitedsFragment target = this.fragment;
                if(emitter.isDisposed()) {
                    Logger2.info();
                } else {
                    try {
                        List list = (List)((JSONAPIDocument)target.favorManager.getMooService().getApi().getAllUnlimitedTypes_().execute().body()).get();
                        // favorItems is assigned before the null check, so a missing list still
                        // sets the field to null before the error is sent.
                        target.favorItems = list;
                        if(list == null) {
                            throw new Exception("\u540c\u6b65\u66a2\u8b80\u8cc7\u6599\u932f\u8aa4");
                        }
                        // Unlike kinds 0 and 2, nothing is synced and no last_modified is read;
                        // only the count is emitted.
                        emitter.onNext(list.size());
                    }
                    catch(Exception e) {
                        emitter.onError(e);
                        return;
                    }
                    emitter.onComplete();
                }
                return;
            }
            case 2: {
                UnlimitedsFragment target = this.fragment;
                if(emitter.isDisposed()) {
                    Logger2.info();
                } else {
                    try {
                        // Same flow as kind 0, for the media relationship list and syncFavorMedia.
                        JSONAPIDocument document = (JSONAPIDocument)target.favorManager.getMooService().getApi().getFavorMediaItemRelationship_().execute().body();
                        List list = (List)document.get();
                        if(list == null) {
                            throw new Exception("\u540c\u6b65\u66a2\u8b80\u8cc7\u6599\u932f\u8aa4");
                        }
                        int size = list.size();
                        target.syncFavorMedia(list);
                        target.userId = (String)document.getMeta().get("last_modified");
                        emitter.onNext(size);
                    }
                    catch(Exception e) {
                        emitter.onError(e);
                        return;
                    }
                    emitter.onComplete();
                }
                return;
            }
            default: {
                UnlimitedsFragment target = this.fragment;
                if(emitter.isDisposed()) {
                    Logger2.info();
                } else {
                    try {
                        List list = (List)((JSONAPIDocument)target.favorManager.getMooService().getApi().getOwnedUnlimitedTypes_().execute().body()).get();
                        // As in kind 1, favorMediaItems is set even when the list turns out to be
                        // null.
                        target.favorMediaItems = list;
                        if(list == null) {
                            throw new Exception("\u540c\u6b65\u66a2\u8b80\u8cc7\u6599\u932f\u8aa4");
                        }
                        list.size();
                        Logger2.debug();
                        // The count is read back from favorMediaItems, which holds the same list
                        // that was just fetched.
                        emitter.onNext(target.favorMediaItems.size());
                    }
                    catch(Exception e) {
                        emitter.onError(e);
                        return;
                    }
                    emitter.onComplete();
                }
                return;
            }
        }
    }
}

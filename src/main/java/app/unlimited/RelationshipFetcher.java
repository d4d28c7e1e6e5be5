/*
 * Provides single-shot Observable bodies for the store view model. They fetch the full favorite
 * relationship list, items for kind 0 and media for any other kind, and pass it to
 * removeFavorItems or removeFavorMediaItems. On success each emits the list size once, records the
 * response's last_modified in pendingValue and completes. A failed call or a missing list ends in
 * onError instead. If the subscriber has already disposed, nothing is requested or emitted.
 */
package app.unlimited;

import com.github.jasminb.jsonapi.JSONAPIDocument;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import logging.Logger2;

import java.util.List;

public final class RelationshipFetcher implements ObservableOnSubscribe {
  public final int kind;
  public final UnlimitedStoreViewModel presenter;

  public RelationshipFetcher(UnlimitedStoreViewModel viewModel, int i) {
    this.kind = i;
    this.presenter = viewModel;
  }

  @Override
  public final void subscribe(ObservableEmitter emitter) {
    switch (this.kind) {
      case 0: {
        UnlimitedStoreViewModel mapper = this.presenter;
        // Disposal is checked once, before the only request.
        if(emitter.isDisposed()) {
          Logger2.info();
        } else {
          try {
            // execute() blocks until the response arrives; a null body makes get() throw, and the
            // catch reports that through onError.
            JSONAPIDocument document = (JSONAPIDocument)mapper.serviceRegistry.getMooService().getApi().getFavorItemRelationship_().execute().body();
            List list = (List)document.get();
            if(list == null) {
              throw new Exception("\u540c\u6b65\u66a2\u8b80\u8cc7\u6599\u932f\u8aa4");
            }
            // The size is taken from the list the server returned, before removeFavorItems runs.
            int size = list.size();
            mapper.removeFavorItems(list);
            // pendingValue changes only after the sync succeeds; a failure leaves it as it was.
            mapper.pendingValue = (String)document.getMeta().get("last_modified");
            emitter.onNext(size);
          }
          catch(Exception e) {
            // Returning here skips onComplete, which RxJava does not allow after onError.
            emitter.onError(e);
            return;
          }
          emitter.onComplete();
        }
        return;
      }
      default: {
        UnlimitedStoreViewModel mapper = this.presenter;
        if(emitter.isDisposed()) {
          Logger2.info();
        } else {
          try {
            JSONAPIDocument document = (JSONAPIDocument)mapper.serviceRegistry.getMooService().getApi().getFavorMediaItemRelationship_().execute().body();
            List list = (List)document.get();
            if(list == null) {
              throw new Exception("\u540c\u6b65\u66a2\u8b80\u8cc7\u6599\u932f\u8aa4");
            }
            int size = list.size();
            // Same steps as kind 0, applied to the media relationship list.
            mapper.removeFavorMediaItems(list);
            mapper.pendingValue = (String)document.getMeta().get("last_modified");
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
    }
  }
}

/*
 * Deletes one annotation on the server, chosen by type: 0 is a document bookmark, 1 a document
 * highlight, 2 a highlight, and any other type a bookmark. Each branch first passes the incoming
 * event to the callback. It then sends the delete on the io scheduler, maps the response with the
 * repository and the original id, and reports success or error to the callback on the main thread.
 */
package app.sync;

import com.bratatro.mooservice.repository.network.MooApi3;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.callback.CallbackEvent;

public final class RemoteDeleteConsumer implements Consumer {
   public final int type;
   public final AnnotationRepository repository;
   public final CallbackEvent callback;
   public final String id;

   public RemoteDeleteConsumer(AnnotationRepository repository, CallbackEvent callback, String id, int type) {
      this.type = type;
      this.repository = repository;
      this.callback = callback;
      this.id = id;
   }

   @Override
   public final void accept(Object value) {
      int type = this.type;
      String event = (String)value;
      switch(type) {
      case 0: {
         AnnotationRepository repository = this.repository;
         CallbackEvent callback = this.callback;
         callback.onEvent(event);
         MooApi3 api = repository.service.getApi();
         String id = this.id;
         // Document ids carry a "doc" prefix locally that the server does not know
         api.deleteDocBookmark(id.contains("doc") ? id.replace("doc", "") : id).map(new PlaybackLogMapper(repository, id, 6)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackConsumer(callback, 20), new CallbackConsumer(callback, 21));
         return;
      }
      case 1: {
         AnnotationRepository repository = this.repository;
         CallbackEvent callback = this.callback;
         callback.onEvent(event);
         MooApi3 api = repository.service.getApi();
         String id = this.id;
         // Strips the prefix the same way as the document bookmark branch; each branch passes its
         // own pair of codes to CallbackConsumer for success and error.
         api.deleteDocHighlight(id.contains("doc") ? id.replace("doc", "") : id).map(new PlaybackLogMapper(repository, id, 4)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackConsumer(callback, 16), new CallbackConsumer(callback, 17));
         return;
      }
      case 2: {
         AnnotationRepository repository = this.repository;
         CallbackEvent callback = this.callback;
         callback.onEvent(event);
         MooApi3 api = repository.service.getApi();
         String id = this.id;
         // Book highlights and bookmarks are sent with their id unchanged.
         api.deleteHighlight(id).map(new PlaybackLogMapper(repository, id, 7)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackConsumer(callback, 22), new CallbackConsumer(callback, 23));
         return;
      }
      default: {
         AnnotationRepository repository = this.repository;
         CallbackEvent callback = this.callback;
         callback.onEvent(event);
         MooApi3 api = repository.service.getApi();
         String id = this.id;
         // There is no onErrorReturn here, so a failed request reaches the error consumer
         // directly.
         api.deleteBookmark(id).map(new PlaybackLogMapper(repository, id, 5)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackConsumer(callback, 18), new CallbackConsumer(callback, 19));
         return;
      }
      }
   }
}

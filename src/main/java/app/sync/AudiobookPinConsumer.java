/*
 * Runs one of four actions chosen by the type code, and each action casts the untyped owner,
 * target and payload fields in its own way. Types 0 and 1 delete or post an audiobook pin on the
 * io scheduler and report to a callback on the main thread. Type 2 shares a highlight picture
 * built from a response list. Any other type hides a view and posts a loading state.
 */
package app.sync;

import android.app.Activity;
import android.view.View;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroAudiobookPin;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import annotation.AnnotationPopup;
import annotation.PinUpdateCallback;
import app.bookdetails2.UnlimitedBookDetailsViewModel;
import app.bookshelf.ErrorLogger;
import app.utils.AppHelper;
import app.library.ApiResultMapper;
import app.observer.ResponseMapper;
import app.reader.ui.AudiobookCallback;
import resource.Resource;

public final class AudiobookPinConsumer implements Consumer {
   /**
    * Chooses the branch in accept, and so how owner, target and payload must be cast; a mismatched
    * pairing fails with ClassCastException on the first value.
    */
   public final int type;
   public final Object owner;
   public final Serializable payload;
   public final Object target;

   /**
    * Fixes type 2, so this constructor always builds the highlight-sharing branch.
    */
   public AudiobookPinConsumer(AnnotationPopup owner, String payload, MooHighlight target) {
      this.type = 2;
      this.owner = owner;
      this.payload = payload;
      this.target = target;
   }

   public AudiobookPinConsumer(Object owner, Object target, Serializable payload, int type) {
      this.type = type;
      this.owner = owner;
      this.target = target;
      this.payload = payload;
   }

   @Override
   public final void accept(Object value) {
      switch(this.type) {
      case 0: {
         AnnotationRepository repository = (AnnotationRepository)this.owner;
         PinUpdateCallback callback = (PinUpdateCallback)this.target;
         String pinId = (String)this.payload;
         String event = (String)value;
         // The callback gets the event before the delete request goes out; onErrorReturn turns a
         // failed call into a value, so the error consumer sees only failures from the later
         // steps.
         callback.onEvent(event);
         repository.service.getApi().deleteAudiobookPin(pinId).onErrorReturn(new ResponseMapper(17)).map(new PlaybackLogMapper(repository, pinId, 8)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorLogger(callback, 15), new ErrorLogger(callback, 17));
         return;
      }
      case 1: {
         AnnotationRepository repository = (AnnotationRepository)this.owner;
         AudiobookCallback callback = (AudiobookCallback)this.target;
         BratatroAudiobookPin pin = (BratatroAudiobookPin)this.payload;
         // The pin is posted under its playback's id as a string, e.g. id 12 gives the path value
         // "12".
         repository.service.getApi().postAudiobookPin(String.valueOf(((BaseResource)pin.getPlayback()).id), pin).onErrorReturn(new ResponseMapper(11)).map(new ApiResultMapper(4, repository, pin)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AudiobookPinConsumer2(callback, 0), new AudiobookPinConsumer2(callback, 1));
         return;
      }
      case 2: {
         AnnotationPopup popup = (AnnotationPopup)this.owner;
         String text = (String)this.payload;
         MooHighlight highlight = (MooHighlight)this.target;
         Response response = (Response)value;
         // Progress is hidden before the success check, so it also goes away when the request
         // fails; an unsuccessful response shares nothing.
         popup.hostActivity.showProgress(false);
         if (response.isSuccessful()) {
            List list = (List)((JSONAPIDocument)response.body()).get();
            Activity context = (Activity)popup.rootLayout.getContext();
            MooBookItem bookItem = popup.apiClient.bookItem;
            // The body's list is copied into a new ArrayList before it is passed on.
            AppHelper.shareHighlightPicture(context, bookItem.bookId, text, bookItem.bookTitle, highlight.content, new ArrayList<>(list));
         }

         return;
      }
      default: {
         UnlimitedBookDetailsViewModel viewModel = (UnlimitedBookDetailsViewModel)this.owner;
         View view = (View)this.target;
         String message = (String)this.payload;
         // A null view is skipped, but the loading state below is still posted.
         if (view != null) {
            view.setTag(null);
            view.setVisibility(View.GONE);
         }

         viewModel.loading3.setValue(Resource.loading(message));
         return;
      }
      }
   }
}

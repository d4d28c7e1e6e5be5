/*
 * Tells a callback that a highlight changed each time the upstream emits. The emitted value is
 * ignored, and both branches make the same call, so the type code does not change behaviour.
 */
package app.sync;

import com.bratatro.mooservice.model.MooHighlight;

import io.reactivex.functions.Consumer;

import app.callback.CallbackEvent;

public final class HighlightPresenterConsumer implements Consumer {
   public final int type;
   public final CallbackEvent callback;
   public final MooHighlight highlight;

   public HighlightPresenterConsumer(CallbackEvent callback, MooHighlight highlight, int type) {
      this.type = type;
      this.callback = callback;
      this.highlight = highlight;
   }

   @Override
   public final void accept(Object value) {
      switch(this.type) {
      case 0:
         this.callback.onHighlightChanged(this.highlight);
         return;
      default:
         this.callback.onHighlightChanged(this.highlight);
         return;
      }
   }
}

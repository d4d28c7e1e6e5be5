package app.util;

import android.os.CancellationSignal;

/**
 * Cancels at most once. The listener and signal run outside the lock, and running lets
 * setCancelListener wait until that call ends.
 */
public final class OperationCanceller {
   public ReviewFinallyAction cancelListener;
   public boolean cancelled;
   public CancellationSignal cancellationSignal;
   public boolean running;

   public void cancel() {
      ReviewFinallyAction listener;
      CancellationSignal signal;
      synchronized (this) {
         if (this.cancelled) {
            return;
         }

         this.cancelled = true;
         this.running = true;
         listener = this.cancelListener;
         signal = this.cancellationSignal;
      }

      try {
         if (listener != null) {
            listener.onCancel();
         }

         if (signal != null) {
            signal.cancel();
         }
      } finally {
         synchronized (this) {
            this.running = false;
            this.notifyAll();
         }
      }

   }

   public void setCancelListener(ReviewFinallyAction listener) {
      synchronized (this) {
         // Wait until a running cancel() has finished notifying.
         while (this.running) {
            try {
               this.wait();
            } catch (InterruptedException ignored) {
            }
         }

         // A listener set after cancellation runs at once, outside the lock. Setting the same
         // listener again does nothing.
         if (this.cancelListener != listener) {
            this.cancelListener = listener;
            if (!this.cancelled || listener == null) {
               return;
            }
         } else {
            return;
         }
      }

      listener.onCancel();
   }
}

package ui.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;
import androidx.loader.content.ModernAsyncTask$Status;

import asynctask.TaskMessagePayload;
import asynctask.TaskRequest;

import futuretask.FutureTaskState;

import java.util.concurrent.CountDownLatch;

/** Handler whose behaviour depends on its kind; kind 5 handles finished task results. */
public class TaskResultHandler extends Handler {
  public final int kind;

  public TaskResultHandler(Looper looper, final int kind, boolean isSharedThread) {
    super(looper);
    this.kind = kind;
  }

  public TaskResultHandler(Looper looper, final int kind) {
    super(looper);
    this.kind = kind;

    Looper.getMainLooper();
  }

  public TaskResultHandler(Looper looper, Callback callback, final int kind) {
    super(looper, callback);
    this.kind = kind;
  }

  @Override
  public void handleMessage(Message message) {
    switch (this.kind) {
      case 5 -> {
        TaskMessagePayload payload = (TaskMessagePayload) message.obj;

        int status = message.what;
        // what 1 carries a result in args[0]; what 2 is a cancellation and does nothing further;
        // any other value is ignored.
        if (status != 1) {
          if (status == 2) {
            // A cancelled result needs no further delivery.
            TaskRequest cancelledRequest = payload.request;
          }
        } else {
          TaskRequest request = payload.request;
          Object object = payload.args[0];
          // A cancelled request is never delivered; it only clears state.current and dispatches
          // finished if it is still the current one.
          if (request.cancelled.get()) {
            CountDownLatch latch = request.latch;
            try {
              FutureTaskState state = request.state;
              if (state.current == request) {
                SystemClock.uptimeMillis();
                state.current = null;
                state.dispatchFinished();
              }
            } finally {
              // Counted down in finally so threads waiting on the latch are released even if
              // dispatch throws.
              latch.countDown();
            }
          } else {
            try {
              FutureTaskState asyncTask = request.state;
              // A request that is no longer the state's active one is handled like a cancelled
              // one; the result reaches the callback only for the active, uncancelled request.
              if (asyncTask.request != request) {
                if (asyncTask.current == request) {
                  SystemClock.uptimeMillis();
                  asyncTask.current = null;
                  asyncTask.dispatchFinished();
                }
              } else if (!asyncTask.cancelled) {
                SystemClock.uptimeMillis();
                asyncTask.request = null;
                MutableLiveData callback = asyncTask.callback;
                if (callback != null) {
                  if (Looper.myLooper() == Looper.getMainLooper()) {
                    callback.setValue(object);
                  } else {
                    callback.postValue(object);
                  }
                }
              }
            } finally {
              request.latch.countDown();
            }
          }
          // Status becomes FINISHED on either path, after the latch has been released.
          request.status = ModernAsyncTask$Status.FINISHED;
        }
      }
      // Kinds other than 5 fall back to the default Handler handling.
      default -> {
        super.handleMessage(message);
      }
    }
  }
}

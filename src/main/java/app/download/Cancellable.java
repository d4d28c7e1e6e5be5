package app.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.minevel.internal.aideal.BookTocTask;

import java.io.File;

import app.account.ReaderStateListener;
import app.book.model.BookDetails;
import app.db.BookDataStore;

/**
 * A trial (preview) download of one book: BookTocTask fetches and unpacks it on its own thread
 * and reports through handler, which hands each message to the listener on the main thread:
 * what 0 the finished book, what 1 the progress, what 2 an error (a text, or a string resource).
 * cancel() drops the listener and interrupts the download. The no-argument form only carries
 * the turn-over dialog's activity, button and mode.
 */
public final class Cancellable {
    public BookDataStore store;
    public BookDetails book;
    public File downloadFile;
    public File bookDir;
    public Object handler;
    public int progress;
    public Thread thread;

    public Object activity;
    public Object button;
    public int mode;

    public Cancellable() {
    }

    public Cancellable(BookDataStore store, BookDetails book, File downloadFile, File bookDir) {
        this.store = store;
        this.book = book;
        this.downloadFile = downloadFile;
        this.bookDir = bookDir;
    }

    public final void setListener(ReaderStateListener listener) {
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        listener.onStateChanged((BookDetails) message.obj);
                        return;
                    case 1:
                        listener.onProgress(message.arg1);
                        return;
                    default:
                        if (message.getData().containsKey("string-from-resource-key")) {
                            listener.onError(message.getData().getInt("string-from-resource-key"));
                            return;
                        }
                        listener.onMessage(message.getData().getString("string-key"));
                }
            }
        };
    }

    public final void setCallback(ReaderStateListener listener) {
        setListener(listener);
    }

    public final void start() {
        this.thread = new Thread(new BookTocTask(this, this.book, this.downloadFile, this.bookDir, this.store));
        this.thread.start();
    }

    public final void cancel() {
        this.handler = null;
        if (this.thread != null) {
            this.thread.interrupt();
        }
    }
}

/*
 * Backs three steps of the reader's start-up for a ReaderActivity. subscribe runs as the body of a
 * Single: it opens the current book through the activity's ReaderController and emits true or
 * false, which ReaderResultConsumer kind 2 then handles. openBook reveals the content and jumps to
 * a given href, and onComplete keeps the in-app review info when that request succeeds.
 */
package app.reader.ui;

import android.util.Log;

import logging.Logger2;
import app.pagination.ReaderController;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.epub.MooEpubSpineSource;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class ReaderBookLoader implements OnCompleteListener, SingleOnSubscribe<Boolean> {
    public final ReaderActivity activity;

    public ReaderBookLoader(ReaderActivity readerActivity) {
        this.activity = readerActivity;
    }

    public void openBook(String str) {
        int i = ReaderActivity.UNSET_STATE;
        this.activity.showProgress(false);
        this.activity.isContentReady = true;
        this.activity.hideNavigationBars();
        this.activity.navigateToHref(str);
    }

    @Override
    public final void onComplete(Task task) {
        int i = ReaderActivity.UNSET_STATE;
        if (task.isSuccessful()) {
            System.out.println("request in-app review success");
            // Kept on the activity for a later review flow; a failed task only logs an error and
            // leaves the previous value in place.
            this.activity.reviewInfo = (ReviewInfo) task.getResult();
            return;
        }
        Logger2.logError();
    }

    @Override
    public final void subscribe(SingleEmitter<Boolean> emitter) {
        ReaderActivity readerActivity = this.activity;
        ReaderController readerController = readerActivity.readerSettings2;
        MooBookItem mooBookItem = readerActivity.bookItem;
        Boolean loaded = Boolean.FALSE;
        // Reset on every load; ReaderResultConsumer treats a true value after a failed load as a
        // reason to finish the activity instead of showing the error dialog.
        readerController.hasLocation = loaded;
        readerController.bookItem = mooBookItem;
        try {
            // Locks on the item taken before the call, since the controller's bookItem field is
            // replaced by openBook's result inside the block.
            synchronized (mooBookItem) {
                if ((readerController.bookItem = readerController.bookData.openBook(readerController.bookItem, readerController, readerController.readerActivity, false)) != null) {
                    String spineId = ((MooEpubSpineSource) readerController.bookData.spineSources.get(0)).id;
                    String spineHref = ((MooEpubSpineSource) readerController.bookData.spineSources.get(0)).href;
                    new StringBuilder().append(readerController.bookData.contentBasePath).append(spineHref);
                    // For example, a book directory of /data/b1 and a content base path of OEBPS
                    // give /data/b1/OEBPS, which ReaderResultConsumer later sets as the book
                    // server's root directory.
                    readerController.pageContent = readerController.bookItem.getBookDirectory() + "/" + readerController.bookData.contentBasePath;
                    Logger2.logSuccess();
                    if (readerController.bookItem.selected) {
                        loaded = Boolean.TRUE;
                    } else {
                        loaded = Boolean.TRUE;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.getStackTraceString(e);
            Logger2.logError();
            FirebaseCrashlytics.getInstance().recordException(e);
            loaded = Boolean.FALSE;
        }
        // Exceptions raised while opening are reported to Crashlytics and turned into false, so
        // they reach the success path rather than the emitter's error path.
        emitter.onSuccess(loaded);
    }
}

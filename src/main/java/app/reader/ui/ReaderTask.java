/*
 * Deferred work for ReaderWebViewClient3, picked by kind. Kind 0 ends a page load by restoring or
 * reloading the page and hiding progress; any other value opens the activity's external-link
 * dialog for the client's current URL.
 */
package app.reader.ui;

import logging.Logger2;

import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class ReaderTask implements Runnable {
    public final int kind;
    public final ReaderWebViewClient3 client;

    public ReaderTask(ReaderWebViewClient3 client, int i) {
        this.kind = i;
        this.client = client;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                Logger2.trace();
                ReaderActivity activity = this.client.activity;
                int pendingPage = activity.pendingRestorePage;
                // -1 means no page is waiting to be restored.
                if (pendingPage != -1) {
                    activity.loadPageAndScroll(pendingPage);
                } else {
                    activity.reloadCurrentPage();
                }
                activity.showProgress(false);
                return;
            }
            default: {
                ReaderWebViewClient3 client = this.client;
                // currentUrl is read when the task runs, not when it was posted.
                ReaderActivity.showExternalLinkDialog(client.activity, client.currentUrl);
                return;
            }
        }
    }
}

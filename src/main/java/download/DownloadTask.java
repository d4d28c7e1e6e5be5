/*
 * Runs one background job over a downloaded book file. The job passes the file, the URL, the name,
 * the loader and the key helper through two ReaderUtils calls. If those calls succeed and a holder
 * was given, it posts a dispatch to that holder's activity on the UI thread.
 */
package download;

import app.library.DispatchRunnable;

import app.remote.ReaderUtils;

import app.reader.ui.ActivityHolder;

import epub.KeyHelper;

import android.content.Context;

import java.io.File;

import app.pagination.EpubBookLoader;

import logging.Logger2;

public final class DownloadTask implements Runnable{

    public final Context context;
    public final File file;
    public final String url;
    public final String fileName;
    public final EpubBookLoader loader;
    public final KeyHelper keyHelper;
    public final ActivityHolder holder;

    public DownloadTask(Context context, File file, String url, String fileName, EpubBookLoader loader, KeyHelper keyHelper, ActivityHolder holder) {
        this.context = context;
        this.file = file;
        this.url = url;
        this.fileName = fileName;
        this.loader = loader;
        this.keyHelper = keyHelper;
        this.holder = holder;
    }

    @Override
    public final void run() {
        try {
            // The inner call runs first, and its result is the third argument of the outer call,
            // so both steps happen in this order inside one try.
            ReaderUtils.exportImagesCfi(file, loader, ReaderUtils.cacheThumbnails(context, file, url, fileName, loader, keyHelper));
            // The holder is optional. When it is null, the work still runs but nothing is posted
            // to the UI.
            if (holder != null) holder.activity.runOnUiThread(new DispatchRunnable(holder, 6));
        } catch (Exception e) {
            Logger2.logError();
            if (holder != null) {
                Logger2.logError();
            }
        }
    }
}

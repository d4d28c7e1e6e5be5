/*
 * Handles the server's answer to a scribble upload that ScribbleSyncManager starts, then stores
 * the returned scribble and hands the local SVG file to SpinePaintingTask. The two constructors
 * differ only in argument order. (manager, file, painting) sets kind 0 and is used by
 * createRemote; (manager, painting, file) sets kind 1 and is used by patchRemote. Kind 0 adds
 * conflict handling that turns a create into a patch, and both kinds delete the local file on any
 * other unsuccessful response.
 */
package app.reader.ui;

import com.bratatro.mooservice.model.MooPainting;
import com.bratatro.mooservice.model.v3.BratatroScribble;

import errors.ErrorReporter;
import logging.Logger2;
import app.pagination.SpinePaintingTask;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import retrofit2.Response;

public final class PaintingUploadObserver implements Observer {
    public final int kind;
    public final ScribbleSyncManager manager;
    public final MooPainting painting;
    public final File file;

    public PaintingUploadObserver(ScribbleSyncManager manager, File file, MooPainting painting) {
        this.kind = 0;
        this.manager = manager;
        this.file = file;
        this.painting = painting;
    }

    public PaintingUploadObserver(ScribbleSyncManager manager, MooPainting painting, File file) {
        this.kind = 1;
        this.manager = manager;
        this.painting = painting;
        this.file = file;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        switch (this.kind) {
            case 0: {
                Logger2.verbose();
                return;
            }
        }
        Logger2.verbose();
    }

    @Override
    public final void onNext(Object object) {
        switch (this.kind) {
            case 0: {
                Response response = (Response) object;
                BratatroScribble bratatroScribble = (BratatroScribble) response.body();
                // A 409 on create is answered by taking the id from the last path segment of the
                // location header, so "/scribbles/abc" gives "abc". The file is deleted, and the
                // painting is patched under that id; patchRemote writes its own SVG file through
                // saveSvgFile.
                if (response.code() == 409) {
                    this.file.delete();
                    String location = response.headers().get("location");
                    this.painting.id = location.substring(location.lastIndexOf("/") + 1);
                    this.manager.patchRemote(this.painting);
                    return;
                }
                if (response.isSuccessful()) {
                    // On success the stored painting is updated from the returned scribble before
                    // the file goes to SpinePaintingTask with the upload URL from that same
                    // response body.
                    this.manager.store.tableO.updatePaintingScribble(this.painting, bratatroScribble);
                    new SpinePaintingTask(this.painting, bratatroScribble.file().uploadUrl().url(), this.file).execute(new String[0]);
                    return;
                }
                this.file.delete();
                return;
            }
        }
        Response response = (Response) object;
        BratatroScribble bratatroScribble = (BratatroScribble) response.body();
        if (response.isSuccessful()) {
            this.manager.store.tableO.updatePaintingScribble(this.painting, bratatroScribble);
            new SpinePaintingTask(this.painting, bratatroScribble.file().uploadUrl().url(), this.file).execute(new String[0]);
            return;
        }
        this.file.delete();
    }

    @Override
    public final void onError(Throwable throwable) {
        switch (this.kind) {
            case 0:
                // Errors are only reported, and the file is kept, unlike after an unsuccessful
                // response.
                ErrorReporter.report(throwable);
                return;
        }
        ErrorReporter.report(throwable);
    }

    @Override
    public final void onComplete() {
        switch (this.kind) {
            case 0: {
                Logger2.verbose();
                return;
            }
        }
        Logger2.verbose();
    }
}
